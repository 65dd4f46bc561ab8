/*
 * Static data-access helpers for the bill table named by DbTables.accountTable, mapping each row
 * to an AccountRecord through cursorToBill. Row queries go through cursorToList, which consumes
 * and closes the cursor and returns rows in reverse of cursor order. The sum queries group mMoney
 * by type, class name or big-class name into CategorySum entries. save looks up bill.id and either
 * delegates to update or inserts with that id written explicitly, so nextId is the usual source of
 * a new id. Every public method skips the database when db is null, and the list-returning ones
 * then return null rather than an empty list.
 */
package account.so.clock.android.database;

import account.so.clock.android.data.db.DbTables;
import account.so.clock.android.data.model.AccountRecord;
import account.so.clock.android.data.model.CategorySum;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

/*
 * 流水账中每条记录明细
 */
public class BillDao {

	/**
	 * Log tag for the update, insert and delete messages below.
	 */
	static String TAG =BillDao.class.getName();
	
	/* 下一个可用 ID；查询失败时为 1，数据库为空时为 -1 */
	public static int nextId(SQLiteDatabase db) {
		// Stays 1 if rawQuery hands back no cursor.
		int num=1;
		if(db==null)
			return -1;
		else{
			Cursor cursor=db.rawQuery("select max(mId) from "+DbTables.accountTable+" ",null);
			if(cursor!=null){
				if(cursor.moveToNext()){
					// max() without GROUP BY yields one row; a largest id of 7 gives 8, and a
					// negative maximum is clamped to 0 so the result is at least 1.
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
	 * Returns the row whose mId equals id, or null when db is null or no row matches; only the
	 * first row is read.
	 */
	public static AccountRecord queryById(int id,SQLiteDatabase db){
    	AccountRecord bill=null;
    	if(db!=null){
    		Cursor cursor=db.rawQuery("select * from  "+DbTables.accountTable+"  where mId =" +id+" " ,null);
    		if(cursor!=null)
    		{
    			if(cursor.moveToNext()){
    				bill=cursorToBill(cursor);
    			}
    			cursor.close();
    		}

    	}
    	return bill;
    	
    }
	/**
	 * Takes ownership of the cursor and closes it; a null or empty cursor gives an empty list,
	 * never null.
	 */
	private static  ArrayList cursorToList(Cursor cursor){
		
		ArrayList mAccountList=new ArrayList();
		if(cursor!=null)
		{
			AccountRecord acc=null;
			while(cursor.moveToNext()){
				acc=cursorToBill(cursor);
				// Inserting at index 0 reverses the cursor order, so the last row SQLite returns
				// ends up first; none of the callers' queries use ORDER BY, so that order is
				// SQLite's own.
				mAccountList.add(0, acc);

			}
			cursor.close();
		}
		return mAccountList;
	}
	
	/**
	 * Bills whose mType equals type, in the reversed order cursorToList produces; null when db is
	 * null.
	 */
	public static ArrayList  queryByType(SQLiteDatabase db,int type){
    	ArrayList list=null;
    	if(db!=null)
    	{
    		Cursor mCurNotesList=db.rawQuery("select * from "+DbTables.accountTable+" where mType = "+type+" ",null);
    		list=cursorToList(mCurNotesList);
    	}    	    	
		return list;
	}

	/**
	 * Bills whose stored mYear and mMonth both match exactly; days are not filtered.
	 */
	public static ArrayList queryByYearMonth(SQLiteDatabase db,int year,int month){
    	ArrayList list=null;
    	if(db!=null)
    	{
    		Cursor mCurNotesList=db.rawQuery("select * from "+DbTables.accountTable+" where mYear="+year+" and mMonth="+month,null);
    		list=cursorToList(mCurNotesList);
    	}    	    	
		return list;
	}
	
	
	/**
	 * Sums mMoney per mType over a date range compared field by field on year, month and day;
	 * returns an empty list if nothing matches and null only when db is null.
	 */
	public static ArrayList sumByTypeBetween(SQLiteDatabase db, int startYear,int startMonth,int startDay,
			int endYear,int endMonth ,int endDay) {

		ArrayList list=null;
		if(db!=null)
		{
			// Lower bound: a row passes if its (year, month, day) is at or after the start, e.g.
			// with start year Y, month 3, day 10, month 4 of year Y passes through the mMonth>
			// branch, day 10 of month 3 through the mDay>= branch, and day 9 of month 3 fails.
			String condition=" where "+"("+"mYear>"+startYear+" or (mYear="+startYear+" and mMonth>"+startMonth+") or (mYear="+startYear+" and mMonth="+startMonth+" and mDay>="+startDay+")"+")";
			// Upper bound mirrors the lower one with <= on the day, so both ends are inclusive;
			// with end month 5 day 2, a row on month 5 day 3 of the end year fails every branch.
			condition=condition+" and "+"("+"mYear<"+endYear+" or (mYear="+endYear+" and mMonth<"+endMonth+") or (mYear="+endYear+" and mMonth="+endMonth+" and mDay<="+endDay+")"+")";
			Cursor cursor=db.rawQuery("select mType,sum(mMoney)  from "+DbTables.accountTable+" "+condition+" group by mType ",null);
			list=new ArrayList();
			if(cursor!=null)
			{
				CategorySum sum=null;
				while(cursor.moveToNext()){
					sum=new CategorySum();
					// The type number becomes the label as text, e.g. type 1 gives "1".
					sum.label=cursor.getInt(0)+"";
					sum.total=cursor.getInt(1);
					// Prepending reverses the group order, as in cursorToList.
					list.add(0, sum);
				}
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Same inclusive range as sumByTypeBetween, but restricted to one mType and grouped by
	 * mClassName, so each label is a class name string.
	 */
	public static ArrayList sumByClassInPeriod(SQLiteDatabase db,int type,int startYear,int startMonth,int startDay,
			int endYear,int endMonth ,int endDay) {

		ArrayList list=null;
		if(db!=null)
		{
			// This condition starts with " and " rather than " where " because it is appended
			// after the mType filter in the query below.
			String condition=" and "+"("+"mYear>"+startYear+" or (mYear="+startYear+" and mMonth>"+startMonth+") or (mYear="+startYear+" and mMonth="+startMonth+" and mDay>="+startDay+")"+")";
			condition=condition+" and "+"("+"mYear<"+endYear+" or (mYear="+endYear+" and mMonth<"+endMonth+") or (mYear="+endYear+" and mMonth="+endMonth+" and mDay<="+endDay+")"+")";
			Cursor cursor=db.rawQuery("select mClassName,sum(mMoney)  from "+DbTables.accountTable+" where mType="+type+" "+condition+" group by mClassName ",null);
			list=new ArrayList();
			if(cursor!=null)
			{
				CategorySum sum=null;
				while(cursor.moveToNext()){
					sum=new CategorySum();
					sum.label=cursor.getString(0);
					sum.total=cursor.getInt(1);
					list.add(0, sum);
				}
				cursor.close();
			}
		}
		return list;
	}
	
	
	/**
	 * where is spliced in verbatim after "where", so the caller must pass a complete SQL predicate
	 * with any string values already quoted.
	 */
	public static ArrayList queryWhere(SQLiteDatabase db, String where) {
		ArrayList list=null;
		if(db!=null){
    		Cursor mCurNotesList=db.rawQuery("select * from "+DbTables.accountTable+" where "+where,null);
    		list=cursorToList(mCurNotesList);
		}
		return list;
	}

	/**
	 * Overwrites every column of the row whose mId is bill.id; when no such row exists nothing is
	 * written, so use save for records that may be new.
	 */
	public static void update(AccountRecord bill,SQLiteDatabase db) {

		if(db!=null)
		{
			Cursor cursor=db.rawQuery("select * from  "+DbTables.accountTable+"  where mId = "+bill.id,null);
			if(cursor!=null){
				if(cursor.moveToNext()){
					// Bound values follow the placeholder order exactly, with bill.id last for the
					// where clause; adding a column means changing both lists together.
					db.execSQL("update  "+DbTables.accountTable+"  set " +
							"mFlag=?,mType=?,mBigClass=?,mBigClassName=?,mClass=?,mClassName=?,mPayUserID=?,mPayUserName=?" +
							", mTitle=?,mInfo=?,mRemark=?,mYear=?" +
							", mMonth=?, mWeek=?, mDay=?, mTime=?,mMoney=?,mModelID=?,mPayType=?,mClockID=?,mCanBaoXiao=?,mStatus=?" +
							"  where mId=? ",
							new Object[]{bill.flag,bill.type,bill.bigClassId,bill.bigClassName,bill.classId,bill.className,bill.payUserId,bill.payUserName,bill.title,bill.info,bill.remark,bill.year,bill.month,bill.week,bill.day,bill.time,bill.money,bill.modelId,bill.payType,bill.clockId,bill.canBaoXiao,bill.status,bill.id});
					Log.e(TAG, "insert update success");
				}
				cursor.close();
			}
		}
	}
	
	/**
	 * Any SQL error is caught and only logged, so the caller cannot tell a failed delete from a
	 * successful one; an id with no row deletes nothing.
	 */
	public static void deleteById(SQLiteDatabase db, int id) {
    	if(db!=null){
			try {
				db.execSQL(" delete from   "+DbTables.accountTable+" where mId = "+id+" ");
			} catch (Exception e) {
				Log.e(TAG, "delet  is error ");
			}
    	}

	}
	 /**
	  * Reads columns by name, so select * column order does not matter, but every listed column
	  * must exist in the cursor: getColumnIndex returns -1 for a missing name and the get call
	  * then fails.
	  */
	 private	static AccountRecord cursorToBill(Cursor cursor){
	    	AccountRecord bill=new AccountRecord();
	    	bill.id=cursor.getInt(cursor.getColumnIndex("mId"));
	    	
	    	bill.flag=cursor.getInt(cursor.getColumnIndex("mFlag"));
	    	bill.type=cursor.getInt(cursor.getColumnIndex("mType"));
	    	
	    	bill.bigClassId=cursor.getInt(cursor.getColumnIndex("mBigClass"));
	    	bill.bigClassName=cursor.getString(cursor.getColumnIndex("mBigClassName"));
	    	
	    	bill.classId=cursor.getInt(cursor.getColumnIndex("mClass"));
	    	bill.className=cursor.getString(cursor.getColumnIndex("mClassName"));   	    	
	    	
	    	bill.payUserId=cursor.getInt(cursor.getColumnIndex("mPayUserID"));
	    	bill.payUserName=cursor.getString(cursor.getColumnIndex("mPayUserName"));
	    	
	    	bill.title=cursor.getString(cursor.getColumnIndex("mTitle"));
	    	bill.info=cursor.getString(cursor.getColumnIndex("mInfo"));
	    	bill.remark=cursor.getString(cursor.getColumnIndex("mRemark"));
	    	
	    	bill.year=cursor.getInt(cursor.getColumnIndex("mYear"));
	    	bill.month=cursor.getInt(cursor.getColumnIndex("mMonth"));
	    	bill.week=cursor.getInt(cursor.getColumnIndex("mWeek"));
	    	bill.day=cursor.getInt(cursor.getColumnIndex("mDay"));
	    	
	    	bill.time=cursor.getInt(cursor.getColumnIndex("mTime"));
	    	bill.money=cursor.getInt(cursor.getColumnIndex("mMoney"));

	    	bill.modelId=cursor.getInt(cursor.getColumnIndex("mModelID"));		               
	    	bill.payType=cursor.getInt(cursor.getColumnIndex("mPayType"));		 
	    	bill.clockId=cursor.getInt(cursor.getColumnIndex("mClockID"));		    
	    	bill.canBaoXiao=cursor.getInt(cursor.getColumnIndex("mCanBaoXiao"));		    
	    	bill.status=cursor.getInt(cursor.getColumnIndex("mStatus"));     
	    	
    	
    	return bill;
    }

	/**
	 * Every bill in the table, reversed as in cursorToList; null when db is null.
	 */
	public static ArrayList queryAll(SQLiteDatabase db) {
    	ArrayList list=null;
    	if(db!=null)
    	{
    		Cursor mCurNotesList=db.rawQuery("select * from "+DbTables.accountTable+" ",null);
    		list=cursorToList(mCurNotesList);
    	}    	    	
		return list;
	}    
	
	/**
	 * Sums mMoney per mType for one exact year and month; a month with no bills gives an empty
	 * list.
	 */
	public static ArrayList sumByTypeInMonth(SQLiteDatabase db, int year, int month) {

		ArrayList list=null;
		if(db!=null)
		{
			Cursor cursor=db.rawQuery("select mType,sum(mMoney)  from "+DbTables.accountTable+" where mYear="+year+" and mMonth="+month+" group by mType ",null);
			list=new ArrayList();
			if(cursor!=null)
			{
				CategorySum sum=null;
				while(cursor.moveToNext()){
					sum=new CategorySum();
					sum.label=cursor.getInt(0)+"";
					sum.total=cursor.getInt(1);
					list.add(0, sum);
				}
				cursor.close();
			}
		}
		return list;
	}
	
	

	/**
	 * Same inclusive range and mType filter as sumByClassInPeriod, but grouped by mBigClassName,
	 * so labels are big-class names.
	 */
	public static ArrayList sumByBigClassInPeriod(SQLiteDatabase db,int type,int startYear,int startMonth,int startDay,
			int endYear,int endMonth ,int endDay) {

		ArrayList list=null;
		if(db!=null)
		{
			String condition=" and "+"("+"mYear>"+startYear+" or (mYear="+startYear+" and mMonth>"+startMonth+") or (mYear="+startYear+" and mMonth="+startMonth+" and mDay>="+startDay+")"+")";
			condition=condition+" and "+"("+"mYear<"+endYear+" or (mYear="+endYear+" and mMonth<"+endMonth+") or (mYear="+endYear+" and mMonth="+endMonth+" and mDay<="+endDay+")"+")";
			Cursor cursor=db.rawQuery("select mBigClassName,sum(mMoney)  from "+DbTables.accountTable+" where mType="+type+" "+condition+" group by mBigClassName ",null);
			list=new ArrayList();
			if(cursor!=null)
			{
				CategorySum sum=null;
				while(cursor.moveToNext()){
					sum=new CategorySum();
					sum.label=cursor.getString(0);
					sum.total=cursor.getInt(1);
					list.add(0, sum);
				}
				cursor.close();
			}
		}
		return list;
	}



	/**
	 * Upserts by id: an existing row with mId equal to bill.id is updated, otherwise a new row is
	 * inserted carrying bill.id, so bill.id must be set before saving a new bill.
	 */
	public static void save(AccountRecord bill,SQLiteDatabase db) {

		if(db!=null)
		{
			Cursor cursor=db.rawQuery("select * from  "+DbTables.accountTable+"  where mId = "+bill.id,null);
			if(cursor!=null&&cursor.moveToNext()){
				// Closed before update, which runs its own lookup of the same id.
				cursor.close();
				update(bill,db);
			}else{

				// The 23 placeholders match the column list and the value array one for one,
				// ending with mId.
				db.execSQL("insert into  "+DbTables.accountTable+"  " +
						"(mFlag,mType,mBigClass,mBigClassName,mClass,mClassName,mPayUserID,mPayUserName" +
						",mTitle,mInfo,mRemark,mYear" +
						", mMonth, mWeek, mDay, mTime,mMoney,mModelID,mPayType,mClockID,mCanBaoXiao,mStatus,mId" +

						" ) values (? ,? ,? ,? ,? ,?, ? ,? ,? ,?,? ,? ,? ,? ,? ,?, ? ,? ,? ,? ,? ,? ,?)",
						
						
						new Object[]{bill.flag,bill.type,bill.bigClassId,bill.bigClassName,bill.classId,bill.className,bill.payUserId,bill.payUserName,bill.title,bill.info,bill.remark,bill.year,bill.month,bill.week,bill.day,bill.time,bill.money,bill.modelId,bill.payType,bill.clockId,bill.canBaoXiao,bill.status,bill.id});
				Log.i(TAG, "insert  success");
				// The lookup cursor is still open here when it was non-null but found no row.
				if(cursor!=null)
					cursor.close();


			}
		}
	}
	
	

}
