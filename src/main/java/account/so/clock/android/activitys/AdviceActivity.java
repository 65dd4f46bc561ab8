/*
 * Feedback screen: the cancel button closes it, and the submit button, once the text is long
 * enough, shows the base class's spinner and runs this object's run on a new thread. run builds a
 * query on the feedback address from the URL-encoded text, adding the device id and line number
 * when the telephony service is available. It posts the raw text bytes there and reports the
 * outcome to the handler as an empty message.
 */
package account.so.clock.android.activitys;

import account.so.clock.android.R;
import account.so.clock.android.b.ServerUrls;
import account.so.util.helpers.DialogUtil;
import account.so.util.net.HttpClient;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AdviceActivity extends BaseActivity implements
		DialogInterface.OnClickListener, Runnable {
	private EditText text_info = null;

	String content = "";

	public void btnClicked(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_submit:
			content = text_info.getText().toString();
			// Empty or one-character input gets a dialog asking for feedback, so "a" is refused
			// and "ab" starts the upload.
			if (content == null || content.length() <= 1) {
				DialogUtil.showMessage(AdviceActivity.this, getResources().getString(R.string.app_name), "请输入你的忠实意见",
						null);
			} else {
				showProgress();
				new Thread(this).start();
			}
			break;
		}
	}

	public void onClick(DialogInterface dialog, int which) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adviceactivity);
		text_info = (EditText) findViewById(R.id.txt_info);
		((TextView) findViewById(R.id.title)).setText("意见反馈");
	}

	/**
	 * run sends 0 when the post returned bytes and 1 otherwise; AdviceHandler decides what each
	 * means.
	 */
	private Handler handler = new AdviceHandler(this);

	public void run() {
		String url = ServerUrls.adviceUrl;
		byte[] ret = null;
		try {
			// content was set by the submit click before the thread started; UTF-8 encoding keeps
			// spaces and non-ASCII text valid inside the query.
			url += "?vernum=7&app=" + ServerUrls.statusCode + "&info=" + URLEncoder.encode(content, "utf-8");
			TelephonyManager mTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if (mTelephonyMgr != null) {
				url += "&imei=" + mTelephonyMgr.getDeviceId();
				url += "&phone=" + mTelephonyMgr.getLine1Number();
			}
			ret = new HttpClient().post(url, content.getBytes());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If encoding throws, ret stays null and failure is still reported as 1, so the handler
		// gets a message either way.
		handler.sendEmptyMessage(ret != null ? 0 : 1);
	}
}
