/*
 * Opens a dialog asking for a new category name under the Memo group at the bound position when
 * the add button of an AccountTypeAdapter row is tapped. The confirm button passes the input field
 * and the group to AddItemConfirmListener, which does the saving. The cancel button uses
 * AddItemCancelListener, which does nothing.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.data.model.Memo;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

final class AddItemClickListener implements View.OnClickListener {

	AddItemClickListener(AccountTypeAdapter a, int p) {
		this.adapter = a;
		this.position = p;
	}
	
	final AccountTypeAdapter adapter;
	private final int position;
	
	@Override
	public final void onClick(View v) {		
		// The position is fixed when the row is built, so it points to whatever group sits there
		// at click time.
		Memo memo = (Memo)adapter.getItem(position);
		if (memo != null) {
			LayoutInflater factory = LayoutInflater.from(adapter.context);
			View dlgView = factory.inflate(R.layout.alert_dialog_info, null);

			TextView title = (TextView)dlgView.findViewById(R.id.txt_title);
			title.setText("请输入分类名称:");
			final EditText input = (EditText)dlgView.findViewById(R.id.txt_info);
			// The field starts with placeholder text, so confirming without editing saves that
			// text as the category name.
			input.setText("分类名称");

			new AlertDialog.Builder(adapter.context)
			.setTitle(adapter.context.getResources().getString(R.string.app_name))
			.setView(dlgView)
			.setPositiveButton("确定", new AddItemConfirmListener(adapter, input, memo))
			.setNegativeButton("取消", new AddItemCancelListener(adapter))
			.show();
		}			
	}

}
