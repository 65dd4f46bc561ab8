/*
 * Shows a title and text passed as intent extras, keeping the layout's default help title when no
 * info text arrives; the cancel button closes it.
 */
package account.so.clock.android.activitys;

import account.so.clock.android.R;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * app使用帮助
 * 
 */
public class HelpInfoActivity extends Activity {
	TextView titleView;

	TextView infoView;

	// title------info
	// -----button,返回
	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpinfoactivity);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("使用帮助");
		infoView = (TextView) findViewById(R.id.txt_info);
		String infomsg = getIntent().getStringExtra("info");
		// Both extras apply only when info is non-empty; the title is then taken as sent, e.g. the
		// about entry passes its title with name and version.
		if (infomsg != null && !infomsg.equals("")) {
			titleView.setText(getIntent().getStringExtra("title"));
			infoView.setText(infomsg);
		}

	}
}
