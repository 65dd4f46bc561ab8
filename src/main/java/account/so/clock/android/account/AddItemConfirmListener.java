/*
 * When the add-category dialog is confirmed, this saves a new Category under a Memo group, adds it
 * to that group's in-memory list and expands the group so it shows.
 */
package account.so.clock.android.account;

import account.so.clock.android.database.CategoryDao;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.Category;
import account.so.clock.android.data.model.Memo;

import android.content.DialogInterface;
import android.widget.EditText;

final class AddItemConfirmListener implements DialogInterface.OnClickListener {
	
	private final EditText inputField;

	AddItemConfirmListener(AccountTypeAdapter adp, EditText txt, Memo memo) {
		this.adapter = adp;
		this.inputField = txt;
		this.typeItem = memo;
	}
	
	final AccountTypeAdapter adapter;
	private final Memo typeItem;
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String str = inputField.getText().toString();
		// Empty input saves nothing and leaves the list unchanged.
		if (str == null || str.length() <= 0) return;
		
		Category category = new Category();
		// The category copies the group's id and title; TypeItemClickListener later returns both
		// along with a group->name label.
		category.classId = typeItem.id;
		category.classTitle = typeItem.title;
		category.title = str;
		// The id is taken from CategoryDao.nextId before save. Both calls get the database through
		// AccountDbHelper.
		category.id = CategoryDao.nextId(AccountDbHelper.getDatabase(adapter.context));		
		CategoryDao.save(category, AccountDbHelper.getDatabase(adapter.context));
		
		// Setting flag to 1 expands the group, so the new category is visible after the redraw.
		typeItem.items.add(category);
		typeItem.flag = 1;
		adapter.notifyDataSetChanged();
	}

}
