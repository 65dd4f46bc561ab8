/*
 * Static helpers that store and load ClockDetail rows in the table named by DbTables.clockTable,
 * which holds 35 columns per row. findAll runs a full select and hands the cursor to readList,
 * which builds each ClockDetail through readDetail. save first derives timeCount from hour and
 * minute. It then inserts or updates depending on whether a row with that MId already exists.
 * Writes rely on the bind arrays matching the column lists position by position, while reads
 * locate each column by name.
 */
package account.so.clock.android.database;

import account.so.clock.android.data.db.DbTables;
import account.so.clock.android.data.model.ClockDetail;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public final class ClockInfoManager {

	static String tag = "ClockInfoManager";

	/**
	 * Each row is inserted at index 0, so rows come back in reverse cursor order. The cursor is
	 * closed after the loop, and a null cursor yields an empty list.
	 */
	private static ArrayList readList(Cursor cursor){
		ArrayList result = new ArrayList();
		if (cursor != null) {
			while (cursor.moveToNext()) {
				result.add(0, readDetail(cursor));
			}
			cursor.close();
			return result;
		} else {
			return result;
		}
    }
    /**
     * Returns null when there is no database, and otherwise a possibly empty list of every stored
     * clock.
     */
    public static ArrayList findAll(SQLiteDatabase database) {
		if (database == null) {
			return null;
		}
		Cursor cursor = database.rawQuery("select * from " + DbTables.clockTable + " ",
				null);
		return readList(cursor);
	}

	
	
	/**
	 * Mutates detail, because its timeCount is overwritten before anything is written. When
	 * database is null nothing is read or written.
	 */
	public static void save(ClockDetail detail, SQLiteDatabase database) {

		Cursor cursor;
		if (database == null) {
			cursor = null;
		} else {
			cursor = database.rawQuery("select * from  " + DbTables.clockTable
					+ "  where MId = " + detail.id, null);

			// Minutes since midnight, taken from hour and minute and stored in MTimeCount: 7:30
			// gives 7 * 60 + 30 = 450. It is recomputed on every save, so any timeCount the caller
			// set is replaced.
			detail.timeCount = detail.hour * 60 + detail.minute;
			if ((cursor == null) || (!cursor.moveToNext())) {
				// Thirty-five values in the same order as the column list below, ending with id
				// for MId. Adding a column means adding a name, a placeholder and a value at the
				// same position.
				Object[] bindArgs = { detail.flag, detail.clazz, detail.type,
						detail.year, detail.month, detail.day, detail.hour,
						detail.minute, detail.second, detail.yearEx,
						detail.monthEx, detail.dayEx, detail.hourEx,
						detail.minuteEx, detail.secondEx, detail.weekDay,
						detail.title, detail.des, detail.status,
						detail.timeCount, detail.interval, detail.current,
						detail.shock, detail.musicIndex, detail.musicName,
						detail.musicId, detail.musicPlayType,
						detail.clockCount, detail.currentClockCount,
						detail.clockTimeLong, detail.actionId,
						detail.isTiQian, detail.tiQianTime, detail.info,
						detail.id };
				database.execSQL("insert into "
								+ " "
								+ DbTables.clockTable
								+ " "
								+ " (MFlag,MClass,MType,MYear,MMonth,MDay,MHour,MMinite,MSecond,MYearEx,MMonthEx,MDayEx,MHourEx,MMiniteEx,MSecondEx,MWKDay,MTitle,MDes,MStatus,MTimeCount,MInterver,MCurren,MShock, MMusicIndex,MMusicName, MMusicID, MMusicPlayType, MClockCount, MCurrenClockCount, MClockTimeLong, MActionID, MIsTiQian, MTiQianTime,MInfo,MId) "
								+ "values (?,?,?,?,?,?,?,?,?,?,"
								+ "?,?,?,?,?,?,?,?,?,?,"
								+ "?,?,?,?,?,?,?,?,?,?,"
								+ "?,?,?,?,?)",
								bindArgs);
				Log.i(tag, "insert  success");
				if (cursor != null) {
					cursor.close();
				}
			} else {// update
				// The first cursor is closed and the row is looked up again. The update runs only
				// if that second lookup still finds it.
				cursor.close();
				if (database != null) {

					detail.timeCount = detail.hour * 60 + detail.minute;
					cursor = database.rawQuery("select * from  "
							+ DbTables.clockTable + "  where MId = " + detail.id, null);
					if (cursor != null) {
						if (cursor.moveToNext()) {
							// Same order as the insert values, so id lands last and binds to the
							// where clause rather than to a set column.
							Object[] bindArgs = { detail.flag, detail.clazz,
									detail.type, detail.year, detail.month,
									detail.day, detail.hour, detail.minute,
									detail.second, detail.yearEx,
									detail.monthEx, detail.dayEx,
									detail.hourEx, detail.minuteEx,
									detail.secondEx, detail.weekDay,
									detail.title, detail.des, detail.status,
									detail.timeCount, detail.interval,
									detail.current, detail.shock,
									detail.musicIndex, detail.musicName,
									detail.musicId, detail.musicPlayType,
									detail.clockCount,
									detail.currentClockCount,
									detail.clockTimeLong, detail.actionId,
									detail.isTiQian, detail.tiQianTime,
									detail.info, detail.id };
							database.execSQL("update "
									+ " "
									+ DbTables.clockTable
									+ " "
									+ " set MFlag=?,MClass=?,MType=?,MYear=?,MMonth=?,MDay=?,MHour=?,MMinite=?,MSecond=?,MYearEx=?,MMonthEx=?,MDayEx=?,MHourEx=?,MMiniteEx=?,MSecondEx=?,MWKDay=?,MTitle=?,MDes=?,MStatus=?,MTimeCount=?,MInterver=?,MCurren=?,MShock=?, MMusicIndex=?,MMusicName=?, MMusicID=?, MMusicPlayType=?, MClockCount=?, MCurrenClockCount=?, MClockTimeLong=?, MActionID=?, MIsTiQian=?, MTiQianTime=?,MInfo=?"
									+ " where MId=? ", bindArgs);
							Log.e(tag, "insert update success");
						}
						cursor.close();
					}
				}
			}
		}

	}

	/**
	 * Reads every column by name, so the order of the reads does not need to match the table.
	 * MTimeCount is taken as stored, not recomputed from hour and minute.
	 */
	private static ClockDetail readDetail(Cursor cursor) {
		ClockDetail detail = new ClockDetail();
		try {
			detail.id = cursor.getInt(cursor.getColumnIndex("MId"));
			detail.flag = cursor.getInt(cursor.getColumnIndex("MFlag"));
			detail.clazz = cursor.getInt(cursor.getColumnIndex("MClass"));
			detail.type = cursor.getInt(cursor.getColumnIndex("MType"));
			detail.year = cursor.getInt(cursor.getColumnIndex("MYear"));
			detail.month = cursor.getInt(cursor.getColumnIndex("MMonth"));
			detail.day = cursor.getInt(cursor.getColumnIndex("MDay"));
			detail.hour = cursor.getInt(cursor.getColumnIndex("MHour"));
			detail.minute = cursor.getInt(cursor.getColumnIndex("MMinite"));
			detail.second = cursor.getInt(cursor.getColumnIndex("MSecond"));
			detail.yearEx = cursor.getInt(cursor.getColumnIndex("MYearEx"));
			detail.monthEx = cursor.getInt(cursor.getColumnIndex("MMonthEx"));
			detail.dayEx = cursor.getInt(cursor.getColumnIndex("MDayEx"));
			detail.hourEx = cursor.getInt(cursor.getColumnIndex("MHourEx"));
			detail.minuteEx = cursor.getInt(cursor.getColumnIndex("MMiniteEx"));
			detail.secondEx = cursor.getInt(cursor.getColumnIndex("MSecondEx"));
			detail.weekDay = cursor.getInt(cursor.getColumnIndex("MWKDay"));
			detail.title = cursor.getString(cursor.getColumnIndex("MTitle"));
			detail.des = cursor.getString(cursor.getColumnIndex("MDes"));
			detail.status = cursor.getInt(cursor.getColumnIndex("MStatus"));
			detail.timeCount = cursor.getInt(cursor.getColumnIndex("MTimeCount"));
			detail.interval = cursor.getInt(cursor.getColumnIndex("MInterver"));
			detail.current = cursor.getInt(cursor.getColumnIndex("MCurren"));
			detail.shock = cursor.getInt(cursor.getColumnIndex("MShock"));
			detail.musicIndex = cursor.getInt(cursor
					.getColumnIndex("MMusicIndex"));
			detail.musicName = cursor.getString(cursor
					.getColumnIndex("MMusicName"));
			detail.info = cursor.getString(cursor.getColumnIndex("MInfo"));
			detail.clockCount = cursor.getInt(cursor
					.getColumnIndex("MClockCount"));
			detail.clockTimeLong = cursor.getInt(cursor
					.getColumnIndex("MClockTimeLong"));
			detail.currentClockCount = cursor.getInt(cursor
					.getColumnIndex("MCurrenClockCount"));
			detail.musicId = cursor.getInt(cursor.getColumnIndex("MMusicID"));
			detail.musicPlayType = cursor.getInt(cursor
					.getColumnIndex("MMusicPlayType"));
			detail.actionId = cursor.getInt(cursor.getColumnIndex("MActionID"));
			detail.isTiQian = cursor.getInt(cursor.getColumnIndex("MIsTiQian"));
			detail.tiQianTime = cursor.getInt(cursor
					.getColumnIndex("MTiQianTime"));
		} catch (Exception e) {
			// Any exception while reading is logged and swallowed. The returned detail then keeps
			// the fields read before the failure and default values for the rest.
			Log.i(tag, e.getMessage());
		}
		return detail;
	}
}
