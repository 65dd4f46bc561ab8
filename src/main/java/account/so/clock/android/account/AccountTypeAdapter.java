/*
 * Lists Memo groups. Each row shows the group title with an expand icon, a nested list of its
 * categories built through OutTypeAdapter, and an add button. The Memo's flag field holds the
 * expand state across redraws: 1 shows the nested list with the open icon, and any other value
 * hides it. ToggleExpandListener flips that flag and AddItemConfirmListener adds a category, and
 * both then call notifyDataSetChanged so the rows are rebuilt.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.data.model.Memo;
import account.so.util.helpers.ListViewUtil;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public final class AccountTypeAdapter extends BaseAdapter {

	/**
	 * When false, nested category rows get no item click listener, so tapping a category returns
	 * nothing to the caller.
	 */
	public boolean clickable = true;

	ArrayList items;
	Context context;    

    
	public AccountTypeAdapter(Context context, ArrayList inNewsItems) {			
		this.context = context;
		this.items = inNewsItems;
	}
	
	@Override
	public final int getCount() {
		// A null list counts as empty.
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public final long getItemId(int index) {			
		return index;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {			
		LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =  factory.inflate(R.layout.accounttypeitem, null);
        
    	TypeItemHolder holder = new TypeItemHolder();
    	holder.iconView = (ImageView)view.findViewById(R.id.img_icon);
    	holder.titleView = (TextView)view.findViewById(R.id.txt_title); 
    	holder.listView = (ListView)view.findViewById(R.id.lv_list);
    	holder.addButton = (Button)view.findViewById(R.id.btn_add);
    	holder.itemLayout = (LinearLayout)view.findViewById(R.id.lv_layout);
    		    	
    	Memo memo = (Memo)getItem(position);
    	if(memo != null){
    		holder.titleView.setText(memo.title);
    		// Only a group that has categories gets a nested adapter and size fitting.
    		if( memo.items.size() > 0 ){

    			OutTypeAdapter listadapter = new OutTypeAdapter(context, memo.items);
        		holder.listView.setAdapter(listadapter);
        		
        		// fitToContent runs after setAdapter, once the nested list has its rows.
        		ListViewUtil.fitToContent(holder.listView);
        		
        		if( clickable )
        			holder.listView.setOnItemClickListener(new TypeItemClickListener(this));
    		}
    		else {
    			// A group with no categories is forced collapsed, so it shows the closed icon even
    			// after a toggle.
    			memo.flag = 0;
    		}
    		
    		if( memo.flag == 1 ){
    			holder.iconView.setImageResource(R.drawable.open);
    			holder.listView.setVisibility(View.VISIBLE);
    		}			
    		else{
    			holder.iconView.setImageResource(R.drawable.close);
    			holder.listView.setVisibility(View.GONE);
    		}
    		

    		// The icon, the title and the whole row layout share one toggle listener bound to this
    		// position.
    		View.OnClickListener listener = new ToggleExpandListener(this, position);
    		holder.iconView.setOnClickListener(listener);
    		holder.titleView.setOnClickListener(listener);
    		holder.itemLayout.setOnClickListener(listener);
    		
    		holder.addButton.setOnClickListener(new AddItemClickListener(this, position));
    	}
		return view;
	}
}
