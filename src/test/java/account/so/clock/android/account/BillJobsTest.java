/*
 * Robolectric tests that walk through the ledger screens as a user would, then check both what the
 * screens show and what BillDao, CategoryDao and MemoDao hold. Bills are either entered through
 * AccountAddActivity or stored directly with the bill helper. Screen rows are compared as strings
 * such as 金额|12.50|, where amounts show two decimals and are stored in fen. Months passed to date
 * pickers are zero-based. The database is closed after every test.
 */
package account.so.clock.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import account.so.clock.android.R;
import account.so.clock.android.activitys.MainActivity;
import account.so.clock.android.adapter.SettingAdapter;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.AccountRecord;
import account.so.clock.android.data.model.Category;
import account.so.clock.android.data.model.Memo;
import account.so.clock.android.data.model.Record;
import account.so.clock.android.database.BillDao;
import account.so.clock.android.database.CategoryDao;
import account.so.clock.android.database.MemoDao;
import account.so.util.view.PieSlice;
import account.so.util.view.SoBiLiView;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ledger's jobs through its screens: add, edit, delete and list bills, pickers, overview, statistics, lock. */
@RunWith(RobolectricTestRunner.class)
public class BillJobsTest {

	/**
	 * Runs after every test, pass or fail, so no test leaves the database open for the next.
	 */
	@After
	public void closeDatabase() {
		AccountDbHelper.closeDatabase();
	}

	/**
	 * Stores a bill without going through the screens, at time 930 (09:30 in hhmm) and with the
	 * title equal to the class name; here month is 1-based, unlike pickDate.
	 */
	private static AccountRecord bill(int type, int money, String bigClass, String clazz, int year, int month, int day) {
		AccountRecord r = new AccountRecord();
		r.id = BillDao.nextId(Ui.db());
		r.type = type;
		r.money = money;
		r.bigClassName = bigClass;
		r.className = clazz;
		r.title = clazz;
		r.year = year;
		r.month = month;
		r.day = day;
		r.time = 930;
		BillDao.save(r, Ui.db());
		return r;
	}

	/**
	 * Fails unless exactly one bill is stored, so a test that edits a bill also proves that no
	 * second record was inserted.
	 */
	private static AccountRecord onlyBill() {
		ArrayList all = BillDao.queryAll(Ui.db());
		assertEquals(1, all.size());
		return (AccountRecord) all.get(0);
	}

