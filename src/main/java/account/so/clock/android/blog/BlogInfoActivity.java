/*
 * Shows the full text of one entry, loaded by the id extra, and offers to edit it. The submit
 * button starts BlogEditActivity with from 0 and then closes this screen.
 */
package account.so.clock.android.blog;

import account.so.clock.android.R;
import account.so.clock.android.activitys.BaseActivity;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.BlogEntry;
import account.so.clock.android.database.ClockEntryDao;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class BlogInfoActivity extends BaseActivity implements DialogInterface.OnClickListener {
	private TextView infoView;
	int id=-1;
	private SQLiteDatabase database = null;	
	private BlogEntry entry=null;
	public void btnClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_submit:
			Intent intent = new Intent(BlogInfoActivity.this,
					BlogEditActivity.class);
			intent.putExtra("id", id);
			intent.putExtra("from", 0);
			startActivity(intent);
		// There is no break above, so after starting the editor control falls into this case and
		// the info screen finishes too.
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		setResult(1);
		finish();        

	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloginfo);
		infoView = (TextView) findViewById(R.id.txt_info);
		// 获取前一个Activity传递过来的参数
		id = getIntent().getIntExtra("id", id);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("日志信息");
       
		database = AccountDbHelper.getDatabase(this);
		// An id of zero or below, or an id with no stored entry, leaves the text view empty.
		if(id>0){
			entry = ClockEntryDao.findById(id, database);
			if(entry!=null){
			infoView.setText(entry.info);}
			
		}
	}
}
