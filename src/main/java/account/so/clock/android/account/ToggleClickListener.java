/*
 * Expands or collapses one month row of StatItemAdapter by flipping the AccountItem's expanded
 * flag and its arrow image. When expanding, it shows the nested bill list if hasData is 1 and the
 * empty notice otherwise; collapsing hides both. The flag is kept on the item, so getView restores
 * the same state when the row is rebuilt.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;

import android.view.View;

final class ToggleClickListener  implements  View.OnClickListener
{
    private final ViewHolder holder;
    private final AccountItem item;
    final StatItemAdapter adapter;

    ToggleClickListener(StatItemAdapter adapter, AccountItem item,final ViewHolder v) {
        this.adapter = adapter;
        this.item = item;
        this.holder=v;
    }

    @Override
    public final void onClick(View view)
    {
    	if(item.expanded==0){    		
    		if(item.hasData==1)
    			holder.dataList.setVisibility(View.VISIBLE);
    		else
    			holder.emptyView.setVisibility(View.VISIBLE);
    		item.expanded=1;
    	}
    	else{
    		holder.dataList.setVisibility(View.GONE);
    		holder.emptyView.setVisibility(View.GONE);
    		item.expanded=0;
    	}
    	
    	// The icon follows the new state, close when collapsed and open when expanded, matching
    	// getView.
    	if(item.expanded==0)
    		holder.openButton.setImageResource(R.drawable.close);
    	else
    		holder.openButton.setImageResource(R.drawable.open);
    	
    }
}
