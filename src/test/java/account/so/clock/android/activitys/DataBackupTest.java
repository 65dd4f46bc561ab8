/*
 * Backs up all data from the help screen and restores it after the data was cleared. The test
 * saves one bill, note, clock and clock-music row through their DAOs and snapshots the classes and
 * categories. It then backs up with the item whose id is 8 and empties every table, checking that
 * they are empty. Next it restores with item 9 and compares each field, then truncates the account
 * backup file and expects the damage message. A second test shows both items refusing when no card
 * is mounted.
 */
package account.so.clock.android.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import account.so.clock.android.account.AccountTypeListActivity;
import account.so.clock.android.account.Ui;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.db.DbTables;
import account.so.clock.android.data.model.AccountRecord;
import account.so.clock.android.data.model.BlogEntry;
import account.so.clock.android.data.model.Category;
import account.so.clock.android.data.model.ClockDetail;
import account.so.clock.android.data.model.ClockMusic;
import account.so.clock.android.data.model.Memo;
import account.so.clock.android.data.model.Record;
import account.so.clock.android.database.BillDao;
import account.so.clock.android.database.CategoryDao;
import account.so.clock.android.database.ClockEntryDao;
import account.so.clock.android.database.ClockInfoManager;
import account.so.clock.android.database.MemoDao;
import account.so.clock.android.database.MusicManager;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Backup of all data to the card from the 更多 screen, and restore after the data was cleared. */
@RunWith(RobolectricTestRunner.class)
public class DataBackupTest {

	@After
	public void closeDatabase() {
		// Runs after each test and closes the database the test opened through AccountDbHelper.
		AccountDbHelper.closeDatabase();
	}

