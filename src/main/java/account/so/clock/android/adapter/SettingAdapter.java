/*
 * Adapter that shows Record items as rows with a title, an optional info text and an optional icon
 * whose resource id comes from the record's count field. The flags showIcon and showInfo decide
 * what each row displays. The two-argument constructor turns both off, while the three-argument
 * one keeps both on. Rows are recycled through a SettingHolder stored in each view's tag.
 */
package account.so.clock.android.adapter;

import account.so.clock.android.R;
import account.so.clock.android.data.model.Record;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public final class SettingAdapter extends BaseAdapter {
    private Context context;
    ArrayList items;
    public boolean showIcon = true;
    public boolean showInfo = true;
    public static View cachedView = null;

    /**
     * Title-only mode: icon and info are both hidden.
     */
    public SettingAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
        showIcon = false;
        showInfo = false;
    }

    // 保留图标和说明的显示
    public SettingAdapter(Context context, ArrayList items, byte mode) {
        this.context = context;
        this.items = items;
    }

    /**
     * A null list counts as empty; getItem returns null outside 0 to size - 1, and
     * AccountAddActivity's click handler checks for that null.
     */
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    public final Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
    	SettingHolder holder = null;
    	View view = null;
        // A recycled view is reused only when it carries a holder tag; otherwise a setitem row is
        // inflated and tagged.
        if(convertView != null && convertView.getTag() != null) {
        	view = convertView;
        	holder = (SettingHolder)view.getTag();
        } else {
        	view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.setitem, null);
        	holder = new SettingHolder();
            holder.title = (TextView) view.findViewById(R.id.txt_title);
            holder.info = (TextView) view.findViewById(R.id.txt_info);
            holder.icon = (ImageView) view.findViewById(R.id.img_icon);
            view.setTag(holder);
        }
        
        Record entry = (Record)getItem(position);
        if(entry != null) {
        	holder.title.setText(entry.name);
        	// count serves as a drawable resource id; zero or a negative value hides the icon, as
        	// does showIcon being false.
        	if(showIcon == true && entry.count > 0) {
        		holder.icon.setImageResource(entry.count);
        		holder.icon.setVisibility(View.VISIBLE);
        	} else {
        		holder.icon.setVisibility(View.GONE);
        	}
        	// With showInfo false the info view is hidden instead of being filled.
        	if(showInfo == true) {
        		holder.info.setText(entry.info);
        	} else {
        		holder.info.setVisibility(View.GONE);
        	}
        }
        return view;
    }
}
