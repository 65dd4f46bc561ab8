/*
 * Shows income, expense and balance for the current month and the eleven months before it, newest
 * first. loadMonthStats opens the database on first use and asks BillDao for each month's per-type
 * sums. It turns each month into an AccountItem and binds a new StatItemAdapter to the list.
 * onCreate finds the views before the first load. The OK button opens the add screen, and a result
 * code of 1 from it triggers a reload; cancel closes the screen.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.database.BillDao;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.CategorySum;
import account.so.util.helpers.NumberUtil;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 按月统计
 */
public class AccountMonthStatActivity extends Activity
{
	private ListView listView;
	private TextView titleView;
	StatItemAdapter adapter = null;
	SQLiteDatabase database = null;
	/**
	 * Raw list of AccountItem rows, refilled on every load and handed to the adapter.
	 */
	ArrayList monthStats = new ArrayList();
	int type = -1;

	private void loadMonthStats()
	{
		// Clearing first matters because a reload after onActivityResult would otherwise append a
		// second set of twelve months.
		monthStats.clear();

		if (database == null)
		{
			database = AccountDbHelper.getDatabase(this);
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		int y = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so adding 1 gives the 1 to 12 value that sumByTypeInMonth
		// and the label use.
		int m = calendar.get(Calendar.MONTH) + 1;
		AccountItem accountItem = null;
		int i;
		for (i = 0; i < 12; i++)
		{
			ArrayList sums = BillDao.sumByTypeInMonth(database, y, m);
			accountItem = new AccountItem();
			accountItem.month = m;
			accountItem.year = y;
			accountItem.monthLabel = NumberUtil.formatTwoDigits(m) + "月";
			if (sums != null && sums.size() > 0)
			{
				for (int j = 0; j < sums.size(); j++)
				{
					// Rows typed "0" count as expense and every other type as income; if several
					// rows fall on one side, the last one wins.
					if (((CategorySum) sums.get(j)).label.equals("0"))
					{
						accountItem.expense = ((CategorySum) sums.get(j)).total; // 支出
					}
					else
					{
						accountItem.income = ((CategorySum) sums.get(j)).total; // 收入
					}
				}
			}

			// For example, income 500 and expense 320 give a balance of 180.
			accountItem.balance = accountItem.income - accountItem.expense;
			monthStats.add(accountItem);

			// Steps back one month and wraps across the year boundary: m = 1 in year Y becomes m =
			// 12 in year Y - 1.
			m--;
			if (m <= 0)
			{
				m = 12;
				y--;
			}
		}
		// A new adapter is built on every load instead of notifying the old one.
		adapter = new StatItemAdapter(this, monthStats);
		listView.setAdapter(adapter);
	}

	public void btnClicked(View view)
	{
		switch (view.getId())
		{
		case R.id.btn_ok:
			Intent intent = new Intent(this, AccountAddActivity.class);
			// Nothing in this class assigns type, so this is always -1, which the add screen
			// takes as income.
			intent.putExtra("type", type);
			startActivityForResult(intent, 0);
			break;
		case R.id.btn_cancel:
			finish();
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only result code 1 reloads; any other result leaves the list as it was.
		if (resultCode == 1)
		{
			loadMonthStats();
		}
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.listviewactivity);
		// listView must be set before loadMonthStats runs, since that method attaches the adapter
		// to it.
		listView = (ListView) findViewById(R.id.com_listview);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("按月统计");
		loadMonthStats();
	}
}
