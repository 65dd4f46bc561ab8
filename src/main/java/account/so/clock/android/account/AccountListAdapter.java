/*
 * Renders account records as list rows. Each getView call inflates a new accountitem layout, fills
 * an AccountItemHolder with its three text views and formats the record at that position. Type 3
 * records draw as a red header row of fixed column labels. Types 0 and 1 show a signed amount and
 * a full date-time. Type 2 shows a signed red amount and hides the date. Amounts are stored in
 * fen, so 1234 shows as 12.34.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.data.model.AccountRecord;
import account.so.util.helpers.NumberUtil;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class AccountListAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so a caller that changes it must call
	 * notifyDataSetChanged for the rows to follow.
	 */
	public AccountListAdapter(Context context, ArrayList records) {			
		this.context = context;
		this.items = records;
	}
	
	ArrayList items;
	private Context context;
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public final long getItemId(int index) {
		// Row ids are plain positions, so they shift when the list changes.
		return index;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater factory = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
        // The row is inflated without a parent and convertView is ignored, so every call builds a
        // fresh view and holder.
        View view =  factory.inflate(R.layout.accountitem, null);		
        
        AccountItemHolder holder = new AccountItemHolder();
    	holder.titleView = (TextView)view.findViewById(R.id.txt_title);
    	holder.infoView = (TextView)view.findViewById(R.id.txt_info);
    	holder.dateView = (TextView)view.findViewById(R.id.txt_datetime);
        		
    	// A null entry leaves the inflated row showing its layout defaults.
    	AccountRecord info = (AccountRecord)getItem(position);
    	if (info != null) {
    		// Type 3 is drawn as a header: fixed labels in red at size 16, with none of the
    		// record's own fields shown.
    		if (info.type == 3) {
    			holder.titleView.setText("项目");
                holder.dateView.setText("日期");
				holder.infoView.setText("金额(元)");
				
				holder.infoView.setTextColor(Color.RED);
				holder.dateView.setTextColor(Color.RED);
				holder.titleView.setTextColor(Color.RED);
				holder.dateView.setTextSize(16);	
				holder.titleView.setTextSize(16);
				holder.infoView.setTextSize(16);	
    		}
    		else {
    		    holder.titleView.setText(info.title);
    		    
    			// money is in fen, so 1234 gives yuan 12 and fen 34. Java division keeps the sign,
    			// so -1234 gives -12 and -34.
    			int yuan = info.money / 100;
    			int fen = info.money % 100;
    			// Types 0 and 1 get their sign from the type alone: 0 prints a minus and 1 a plus,
    			// whatever the sign of the stored value.
    			if (info.type == 0) {
    			    holder.infoView.setText("-" + yuan + "." + NumberUtil.formatTwoDigits(fen));
    			}
    			else if (info.type == 1) {
    			    holder.infoView.setText("+" + yuan + "." + NumberUtil.formatTwoDigits(fen));
    			}
    			else if (info.type == 2) {
    				Log.i("all ", "info.mMoney:" + info.money);
    				// A negative type-2 amount is negated before splitting, so -1234 prints as
    				// -12.34 and not as a mix of negative parts.
    				if( info.money < 0 ){
    					int mMoneyOne = 0 - info.money;
    					int yuanOne = mMoneyOne / 100;
    					int fenOne = mMoneyOne % 100;
    					holder.infoView.setText("-" + yuanOne + "." + NumberUtil.formatTwoDigits(fenOne));
    				}else{
    					holder.infoView.setText("+" + yuan + "." + NumberUtil.formatTwoDigits(fen));
    				}
    				
    				holder.infoView.setTextColor(Color.RED);
    				holder.dateView.setTextColor(Color.RED);
    				holder.titleView.setTextColor(Color.RED);
    				holder.dateView.setTextSize(14);	
    				holder.titleView.setTextSize(14);
    				holder.infoView.setTextSize(14);	
    			}   			
    			
    			// time packs hour*100+minute, so 930 gives 09:30:00 on screen.
    			int hour = info.time / 100;
    			int minute = info.time % 100;
    			
    			if (info.type == 2) {	
    				holder.dateView.setVisibility(View.GONE);
    			}
    			else {
                    // Month and day print as stored, each padded to two digits, for example
                    // 2024-03-05 09:30:00.
                    holder.dateView.setText(info.year + "-" 
                            + NumberUtil.formatTwoDigits(info.month) + "-" 
                            + NumberUtil.formatTwoDigits(info.day) + " "
                            + NumberUtil.formatTwoDigits(hour) + ":" 
                            + NumberUtil.formatTwoDigits(minute) + ":00");
    			}
    			
    		}    		    		
    	}    	
    	
		return view;
	}

}