	/**
	 * Finds the row by the Record id of its item rather than by position, so the ordering of the
	 * list does not matter; if no row has that id, the test fails.
	 */
	private static void choose(HelpActivity help, int id) {
		ListView list = (ListView) help.findViewById(account.so.clock.android.R.id.com_listview);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((Record) list.getAdapter().getItem(i)).id == id) {
				list.performItemClick(null, i, i);
				Ui.idle();
				return;
			}
		}
		throw new AssertionError("no item " + id);
	}

	/**
	 * Each element must be a Memo or a Category, or the cast fails. A Memo with id 1 and title "x"
	 * gives "1x". The TreeSet sorts the strings and drops duplicates, so two snapshots compare
	 * equal whatever order the rows were read in.
	 */
	private static String titles(ArrayList list) {
		TreeSet<String> out = new TreeSet<String>();
		for (Object o : list) {
			out.add(o instanceof Memo ? ((Memo) o).id + ((Memo) o).title
					: ((Category) o).id + ((Category) o).title + ((Category) o).classId + ((Category) o).classTitle);
		}
		return out.toString();
	}

	@Test
	public void restoreAfterClearingBringsBackBillsClassesCategoriesNotesAndClocks() throws Exception {
		SQLiteDatabase db = Ui.db();
		// Opens the type-0 class list before anything is saved; the class and category snapshots
		// are taken after this.
		Ui.start(AccountTypeListActivity.class, "type", 0);
		AccountRecord bill = new AccountRecord();
		bill.id = 7;
		bill.type = 0;
		bill.money = 1250;
		bill.bigClassId = 0;
		bill.bigClassName = "餐饮";
		bill.classId = 3;
		bill.className = "餐饮->夜餐";
		bill.title = "夜宵 & 饮料";
		bill.remark = "<烧烤>";
		bill.year = 2024;
		bill.month = 12;
		bill.day = 25;
		bill.time = 2230;
		bill.payType = 1;
		bill.canBaoXiao = 1;
		BillDao.save(bill, db);
		BlogEntry note = new BlogEntry();
		note.id = 1;
		note.title = "2024-05-06";
		note.info = "买了一本书";
		note.day = 20240506;
		note.clazz = 2;
		ClockEntryDao.save(note, db);
		ClockDetail clock = new ClockDetail();
		clock.id = 4;
		clock.title = "起床";
		clock.des = "早起";
		clock.clazz = 5;
		// Hour 7 and minute 30 come back after the restore as timeCount 450, which is 7 × 60 + 30.
		clock.hour = 7;
		clock.minute = 30;
		clock.isTiQian = 1;
		clock.tiQianTime = 15;
		ClockInfoManager.save(clock, db);
		ClockMusic music = new ClockMusic();
		music.id = 2;
		music.clockId = 4;
		music.musicId = 9;
		MusicManager.save(music, db);
		// The snapshots are taken before the backup, so the restored rows are compared with
		// exactly what was backed up.
		String classes = titles(MemoDao.queryAll(db));
		String categories = titles(CategoryDao.queryAll(db));

		// Without a mounted card, backup and restore refuse, as the second test shows.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HelpActivity help = Ui.start(HelpActivity.class, new Intent());
		choose(help, 8);
		assertTrue(Ui.message().startsWith("数据备份地址:"));
		// The message lines are split on CRLF. The fourth line, at index 3, is taken as the path
		// of the account backup file, which is damaged at the end of the test.
		String accountFile = Ui.message().split("\r\n")[3];
		Ui.ok();

		// Empties all six stores, and the check below proves it, so anything found after the
		// restore can only have come from the backup.
		BillDao.deleteById(db, 7);
		MemoDao.deleteAll(db);
		CategoryDao.deleteAll(db);
		ClockEntryDao.deleteById(db, 1);
		db.delete(DbTables.clockTable, null, null);
		db.delete(DbTables.musicTable, null, null);
		assertEquals(0, BillDao.queryAll(db).size() + MemoDao.queryAll(db).size() + CategoryDao.queryAll(db).size()
				+ ClockEntryDao.findAll(db).size() + ClockInfoManager.findAll(db).size() + MusicManager.findAll(db).size());

		choose(help, 9);
		assertEquals("数据恢复成功", Ui.message());
		AccountRecord r = BillDao.queryById(7, db);
		// The date is packed as year × 10000 + month × 100 + day: 2024 × 10000 + 12 × 100 + 25 =
		// 20241225.
		assertEquals("1250 0 0 餐饮 3 餐饮->夜餐 夜宵 & 饮料 <烧烤> 20241225 2230 1 1",
				r.money + " " + r.type + " " + r.bigClassId + " " + r.bigClassName + " " + r.classId + " " + r.className + " "
						+ r.title + " " + r.remark + " " + (r.year * 10000 + r.month * 100 + r.day) + " " + r.time + " "
						+ r.payType + " " + r.canBaoXiao);
		// Nine classes are expected after the restore, and the next two lines check that their ids
		// and titles match the snapshot.
		assertEquals(9, MemoDao.queryAll(db).size());
		assertEquals(classes, titles(MemoDao.queryAll(db)));
		assertEquals(categories, titles(CategoryDao.queryAll(db)));
		BlogEntry n = ClockEntryDao.findById(1, db);
		assertEquals("2024-05-06 买了一本书 20240506 2", n.title + " " + n.info + " " + n.day + " " + n.clazz);
		ClockDetail c = (ClockDetail) ClockInfoManager.findAll(db).get(0);
		assertEquals("4 起床 早起 5 450 1 15", c.id + " " + c.title + " " + c.des + " " + c.clazz + " " + c.timeCount + " "
				+ c.isTiQian + " " + c.tiQianTime);
		ClockMusic m = (ClockMusic) MusicManager.findAll(db).get(0);
		assertEquals("2 4 9", m.id + " " + m.clockId + " " + m.musicId);

		// a cut-off backup file is reported, not taken as restored
		Path file = Paths.get(accountFile);
		// Keeps only the first half of the bytes, using integer division: a 101-byte file keeps
		// 50.
		Files.write(file, Arrays.copyOf(Files.readAllBytes(file), (int) Files.size(file) / 2));
		choose(help, 9);
		// The same restore item now reports the file as damaged, instead of reporting success.
		assertEquals("备份文件已经被破坏,部分数据未能恢复", Ui.message());
	}

	@Test
	public void backupAndRestoreWithoutCardSayTheyCannot() {
		HelpActivity help = Ui.start(HelpActivity.class, new Intent());
		choose(help, 8);
		// The expected text begins with a space, so the match is exact.
		assertEquals(" 没有安装sd卡,无法导出", Ui.message());
		choose(help, 9);
		assertEquals(" 没有安装sd卡,无法恢复", Ui.message());
	}
}
