/*
 * Adapter for a side-menu list of Record items: each row shows the record's name, level-1 rows get
 * a colored background and all others are transparent. Each getView inflates a new row and fills
 * it through a local LeftMenuHolder.
 */
package account.so.clock.android.adapter;

import account.so.clock.android.R;
import account.so.clock.android.data.model.Record;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 左边侧滑菜单
 *
 */
public final class LeftMenuAdapter extends BaseAdapter {

    private Context context;
    ArrayList items = null;
    public boolean enabled = true;
    public static View cachedView = null;

    /**
     * items must be non-null, since getCount and getItem use it without a check.
     */
    public LeftMenuAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        // convertView is not reused: every call inflates a fresh leftmenuitem row, and the holder
        // is not kept as a tag.
        view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.leftmenuitem, null);
        LeftMenuHolder holder = new LeftMenuHolder();
        holder.title = (TextView) view.findViewById(R.id.lst_title);
        holder.background = (FrameLayout) view.findViewById(R.id.frm_bg);

        Record record = (Record) getItem(position);
        if(record != null) {
        	holder.title.setText(record.name);
        	// Level 1 rows get an RGB(0, 190, 179) background; other rows are set transparent
        	// explicitly rather than keeping the layout's default.
        	if(record.level == 1) {//一级
        		holder.background.setBackgroundColor(Color.rgb(0, 190, 179));
        	} else {//非一级
        		holder.background.setBackgroundColor(Color.TRANSPARENT);
        	}
        }
        return view;
    }
}
