/*
 * Shows a seven-row form for adding or editing one bill record and saves it through BillDao.
 * onCreate opens the database and loads the record named by the intent's id, or builds a new one
 * from the intent's type and date. It then copies the record's fields into the Record rows shown
 * by a SettingAdapter. Tapping a row opens an input dialog, a date or time picker, or a chooser
 * activity, and onActivityResult writes a chooser's result back into both entry and the matching
 * row. The confirm button updates or inserts the entry, and closing the success dialog sets result
 * 1 and finishes.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.activitys.BaseActivity;
import account.so.clock.android.adapter.SettingAdapter;
import account.so.clock.android.database.BillDao;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.AccountRecord;
import account.so.clock.android.data.model.Record;
import account.so.util.helpers.DialogUtil;
import account.so.util.helpers.NumberUtil;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Acts as its own list-item listener and as the DialogInterface listener for the save-success
 * dialog.
 */
public class AccountAddActivity extends BaseActivity implements DialogInterface.OnClickListener, AdapterView.OnItemClickListener {
	
	ListView listView = null;
	/**
	 * The record being edited: set in onCreate to a loaded or new record, changed by the row
	 * handlers, and saved by btnClicked.
	 */
	AccountRecord entry = null;
	SQLiteDatabase database = null;
	SettingAdapter adapter = null;
	/**
	 * Rows in fixed order: amount, category, date, time, account, title, remark. onCreate,
	 * onItemClick and onActivityResult all address them by these indices, so reordering must
	 * change all three.
	 */
	ArrayList items = new ArrayList();
	/**
	 * Stays -1 unless the intent carries an id, and only a positive value causes an existing
	 * record to be loaded.
	 */
	int entryId = -1;
	/**
	 * 0 means expense; any other value is treated as income when choosing the title and the
	 * category screen.
	 */
	int type = 0;
	/**
	 * Optional yyyymmdd date from the intent, for example 20121101; values below 1000000,
	 * including the default 0, mean today.
	 */
	int date = 0;
	boolean ready = false;
	Calendar calendar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listviewexactivity);

		listView = (ListView) findViewById(R.id.com_listview);
		listView.setOnItemClickListener(this);
		
		calendar = Calendar.getInstance();
		
        database = AccountDbHelper.getDatabase(this);
        TextView titleView = (TextView)findViewById(R.id.title);
        
        Button btnOK = (Button)findViewById(R.id.btn_ok);
        btnOK.setVisibility(View.GONE);
        
        Button btnConfirme = (Button)findViewById(R.id.btn_confrime);
        btnConfirme.setText("确定");
        
        entryId = this.getIntent().getIntExtra("id", entryId);
    	type = this.getIntent().getIntExtra("type", 0);
        date = this.getIntent().getIntExtra("date", 0);
        Log.i("date", "date:" + date);
        // A loaded record's own type wins over the intent's type; if the lookup returns null, the
        // screen falls back to building a new record below.
        if(entryId > 0) {
        	entry = BillDao.queryById(entryId, database); 
        	if(entry != null) {
        		type = entry.type;
        	}
        }
        if(type == 0) {
        	titleView.setText("支出记帐");
        } else {
        	titleView.setText("收入记帐");
        }

        // 0.金额	1.类别	2.日期	3.时间	4.账户	5.标题	6.备注
        Record record = new Record();
        // Placeholder texts; each row's info is overwritten from entry once entry is ready.
        record.name = "金额";
        record.info = "0:00";
        items.add(record);
        
        record = new Record();
        record.name = "类别";
        record.info = "日常开支-早餐";
        items.add(record);
        
        record = new Record();
        record.name = "日期";
        record.info = "2012-11-01";
        items.add(record);
        
        record = new Record();
        record.name = "时间";
        record.info = "10:00";
        items.add(record);
        
        record = new Record();
        record.name = "账户";
        record.info = "现金";
        items.add(record);
        
        record = new Record();
        record.name = "标题";
        record.info = "早餐";
        items.add(record);
        
        record = new Record();
        record.name = "备注";
        record.info = "家人早餐";
        items.add(record);
        
        // The byte-mode constructor leaves showIcon and showInfo true; turning the icon off here
        // leaves only names and info texts visible.
        adapter = new SettingAdapter(this, items, (byte) 0);
        adapter.showIcon = false;
        listView.setAdapter(adapter);
        
        // Builds a new expense or income record with no category chosen, payment type 0 and the
        // remark placeholder.
        if(entry == null) {
        	entry = new AccountRecord();
        	entry.bigClassId = -1;
        	entry.bigClassName = "";
        	if(type == 0) {
        		entry.title = "支出";
        	} else {
        		entry.title = "收入";
        	}
        	// Stored as the screen shows it: any type other than 0 is income.
        	entry.type = type == 0 ? 0 : 1;
        	entry.info = "";
        	entry.remark = "备注信息";
        	entry.payType = 0;
        	entry.status = 0;
	        entry.bigClassId = 0;
	        entry.classId = 0;
	        entry.bigClassName = "未选择";
	        entry.className = "未选择";
	        // Example: 20121101 gives year 2012, month 1101 / 100 = 11, minus 1 for Calendar's
	        // zero-based months, and day 1101 % 100 = 1.
	        if(date < 1000000) {
		        calendar.setTimeInMillis(System.currentTimeMillis());
		        entry.year = calendar.get(Calendar.YEAR);
		        entry.month = calendar.get(Calendar.MONTH) + 1;
		        entry.day = calendar.get(Calendar.DATE);
		        entry.week = calendar.get(Calendar.WEEK_OF_YEAR);
		        // time packs hour and minute as hour * 100 + minute, so 9:05 becomes 905.
		        entry.time = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
	        } else {
	        	Log.i("date", "year:" + date / 10000 + " month " + (date % 10000) / 100 + " day" + ((date % 10000) % 100));
	        	// set only changes the date fields, so hour and minute stay those of the Calendar
	        	// created at the start of onCreate.
	        	calendar.set(date / 10000, (date % 10000) / 100 - 1, (date % 10000) % 100);
	        	entry.year = calendar.get(Calendar.YEAR);
		        entry.month = calendar.get(Calendar.MONTH) + 1;
		        entry.day = calendar.get(Calendar.DATE);
		        entry.week = calendar.get(Calendar.WEEK_OF_YEAR);
		        entry.time = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
	        }
        }
        
        // entry is non-null here, whether loaded or just built, and its values replace every
        // placeholder row.
        if(entry != null) {
        	// money is stored in hundredths, for example 1234 gives 12 and 34, shown as "12.34".
        	int yuan = entry.money / 100;
        	int jiao = (entry.money % 100);
        	((Record)items.get(0)).info = "" + yuan + "." + NumberUtil.formatTwoDigits(jiao);
        	((Record)items.get(1)).info = entry.className;
        	((Record)items.get(2)).info = "" + entry.year + "-" + NumberUtil.formatTwoDigits(entry.month) + "-" + NumberUtil.formatTwoDigits(entry.day);
        	// Unpacks the packed time, so 905 gives hour 9 and minute 5.
        	int hour = entry.time / 100;
        	int minute = (entry.time % 100);
        	((Record)items.get(3)).info = "" + NumberUtil.formatTwoDigits(hour) + ":" + NumberUtil.formatTwoDigits(minute);
        	((Record)items.get(4)).info = "现金";
        	switch(entry.payType) {
        	case 0:
        		((Record)items.get(4)).info = "现金";
        		break;
        	case 1:
        		((Record)items.get(4)).info = "信用卡";
        		break;
        	case 2:
        		((Record)items.get(4)).info = "网上支付";
        		break;
        	case 3:
        		((Record)items.get(4)).info = "银联";
        		break;
        	}
        	((Record)items.get(5)).info = entry.title;
        	((Record)items.get(6)).info = entry.remark;
        	// Needed because the rows changed after setAdapter was called.
        	adapter.notifyDataSetChanged();
        }
	} 

	/**
	 * position equals the row index in items; the null check covers positions outside the list,
	 * for which SettingAdapter.getItem returns null.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Log.i("", " position:" + position);
		Adapter tempAdapter = parent.getAdapter();   
		Record record = (Record)tempAdapter.getItem(position);
		if(record == null) {
			return;
		}
		switch(position) {
		case 0://金额
		{
        	View alertView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_info, null);
    		TextView txtTitle = (TextView)alertView.findViewById(R.id.txt_title);
    		txtTitle.setText("请输入金额");
            
            EditText txtInfo = (EditText)alertView.findViewById(R.id.txt_info);
            txtInfo.setText(((Record)items.get(0)).info);
            // Numeric keyboard with a decimal point, with the cursor placed after the current
            // amount text; the positive button hands this field to AmountInputListener.
            txtInfo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        	txtInfo.setSelection(txtInfo.getText().toString().length());
            txtInfo.requestFocus();
            new AlertDialog.Builder(this).
    		setTitle(this.getResources().getString(R.string.app_name)).
    		setView(alertView).
    		setPositiveButton("确定", new AmountInputListener(this, txtInfo)).
    		setNegativeButton("取消", new AmountCancelListener(this)).show();
    		break;
		}
		case 1://类别
		{
			// Type 0 opens AccountTypeListActivity and any other type opens
			// AccountOutTypeActivity; both pass the current big class id and use request code 120,
			// which onActivityResult handles.
			if(type == 0) {
				Intent intent = new Intent(this, AccountTypeListActivity.class);
				intent.putExtra("class", entry.bigClassId);
				intent.putExtra("type", 0);
				this.startActivityForResult(intent, 120);
			} else {
				Intent intent = new Intent(this, AccountOutTypeActivity.class);
				intent.putExtra("class", entry.bigClassId);
				intent.putExtra("type", 0);
				this.startActivityForResult(intent, 120);
			}
			break;
		}
		case 2://日期
			// DatePickerDialog months are zero-based, so entry.month 11 opens at index 10;
			// DateSetHandler receives the chosen date.
			new DatePickerDialog(this, new DateSetHandler(this), entry.year, entry.month - 1, entry.day).show();
			break;
		case 3://时间
			int hour = entry.time / 100;
			int minute = entry.time % 100;
    		calendar.setTimeInMillis(System.currentTimeMillis());
    		// Opens in 24-hour mode at the hour and minute unpacked from entry.time.
    		TimePickerDialog timeDialog = new TimePickerDialog(this, new TimeSetHandler(this), hour, minute, true);
			timeDialog.show();
			break;
		case 4://账户
		{
			Intent intent = new Intent(this, PayTypeSelectActivity.class);
			// Request code 121 routes the chosen payment type to onActivityResult.
			startActivityForResult(intent, 121);
			break;
		}
		case 5://标题
		{
        	View alertView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_info, null);
    		TextView txtTitle = (TextView)alertView.findViewById(R.id.txt_title);
    		txtTitle.setText("请输入标题名称:");
            EditText txtInfo = (EditText)alertView.findViewById(R.id.txt_info);
            // Starts from the row's current text; the title and remark dialogs report through
            // their own listener classes.
            txtInfo.setText(((Record)items.get(5)).info);
            new AlertDialog.Builder(this).
    		setTitle(this.getResources().getString(R.string.app_name)).
    		setView(alertView).
    		setPositiveButton("确定", new NameInputListener(this, txtInfo)).
    		setNegativeButton("取消", new NameCancelListener(this)).show();
    		break;
		}
		case 6://备注
    	{
        	View alertView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_info, null);
    		TextView txtTitle = (TextView)alertView.findViewById(R.id.txt_title);
    		txtTitle.setText("请输入备注:");
            EditText txtInfo = (EditText)alertView.findViewById(R.id.txt_info);
            txtInfo.setText(((Record)items.get(6)).info);
            new AlertDialog.Builder(this).
    		setTitle(this.getResources().getString(R.string.app_name)).
    		setView(alertView).
    		setPositiveButton("确定", new RemarkInputListener(this, txtInfo)).
    		setNegativeButton("取消", new RemarkCancelListener(this)).show();
    		break;
		}
		}
	}

	/**
	 * Only a positive amount is saved: a positive id updates the stored row, otherwise
	 * BillDao.nextId assigns an id before the insert. The success dialog gets this as listener so
	 * closing it runs onClick, while the amount dialog gets null and leaves the form open.
	 */
	public void btnClicked(View sender) {
		if(sender.getId() == R.id.btn_confrime) {//确定
			if(entry.money > 0) {
				if(entry.id > 0) {
					BillDao.update(entry, database);
				} else {
					entry.id = BillDao.nextId(database);
					BillDao.save(entry, database);
				}
				//显示保存成功
				DialogUtil.showMessage(this, this.getResources().getString(R.string.app_name), this.getResources().getString(R.string.str_saveok), this);
			} else {
				//金额不能为零
				DialogUtil.showMessage(this, this.getResources().getString(R.string.app_name), "请输入金额", null);
			}
		} else if(sender.getId() == R.id.btn_cancel) {//取消
			this.finish();
		} 
	}
	
	/**
	 * Ignores a null intent and any result code other than 1. Code 120 copies category ids and
	 * names from the extras id, classid, classname and name; code 121 reads the payment type from
	 * extra type and relabels the account row as onCreate does.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if(intent != null) {
	        switch (requestCode) {
	        case 120:
	        	if(resultCode == 1) {
	        		entry.classId = intent.getIntExtra("id", 0);
	        		entry.bigClassId = intent.getIntExtra("classid", 0);
	        		entry.bigClassName = intent.getStringExtra("classname");
	        		entry.className = intent.getStringExtra("name");
	        		((Record)items.get(1)).info = entry.className;
	        		adapter.notifyDataSetChanged();
	        	}
	        	break;
	        case 121:
	        	if(resultCode == 1) {
	        		entry.payType = intent.getIntExtra("type", 0);
	        		((Record)items.get(4)).info = "现金";
		        	switch(entry.payType) {
		        	case 0:
		        		((Record)items.get(4)).info = "现金";
		        		break;
		        	case 1:
		        		((Record)items.get(4)).info = "信用卡";
		        		break;
		        	case 2:
		        		((Record)items.get(4)).info = "网上支付";
		        		break;
		        	case 3:
		        		((Record)items.get(4)).info = "银联";
		        		break;
		        	}
	        		adapter.notifyDataSetChanged();
	        	}
	        	break;
	        }
		}
	}
	
	/**
	 * In this file only the save-success dialog uses this listener, so result 1 is set only after
	 * a save, whichever button closed it.
	 */
	public void onClick(DialogInterface dialog, int id) {
		this.setResult(1);
		finish();
	}
}
