/*
 * Adapter for a list of monthly summaries, each an AccountItem showing expense, income and balance
 * above a nested list of that month's bills. getView inflates a row, binds its views into a
 * ViewHolder, formats the cent amounts and queries BillDao by the item's year and month to fill
 * the nested ListView. A ToggleClickListener on the arrow, title and background flips the item's
 * expanded flag. getView records in hasData whether bills exist, so the listener knows whether to
 * show the nested list or the empty notice.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.database.BillDao;
import account.so.util.helpers.ListViewUtil;
import account.so.util.helpers.NumberUtil;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public final class StatItemAdapter extends BaseAdapter
{
    public static View currentView = null;
    private Context context = null;
    /**
     * Backing list; getView casts each element to AccountItem.
     */
    ArrayList items = null;
    public boolean editable = true;

    public StatItemAdapter(Context c,ArrayList statItems)
    {
        this.context = c;
        this.items  = statItems;
    }
    
    @Override
    public final int getCount()
    {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Row ids are simply positions.
        return position;
    }

    @Override
    public final View getView(int position, View v, ViewGroup parent)
    {
        // The passed-in view is ignored and a new row is inflated on every call, so the nested
        // list and listeners are rebuilt for the current item each time.
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.account_statitem, null);
        
        ViewHolder viewHolder=new ViewHolder();        
        viewHolder.titleView=(TextView)v.findViewById(R.id.txt_title);
        viewHolder.inView=(TextView)v.findViewById(R.id.txt_in);
        viewHolder.outView=(TextView)v.findViewById(R.id.txt_out);
        viewHolder.balanceView=(TextView)v.findViewById(R.id.txt_jy);
        
        viewHolder.dataList=(ListView)v.findViewById(R.id.lv_data);
        viewHolder.emptyView=(TextView)v.findViewById(R.id.txt_empty);
        viewHolder.background=(LinearLayout)v.findViewById(R.id.btn_bg);
        viewHolder.openButton=(ImageView)v.findViewById(R.id.btn_open);
        
        AccountItem account=(AccountItem)this.getItem(position);
       
        // The empty notice starts hidden and is shown below only for an expanded month with no
        // bills.
        viewHolder.emptyView.setVisibility(View.GONE);
        if (account != null) {
            viewHolder.titleView.setText(account.monthLabel);
     
            // amounts are kept in cents
            viewHolder.outView.setText("支出:\r\n" + account.expense / 100 + "." + NumberUtil.formatTwoDigits(account.expense % 100));
            // An income of 12345 shows as 123.45.
            viewHolder.inView.setText("收入:\r\n" + account.income / 100 + "." + NumberUtil.formatTwoDigits(account.income % 100));
            // The balance is negated first, so -4250 shows as -42.50.
            viewHolder.balanceView.setText("结余:\r\n" + (account.balance < 0 ? "-" : "") + Math.abs(account.balance) / 100 + "."
                    + NumberUtil.formatTwoDigits(Math.abs(account.balance) % 100));

            // expanded 0 means collapsed; the flag lives on the AccountItem, so a rebuilt row
            // restores the state last set by ToggleClickListener.
            if (account.expanded==0)
            {	
            	viewHolder.openButton.setImageResource(R.drawable.close);
            	viewHolder.dataList.setVisibility(View.GONE);            	
            }
            else
            {
            	viewHolder.openButton.setImageResource(R.drawable.open);
            	viewHolder.dataList.setVisibility(View.VISIBLE);
            }


            // One listener holds this row's holder and item, so clicks on any of the three targets
            // toggle the same state.
            ToggleClickListener listener = new ToggleClickListener(this, account,viewHolder);
            viewHolder.openButton.setOnClickListener(listener);
            viewHolder.titleView.setOnClickListener(listener);
            viewHolder.background.setOnClickListener(listener);

            // Each time a row is drawn, its month's bills are read again from the database.
            SQLiteDatabase userDatabase = AccountDbHelper.getDatabase(this.context);
            ArrayList accounts = BillDao.queryByYearMonth(userDatabase, account.year, account.month);            
            if (accounts != null && accounts.size() > 0){
                AccountListAdapter adapter = new AccountListAdapter(this.context,accounts);
                viewHolder.dataList.setAdapter(adapter);
                // Called after setAdapter so the nested list is sized to the rows just set.
                ListViewUtil.fitToContent(viewHolder.dataList);
                
                viewHolder.emptyView.setVisibility(View.GONE);
                // hasData is rewritten on every bind and read by ToggleClickListener when it
                // expands the row.
                account.hasData=1;
            }
            else{
            	account.hasData=0;
            	if (account.expanded == 1) viewHolder.emptyView.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }
}
