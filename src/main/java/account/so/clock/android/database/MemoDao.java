/*
 * Static helpers over the memo table named by DbTables.accountClassTable, converting rows to Memo
 * objects. Queries pass their cursor to cursorToList, which closes it and returns rows in reverse
 * order. save updates the row with the same mid or inserts one carrying memo.id, so a new id
 * normally comes from nextId. Each method skips the database when db is null, and the queries then
 * return null.
 */
package account.so.clock.android.database;

import account.so.clock.android.data.db.DbTables;
import account.so.clock.android.data.model.Memo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/*
 * 记事本明细(Memo)
 */
public class MemoDao {

	static String TAG =MemoDao.class.getName();
	
	/* 下一个可用 ID；查询失败时为 1，数据库为空时为 -1 */
	public static int nextId(SQLiteDatabase db) {
		int num=1;
		if(db==null)
			return -1;
		else{
			// The largest mid plus one, at least 1 when a row comes back, e.g. a largest mid of 9
			// gives 10.
			Cursor cursor=db.rawQuery("select max(mid) from "+DbTables.accountClassTable+" ",null);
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
	 * Memos whose mType equals type, in reverse cursor order; null when db is null.
	 */
	public static ArrayList  queryByType(SQLiteDatabase db,int type){
    	ArrayList list=null;
    	if(db!=null)
    	{
    		Cursor mCurNotesList=db.rawQuery("select * from "+DbTables.accountClassTable+" where mType = "+type+" ",null);
    		list=cursorToList(mCurNotesList);
    	}    	    	
		return list;
	}
	

	
	
	
   
    /**
     * Consumes and closes the cursor; a null or empty cursor gives an empty list. Only id, title,
     * remark, type and status are read back.
     */
    private	static ArrayList cursorToList(Cursor cursor){
    	
    	ArrayList mAccountList=new ArrayList();
    	if(cursor!=null)
    	{
    		Memo itme=null;
    		while(cursor.moveToNext()){
    			itme=new Memo();
    			itme.id=cursor.getInt(cursor.getColumnIndex("mid"));
    			itme.title=cursor.getString(cursor.getColumnIndex("mTitle"));
    			itme.remark=cursor.getString(cursor.getColumnIndex("mRemark"));
    			itme.type=cursor.getInt(cursor.getColumnIndex("mType"));
    			itme.status=cursor.getInt(cursor.getColumnIndex("mStatus"));
    			
    			
    			// Prepending puts the last row from SQLite first.
    			mAccountList.add(0, itme);
    		}
    		cursor.close();
    	}
     	
    	
    	return mAccountList;
    }
    
    public static void save(Memo memo,SQLiteDatabase db) {

		if(db!=null)
		{
			Cursor cursor=db.rawQuery("select * from  "+DbTables.accountClassTable+"  where mid = "+memo.id,null);
			// Whether a row with this mid exists decides update versus insert; this cursor is
			// closed before the second lookup below.
			if(cursor!=null&&cursor.moveToNext()){
				cursor.close();
				
				if(db!=null)
				{
					// Repeats the same lookup, so the update runs only if the row is still found.
					Cursor cursor1=db.rawQuery("select * from  "+DbTables.accountClassTable+"  where mid = "+memo.id,null);
					if(cursor1!=null)
					{
						if(cursor1.moveToNext()){
							db.execSQL("update  "+DbTables.accountClassTable+"  set mTitle=?,mRemark=?,mType=?,mStatus=? where mid=? ",new Object[]{memo.title,memo.remark,memo.type,memo.status,memo.id});
							Log.e(TAG, "insert update success");
						}
						cursor1.close();
					}

				}

			}else{

				// Inserts with the caller's id in mid, so memo.id must be set for a new memo.
				db.execSQL("insert into  "+DbTables.accountClassTable+"  (mTitle,mRemark,mType,mStatus,mid ) values (?,?,?,?,?)",
						new Object[]{memo.title,memo.remark,memo.type,memo.status,memo.id});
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
    		Cursor mCurNotesList=db.rawQuery("select * from "+DbTables.accountClassTable+" ",null);
    		list=cursorToList(mCurNotesList);
    	}    	    	
		return list;
	}	  
    
    /**
     * Removes every memo row; errors are caught and only logged.
     */
    public static void deleteAll(SQLiteDatabase db) {
    	if(db!=null){
			try {
				db.execSQL(" delete from   "+DbTables.accountClassTable+"  ");
			} catch (Exception e) {
				Log.e(TAG, "delet  is error ");
			}
    	}

	}
}
