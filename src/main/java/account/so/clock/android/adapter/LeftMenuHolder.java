/*
 * Groups the background frame and title text view that LeftMenuAdapter looks up for one menu row.
 */
package account.so.clock.android.adapter;

import android.widget.FrameLayout;
import android.widget.TextView;

final class LeftMenuHolder {
    FrameLayout background;
    TextView title;
}
