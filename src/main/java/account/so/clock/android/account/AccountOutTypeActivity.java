/*
 * Lists income categories, stored as Memo rows of type 1, so the user can pick one. When none
 * exist, onCreate first saves nine default categories. The OK button opens a dialog whose confirm
 * handler, AddOutTypeListener, receives this activity and the name field. Tapping a row returns
 * the row's id and name to the caller with result code 1, tagged as class 0 "收入", and closes the
 * screen.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.activitys.BaseActivity;
import account.so.clock.android.adapter.SettingAdapter;
import account.so.clock.android.database.MemoDao;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.Memo;
import account.so.clock.android.data.model.Record;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AccountOutTypeActivity extends BaseActivity 
	implements AdapterView.OnItemClickListener {

	private TextView titleView;

	Button addButton;
	SQLiteDatabase database = null;
	
	ListView listView;
	/**
	 * Record entries built from the Memo rows; the same list object is given to SettingAdapter.
	 */
	ArrayList items = new ArrayList();
	SettingAdapter adapter = null;

	public void btnClicked(View view) {
		switch (view.getId()) {
		case R.id.btn_ok:

			View addView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_info, null);
			((TextView)addView.findViewById(R.id.txt_title)).setText("请输入类别名称:");
			EditText titleEditText = (EditText)addView.findViewById(R.id.txt_info);
			String defaultTitle = "类别名称";
			// The field starts with a placeholder name that the user edits before confirming.
			titleEditText.setText(defaultTitle);
			
			new AlertDialog.Builder(this)
				.setTitle(getResources().getString(R.string.app_name))
				.setView(addView)
				.setPositiveButton("确定", new AddOutTypeListener(this, titleEditText))
				.setNegativeButton("取消", new AccountOutTypeCancelListener(this))
				.show();
			
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listviewactivity);
		// The database has to be open before the type-1 query below uses it.
		database = AccountDbHelper.getDatabase(this);
		listView = (ListView) findViewById(R.id.com_listview);
		listView.setOnItemClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("类别选择");

		// addButton
		addButton = (Button) findViewById(R.id.btn_ok);
		// The OK button is restyled with an add icon, since here it acts as the add-category
		// button.
		addButton.setBackgroundResource(R.drawable.rootblock_icon_add);

		ArrayList outs = MemoDao.queryByType(database, 1);
		// When the query returns null or no type-1 entries, nine defaults are stored from the
		// next free id, and never below 9, where AccountTypeListActivity keeps its classes 0 to 8,
		// so seeding runs again whenever the list has been emptied.
		if (outs == null || outs.size() == 0) {
			int firstId = Math.max(MemoDao.nextId(database), 9);
			Memo outType = new Memo();
			// The nine ids are consecutive from firstId. If nextId returns 4, firstId is 9 and the
			// ids run 9 to 17; if it returns 20, they run 20 to 28.
			outType.id = firstId + 0;
			outType.title = "工资";
			outType.type = 1;
			outType.status = 1;
			MemoDao.save(outType, database);

			outType = new Memo();
			outType.id = firstId + 1;
			outType.title = "分红";
			outType.type = 1;
			outType.status = 1;
			MemoDao.save(outType, database);

			outType = new Memo();
			outType.id = firstId + 2;
			outType.title = "投资";
			outType.type = 1;
			outType.status = 1;
			MemoDao.save(outType, database);

			outType = new Memo();
			outType.id = firstId + 3;
			outType.title = "奖金";
			outType.type = 1;
			outType.status = 1;
			MemoDao.save(outType, database);
			
			outType = new Memo();
			outType.id = firstId + 4;
			outType.title = "红包";
			outType.type = 1;
			outType.status = 1;
			MemoDao.save(outType, database);
			
			outType = new Memo();
			outType.id = firstId + 5;
			outType.title = "收账";
			outType.type = 1;
			outType.status = 1;
			MemoDao.save(outType, database);
			
			outType = new Memo();
			outType.id = firstId + 6;
			outType.title = "出售";
			outType.type = 1;
			outType.status = 1;
			MemoDao.save(outType, database);
			
			outType = new Memo();
			outType.id = firstId + 7;
			outType.title = "外快";
			outType.type = 1;
			outType.status = 1;
			MemoDao.save(outType, database);
			
			outType = new Memo();
			outType.id = firstId + 8;
			outType.title = "其它";
			outType.type = 1;
			outType.status = 1;
			MemoDao.save(outType, database);
			
			
			// Re-reads the table so the list shows the rows as stored, not the local Memo objects.
			outs = MemoDao.queryByType(database, 1);
			// Copies each Memo's id and title into a Record's id and name, the same mapping the
			// else branch uses.
			for(int i = 0; i < outs.size(); i++) {
				Record aRecord = new Record();
				aRecord.id = ((Memo)outs.get(i)).id;
				aRecord.name = ((Memo)outs.get(i)).title;
				items.add(aRecord);
			}
		} else { 
			for(int i = 0; i < outs.size(); i++) {
				Record aRecord = new Record();
				aRecord.id = ((Memo)outs.get(i)).id;
				aRecord.name = ((Memo)outs.get(i)).title;
				items.add(aRecord);
			}
		}
		
		
		// The adapter is created only after items is filled, so the first draw shows every
		// category.
		adapter = new SettingAdapter(this, items);
		listView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView parent, View row, int position, long id) {

		// This local hides the field of the same name. It is whatever adapter the list holds,
		// which is the SettingAdapter set in onCreate.
		Adapter adapter = parent.getAdapter();
		Record item = (Record)adapter.getItem(position);
		// If the item is null, no result is set and the screen stays open.
		if(item != null) {
			Intent intent = new Intent();
			intent.putExtra("id", item.id);
			// The class id and name are fixed, so every pick comes back as an income class,
			// whatever row was tapped.
			intent.putExtra("classid", 0);
			intent.putExtra("classname", "收入");
			intent.putExtra("name", item.name);
			
			
			// Result code 1 carries the chosen id and name back to the activity that started this
			// screen for a result.
			setResult(1, intent);//类型选择
			finish();
		}
	}

	
}
