/*
 * Static helpers that read and write BlogEntry rows in the table named by DbTables.blogTable,
 * using a SQLiteDatabase supplied by the caller. The finders turn rows into entries through
 * readEntry, and the list finders share readList. save looks the id up first and then either
 * inserts or updates. The caller must set an entry id before saving, for example one taken from
 * nextId.
 */
package account.so.clock.android.database;

import account.so.clock.android.data.db.DbTables;
import account.so.clock.android.data.model.BlogEntry;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class ClockEntryDao {

	static String tag = ClockEntryDao.class.getName();

	// Returns max(mId) + 1, -1 without a database, 1 if the query gives no cursor.
	public static int nextId(SQLiteDatabase db) {
		int next = 1;
		if (db == null) {
			next = -1;
		} else {
			Cursor cur = db.rawQuery("select max(mId) from " + DbTables.blogTable
					+ " ", null);
			if (cur != null) {
				if (cur.moveToNext()) {
					int id = cur.getInt(0);
					// A negative maximum is clamped to zero, so the returned id is at least 1: a
					// maximum of 7 gives 8, and a maximum of -3 gives 1.
					if (id < 0) {
						id = 0;
					}
					next = id + 1;

				} else {
					next = 1;
				}
				cur.close();
			}
		}
		return next;
	}

	/**
	 * Returns the entry whose mId equals id, taking only the first matching row. Returns null when
	 * there is no database or no row matches.
	 */
	public static BlogEntry findById(int id, SQLiteDatabase database) {
		BlogEntry entry = null;
		Cursor cursor;
		if (database == null) {
			cursor = null;
		} else {
			cursor = database.rawQuery("select * from  " + DbTables.blogTable
					+ "  where mId =" + id + " ", null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					entry = readEntry(cursor);
				}
				cursor.close();
			}
		}

		return entry;
	}

	/**
	 * Inserts each row at index 0, so the list is in reverse cursor order: rows A, B, C come back
	 * as [C, B, A]. A null cursor gives an empty list, while the public finders return null only
	 * when the database itself is null.
	 */
	private static ArrayList readList(Cursor cursor) {
		ArrayList result = new ArrayList();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				result.add(0, readEntry(cursor));
			}
			cursor.close();
			return result;
		} else {
			return result;
		}

	}
	public static ArrayList findByDay(SQLiteDatabase database,int day) {
		if (database == null) {
			return null;
		}
		Cursor cursor = database.rawQuery("select * from " + DbTables.blogTable
				+ " where mDay = " +day + "  ", null);
		return readList(cursor);
	}
	/**
	 * Upserts by id: when no row has entry.id it inserts one with that id, otherwise it rewrites
	 * every other column of that row.
	 */
	public static void save(BlogEntry entry, SQLiteDatabase database) {

		Cursor cursor;
		if (database == null) {
			cursor = null;
		} else {
			cursor = database.rawQuery("select * from  " + DbTables.blogTable
					+ "  where mId = " + entry.id, null);
			if ((cursor == null) || (!cursor.moveToNext())) {
				Object[] bindArgs = { entry.id, entry.flag, entry.title,entry.info,entry.remark,
						entry.label, entry.clazz, entry.type, entry.day,
						entry.time };
				database.execSQL("insert into "
						+ " " +DbTables.blogTable+" "
						+ " (mId,mFlag ,mTitle ,mInfo ,mRemark ,mLabel , mClass , mType , mDay , mTime ) "
						+ "values (? ,? , ? ,? ,? ,?, ? ,? ,? ,? )",
						bindArgs);
				Log.i(tag, "insert  success");
				if (cursor != null) {
					cursor.close();
				}
			} else {// update
				// The lookup cursor is closed and the same select runs again, and the update
				// executes only if that second lookup still finds the row.
				cursor.close();
				if (database != null) {
					cursor = database.rawQuery("select * from  " + DbTables.blogTable
							+ "  where mId = " + entry.id, null);
					if (cursor != null) {
						if (cursor.moveToNext()) {
							// The id comes last so it binds to the where clause instead of a set
							// column.
							Object[] bindArgs = { entry.flag, entry.title,entry.info,entry.remark,
									entry.label, entry.clazz, entry.type,
									entry.day, entry.time, entry.id };
							database.execSQL("update "
									+ " "+DbTables.blogTable+" "
									+ " set mFlag=? ,mTitle=? ,mInfo=? ,mRemark=? ,mLabel=? , mClass=? , mType=? , mDay=? , mTime=? "
									+ " where mId=? ", bindArgs);
							Log.e(tag, "insert update success");
						}
						cursor.close();						
					}
				}
			}
		}

	}

	/**
	 * Copies the cursor's current row into a new BlogEntry, locating each column by name.
	 */
	private static BlogEntry readEntry(Cursor cursor) {
		BlogEntry entry = new BlogEntry();
		entry.id = cursor.getInt(cursor
				.getColumnIndex("mId"));
		entry.flag = cursor.getInt(cursor
				.getColumnIndex("mFlag"));
		entry.title = cursor.getString(cursor
				.getColumnIndex("mTitle"));
		entry.info = cursor.getString(cursor
				.getColumnIndex("mInfo"));
		entry.remark = cursor.getString(cursor
				.getColumnIndex("mRemark"));
		entry.label = cursor.getString(cursor
				.getColumnIndex("mLabel"));
		entry.clazz = cursor.getInt(cursor
				.getColumnIndex("mClass"));
		entry.type = cursor.getInt(cursor
				.getColumnIndex("mType"));
		entry.day = cursor.getInt(cursor
				.getColumnIndex("mDay"));
		entry.time = cursor.getInt(cursor
				.getColumnIndex("mTime"));
		return entry;
	}

	public static ArrayList findAll(SQLiteDatabase database) {
			if (database == null) {
				return null;
			}
			Cursor cursor = database.rawQuery("select * from " + DbTables.blogTable + " ",
					null);
			return readList(cursor);
		}

	/**
	 * Removes the row with the given mId. A failure from execSQL is caught and only logged, so the
	 * caller gets no signal of it.
	 */
	public static void deleteById(SQLiteDatabase database,int id){
		if (database != null) {
			
			try{
			database.execSQL(" delete from " + "  " +DbTables.blogTable + " where mId = " + id + " ");
			}catch(Exception e){
				Log.e(tag, "delet  is error ");
			}
		}
	}
	

}
