/*
 * Shows a list of Category objects as one-line rows with the category title, inflating a new
 * accounttypeexitem view for each row. AccountTypeAdapter uses it for the nested category list in
 * each group. TypeItemClickListener reads the tapped Category back through getItem.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.data.model.Category;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public final class OutTypeAdapter extends BaseAdapter {

	ArrayList items;
	private Context context;	
    
	public OutTypeAdapter(Context context, ArrayList inNewsItems) {			
		this.context = context;
		// The list is shared with the owning Memo, so categories added to memo.items show after
		// the next redraw.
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
	public final View getView(int position, View convertView, ViewGroup parent) {			
		LayoutInflater factory = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =  factory.inflate(R.layout.accounttypeexitem, null);
        
    	OutTypeHolder holder = new OutTypeHolder();
    	holder.nameView = (TextView)view.findViewById(R.id.txt_title);        		
    		    	
    	Category cat = (Category)getItem(position);
    	// A null entry leaves the row's default text.
    	if(cat != null){
    		holder.nameView.setText(cat.title);
    	}
		return view;
	}
}
