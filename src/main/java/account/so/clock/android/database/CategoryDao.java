/*
 * Static helpers over the category table named by DbTables.accountTypeTable, converting rows to
 * Category objects. Reads go through cursorToList, which closes the cursor and returns rows in
 * reverse order. save updates the row with the same mid or inserts one carrying type.id, so a new
 * id normally comes from nextId. Each method skips the database when db is null, and the queries
 * then return null.
 */
package account.so.clock.android.database;

import account.so.clock.android.data.db.DbTables;
import account.so.clock.android.data.model.Category;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/*
 * 分类(Category)
 */
public class CategoryDao {

	static String TAG =CategoryDao.class.getName();
	
	/* 下一个可用 ID；查询失败时为 1，数据库为空时为 -1 */
	public static int nextId(SQLiteDatabase db) {
		int num=1;
		if(db==null)
			return -1;
		else{
			// The largest mid plus one, at least 1 when a row comes back, e.g. a largest mid of 4
			// gives 5.
			Cursor cursor=db.rawQuery("select max(mid) from "+DbTables.accountTypeTable+" ",null);
			if(cursor!=null){
				if(cursor.moveToNext()){
					num=cursor.getInt(0);
					if(num<0)
						num=0;
					num++;
				}else
					num=1;
				cursor.close();
			}
		}
		return num;
	}
	
	
	/**
	 * Categories whose mClassID equals classId, in reverse cursor order; null when db is null.
	 */
	public static ArrayList  queryByClassId(SQLiteDatabase db,int classId){
    	ArrayList list=null;
    	if(db!=null)
    	{
    		Cursor mCurNotesList=db.rawQuery("select * from "+DbTables.accountTypeTable+" where mClassID = "+classId+" ",null);
    		list=cursorToList(mCurNotesList);
    	}    	    	
		return list;
	}
	

	
	
	
   
    /**
     * Consumes and closes the cursor; a null or empty cursor gives an empty list. Columns are
     * looked up by name, so each must be present in the cursor.
     */
    private	static ArrayList cursorToList(Cursor cursor){
    	
    	ArrayList mAccountList=new ArrayList();
    	if(cursor!=null)
    	{
    		Category itme=null;
    		while(cursor.moveToNext()){
    			itme=new Category();
    			itme.id=cursor.getInt(cursor.getColumnIndex("mid"));
    			itme.title=cursor.getString(cursor.getColumnIndex("mTitle"));
    			itme.remark=cursor.getString(cursor.getColumnIndex("mRemark"));
    			itme.classId=cursor.getInt(cursor.getColumnIndex("mClassID"));
    			itme.classTitle=cursor.getString(cursor.getColumnIndex("mClassTitle"));
    			itme.status=cursor.getInt(cursor.getColumnIndex("mStatus"));    			
    			
    			// Prepending puts the last row from SQLite first.
    			mAccountList.add(0, itme);
    		}
    		cursor.close();
    	}
     	
    	
    	return mAccountList;
    }
    
    public static void save(Category type,SQLiteDatabase db) {

		if(db!=null)
		{
			Cursor cursor=db.rawQuery("select * from  "+DbTables.accountTypeTable+"  where mid = "+type.id,null);
			// Whether a row with this mid exists decides update versus insert; this cursor is
			// closed before the second lookup below.
			if(cursor!=null&&cursor.moveToNext()){
				cursor.close();
				
				if(db!=null)
				{
					// Repeats the same lookup, so the update runs only if the row is still found.
					Cursor cursor1=db.rawQuery("select * from  "+DbTables.accountTypeTable+"  where mid = "+type.id,null);
					if(cursor1!=null)
					{
						if(cursor1.moveToNext()){
							db.execSQL("update  "+DbTables.accountTypeTable+"  set mTitle=?,mRemark=?,mClassID=?,mClassTitle=?,mStatus=?  where mid=? ",new Object[]{type.title,type.remark,type.classId,type.classTitle,type.status,type.id});
							Log.e(TAG, "insert update success");
						}
						cursor1.close();
					}

				}

			}else{

				// Inserts with the caller's id in mid, so type.id must be set for a new category.
				db.execSQL("insert into  "+DbTables.accountTypeTable+"  (mTitle,mRemark,mClassID,mClassTitle,mStatus,mid ) values (?,?,?,?,?,?)",
						new Object[]{type.title,type.remark,type.classId,type.classTitle,type.status,type.id});
				Log.i(TAG, "insert  success");
				if(cursor!=null)
					cursor.close();


			}
		}
	}
    public static ArrayList queryAll(SQLiteDatabase db) {
    	ArrayList list=null;
    	if(db!=null)
    	{
    		Cursor mCurNotesList=db.rawQuery("select * from "+DbTables.accountTypeTable+" ",null);
    		list=cursorToList(mCurNotesList);
    	}    	    	
		return list;
	}	  
    
    /**
     * Removes every category row; errors are caught and only logged.
     */
    public static void deleteAll(SQLiteDatabase db) {
    	if(db!=null){
			try {
				db.execSQL(" delete from   "+DbTables.accountTypeTable+" ");
			} catch (Exception e) {
				Log.e(TAG, "delet  is error ");
			}
    	}

	}
}
