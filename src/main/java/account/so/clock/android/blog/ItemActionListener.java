/*
 * Receives row actions: 1 opens an entry, and 3 requests its deletion.
 */
package account.so.clock.android.blog;

import account.so.clock.android.data.model.BlogEntry;

public interface ItemActionListener {
	public void onItemAction(int action, BlogEntry entry);
}
