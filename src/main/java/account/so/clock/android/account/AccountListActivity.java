/*
 * Lists bill records, either all of them or one type, in a ListView with a header row and a net
 * total row ahead of them. loadRecords queries BillDao, sums income minus expense in cents, puts
 * the total and header first and replaces the adapter. It runs on create and again when a child
 * screen returns result 1. Tapping a record opens AccountInfoActivity; a long press asks to delete
 * it through DeleteConfirmListener, while selectedRecord holds the chosen record.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.activitys.BaseActivity;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.AccountRecord;
import account.so.clock.android.database.BillDao;
import account.so.util.helpers.DialogUtil;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AccountListActivity extends BaseActivity implements
        DialogInterface.OnClickListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private TextView titleView;
    private ListView listView;

    AccountListAdapter adapter = null;
    SQLiteDatabase database = null;
    ArrayList records = null;
    /**
     * -1 lists every record; 0 and 1 limit the list to expenses or income, as read from the "type"
     * extra.
     */
    int type = -1;

    final void loadRecords() {

        if (database == null) {
            database = AccountDbHelper.getDatabase(AccountListActivity.this);
        }
        
        // Net amount in cents: each expense (type 0) is subtracted, each income (type 1) is added
        // and other types are skipped. Income 5000 with expense 1200 gives 3800.
        int all = 0 ;
        if(type == -1)
        {
            records = BillDao.queryAll(database);
        }else 
        {
            records = BillDao.queryByType(database, type);
        }
        if(records != null && records.size()>0)
        {
            
            for(int i = 0;i<records.size();i++)
            {
                if(((AccountRecord)records.get(i)).type == 0)
                {
                    all = all - ((AccountRecord)records.get(i)).money;
                }else if(((AccountRecord)records.get(i)).type == 1)
                {
                    all = all + ((AccountRecord)records.get(i)).money;
                }
            }
        }
        
        Log.i("all ","all:"+all);
        // Inserting the total at 0 and then the header at 0 leaves the header in row 0 and the
        // total in row 1, the two rows both click handlers skip.
        AccountRecord all_record = new AccountRecord();
        all_record.title = "总收支";
        all_record.money = all;
        all_record.type = 2;
        
        records.add(0, all_record);
        AccountRecord title = new AccountRecord();
        title.title = "项目";
        title.money = 0;
        title.type = 3;
        records.add(0, title);
        // Builds a new adapter on each load, so the list shows the latest query.
        adapter = new AccountListAdapter(this, records);
        listView.setAdapter(adapter);

    }

    public void btnClicked(View v) {
        switch (v.getId()) {
        case R.id.btn_cancel:
            finish();
            break;
        // Only reachable for types 0 and 1, because onCreate hides this button otherwise; the add
        // screen gets the same type.
        case R.id.btn_ok:
            Intent addIntent = new Intent(this, AccountAddActivity.class);
            addIntent.putExtra("type", type);

            startActivityForResult(addIntent, 0);

            break;

        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // AccountInfoActivity returns result 1 when it closes; any other result leaves the list as
        // it is.
        if (resultCode == 1) {
            loadRecords();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
              
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listviewactivity);

        listView = (ListView) findViewById(R.id.com_listview);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

        type = getIntent().getIntExtra("type", type);

        titleView = (TextView) findViewById(R.id.title);

        Button okButton = (Button) findViewById(R.id.btn_ok);

        if (type == 0) {
            titleView.setText("支出明细");
        } else if (type == 1) {
            titleView.setText("收入明细");
        } else {
            // Any type other than 0 or 1, including the default -1, shows every record with no add
            // button.
            okButton.setVisibility(View.GONE);
            titleView.setText("记帐明细");
        }
        loadRecords();

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // rows 0 and 1 are the header and the total
        if(position > 1)
        {
            AccountRecord record = (AccountRecord) parent.getAdapter().getItem(
                    position);

            if (record != null) {
                Intent addIntent = new Intent(this, AccountInfoActivity.class);
                addIntent.putExtra("id", record.id);

                startActivityForResult(addIntent, 0);
            }
        }
        
    }

    /**
     * Holds the record last chosen by a long press; it is set before the confirm dialog opens.
     */
    AccountRecord selectedRecord = null;
    /**
     * Built with the activity instance and reused for every delete prompt.
     */
    DialogInterface.OnClickListener deleteListener = new DeleteConfirmListener(
            AccountListActivity.this);

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id) {
        if(position > 1)
        {
            AccountRecord record = (AccountRecord) parent.getAdapter().getItem(
                    position);

            if (record != null) {
                selectedRecord = record;
                DialogUtil.showChoice(AccountListActivity.this,
                        getResources().getString(R.string.app_name), "你删除 ["
                                + record.title + "]的记录吗?", deleteListener, null);

            }
        }
        
        // Returning true consumes the long press, even on the header and total rows, so no
        // ordinary click follows it.
        return true;
    }
}
