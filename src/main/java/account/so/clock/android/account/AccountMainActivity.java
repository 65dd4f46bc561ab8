/*
 * Main bookkeeping menu: a fixed list of seven entries whose positions lead to the add, list,
 * category and statistics screens, plus a lock button. The lock state is the "accountislock" flag
 * in the private "config" preferences. On start, a set lock launches AccountLockActivity in check
 * mode with request code 1, and onActivityResult closes the menu unless that check returns 1. The
 * lock button opens the same screen to remove the lock when it is set (request 2) or to set one
 * (request 0).
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.activitys.BaseActivity;
import account.so.clock.android.adapter.SettingAdapter;
import account.so.clock.android.data.model.Record;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AccountMainActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    ArrayList items = new ArrayList();
    ListView listView;
    SettingAdapter adapter = null;

    Button lockButton;

    /**
     * Reads the flag fresh on each call, so a change made in AccountLockActivity shows on the next
     * check; it is false when unset.
     */
    private boolean isLocked() {
        SharedPreferences perfer = getSharedPreferences("config", MODE_PRIVATE);

        if (perfer != null) {

            boolean seted = perfer.getBoolean("accountislock", false);

            return seted;
        }

        return false;
    }

    public void btnClicked(View v) {
        switch (v.getId()) {
        case R.id.btn_cancel:
            this.finish();
            break;
        case R.id.btn_ok:
            // Mode 2 checks the password and clears the flag; mode 0 asks for a new password.
            if (isLocked()) {

                Intent unLockIntent = new Intent(this, AccountLockActivity.class);
                unLockIntent.putExtra("type", 2);
                startActivityForResult(unLockIntent, 2);
            } else {
                Intent lockIntent = new Intent(this, AccountLockActivity.class);
                lockIntent.putExtra("type", 0);
                startActivityForResult(lockIntent, 0);
            }
            break;

        default:
            break;
        }
    }

    /**
     * Results for request codes 0 and 2 are ignored, so the menu stays open whatever those lock
     * screens return.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // leave when the unlock on start was not confirmed
        if (requestCode == 1) {
            if (resultCode != 1) {
                finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listviewactivity);

        listView = (ListView) findViewById(R.id.com_listview);
        listView.setOnItemClickListener(this);

        ((TextView) findViewById(R.id.title)).setText("记账薄");

        // The order of these adds fixes the positions used in onItemClick; adding or moving an
        // entry means updating that switch.
        Record outRecord = new Record();
        outRecord.name = "支出记帐";
        items.add(outRecord);

        Record inRecord = new Record();
        inRecord.name = "收入记帐";
        items.add(inRecord);

        Record outListRecord = new Record();
        outListRecord.name = "支出明细";
        items.add(outListRecord);

        Record inListRecord = new Record();
        inListRecord.name = "收入明细";
        items.add(inListRecord);

        Record listRecord = new Record();
        listRecord.name = "记账明细";
        items.add(listRecord);

        Record setRecord = new Record();
        setRecord.name = "类别设置";
        items.add(setRecord);
        
        Record statRecord = new Record();
        statRecord.name = "收支统计";
        items.add(statRecord);

        adapter = new SettingAdapter(this, items);

        listView.setAdapter(adapter);

        // The OK button serves as the lock toggle and is drawn with a lock image.
        lockButton = (Button) findViewById(R.id.btn_ok);
        lockButton.setBackgroundResource(R.drawable.lock);
        boolean locked = isLocked();

        // The menu is built before the unlock check starts, so it sits behind the lock screen and
        // is closed if the check fails.
        if (locked) {
            Intent unLockIntent = new Intent(this, AccountLockActivity.class);
            unLockIntent.putExtra("type", 1);
            startActivityForResult(unLockIntent, 1);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Positions 0 and 1 open the add screen for expense (0) or income (1); positions 2 and 3
        // open the list filtered the same way.
        switch (position) {
        case 0:
        {
            Intent addOutIntent = new Intent(this, AccountAddActivity.class);
            addOutIntent.putExtra("type", 0);
            startActivity(addOutIntent);
        }
        
            break;
        case 1:
        {
            Intent addIntent = new Intent(this, AccountAddActivity.class);
            addIntent.putExtra("type", 1);
            startActivity(addIntent);
        }
            
            break;
        case 2:
        {
            Intent outListIntent = new Intent(this, AccountListActivity.class);
            outListIntent.putExtra("type", 0);
            startActivity(outListIntent);
        }
           break;

        case 3:
        {
            Intent inListIntent = new Intent(this, AccountListActivity.class);
            inListIntent.putExtra("type", 1);
            startActivity(inListIntent);
        }
            break;

        case 4:
        {
            // No type extra is passed, so the list falls back to -1 and shows every record.
            Intent listIntent = new Intent(this, AccountListActivity.class);
            startActivity(listIntent);
        }
          

            break;
        case 5:
        {
            Intent setIntent = new Intent(this, AccountTypeListActivity.class);
            setIntent.putExtra("type", 1);
            startActivity(setIntent);
        }
           
            
            break;
            
        case 6:
        {
            // Type 0 opens the chart in income versus expense mode.
            Intent filterIntent = new Intent(this, AccountBiLiActivity.class);
            filterIntent.putExtra("type", 0);
            startActivity(filterIntent);
        }
           break;
        default:
            break;
        }
    }
}
