/*
 * Resizes a ListView so that its layout height covers every adapter row, which lets it sit inside
 * a scrolling parent without scrolling itself.
 */
package account.so.util.helpers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public final class ListViewUtil {
    
    // 调整listView使其高度和其内容的实际高度相等
    public static void fitToContent(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            for (int i = 0, nCount = listAdapter.getCount(); i < nCount; i++) {
                View listItem = listAdapter.getView(i, null, listView);
                // measure(0, 0) asks for an unspecified size in both directions, so each row
                // reports its natural height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // For example, three 40px rows with 8px top and bottom padding and a 2px divider give
            // 120 + 16 + 6 = 142. The view must already have layout params.
            params.height = totalHeight + listView.getPaddingTop() + listView.getPaddingBottom() + (listView.getDividerHeight() * listAdapter.getCount());
            listView.setLayoutParams(params);
        }
    }

}
