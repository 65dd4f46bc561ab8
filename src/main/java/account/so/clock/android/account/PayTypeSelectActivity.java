/*
 * Shows a fixed list of four payment methods through a SettingAdapter and returns the tapped one
 * to the caller. onItemClick puts the row position in the "type" extra, sets result code 1 and
 * finishes, so the caller reads the payment method as a list index, with 0 for the first entry.
 * The cancel button finishes without setting a result.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.activitys.BaseActivity;
import account.so.clock.android.adapter.SettingAdapter;
import account.so.clock.android.data.model.Record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class PayTypeSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	ArrayList items=new ArrayList();
	SettingAdapter adapter=null;
	ListView listView;
	
	public void btnClicked(View btn){
    	switch(btn.getId()){
    	case R.id.btn_cancel:
    		this.finish();
    		break;
    	
    	}
    	
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.accountpaytypeselectactivity);
        listView=(ListView)findViewById(R.id.com_listview);          
        listView.setOnItemClickListener(this); 
        // Only the first record sets an id, and the caller receives positions, not ids, so the
        // order of these adds defines the returned values.
        Record r=new Record();
        r.name="现金";
        r.id=0;
        items.add(r);
        
        r=new Record();
        r.name="信用卡";
        items.add(r);
        
        r=new Record();
        r.name="网上支付";
        items.add(r);

        r=new Record();
        r.name="银联";
        items.add(r);
        
        
        adapter=new SettingAdapter(this,items);
        listView.setAdapter(adapter);
        
	}

	@Override
	public void onItemClick(AdapterView adapter, View view, int position, long id) {
		Intent intent=new Intent();
		intent.putExtra("type", position);
		// Result code 1 rather than RESULT_OK (-1), so the caller must test for 1.
		this.setResult(1, intent);
		this.finish();
		
	}
}
