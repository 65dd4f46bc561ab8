/*
 * Lets the user write a diary entry and stores it through ClockEntryDao. onCreate reads the date,
 * from and id extras, opens the database and, for a positive id, loads the stored entry into the
 * text field. The submit button builds a new entry when none was loaded, then saves it. The
 * success dialog calls back into onClick, which either opens the list for the same date or returns
 * result 1 so the calling list reloads.
 */
package account.so.clock.android.blog;

import account.so.clock.android.R;
import account.so.clock.android.activitys.BaseActivity;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.BlogEntry;
import account.so.clock.android.database.ClockEntryDao;
import account.so.util.helpers.DialogUtil;
import account.so.util.helpers.NumberUtil;
import account.so.util.helpers.TimeInfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

public class BlogEditActivity extends BaseActivity implements DialogInterface.OnClickListener {
	private static final String logTag = BlogEditActivity.class.getName();
	private EditText inputField;
	int id=-1;
	private SQLiteDatabase database = null;
	private TimeInfo today = null;
	private BlogEntry entry=null;
	String date = "";
	int from=0;
	public void btnClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_submit:			
			String info = inputField.getText().toString();			
			// Empty or single-character text is rejected, so the user must type at least two
			// characters.
			if (info == null || info.length() <= 1) {
				DialogUtil.showMessage(
						BlogEditActivity.this,
						this.getResources().getString(R.string.app_name), "请输入内容", null);
				return;
			}
			
			// Only a new entry gets an id, title and day; an edited entry keeps its stored ones
			// and only its text changes.
			if (entry == null) {
				entry = new BlogEntry();
				entry.id = ClockEntryDao.nextId(database);
				// A date whose first dash sits at index 4, as in yyyy-MM-dd, becomes the title,
				// and its digits with the dashes removed become the numeric day.
				if (date != null && !date.equals("") && date.indexOf("-") == 4) {
					entry.title = date;
					entry.day = NumberUtil.parseIntSafe(date.replace("-", ""));

				} else {
					// today.month is zero-based, hence the +1: month 0 and day 5 give year*10000 +
					// 105 and a title ending in -01-05.
					entry.day = today.year * 10000
							+ (today.month + 1) * 100 + today.day;
					entry.title = today.year + "-"
							+ NumberUtil.formatTwoDigits(today.month + 1) + "-"
							+ NumberUtil.formatTwoDigits(today.day);
				}
			}
			entry.info = info;
			ClockEntryDao.save(entry, database);

			// Passing this as the listener makes dismissing the dialog run onClick.
			DialogUtil.showMessage(BlogEditActivity.this,
					this.getResources().getString(R.string.app_name), "日志保存成功",
					BlogEditActivity.this);
			break;
		}
	}
	public void onClick(DialogInterface dialog, int which) {
		if(from==1){
			Intent intent = new Intent(BlogEditActivity.this,
					BlogListActivity.class);
			intent.putExtra("date", date);
			startActivity(intent);
		}
		else{
		    setResult(1);
		}
		finish();		
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blogedit);
		// 获取前一个Activity传递过来的参数
		date = getIntent().getStringExtra("date");
		if (date != null)
			Log.i(logTag, date);
		from = getIntent().getIntExtra("from", 0);// 1: open the list after saving
		id = getIntent().getIntExtra("id", id);
		
		inputField = (EditText) findViewById(R.id.txt_info);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("日志编辑");	
		database = AccountDbHelper.getDatabase(this);
		today = TimeInfo.now();
		if(id>0){
			entry = ClockEntryDao.findById(id, database);
		
			if(entry!=null){
			inputField.setText(entry.info);}
					
		}
	}
}
