/*
 * Hands out one process-wide SQLiteDatabase held in a static field, opened through a private
 * helper whose schema comes from DbTables. The schema is created when the database is first
 * created, and dropped and rebuilt on upgrade. Callers share the returned handle; closeDatabase
 * closes it and clears the field so the next getDatabase reopens it.
 */
package account.so.clock.android.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AccountDbHelper extends SQLiteOpenHelper
{
	private static SQLiteDatabase	sDatabase	= null;

	private AccountDbHelper(Context context)
	{
		super(context, "accountInfo32.db" , null, 1);// 数据库名称
	}

    public static SQLiteDatabase getDatabase(Context context)
    {
        // A handle closed elsewhere is dropped here so it gets reopened.
        if(sDatabase != null && !sDatabase.isOpen()) {
            sDatabase = null;
        }
        
        if(sDatabase == null) {
            // Tries a writable handle first, then a readable one. If both fail, the method returns
            // null and the exception is not reported.
            try {
                AccountDbHelper helper = new AccountDbHelper(context);
                sDatabase = helper.getWritableDatabase();
                helper.onOpen(sDatabase);
            }
            catch (Exception e) {
                try {
                    AccountDbHelper helper = new AccountDbHelper(context);
                    sDatabase = helper.getReadableDatabase();
                    helper.onOpen(sDatabase);
                }
                catch (Exception e1) {
                }
            }
            
            if(sDatabase != null && !sDatabase.isOpen()) {
                sDatabase = null;
            }
        }
        
        return sDatabase;
    }
	
	public static final void closeDatabase(){
		try {
			if (sDatabase != null) {
				sDatabase.close();
			}
		} catch (Exception e) {
		}//try
		sDatabase = null;
	}//closeDatabase
	
	public final void onCreate(final SQLiteDatabase db)//创建表
	{
		DbTables.createTables(db);
	}
	public final void onOpen(final SQLiteDatabase db)
	{
		super.onOpen(db);
	}
	/**
	 * An upgrade discards every stored row, as each table is dropped before being recreated.
	 */
	public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
			final int newVersion)//更新表
	{//drop table
		DbTables.dropTables(db);
		DbTables.createTables(db);
	}
}
