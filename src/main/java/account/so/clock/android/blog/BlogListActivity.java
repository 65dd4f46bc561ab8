/*
 * Lists diary entries, either for the one day given as a date extra or all of them, and lets the
 * user open, add, delete or export them. The adapter reports taps through onItemAction: action 1
 * opens BlogInfoActivity, and any other action stores selectedEntry and shows a choice dialog.
 * That dialog's listeners read this activity's database, items, adapter and selectedEntry fields
 * directly. Child screens are started for a result, and result 1 triggers a reload.
 */
package account.so.clock.android.blog;

import account.so.clock.android.R;
import account.so.clock.android.activitys.BaseActivity;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.BlogEntry;
import account.so.clock.android.database.ClockEntryDao;
import account.so.util.helpers.DialogUtil;
import account.so.util.helpers.NumberUtil;
import account.so.util.file.FileUtil;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class BlogListActivity extends BaseActivity implements  ItemActionListener,
		AdapterView.OnItemClickListener {
	private static final String logTag = BlogListActivity.class.getName();
	BlogItemAdapter adapter = null;
	ArrayList items = null;
	SQLiteDatabase database = null;
	String date = "";
	private ListView listView;
	BlogEntry selectedEntry=null;
	DialogInterface.OnClickListener deleteListener = new DeleteConfirmListener(this);
	DialogInterface.OnClickListener cancelListener = new ResetImageListener(this);

	@Override
	public final void onItemAction(int action, BlogEntry entry) {
		// Cleared on every call, so opening an entry discards any earlier delete selection.
		selectedEntry = null;
		if (entry != null) {

			if (action == 1) {
				// 显示信息
				Intent intent = new Intent(BlogListActivity.this,
						BlogInfoActivity.class);
				intent.putExtra("id", entry.id);
				startActivityForResult(intent, 0);
			} else {
				selectedEntry = entry;
				DialogUtil.showChoice(BlogListActivity.this,
						this.getResources().getString(R.string.app_name), "删除选定",
						deleteListener, cancelListener);
			}
		}
	}

	private void loadBlogs() {
		// A yyyy-MM-dd date is queried as its digits, the same number BlogEditActivity stores in
		// entry.day.
		if (date != null && date.indexOf("-") == 4) {
			Log.i(logTag, "getAllByDay");
			items = ClockEntryDao.findByDay(database,
					NumberUtil.parseIntSafe(date.replace("-", "")));
		} else
			items = ClockEntryDao.findAll(database);

		// Only a missing database (null) leaves the list's current adapter in place.
		if (items != null) {
			Log.i("loadData", "size:" + items.size());
			// A new adapter is built on each load, which is why the dialog listeners reach it
			// through this field.
			adapter = new BlogItemAdapter(BlogListActivity.this, items,
					BlogListActivity.this);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	public void btnClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_ok:
			Intent intent = new Intent(BlogListActivity.this,
					BlogEditActivity.class);
			intent.putExtra("from", 0);
			// The date is forwarded only when it has the yyyy-MM-dd shape, so the editor files the
			// new entry under this day.
			if (date != null && !date.equals("") && date.indexOf("-") == 4)
				intent.putExtra("date", date);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_out:
			exportData();
			break;
		}
	}

	private void exportData() {
		if (items == null || items.size() == 0) {
			DialogUtil.showMessage(BlogListActivity.this, this.getResources()
					.getString(R.string.app_name), " 没有需要导出的记录", null);
			return;
		}
		if (!FileUtil.isExternalStorageMounted()) {
			DialogUtil.showMessage(BlogListActivity.this, this.getResources()
					.getString(R.string.app_name), " 没有安装sd卡,无法导出", null);
			return;
		}
		
		// Collects the paths returned by FileUtil.saveToBlogDir, one per line, for the final
		// message.
		String outDir = "";
		for (int i=0;i<items.size();i++) {
			StringBuilder builder = new StringBuilder();
			builder.append(((BlogEntry) items.get(i)).title);
			builder.append("\r\n\r\n");
			builder.append(((BlogEntry) items.get(i)).info);
			String data=builder.toString();
			// Files are named BLog_<index>_ plus at most the first 10 title characters and .txt;
			// the index keeps names distinct when titles repeat.
			String file = "BLog_"+i+"_";
			if(((BlogEntry) items.get(i)).title.length()<10)
				outDir +=FileUtil.saveToBlogDir(file+((BlogEntry) items.get(i)).title+".txt", data.getBytes())+"\r\n";
			else
				outDir +=FileUtil.saveToBlogDir(file+((BlogEntry) items.get(i)).title.substring(0, 10)+".txt", data.getBytes())+"\r\n";
			
		}
		// A long path list is cut to 80 characters plus "..." to keep the dialog short.
		if(outDir.length()>80)
			outDir=outDir.substring(0,80)+"...";
		DialogUtil.showMessage(BlogListActivity.this, this.getResources()
				.getString(R.string.app_name), "记录导出地址:\r\n"+outDir, null);		
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 1, which BlogEditActivity sets after a save, reloads; any other result keeps
		// the current list.
		if (resultCode == 1) {
			loadBlogs();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloglist);
		// 获取前一个Activity传递过来的参数
		date = getIntent().getStringExtra("date");
		if (date != null)
			Log.i(logTag, date);
		listView = (ListView) findViewById(R.id.com_listview);
		listView.setOnItemClickListener(this);
		// If opening the database or loading fails, the error is logged and the list stays empty.
		try {
			database = AccountDbHelper.getDatabase(this);
			loadBlogs();
		} catch (Exception ex) {
			Log.e(logTag, ex.toString());
		}

		TextView title = (TextView) findViewById(R.id.title);
		title.setText("记事本");
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {

		// Opens the same info screen as action 1 of onItemAction, for taps the list itself
		// receives.
		BlogEntry entry = (BlogEntry) parent.getAdapter().getItem(position);
		if (entry != null) {
			// 显示信息
			Intent intent = new Intent(BlogListActivity.this,
					BlogInfoActivity.class);
			intent.putExtra("id", entry.id);
			startActivityForResult(intent, 0);
		}
	}
}
