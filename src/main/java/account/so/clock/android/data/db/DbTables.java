/*
 * Holds the names of seven tables and the SQL that creates or drops them all. AccountDbHelper
 * calls createTables when the database is first created, and dropTables followed by createTables
 * on upgrade. Both methods do nothing when given a null database. The account table keeps each
 * entry's date split into mYear, mMonth, mWeek, mDay and mTime; the calendar screen's bill query
 * filters on mYear, mMonth and mDay.
 */
package account.so.clock.android.data.db;

import android.database.sqlite.SQLiteDatabase;

public final class DbTables{
	public static String clockTable = "u_clockInfo";
	public static String musicTable = "u_musicInfo";
	public static String jinglingClockTable = "u_jinglingclockInfo";
	
	//记账
	public static String accountTable = "u_accountInfo";
	public static String accountClassTable = "u_accountClassInfo";
	public static String accountTypeTable = "u_accountTypeInfo";
	
	public static String blogTable = "u_blogInfo";
	
	/**
	 * "create table if not exists" leaves existing tables and their rows unchanged. Running this
	 * again adds only the missing tables, so column changes to an existing table do not take
	 * effect through this method.
	 */
	public static final void createTables(final SQLiteDatabase db) {
		if(db != null){
			// Clock rows store one date and time in MYear..MSecond and a second set in the
			// matching columns ending in Ex.
			db.execSQL("create table if not exists " + clockTable 
					+ " (MId integer,MFlag integer,MType integer," 
					+ "MYear integer,MMonth integer,MDay integer,MHour integer,MMinite integer,MSecond integer," 
					+ "MYearEx integer,MMonthEx integer,MDayEx integer,MHourEx integer,MMiniteEx integer,MSecondEx integer," 
					+ "MWKDay integer,MDes text,MTitle text,MStatus integer,MInterver integer," 
					+ "MTimeCount integer,MCurren integer,MClass integer,MShock integer, " 
					+ "MMusicIndex integer,MMusicName text, MMusicID integer, MMusicPlayType integer, MClockCount integer, " 
					+ "MCurrenClockCount integer, MClockTimeLong integer, MActionID integer, MIsTiQian integer, MTiQianTime integer," 
					+ "MInfo text, primary key('MId'))");
			
			db.execSQL("create table if not exists " + musicTable 
					+ " (mId integer,mMusicId integer, " 
					+ "mClockId integer, mType integer, mSort integer, "
					+ "primary key('mId'))");
			
			db.execSQL("create table if not exists " + jinglingClockTable 
					+ " (MId integer,MStatus integer,MType integer," 
					+ "MYear integer,MMonth integer,MDay integer,MDays integer," 
					+ "MInfo text, primary key('MId'))");
			
			//记账
			db.execSQL("create table if not exists " + accountTable + " (" +
					"mId integer,"
					+ "mFlag integer,"
					+ "mType integer,"
					+ "mBigClass integer,"
					+ "mBigClassName text,"
					+ "mClass integer,"
					+ "mClassName text,"
					+ "mPayUserID integer,"
					+ "mPayUserName text," //支付人
					+ " mTitle text,"
					+ "mInfo text,"
					+ "mRemark text,"
					+ "mYear integer, mMonth integer, mWeek integer, mDay integer, mTime integer," 
					+ "mMoney integer,"
					+ "mModelID integer,"
					+ "mPayType integer,"
					+ "mClockID integer,"
					+ "mCanBaoXiao integer,"
					+ "mStatus integer, primary key('mId'))");
			
			// The class and type tables pair an id with a title; a type row also carries its class
			// id and title in mClassID and mClassTitle.
			db.execSQL("create table if not exists " + accountClassTable + " (" +
					"mid integer," +
					"mTitle text," +
					"mRemark text," +
					"mType integer," +
					"mStatus integer,primary key('mid'))");
			
			
			db.execSQL("create table if not exists " + accountTypeTable + " (" +
					"mid integer," +
					"mTitle text," +
					"mRemark text," +
					"mClassID integer," +
					"mClassTitle text," +
					"mStatus integer,primary key('mid'))");
			
			db.execSQL("create table if not exists " + blogTable + " (" +
					"mId integer," +
					"mFlag integer," +
					"mTitle text," +
					"mInfo text," +
					"mRemark text," +
					"mLabel text," +
					" mClass integer," +
					" mType integer," +
					" mDay integer," +
					" mTime integer, primary key('mId'))");
		}
	}

	public static final void dropTables(final SQLiteDatabase db) {
		if(db != null){
			// Drops the same seven tables createTables builds, so a table added to one method must
			// also be added to the other.
			db.execSQL("drop table if exists " + clockTable  + " ");
			db.execSQL("drop table if exists " + musicTable  + " ");
			db.execSQL("drop table if exists " + jinglingClockTable  + " ");
			
			db.execSQL("drop table if exists " + accountTable  + " ");
			db.execSQL("drop table if exists " + accountClassTable  + " ");
			db.execSQL("drop table if exists " + accountTypeTable  + " ");
			db.execSQL("drop table if exists " + blogTable  + " ");
		}
	}
}
