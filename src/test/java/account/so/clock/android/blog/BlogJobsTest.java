/*
 * Runs a note through its screens in one test against the app database: saving in the edit screen,
 * listing in the list screen with or without a "date" extra, opening details, editing, exporting
 * to external storage and deleting. Each step reads rows that earlier steps saved, so the steps
 * must run in this order. Ui supplies the helpers that start screens, click, read dialog messages
 * and row text, and confirm dialogs. The database is closed after the test.
 */
package account.so.clock.android.blog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import account.so.clock.android.R;
import account.so.clock.android.account.Ui;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.BlogEntry;
import account.so.clock.android.database.ClockEntryDao;
import account.so.util.file.FileUtil;

import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** Notes: add, refuse an empty one, list all or one day, view and edit, export, delete. */
@RunWith(RobolectricTestRunner.class)
public class BlogJobsTest {

	@After
	public void closeDatabase() {
		AccountDbHelper.closeDatabase();
	}

	/**
	 * This is the only way a note gets saved here: it fills the text field and presses submit, and
	 * the outcome shows through Ui.message().
	 */
	private static void write(BlogEditActivity edit, String text) {
		((EditText) edit.findViewById(R.id.txt_info)).setText(text);
		Ui.click(edit, R.id.btn_submit);
	}

	/**
	 * Takes the first note stored under a yyyymmdd day key, where 2024-05-06 becomes 20240506; it
	 * throws if that day has no note.
	 */
	private static BlogEntry only(int day) {
		return (BlogEntry) ClockEntryDao.findByDay(Ui.db(), day).get(0);
	}

	@Test
	public void notesAreAddedListedByDayEditedExportedAndDeleted() {
		BlogEditActivity edit = Ui.start(BlogEditActivity.class, new Intent().putExtra("date", "2024-05-06"));
		assertEquals("日志编辑", Ui.text(edit, R.id.title));
		// The one-character text "a" is refused with a message and no row is saved, since deleting
		// the day's one note later leaves zero.
		write(edit, "a");
		assertEquals("请输入内容", Ui.message());
		write(edit, "买了一本书");
		assertEquals("日志保存成功", Ui.message());
		Ui.ok();
		// Confirming the success dialog finishes the edit screen with result code 1.
		assertTrue(edit.isFinishing());
		assertEquals(1, shadowOf(edit).getResultCode());
		write(Ui.start(BlogEditActivity.class, new Intent()), "今天天气很好,去公园散步");
		Ui.ok();

		BlogEntry first = only(20240506);
		assertEquals("2024-05-06", first.title);
		assertEquals("买了一本书", first.info);
		Calendar now = Calendar.getInstance();
		// Builds today's key; for 6 May 2024 this is 2024*10000 + (4+1)*100 + 6 = 20240506, where
		// the +1 is needed because Calendar.MONTH starts at 0.
		int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
		assertEquals("今天天气很好,去公园散步", only(today).info);

		BlogListActivity day = Ui.start(BlogListActivity.class, new Intent().putExtra("date", "2024-05-06"));
		assertEquals("记事本", Ui.text(day, R.id.title));
		assertEquals(1, Ui.rows(day));
		assertEquals("2024-05-06|买了一本书|", Ui.row(day, 0));
		BlogListActivity all = Ui.start(BlogListActivity.class, new Intent());
		assertEquals(2, Ui.rows(all));
		// The list cuts the longer note to its first ten characters plus "..." ("今天天气很好,去公园" is
		// ten). The two rows come in no fixed order, so either row may match.
		assertTrue(Ui.row(all, 0).endsWith("|今天天气很好,去公园...|") || Ui.row(all, 1).endsWith("|今天天气很好,去公园...|"));

		Ui.item(day, 0);
		// This intent is kept so that its result can be fed back to the day list at the end.
		Intent toInfo = shadowOf(day).peekNextStartedActivity();
		BlogInfoActivity info = Ui.follow(day, BlogInfoActivity.class);
		assertEquals("买了一本书", Ui.text(info, R.id.txt_info));
		Ui.click(info, R.id.btn_submit);
		edit = Ui.follow(info, BlogEditActivity.class);
		assertEquals("买了一本书", Ui.text(edit, R.id.txt_info));
		write(edit, "买了两本书");
		Ui.ok();
		// An edit updates the same row: the id stays the same, the info changes and the title
		// keeps the date.
		assertEquals(first.id, only(20240506).id);
		assertEquals("买了两本书", only(20240506).info);
		assertEquals("2024-05-06", only(20240506).title);

		// External storage is not mounted yet, so the export is refused with a message.
		Ui.click(all, R.id.btn_out);
		assertEquals(" 没有安装sd卡,无法导出", Ui.message());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		all = Ui.start(BlogListActivity.class, new Intent());
		Ui.click(all, R.id.btn_out);
		assertTrue(Ui.message().startsWith("记录导出地址:\r\n"));
		File dir = new File(Environment.getExternalStorageDirectory(), FileUtil.DIR_NAME + "/Blog");
		// Export files are named BLog_<row index>_<title>.txt, so the note's row index is found
		// first; row 0 gives BLog_0_2024-05-06.txt, which holds the title, a blank line and the
		// text, joined by CRLF.
		int at = Ui.row(all, 0).startsWith("2024-05-06|") ? 0 : 1;
		assertEquals("2024-05-06\r\n\r\n买了两本书",
				new String(FileUtil.readFile(new File(dir, "BLog_" + at + "_2024-05-06.txt").getPath())));
		assertEquals(2, dir.list().length);

		ListView rows = (ListView) all.findViewById(R.id.com_listview);
		// The delete icon is part of the row view that the adapter builds, so a fresh view for
		// that index is clicked; the idle lets the confirmation dialog appear.
		rows.getAdapter().getView(at, null, rows).findViewById(R.id.img_del).performClick();
		Ui.idle();
		assertEquals("删除选定", Ui.message());
		Ui.ok();
		assertEquals(1, Ui.rows(all));
		assertEquals(0, ClockEntryDao.findByDay(Ui.db(), 20240506).size());
		assertFalse(Ui.row(all, 0).startsWith("2024-05-06|"));
		// the day's list, back from the details with a change, drops the deleted note
		shadowOf(day).receiveResult(toInfo, 1, null);
		// After the day list gets result 1 for the details intent, it reloads and the deleted note
		// is gone.
		assertEquals(0, Ui.rows(day));
	}
}
