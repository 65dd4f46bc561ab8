/*
 * Static helpers that list and save ClockMusic rows in the table named by DbTables.musicTable.
 * Each row holds a type, a music id, a clock id, a sort value and its own mId. findAll reads every
 * row through readList, and save inserts or updates by mId.
 */
package account.so.clock.android.database;

import account.so.clock.android.data.db.DbTables;
import account.so.clock.android.data.model.ClockMusic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public final class MusicManager {
    
	 static String tag = "MusicManager";
	  /**
	   * Builds each ClockMusic inline from five named columns and inserts it at index 0, so the
	   * result is in reverse cursor order. A null cursor gives an empty list.
	   */
	  private static ArrayList readList(Cursor cursor){
		   ArrayList result = new ArrayList();
		   if (cursor != null) {
		   while (cursor.moveToNext()) {
		    ClockMusic m = new ClockMusic();
		    m.id = cursor.getInt(cursor.getColumnIndex("mId"));
		    m.type = cursor.getInt(cursor.getColumnIndex("mType"));
		    m.musicId = cursor.getInt(cursor.getColumnIndex("mMusicId"));
		    m.clockId = cursor.getInt(cursor.getColumnIndex("mClockId"));
		    m.sort = cursor.getInt(cursor.getColumnIndex("mSort"));
		    result.add(0, m);
		   }
		   cursor.close();
		   return result;
		  } else {
		   return result;
		  }
		  }
		  public static ArrayList findAll(SQLiteDatabase database) {
		   if (database == null) {
		    return null;
		   }
		   Cursor cursor = database.rawQuery("select * from " + DbTables.musicTable + " ",
		     null);
		   return readList(cursor);
		  }
	
	/**
	 * Upserts by music.id: it inserts when no row has that mId, and otherwise rewrites type, music
	 * id, clock id and sort. A null database leaves everything untouched.
	 */
	public static void save(ClockMusic music,SQLiteDatabase database){
		  Cursor cursor;
		  cursor = null;
		  if (database != null) {
		   cursor = database.rawQuery("select * from  " + DbTables.musicTable
		     + "  where mId = " + music.id, null);
		   if ((cursor == null) || (!cursor.moveToNext())) {
		    // mId is last in both the insert column list and the update where clause, so the
		    // insert and the update use the same value order.
		    Object[] bindArgs = { music.type, music.musicId,
		      music.clockId, music.sort,music.id};
		    database.execSQL("insert into "
		      + " " + DbTables.musicTable + " "
		      + " (mType,mMusicId,mClockId,mSort, mId) "
		      + "values (?,?,?,?,?)", bindArgs);
		    Log.e(tag, "insert  success");
		    if (cursor != null) {
		     cursor.close();
		    }
		   } else {// update
		    cursor.close();
		    if (database != null) {
		     cursor = database.rawQuery("select * from  "
		       + DbTables.musicTable + "  where mId = " + music.id,
		       null);
		     if (cursor != null) {
		      if (cursor.moveToNext()) {
		       Object[] bindArgs = { music.type, music.musicId,
		         music.clockId, music.sort,music.id};
		       database.execSQL("update "
		         + " "
		         + DbTables.musicTable
		         + " "
		         + " set mType=?,mMusicId=?,mClockId=?,mSort=?"
		         + " where mId=? ", bindArgs);
		       Log.e(tag, "insert update success");
		      }
		      cursor.close();
		     }
		    }
		   }
		  }
	}


}
