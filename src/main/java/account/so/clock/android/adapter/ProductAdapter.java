/*
 * Adapter that shows AppEntity items as rows with an icon, a name and a description. Rows are
 * recycled through a ProductHolder kept in each view's tag. The icon comes from a resource id, an
 * already set drawable, or an ImageLoadTask started with the entry's URL.
 */
package account.so.clock.android.adapter;

import account.so.clock.android.R;
import account.so.clock.android.update.AppEntity;
import account.so.util.thread.ImageLoadTask;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 产品列表适配器
 *
 */
public final class ProductAdapter extends BaseAdapter {

    private Context context;
    ArrayList items = null;

    public ProductAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    /**
     * A null list counts as empty, and getItem returns null for positions out of range.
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
    	ProductHolder holder = null;
    	View view = null;
        // A recycled view is reused only if it carries a holder tag; otherwise a product_item row
        // is inflated and its holder stored as the tag.
        if(convertView != null && convertView.getTag() != null) {
        	view = convertView;
        	holder = (ProductHolder)view.getTag();
        } else {
        	view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.product_item, null);
        	holder = new ProductHolder();
            holder.image = (ImageView) view.findViewById(R.id.item_img);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.info = (TextView) view.findViewById(R.id.info);
            view.setTag(holder);
        }
        // Checked in order: a nonzero iconRes first, then a non-null imageDrawable, and only when
        // both are absent does an ImageLoadTask start with iconUrl for this holder's image.
        AppEntity entry = (AppEntity)getItem(position);
        
        // 显示产品图片
        if(entry.iconRes != 0) {
        	holder.image.setImageResource(entry.iconRes);
        } else {
        	if(entry.imageDrawable != null) {
        		holder.image.setImageDrawable(entry.imageDrawable);
        	} else {
        		new ImageLoadTask(context, holder.image, entry).execute(entry.iconUrl);
        	}
        }
        
        holder.title.setText(entry.name);
        holder.info.setText(entry.info);
        
        return view;
    }
}
