/*
 * When a category is tapped in a group's nested list, this returns the category's id, group id,
 * group title and a combined label to the hosting activity's caller, then finishes the activity.
 */
package account.so.clock.android.account;

import account.so.clock.android.data.model.Category;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

final class TypeItemClickListener implements AdapterView.OnItemClickListener {

	TypeItemClickListener(AccountTypeAdapter adp){
		this.adapter= adp;
	}
	
	final AccountTypeAdapter adapter;
	
	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {		
		// This local adapter is the nested list's OutTypeAdapter and hides the field. The field is
		// used only for its context.
		Adapter adapter = parent.getAdapter();		
		Category cat = (Category)adapter.getItem(position);
		if (cat != null) {
			// The context of the AccountTypeAdapter must be an Activity for this cast to work.
			Activity activity = (Activity)this.adapter.context;
	
			Intent intent = new Intent();
			intent.putExtra("id", cat.id);
			intent.putExtra("classid", cat.classId);
			intent.putExtra("classname", cat.classTitle);
			// name joins group and category titles with "->", for example Food->Lunch.
			intent.putExtra("name", cat.classTitle + "->" + cat.title);
	
			// Result code 1 comes with the intent; the activity closes right after.
			activity.setResult(1, intent);
	        activity.finish();
		}
	}

}
