/*
 * Shows a pie chart of bookkeeping totals over a date range, either income against expense or per
 * category for one side. filterType comes from the launching intent and picks the mode. refresh()
 * updates the title and the highlighted tab, clears the chart, prints the range as day/month,
 * opens the database on first use and then calls loadAllRecords or loadRecords, which turn each
 * CategorySum row into a PieSlice. onCreate must set the default range before its first refresh,
 * because refresh reads those date fields. Two open flags keep a second tap on a date field from
 * stacking another picker dialog.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.activitys.BaseActivity;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.CategorySum;
import account.so.clock.android.database.BillDao;
import account.so.util.helpers.DialogUtil;
import account.so.util.helpers.NumberUtil;
import account.so.util.view.PieSlice;
import account.so.util.view.SoBiLiView;

import android.app.DatePickerDialog;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

public class AccountBiLiActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView titleView;
    SoBiLiView chartView = null;
    SQLiteDatabase database = null;
    /**
     * Stays -1 unless onCreate reads a "type" extra. 0 means income versus expense, 1 income
     * categories and 2 expense categories; any other value leaves the title and chart empty.
     */
    int filterType = -1;

    TextView startDateView = null, endDateView = null;

    Button okButton;
    Button allButton;
    Button inButton;
    Button outButton;

    /**
     * type is the record type passed to the DAO: refresh passes 1 for income and 0 for expense.
     * Income is grouped by class and every other type by big class. Months are held zero-based, as
     * Calendar gives them, so each is raised by one for the query. The chart is not cleared here;
     * refresh does that first.
     */
    private void loadRecords(int type) {
        ArrayList records = null;

        if (type == 1) {
            records = BillDao.sumByClassInPeriod(database, type, startYear,
                    startMonth + 1, startDay, endYear, endMonth + 1, endDay);
        } else {

            records = BillDao.sumByBigClassInPeriod(database, type, startYear,
                    startMonth + 1, startDay, endYear, endMonth + 1, endDay);
        }

        if (records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                PieSlice item = new PieSlice();
                item.value = ((CategorySum) records.get(i)).total;
                item.label = ((CategorySum) records.get(i)).label;

                // Slices cycle through the first five colors, so with seven rows, indexes 5 and 6
                // reuse green and red.
                item.color = colors[i % 5];
                chartView.addItem(item);

            }
        } else {
            // A null or empty result leaves the chart blank and tells the user to record bills
            // first.
            DialogUtil.showMessage(this, getResources().getString(
                    R.string.app_name), "没有收支记录,请先记账.", null);
        }

    }

    /**
     * Asks for totals grouped by record type over the same range and adds one slice per returned
     * row, red for the expense total and green for the other.
     */
    private void loadAllRecords() {
        ArrayList records = null;

        records = BillDao.sumByTypeBetween(database, startYear, startMonth + 1,
                startDay, endYear, endMonth + 1, endDay);

        if (records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                // label "0" marks the expense total, anything else the income total
                if (((CategorySum) records.get(i)).label.equals("0")) {
                    PieSlice out = new PieSlice();
                    out.value = ((CategorySum) records.get(i)).total;
                    out.label = "支出";
                    out.color = Color.RED;
                    chartView.addItem(out);
                } else {
                    PieSlice in = new PieSlice();
                    in.value = ((CategorySum) records.get(i)).total;
                    in.label = "收入";
                    in.color = Color.GREEN;
                    chartView.addItem(in);
                }
            }
        } else {
            DialogUtil.showMessage(this, getResources().getString(
                    R.string.app_name), "没有收支记录,请先记账.", null);
        }

    }

    /**
     * Must run after onCreate has found every view, because it touches the title, tab buttons,
     * date fields and chart. It runs on start and again on each tab change or OK press, and each
     * time it rebuilds the chart from the database.
     */
    private void refresh() {
        if (filterType == 0) {
            titleView.setText("收支统计");
            allButton.setBackgroundResource(R.drawable.schecked);
            outButton.setBackgroundResource(R.drawable.scheckno);
            inButton.setBackgroundResource(R.drawable.scheckno);
        } else if (filterType == 1) {
            titleView.setText("收入分类统计");
            allButton.setBackgroundResource(R.drawable.scheckno);
            outButton.setBackgroundResource(R.drawable.scheckno);
            inButton.setBackgroundResource(R.drawable.schecked);
        } else if (filterType == 2) {
            titleView.setText("支出分类统计");
            allButton.setBackgroundResource(R.drawable.scheckno);
            outButton.setBackgroundResource(R.drawable.schecked);
            inButton.setBackgroundResource(R.drawable.scheckno);
        }

        // Clearing before loading keeps slices from an earlier range or tab from piling up.
        chartView.clear();
        // Shown as day/month only, so a start of 5 March (month 2) reads 05/03; the year is not
        // displayed.
        startDateView.setText(new StringBuilder().append(
                NumberUtil.formatTwoDigits(startDay)).append("/").append(
                NumberUtil.formatTwoDigits(startMonth + 1)).toString());

        endDateView.setText(new StringBuilder().append(
                NumberUtil.formatTwoDigits(endDay)).append("/").append(
                NumberUtil.formatTwoDigits(endMonth + 1)).toString());

        // The database is opened once and reused on later refreshes.
        if (database == null) {
            database = AccountDbHelper.getDatabase(this);
        }

        if (filterType == 0) {
            loadAllRecords();
        } else if (filterType == 1) {
            loadRecords(1);
        } else if (filterType == 2) {
            loadRecords(0);
        }

        // Asks for a redraw so the newly added slices appear.
        chartView.postInvalidate();
    }

    /**
     * Reached through onClick for the date fields and the OK button, which onCreate registers. The
     * tab ids set filterType before refreshing: out maps to 2 and in maps to 1, matching refresh.
     */
    public void btnClicked(View v) {
        switch (v.getId()) {
        case R.id.btn_cancel:
            this.finish();
            break;
        case R.id.btn_ok:
            refresh();
            break;
        case R.id.rd_all:
            filterType = 0;
            refresh();
            break;
        case R.id.rd_out:
            filterType = 2;
            refresh();
            break;
        case R.id.rd_in:
            filterType = 1;
            refresh();
            break;

        case R.id.txt_start:
            // The flag is set before show and reset by the dismiss listener. Tapping the field
            // while a picker is up only clears the flag and opens nothing new. The picker starts
            // at the current start date, with its month still zero-based.
            if (startPickerOpen == false) {
                startPickerOpen = true;
                DatePickerDialog dialog = new DatePickerDialog(this,
                        new StartDateListener(AccountBiLiActivity.this),
                        startYear, startMonth, startDay);
                dialog.setOnDismissListener(d -> startPickerOpen = false);

                dialog.show();
            } else {
                startPickerOpen = false;
            }

            break;

        case R.id.txt_end:
            if (endPickerOpen == false) {
                endPickerOpen = true;
                DatePickerDialog dialog = new DatePickerDialog(this,
                        new EndDateListener(AccountBiLiActivity.this), endYear,
                        endMonth, endDay);
                dialog.setOnDismissListener(d -> endPickerOpen = false);

                dialog.show();
            } else {
                endPickerOpen = false;
            }
            break;

        default:
            break;
        }
    }

    /**
     * onCreate overwrites these before the first refresh reads them; the months are zero-based, as
     * in Calendar.
     */
    int startYear = 2013;
    int startMonth = 07;
    int startDay = 07;

    int endYear = 2013;
    int endMonth = 07;
    int endDay = 07;

    int[] colors = { Color.GREEN, Color.RED, Color.YELLOW, Color.GRAY,
            Color.rgb(0x00, 0xfe, 0xf0), Color.BLUE };

    /**
     * True while the matching date picker is showing.
     */
    boolean startPickerOpen = false;
    boolean endPickerOpen = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountbili);

        chartView = (SoBiLiView) findViewById(R.id.view_bili);
        filterType = getIntent().getIntExtra("type", filterType);

        titleView = (TextView) findViewById(R.id.title);

        startDateView = (TextView) findViewById(R.id.txt_start);
        endDateView = (TextView) findViewById(R.id.txt_end);

        okButton = (Button) findViewById(R.id.btn_ok);

        allButton = (Button) findViewById(R.id.rd_all);
        outButton = (Button) findViewById(R.id.rd_out);
        inButton = (Button) findViewById(R.id.rd_in);

        // The end of the range is today, read in the default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);

        // the default range starts 30 days back
        calendar.setTimeInMillis(System.currentTimeMillis() - 10 * 86400000
                - 10 * 86400000 - 10 * 86400000);
        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        // Steps one more day back, except on the 1st, where the day would become 0. Today 15 June
        // gives 16 May after 30 days, then 15 May.
        if (startDay > 1) {
            startDay--;
        }

        // refresh runs before the click listeners are attached and draws the first chart for the
        // mode from the intent.
        refresh();
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);

        okButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        btnClicked(v);
    }
}
