/*
 * Shows the expense classes (Memo rows of type 0) together with their categories. When the class
 * table is empty and the deletion setting is 0, it seeds nine default classes into the database,
 * and it seeds 27 default categories under the same condition for the category table. onCreate
 * opens the database, reads the "type" and "class" extras, builds the adapter over the shared
 * types list and then calls loadTypes. loadTypes refills that list, attaches each class's
 * categories through loadTypeItems and refreshes the adapter. btnClicked closes the screen, wipes
 * both tables and reloads, or opens a dialog whose listener adds a class.
 */
package account.so.clock.android.account;

import account.so.clock.android.R;
import account.so.clock.android.activitys.BaseActivity;
import account.so.clock.android.b.SettingsStore;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.Category;
import account.so.clock.android.data.model.Memo;
import account.so.clock.android.database.CategoryDao;
import account.so.clock.android.database.MemoDao;
import account.so.util.helpers.Preferences;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class AccountTypeListActivity extends BaseActivity implements DialogInterface.OnClickListener{
	/**
	 * Created in onCreate before the first loadTypes, which ends by calling notifyDataSetChanged
	 * on it.
	 */
	AccountTypeAdapter adapter=null;
	private ListView listView;
	private TextView titleView;
	Button actionButton;
	SQLiteDatabase database=null;
	/**
	 * The Memo classes, shared by reference with the adapter; loadTypes clears and refills this
	 * same instance so the adapter sees the new contents.
	 */
	ArrayList types=new ArrayList();
	/**
	 * Position in types of the class to mark with flag 1; the default -1, kept when the "class"
	 * extra is absent, marks none.
	 */
	int classId=-1;
	
	/**
	 * Rebuilds types from Memo rows of type 0, seeding defaults first when needed, then attaches
	 * categories and refreshes the list; adapter and database must already be set.
	 */
	private void loadTypes(){
		types.clear();		
		ArrayList dbs=MemoDao.queryByType(database, 0);
	
		// seed the default classes unless the user has deleted them before
		if((dbs==null || dbs.size()==0 )&& SettingsStore.getDeleteType(this)==0 ){
			// Default classes get fixed ids 0 to 8, which the seeded categories below point to
			// through classId.
			Memo m=new Memo();
			m.id=0;
			m.title="餐饮";
			m.type=0;
			m.status=1;
			MemoDao.save(m, database);
			types.add(m);

			m=new Memo();
			m.id=1;
			m.title="交通";
			m.type=0;
			m.status=1;
			MemoDao.save(m, database);
			types.add(m);

			m=new Memo();
			m.id=2;
			m.title="购物";
			m.type=0;
			m.status=1;
			MemoDao.save(m, database);
			types.add(m);


			m=new Memo();
			m.id=3;
			m.title="娱乐";
			m.type=0;
			m.status=1;
			MemoDao.save(m, database);
			types.add(m);

			m=new Memo();
			m.id=4;
			m.title="医疗";
			m.type=0;
			m.status=1;
			MemoDao.save(m, database);
			types.add(m);

			m=new Memo();
			m.id=5;
			m.title="教育";
			m.type=0;
			m.status=1;
			MemoDao.save(m, database);
			types.add(m);



			m=new Memo();
			m.id=6;
			m.title="居家";
			m.type=0;
			m.status=1;
			MemoDao.save(m, database);
			types.add(m);


			m=new Memo();
			m.id=7;
			m.title="投资";
			m.type=0;
			m.status=1;
			MemoDao.save(m, database);
			types.add(m);

			
			m=new Memo();
			m.id=8;
			m.title="人情";
			m.type=0;
			m.status=1;
			MemoDao.save(m, database);
			types.add(m);
			
		}
		else
			types.addAll(dbs);		
		Log.i("initClass ","classid:"+classId);
		// classId is used as a position in types, not as a Memo id: classId 2 flags the third
		// entry, and values outside 0 to size-1 flag nothing.
		if(dbs!=null && classId>=0 && classId<types.size()){
			Memo m=(Memo)(types.get(classId));
			m.flag=1;
		}
		// Categories are checked apart from classes, so the defaults below are seeded only when
		// the category table is empty, whatever happened to the classes above.
		ArrayList cs=CategoryDao.queryAll(database);
		// seed the default categories of each class
		if((cs==null || cs.size()==0)&& SettingsStore.getDeleteType(this)==0){
			Log.i("AccountTypeListActivity","initTypes");
			Category c=new Category();
			c.classId=0;
			c.classTitle="餐饮";
			c.title="早餐";
			// Each category takes its id from CategoryDao.nextId just before its own save.
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=0;
			c.classTitle="餐饮";
			c.title="午餐";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=0;
			c.classTitle="餐饮";
			c.title="晚餐";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			
			c=new Category();
			c.classId=0;
			c.classTitle="餐饮";
			c.title="夜餐";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			
			c=new Category();
			c.classId=0;
			c.classTitle="餐饮";
			c.title="朋友聚餐";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			
			
			c=new Category();
			c.classId=1;
			c.classTitle="交通";
			c.title="早上上班";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=1;
			c.classTitle="交通";
			c.title="晚上下班";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=2;
			c.classTitle="购物";
			c.title="买菜";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=2;
			c.classTitle="购物";
			c.title="买米";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=2;
			c.classTitle="购物";
			c.title="买油";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			
			c=new Category();
			c.classId=2;
			c.classTitle="购物";
			c.title="水果";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			
			c=new Category();
			c.classId=2;
			c.classTitle="购物";
			c.title="买衣服";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			
			
			
			c=new Category();
			c.classId=3;
			c.classTitle="娱乐";
			c.title="KTV";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=3;
			c.classTitle="娱乐";
			c.title="旅游";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=4;
			c.classTitle="医疗";
			c.title="买药";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=4;
			c.classTitle="医疗";
			c.title="看病";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=5;
			c.classTitle="教育";
			c.title="买书";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=5;
			c.classTitle="教育";
			c.title="学费";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			
			
			c=new Category();
			c.classId=5;
			c.classTitle="教育";
			c.title="生活学费";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);

			c=new Category();
			c.classId=6;
			c.classTitle="居家";
			c.title="买家具";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=6;
			c.classTitle="居家";
			c.title="装修";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=7;
			c.classTitle="投资";
			c.title="银行储蓄";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=7;
			c.classTitle="投资";
			c.title="保险";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=7;
			c.classTitle="投资";
			c.title="入股";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			
			
			c=new Category();
			c.classId=7;
			c.classTitle="投资";
			c.title="工资";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			
			
			c=new Category();
			c.classId=8;
			c.classTitle="人情";
			c.title="送礼";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			

			c=new Category();
			c.classId=8;
			c.classTitle="人情";
			c.title="请客";
			c.id=CategoryDao.nextId(database);
			CategoryDao.save(c, database);
			
		}
		// Categories are attached after both seeding steps so the defaults just written are
		// included.
		loadTypeItems();
		adapter.notifyDataSetChanged();
    	
	}
	/**
	 * Appends to each class's items the categories whose classId equals that class's id; since it
	 * adds rather than replaces, running it twice on the same Memo objects would list each
	 * category twice.
	 */
	private void loadTypeItems(){
		for(int i=0;i<types.size();i++)
		{
			ArrayList cls=CategoryDao.queryByClassId(database, ((Memo)(types.get(i))).id);
			((Memo)(types.get(i))).items.addAll(cls);
		}
	}
	
	/**
	 * Click handler for the toolbar buttons, dispatched on the view id.
	 */
	public void btnClicked(View btn){
    	switch(btn.getId()){
    	case R.id.btn_cancel:
    		this.finish();
    		break;
    	case R.id.btn_ok:
    		try {	
    			// remember the deletion so the defaults are not seeded again
    			Preferences.getInstance(this).putInt("DeleteType", 1);
    		}catch (Exception e) {
    			e.printStackTrace();
    		}
    		// Empties both tables, then reloads, which shows an empty list unless the seeding
    		// condition holds again.
    		MemoDao.deleteAll(database);
    		CategoryDao.deleteAll(database);
    		loadTypes();
    		break;
    	case R.id.btn_confrime:
    	
		    // The dialog body comes from alert_dialog_info, and its edit field starts with
		    // placeholder text; infoEdit is handed to AddTypeListener so the positive button's
		    // handler can reach the entered name.
		    View textEntryView = LayoutInflater.from(this).inflate(R.layout.alert_dialog_info, null);
		    TextView txt=(TextView)textEntryView.findViewById(R.id.txt_title);
		    txt.setText("请输入类别名称:");
		    EditText infoEdit=(EditText)textEntryView.findViewById(R.id.txt_info);
		    infoEdit.setText("类别名称");
		    
		    new AlertDialog.Builder(this)
		    .setTitle(getResources().getString(R.string.app_name) )
		    .setView(textEntryView)		    
		    .setPositiveButton("确定", new AddTypeListener(this,infoEdit))
		    .setNegativeButton("取消",new AccountTypeListCancelListener(this)).show();
    		break;
    	
    	default:
    		break;
    	}
    	
    	
    }
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.listviewexactivity);
        // The database must be open before loadTypes, which queries it and may seed it.
        database=AccountDbHelper.getDatabase(this);
        listView=(ListView)findViewById(R.id.com_listview);            
 
        Intent intent=this.getIntent();
        int type=intent.getIntExtra("type", 0);
        this.classId=intent.getIntExtra("class", classId);
        
        
        // The adapter must exist before loadTypes, which ends by notifying it.
        adapter=new AccountTypeAdapter(this,types);
        
        loadTypes();
        
        // Only type 0 makes rows clickable; 1 and any other value leave them inert.
        if(type==0){
        	adapter.clickable=true;
        }
        else{
        	adapter.clickable=false;
        }
        listView.setAdapter(adapter);
        titleView=(TextView)findViewById(R.id.title);
        actionButton=(Button)findViewById(R.id.btn_ok);
        actionButton.setBackgroundDrawable(null);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setText("删除类别");
        // actionButton is reused: it first styles the delete button, then ends up holding the add
        // button, which the else branch below hides.
        actionButton=(Button)findViewById(R.id.btn_confrime);
        actionButton.setText("新增类别");
        // Type 1 is settings mode with the add button shown; every other value, including the
        // default 0, shows the selection title and hides that button.
        if(type==1){
        	titleView.setText("类别设置");        	
        }
        else{
        	titleView.setText("类别选择");
        	actionButton.setVisibility(View.GONE);
        }
        
	}
}
