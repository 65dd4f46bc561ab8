/*
 * Holds the icon, name and description views of one product row so ProductAdapter can reuse them
 * through the view tag.
 */
package account.so.clock.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 产品列表项视图
 *
 */
final class ProductHolder {
    ImageView image;    // 图标
    TextView title;     // 文本
    TextView info;      // 说明
}