	/**
	 * Sets the date picker dialog and presses its positive button; month0 is zero-based, so (2024,
	 * 11, 25) means 2024-12-25.
	 */
	private static void pickDate(int year, int month0, int day) {
		DatePickerDialog picker = (DatePickerDialog) Ui.latest();
		picker.updateDate(year, month0, day);
		Ui.button(picker, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void addExpenseStoresEveryValueAndShowsItInListAndDetails() {
		// Type extra 0 opens expense entry, whose rows 0 to 6 are amount, class, date, time,
		// account, title and remark, as the combined row check below shows.
		AccountAddActivity add = Ui.start(AccountAddActivity.class, "type", 0);
		assertEquals("支出记帐", Ui.text(add, R.id.title));
		Ui.item(add, 0);
		Ui.type("12.5");

		Ui.item(add, 1);
		AccountTypeListActivity types = Ui.follow(add, AccountTypeListActivity.class);
		assertEquals("类别选择", Ui.text(types, R.id.title));
		ListView classes = (ListView) types.findViewById(R.id.com_listview);
		// Each class row nests its own category list; rendering row 0 reaches that list, and the
		// stored bigClassName below shows that this row is 餐饮.
		ListView categories = (ListView) classes.getAdapter().getView(0, null, classes).findViewById(R.id.lv_list);
		Category picked = (Category) categories.getAdapter().getItem(0);
		categories.performItemClick(null, 0, 0);
		Ui.back(add, types);

		Ui.item(add, 2);
		// Zero-based month 11 is December, shown as 2024-12-25.
		pickDate(2024, 11, 25);
		Ui.item(add, 3);
		TimePickerDialog time = (TimePickerDialog) Ui.latest();
		// 14:05 is stored as the hhmm number 1405.
		time.updateTime(14, 5);
		Ui.button(time, DialogInterface.BUTTON_POSITIVE);
		Ui.item(add, 4);
		PayTypeSelectActivity pay = Ui.follow(add, PayTypeSelectActivity.class);
		// The third pay type row becomes payType 2, which the add screen and the details screen
		// show as 网上支付.
		Ui.item(pay, 2);
		Ui.back(add, pay);
		Ui.item(add, 5);
		Ui.type("午饭");
		Ui.item(add, 6);
		Ui.type("同事聚会");
		assertEquals("金额|12.50|类别|餐饮->" + picked.title + "|日期|2024-12-25|时间|14:05|账户|网上支付|标题|午饭|备注|同事聚会|",
				Ui.row(add, 0) + Ui.row(add, 1) + Ui.row(add, 2) + Ui.row(add, 3) + Ui.row(add, 4) + Ui.row(add, 5) + Ui.row(add, 6));

		// Saving shows the str_saveok message; once it is confirmed the screen finishes with
		// result code 1.
		Ui.click(add, R.id.btn_confrime);
		assertEquals(add.getString(R.string.str_saveok), Ui.message());
		Ui.ok();
		assertTrue(add.isFinishing());
		assertEquals(1, shadowOf(add).getResultCode());

		AccountRecord r = onlyBill();
		assertEquals(0, r.type);
		// 12.50 is kept in fen as 1250.
		assertEquals(1250, r.money);
		assertEquals(picked.classId, r.bigClassId);
		assertEquals("餐饮", r.bigClassName);
		assertEquals(picked.id, r.classId);
		assertEquals("餐饮->" + picked.title, r.className);
		// The date is packed as yyyyMMdd so one comparison covers all three parts: 2024 * 10000 +
		// 12 * 100 + 25 = 20241225.
		assertEquals(2024 * 10000 + 12 * 100 + 25, r.year * 10000 + r.month * 100 + r.day);
		assertEquals(1405, r.time);
		assertEquals(2, r.payType);
		assertEquals("午饭", r.title);
		assertEquals("同事聚会", r.remark);

		AccountListActivity list = Ui.start(AccountListActivity.class, "type", 0);
		assertEquals("支出明细", Ui.text(list, R.id.title));
		// The list has three rows: row 1 is the total and row 2 the bill. Expenses carry a minus
		// sign, and the time is shown with :00 seconds.
		assertEquals(3, Ui.rows(list));
		assertEquals("总收支|-12.50|", Ui.row(list, 1));
		assertEquals("午饭|-12.50|2024-12-25 14:05:00|", Ui.row(list, 2));

		// Opening the bill row leads to the details screen, which repeats the list values and adds
		// class, account and remark.
		Ui.item(list, 2);
		AccountInfoActivity info = Ui.follow(list, AccountInfoActivity.class);
		assertEquals("午饭", Ui.text(info, R.id.txt_title));
		assertEquals("2024-12-25 14:05:00", Ui.text(info, R.id.txt_date));
		assertEquals("-12.50", Ui.text(info, R.id.txt_info));
		assertEquals("餐饮->" + picked.title, Ui.text(info, R.id.txt_class));
		assertEquals("网上支付", Ui.text(info, R.id.txt_account));
		assertEquals("同事聚会", Ui.text(info, R.id.txt_remark));
	}

	@Test
	public void editFromDetailsChangesTheStoredBill() {
		// 800 fen appears in the edit screen's amount row as 8.00.
		AccountRecord stored = bill(0, 800, "交通", "交通->早上上班", 2024, 3, 9);
		AccountListActivity list = Ui.start(AccountListActivity.class, "type", 0);
		Ui.item(list, 2);
		// The intent that opened the details is kept so that the list can later receive the
		// details screen's result, as if the user had come back.
		Intent toInfo = shadowOf(list).peekNextStartedActivity();
		AccountInfoActivity info = Ui.follow(list, AccountInfoActivity.class);
		Ui.click(info, R.id.btn_submit);
		// The details button opens the add screen prefilled from the stored bill.
		AccountAddActivity edit = Ui.follow(info, AccountAddActivity.class);
		assertEquals("金额|8.00|", Ui.row(edit, 0));
		assertEquals("类别|交通->早上上班|", Ui.row(edit, 1));
		Ui.item(edit, 0);
		// 20 replaces the amount, giving 2000 fen, and the title row gets a new text while class
		// and date stay as stored.
		Ui.type("20");
		Ui.item(edit, 5);
		Ui.type("打车");
		Ui.click(edit, R.id.btn_confrime);
		Ui.ok();

		AccountRecord r = onlyBill();
		// Same id and a single stored record: saving an edit updates the bill in place.
		assertEquals(stored.id, r.id);
		assertEquals(2000, r.money);
		assertEquals("打车", r.title);
		assertEquals("交通", r.bigClassName);
		assertEquals(3, r.month);
		// the list the details were opened from shows the edited bill
		shadowOf(list).receiveResult(toInfo, shadowOf(info).getResultCode(), null);
		// After receiving the result, the list shows the new title and amount; the 09:30 time
		// comes from the bill helper.
		assertEquals("打车|-20.00|2024-03-09 09:30:00|", Ui.row(list, 2));
	}

	@Test
	public void aRecycledSettingRowShowsTheIconOfItsNewRecord() {
		Record plain = new Record();
		Record withIcon = new Record();
		// Here count carries a drawable id: a record that has one shows img_icon, and a record
		// with count 0 hides it.
		withIcon.count = R.drawable.lock;
		ArrayList<Record> items = new ArrayList<Record>(List.of(plain, withIcon));
		SettingAdapter adapter = new SettingAdapter(Ui.start(Activity.class, new Intent()), items, (byte) 0);
		View row = adapter.getView(0, null, null);
		assertEquals(View.GONE, row.findViewById(R.id.img_icon).getVisibility());
		// Passing the first row back as the recycled view checks that VISIBLE is set again, so
		// GONE does not carry over from the earlier record.
		assertEquals(View.VISIBLE, adapter.getView(1, row, null).findViewById(R.id.img_icon).getVisibility());
	}

	@Test
	public void longPressDeletesAfterConfirmation() {
		bill(0, 800, "交通", "交通->早上上班", 2024, 3, 9);
		// An intent without a type extra lists every bill under the title 记帐明细.
		AccountListActivity list = Ui.start(AccountListActivity.class, new Intent());
		assertEquals("记帐明细", Ui.text(list, R.id.title));
		ListView rows = (ListView) list.findViewById(R.id.com_listview);
		// A long press on position 2, the first bill row, asks for confirmation naming the bill's
		// className.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 2);
		assertEquals("你删除 [交通->早上上班]的记录吗?", Ui.message());
		Ui.ok();
		assertEquals(0, BillDao.queryAll(Ui.db()).size());
		// After confirmation the bill is gone from the store, and the list drops to two rows with
		// a zero total shown as +0.00.
		assertEquals(2, Ui.rows(list));
		assertEquals("总收支|+0.00|", Ui.row(list, 1));
	}

	@Test
	public void incomeIsAddedWithItsTypeAndListedWithTheTotal() {
		// A 30.00 expense is stored first so the combined list below has something to net against.
		bill(0, 3000, "餐饮", "餐饮->晚餐", 2024, 5, 1);
		// Type extra 1 opens income entry, whose class row leads to AccountOutTypeActivity instead
		// of the category list.
		AccountAddActivity add = Ui.start(AccountAddActivity.class, "type", 1);
		assertEquals("收入记帐", Ui.text(add, R.id.title));
		Ui.item(add, 0);
		Ui.type("100");
		Ui.item(add, 1);
		AccountOutTypeActivity types = Ui.follow(add, AccountOutTypeActivity.class);
		int wage = -1;
		// Finds the 工资 row by its text prefix; wage stays -1 if no row matches.
		for (int i = 0; i < Ui.rows(types); i++) {
			if (Ui.row(types, i).startsWith("工资|")) {
				wage = i;
			}
		}
		Ui.item(types, wage);
		Ui.back(add, types);
		assertEquals("类别|工资|", Ui.row(add, 1));
		Ui.click(add, R.id.btn_confrime);
		Ui.ok();

		AccountListActivity incomes = Ui.start(AccountListActivity.class, "type", 1);
		assertEquals("收入明细", Ui.text(incomes, R.id.title));
		assertEquals(3, Ui.rows(incomes));
		// Incomes carry a plus sign: both the total and the new bill show +100.00.
		assertEquals("总收支|+100.00|", Ui.row(incomes, 1));
		assertTrue(Ui.row(incomes, 2).startsWith("收入|+100.00|"));
		AccountRecord r = (AccountRecord) BillDao.queryByType(Ui.db(), 1).get(0);
		// An income is stored with 收入 as bigClassName and the picked type as className.
		assertEquals("收入", r.bigClassName);
		assertEquals("工资", r.className);

		AccountListActivity all = Ui.start(AccountListActivity.class, new Intent());
		assertEquals(4, Ui.rows(all));
		// Listing all bills gives four rows and a total of 100.00 - 30.00 = +70.00.
		assertEquals("总收支|+70.00|", Ui.row(all, 1));

		// the monthly statistics list's 确定 adds an income too
		AccountMonthStatActivity stat = Ui.start(AccountMonthStatActivity.class, new Intent());
		// btn_ok on the monthly statistics list opens the add screen in income mode.
		Ui.click(stat, R.id.btn_ok);
		add = Ui.follow(stat, AccountAddActivity.class);
		assertEquals("收入记帐", Ui.text(add, R.id.title));
		Ui.item(add, 0);
		Ui.type("50");
		Ui.click(add, R.id.btn_confrime);
		Ui.ok();
		// The income total becomes 100.00 + 50.00 = 150.00, and the overall total 150.00 - 30.00 =
		// 120.00.
		assertEquals("总收支|+150.00|", Ui.row(Ui.start(AccountListActivity.class, "type", 1), 1));
		assertEquals("总收支|+120.00|", Ui.row(Ui.start(AccountListActivity.class, new Intent()), 1));
	}

	@Test
	public void monthOverviewAndMonthlyListShowIncomeExpenseAndBalance() {
		Calendar now = Calendar.getInstance();
		// m is the 1-based current month; every bill is placed in it so they all show in the first
		// month row.
		int y = now.get(Calendar.YEAR), m = now.get(Calendar.MONTH) + 1;
		bill(0, 3000, "餐饮", "餐饮->晚餐", y, m, 1);
		bill(0, 250, "交通", "交通->晚上下班", y, m, 1);
		bill(1, 10000, "收入", "工资", y, m, 1);
		// The month label is zero-padded, so month 3 gives 03月|.
		String month = (m < 10 ? "0" : "") + m + "月|";
		// Income is 100.00, expense 30.00 + 2.50 = 32.50 and balance 100.00 - 32.50 = 67.50; each
		// label and value share one text, split by a CRLF.
		String sums = "收入:\r\n100.00|支出:\r\n32.50|结余:\r\n67.50|";

		MainActivity main = Ui.start(MainActivity.class, new Intent());
		ListView months = (ListView) main.findViewById(R.id.lv_data);
		// The overview lists 12 months, with the current month as row 0.
		assertEquals(12, months.getAdapter().getCount());
		assertEquals(month + sums, Ui.row(months, 0));
		View first = months.getAdapter().getView(0, null, months);
		// btn_open on a rendered month row shows its nested list holding that month's three bills.
		first.findViewById(R.id.btn_open).performClick();
		ListView bills = (ListView) first.findViewById(R.id.lv_data);
		assertEquals(View.VISIBLE, bills.getVisibility());
		assertEquals(3, bills.getAdapter().getCount());

		// a negative balance keeps its sign in front
		bill(0, 20000, "购物", "购物->衣服", y, m, 2);
		AccountMonthStatActivity stat = Ui.start(AccountMonthStatActivity.class, new Intent());
		assertEquals(12, Ui.rows(stat));
		// Adding 200.00 makes expense 232.50 and balance 100.00 - 232.50 = -132.50.
		assertEquals(month + "收入:\r\n100.00|支出:\r\n232.50|结余:\r\n-132.50|", Ui.row(stat, 0));
	}

	/**
	 * Lists the chart's slices as label=value pairs in drawing order, read by reflection from
	 * SoBiLiView's items field.
	 */
	@SuppressWarnings("unchecked")
	private static String slices(AccountBiLiActivity screen) throws Exception {
		Field items = SoBiLiView.class.getDeclaredField("items");
		items.setAccessible(true);
		StringBuilder out = new StringBuilder();
		for (PieSlice s : (List<PieSlice>) items.get(screen.findViewById(R.id.view_bili))) {
			out.append(s.label).append('=').append(s.value).append(' ');
		}
		return out.toString().trim();
	}

	@Test
	public void statisticsShowSlicesForThePickedRange() throws Exception {
		// March 2024 holds expenses of 餐饮 1200 + 500 and 交通 300, plus an income of 10000; the
		// April expense and the 29 February income fall outside the range picked below.
		bill(0, 1200, "餐饮", "餐饮->午餐", 2024, 3, 10);
		bill(0, 300, "交通", "交通->晚上下班", 2024, 3, 31);
		bill(0, 500, "餐饮", "餐饮->晚餐", 2024, 3, 1);
		bill(0, 700, "餐饮", "餐饮->晚餐", 2024, 4, 1);
		bill(1, 10000, "收入", "工资", 2024, 3, 15);
		bill(1, 2000, "收入", "奖金", 2024, 2, 29);

		AccountBiLiActivity screen = Ui.start(AccountBiLiActivity.class, "type", 2);
		// The no-records message is shown when the screen opens, before any range is picked.
		assertEquals("没有收支记录,请先记账.", Ui.message());
		Ui.click(screen, R.id.txt_start);
		// Zero-based month 2 gives a start of 2024-03-01 and an end of 2024-03-31, which the
		// fields show as dd/MM.
		pickDate(2024, 2, 1);
		Ui.click(screen, R.id.txt_end);
		pickDate(2024, 2, 31);
		assertEquals("01/03", Ui.text(screen, R.id.txt_start));
		assertEquals("31/03", Ui.text(screen, R.id.txt_end));
		Ui.click(screen, R.id.btn_ok);
		assertEquals("支出分类统计", Ui.text(screen, R.id.title));
		// Expense slices sum per class: 餐饮 1200 + 500 = 1700 and 交通 300.
		assertEquals("交通=300 餐饮=1700", sorted(slices(screen)));
		Ui.click(screen, R.id.rd_in);
		assertEquals("收入分类统计", Ui.text(screen, R.id.title));
		// Only the March 工资 bill counts, because the 奖金 bill of 29 February is before the start.
		assertEquals("工资=10000", slices(screen));
		Ui.click(screen, R.id.rd_all);
		assertEquals("收支统计", Ui.text(screen, R.id.title));
		// The all view sums each side: expense 1700 + 300 = 2000 and income 10000.
		assertEquals("支出=2000 收入=10000", sorted(slices(screen)));
	}

	/**
	 * Sorting with String.compareTo makes two orderings of the same slices compare equal.
	 */
	private static String sorted(String slices) {
		String[] parts = slices.split(" ");
		java.util.Arrays.sort(parts);
		return String.join(" ", parts);
	}

	@Test
	public void categorySettingsAddClassAndCategoryThenDeleteAll() {
		// Type extra 1 opens the class list as the settings screen, which starts with nine
		// classes.
		AccountTypeListActivity settings = Ui.start(AccountTypeListActivity.class, "type", 1);
		assertEquals("类别设置", Ui.text(settings, R.id.title));
		assertEquals(9, Ui.rows(settings));
		Ui.click(settings, R.id.btn_confrime);
		// The new class 宠物 becomes row 9 and is stored as a Memo of type 0, raising that count to
		// 10.
		Ui.type("宠物");
		assertEquals(10, Ui.rows(settings));
		ListView classes = (ListView) settings.findViewById(R.id.com_listview);
		Memo pets = (Memo) classes.getAdapter().getItem(9);
		assertEquals("宠物", pets.title);
		assertEquals(10, MemoDao.queryByType(Ui.db(), 0).size());

		// btn_add on the rendered 宠物 row adds the category 猫粮, which is stored under the class id
		// and carries the class title.
		classes.getAdapter().getView(9, null, classes).findViewById(R.id.btn_add).performClick();
		Ui.idle();
		Ui.type("猫粮");
		ArrayList stored = CategoryDao.queryByClassId(Ui.db(), pets.id);
		assertEquals(1, stored.size());
		assertEquals("猫粮", ((Category) stored.get(0)).title);
		assertEquals("宠物", ((Category) stored.get(0)).classTitle);
		// A freshly rendered row shows its nested category list once the class has categories.
		ListView shown = (ListView) classes.getAdapter().getView(9, null, classes).findViewById(R.id.lv_list);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals("猫粮", ((Category) shown.getAdapter().getItem(0)).title);

		// btn_ok clears everything: no rows, no Memo or Category records, and a newly opened
		// screen is empty as well.
		Ui.click(settings, R.id.btn_ok);
		assertEquals(0, Ui.rows(settings));
		assertEquals(0, MemoDao.queryAll(Ui.db()).size());
		assertEquals(0, CategoryDao.queryAll(Ui.db()).size());
		assertEquals(0, Ui.rows(Ui.start(AccountTypeListActivity.class, "type", 1)));
	}

	@Test
	public void incomePickerAddsTypeReturnsItAndLeavesExpenseClasses() {
		Ui.start(AccountTypeListActivity.class, "type", 0);
		AccountOutTypeActivity picker = Ui.start(AccountOutTypeActivity.class, "type", 0);
		// The income type picker starts with nine rows; adding 彩票 makes ten.
		assertEquals(9, Ui.rows(picker));
		Ui.click(picker, R.id.btn_ok);
		Ui.type("彩票");
		assertEquals(10, Ui.rows(picker));
		// Choosing the new row finishes the picker with name 彩票 and classname 收入 in its result
		// intent.
		Ui.item(picker, 9);
		assertTrue(picker.isFinishing());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("彩票", result.getStringExtra("name"));
		assertEquals("收入", result.getStringExtra("classname"));

		// The new type is stored as a Memo of type 1, so the nine type 0 classes stay as they were
		// on both screens.
		ArrayList classes = MemoDao.queryByType(Ui.db(), 0);
		assertEquals(9, classes.size());
		assertEquals(10, MemoDao.queryByType(Ui.db(), 1).size());
		assertEquals(9, Ui.rows(Ui.start(AccountTypeListActivity.class, "type", 0)));
		assertEquals(10, Ui.rows(Ui.start(AccountOutTypeActivity.class, "type", 0)));
	}

	/**
	 * Follows main to the lock screen it started and fills in the password field.
	 */
	private static AccountLockActivity lockScreen(Activity main, String password) {
		AccountLockActivity lock = Ui.follow(main, AccountLockActivity.class);
		((EditText) lock.findViewById(R.id.edit_password)).setText(password);
		return lock;
	}

	@Test
	public void lockAsksPasswordAtStartRefusesWrongOneAndUnlocks() {
		MainActivity main = Ui.start(MainActivity.class, new Intent());
		// With no lock set, btn_lock opens the screen in locking mode, and saving 1234 closes it.
		Ui.click(main, R.id.btn_lock);
		AccountLockActivity lock = lockScreen(main, "1234");
		assertEquals("记账薄加锁", Ui.text(lock, R.id.title));
		Ui.click(lock, R.id.btn_ok);
		assertTrue(lock.isFinishing());

		// A new MainActivity now starts the unlock screen first; a wrong password keeps it open
		// and shows an error.
		main = Ui.start(MainActivity.class, new Intent());
		lock = lockScreen(main, "0000");
		assertEquals("记账薄解锁", Ui.text(lock, R.id.title));
		Ui.click(lock, R.id.btn_ok);
		assertEquals("输入密码不正确,请重新输入密码", Ui.message());
		assertFalse(lock.isFinishing());
		((EditText) lock.findViewById(R.id.edit_password)).setText("1234");
		Ui.click(lock, R.id.btn_ok);
		Ui.back(main, lock);
		assertFalse(main.isFinishing());

		// Cancelling the unlock finishes the MainActivity behind it.
		MainActivity left = Ui.start(MainActivity.class, new Intent());
		lock = lockScreen(left, "");
		Ui.click(lock, R.id.btn_cancel);
		Ui.back(left, lock);
		assertTrue(left.isFinishing());

		// Pressing btn_lock again and entering 1234 removes the lock, so a later MainActivity
		// starts no other activity.
		Ui.click(main, R.id.btn_lock);
		lock = lockScreen(main, "1234");
		Ui.click(lock, R.id.btn_ok);
		assertTrue(lock.isFinishing());
		main = Ui.start(MainActivity.class, new Intent());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void amountIsParsedToFenAndMalformedAmountRefused() {
		AccountAddActivity add = Ui.start(AccountAddActivity.class, "type", 0);
		// Valid inputs and the amounts shown for them: a trailing dot gives .00, and a third
		// decimal is cut, so 12.345 shows 12.34 rather than 12.35.
		String[][] cases = { { "12", "12.00" }, { "12.5", "12.50" }, { "12.", "12.00" }, { "12.345", "12.34" } };
		for (String[] c : cases) {
			Ui.item(add, 0);
			Ui.type(c[0]);
			assertEquals(c[0], "金额|" + c[1] + "|", Ui.row(add, 0));
		}
		// Each malformed input brings up the format message and keeps the last good amount of
		// 12.34; 99999999999 is larger than Integer.MAX_VALUE.
		for (String bad : new String[] { "12a", "1.2.3", ".5", "99999999999" }) {
			Ui.item(add, 0);
			Ui.type(bad);
			assertEquals(bad, "输入格式不正确", Ui.message());
			assertEquals(bad, "金额|12.34|", Ui.row(add, 0));
		}
		Ui.click(add, R.id.btn_confrime);
		Ui.ok();
		// The saved amount is the last valid entry, 12.34, stored as 1234 fen.
		assertEquals(1234, onlyBill().money);
	}

	@Test
	public void saveWithoutAmountIsRefused() {
		AccountAddActivity add = Ui.start(AccountAddActivity.class, "type", 0);
		// Saving with no amount shows a prompt; after it is confirmed the screen stays open and
		// nothing is stored.
		Ui.click(add, R.id.btn_confrime);
		assertEquals("请输入金额", Ui.message());
		Ui.ok();
		assertFalse(add.isFinishing());
		assertEquals(0, BillDao.queryAll(Ui.db()).size());
	}
}
