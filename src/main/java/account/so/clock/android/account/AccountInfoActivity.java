/*
 * Shows one bill record, read by id from the database, with its title, date and time, category,
 * payment kind, remark and signed amount. onCreate does all the work. A non-positive id, or an id
 * with no stored record, closes the screen at once. The submit button hands the same id to
 * AccountAddActivity for editing and returns result 1, which AccountListActivity treats as a cue
 * to reload.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.activitys.BaseActivity;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.AccountRecord;
import account.so.clock.android.database.BillDao;
import account.so.util.helpers.NumberUtil;
import account.so.util.helpers.TimeInfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

public class AccountInfoActivity extends BaseActivity implements
        DialogInterface.OnClickListener {

    private TextView titleView;
    private TextView dateView;
    private TextView infoView;
    private TextView classView;
    private TextView accountView;
    private TextView remarkView;

    /**
     * Stays -1 when no "id" extra is passed, which makes onCreate finish.
     */
    int recordId = -1;

    private SQLiteDatabase database = null;
    private TimeInfo currentDate = null;
    private AccountRecord record = null;

    public void btnClicked(View v) {
        switch (v.getId()) {
        case R.id.btn_cancel:
            finish();
            break;
        // Closes this screen after starting the editor and reports result 1, so the list that
        // opened it reloads.
        case R.id.btn_submit:

            Intent addIntent = new Intent(this, AccountAddActivity.class);
            addIntent.putExtra("id", recordId);

            startActivity(addIntent);
            setResult(1);
            finish();

            break;

        default:
            break;
        }
    }

    /**
     * Any dialog button closes the screen with result 1, the same result the edit path gives.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        setResult(1);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountinfoactivity);

        titleView = (TextView) findViewById(R.id.txt_title);
        dateView = (TextView) findViewById(R.id.txt_date);

        infoView = (TextView) findViewById(R.id.txt_info);
        classView = (TextView) findViewById(R.id.txt_class);

        accountView = (TextView) findViewById(R.id.txt_account);

        remarkView = (TextView) findViewById(R.id.txt_remark);

        recordId = getIntent().getIntExtra("id", recordId);

        ((TextView) findViewById(R.id.title)).setText("记账信息");

        database = AccountDbHelper.getDatabase(AccountInfoActivity.this);
        currentDate = TimeInfo.now();
        // Fills the title with today's date, its zero-based month raised by one, until the
        // record's own title replaces it.
        titleView.setText(new StringBuilder().append(currentDate.year)
                .append("-").append(
                        NumberUtil.formatTwoDigits(currentDate.month + 1))
                .append("-")
                .append(NumberUtil.formatTwoDigits(currentDate.day)).toString());

        // Ids of zero or below are never looked up.
        if (recordId > 0) {
            record = BillDao.queryById(recordId, database);

            if (record != null) {
                titleView.setText(record.title);
                // time is stored as hhmm
                int hour = record.time / 100;
                int minute = record.time % 100;

                // The stored month is printed as it is, and the seconds are fixed at :00. Month 3,
                // day 9 and time 1405 render as -03-09 14:05:00 after the year.
                dateView.setText(new StringBuilder()
                        .append(record.year)
                        .append("-")
                        .append(
                                NumberUtil.formatTwoDigits(record.month))
                        .append("-").append(
                                NumberUtil.formatTwoDigits(record.day)).append(
                                " ").append(
                                NumberUtil.formatTwoDigits(hour)).append(":")
                        .append(NumberUtil.formatTwoDigits(minute)).append(
                                ":00").toString());

                classView.setText(record.className);
                // Payment kinds 0 to 3 get their own label; any other value shows the cash label,
                // the same as 0.
                switch (record.payType) {
                case 0:
                    accountView.setText("现金");
                    break;
                case 1:
                    accountView.setText("信用卡");
                    break;
                case 2:
                    accountView.setText("网上支付");
                    break;

                case 3:
                    accountView.setText("银联");
                    break;

                default:
                    accountView.setText("现金");
                    break;
                }
                remarkView.setText(record.remark);
                // money is stored in cents
                int yuan = record.money / 100;
                int fen = record.money % 100;
        
                // Type 0 is an expense and gets a minus sign, type 1 is income and gets a plus
                // sign; 1234 cents shows as 12.34.
                if (record.type == 0) {
                    infoView.setText("-" + yuan + "." + NumberUtil.formatTwoDigits(fen));
                } else if (record.type == 1) {
                    infoView.setText("+" + yuan + "." + NumberUtil.formatTwoDigits(fen));
                } else if (record.type == 2) {
                    // Type 2 is the net total row, and its money may be negative. Java division
                    // keeps the sign, so -1234 would split into -12 and -34. The amount is negated
                    // first to print -12.34.
                    Log.i("all ","info.mMoney:"+record.money);
                    if(record.money < 0)
                    {
                        int tmp = 0 - record.money;
                        int tmpYuan = tmp / 100;
                        int tmpFen = tmp % 100;
                        infoView.setText("-" + tmpYuan + "." + NumberUtil.formatTwoDigits(tmpFen));
                    }else 
                    {
                        infoView.setText("+" + yuan + "." + NumberUtil.formatTwoDigits(fen));
                    }
                    
                }

            } else {
                finish();
            }

        } else {
            finish();
        }

    }

}
