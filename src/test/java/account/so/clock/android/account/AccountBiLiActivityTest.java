/*
 * Robolectric test of the statistics screen. It stores four bills dated today, opens
 * AccountBiLiActivity and switches between the expense view and the all view. It reads the chart's
 * slices by reflection, then renders the chart to check that the drawn areas follow the slice
 * values.
 */
package account.so.clock.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import account.so.clock.android.R;
import account.so.clock.android.data.db.AccountDbHelper;
import account.so.clock.android.data.model.AccountRecord;
import account.so.clock.android.database.BillDao;
import account.so.util.view.PieSlice;
import account.so.util.view.SoBiLiView;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountBiLiActivityTest {

	@After
	public void closeDatabase() {
		// Runs after every test, pass or fail.
		AccountDbHelper.closeDatabase();
	}

	/**
	 * Stores a bill dated today, with both class names set to the given name so the expense view
	 * groups by it; money is in fen, so 1000 is 10.00.
	 */
	static void bill(SQLiteDatabase db, int type, String bigClass, int money) {
		Calendar now = Calendar.getInstance();
		AccountRecord bill = new AccountRecord();
		bill.id = BillDao.nextId(db);
		bill.type = type;
		bill.bigClassName = bigClass;
		bill.className = bigClass;
		bill.money = money;
		bill.year = now.get(Calendar.YEAR);
		bill.month = now.get(Calendar.MONTH) + 1;
		bill.day = now.get(Calendar.DAY_OF_MONTH);
		BillDao.save(bill, db);
	}

	/**
	 * Indexes the chart's slices by label; two slices with the same label would collapse into one
	 * map entry, so the size checks below also prove the labels are distinct.
	 */
	@SuppressWarnings("unchecked")
	static Map<String, PieSlice> slices(SoBiLiView chart) throws Exception {
		Field items = SoBiLiView.class.getDeclaredField("items");
		items.setAccessible(true);
		Map<String, PieSlice> byLabel = new HashMap<String, PieSlice>();
		for (PieSlice slice : (ArrayList<PieSlice>) items.get(chart)) {
			byLabel.put(slice.label, slice);
		}
		return byLabel;
	}

	@Test
	public void chartGetsOneSlicePerClassWithSummedValuesAndDrawsTheirShares() throws Exception {
		SQLiteDatabase db = AccountDbHelper.getDatabase(RuntimeEnvironment.getApplication());
		// The two 餐饮 bills, 1000 + 500, must merge into one slice of 1500, and the 工资 income must
		// stay out of the expense view.
		bill(db, 0, "餐饮", 1000);
		bill(db, 0, "餐饮", 500);
		bill(db, 0, "交通", 300);
		bill(db, 1, "工资", 5400);
		AccountBiLiActivity a = Robolectric.setupActivity(AccountBiLiActivity.class);
		SoBiLiView chart = (SoBiLiView) a.findViewById(R.id.view_bili);

		// The expense radio button sets the title and refills the chart with expense classes only.
		a.findViewById(R.id.rd_out).performClick();
		assertEquals("支出分类统计", ((android.widget.TextView) a.findViewById(R.id.title)).getText().toString());
		Map<String, PieSlice> out = slices(chart);
		assertEquals(2, out.size());
		assertEquals(1500, out.get("餐饮").value);
		assertEquals(300, out.get("交通").value);

		// The all view has one slice per side: expense 1000 + 500 + 300 = 1800 and income 5400,
		// with the expense slice in Color.RED.
		a.findViewById(R.id.rd_all).performClick();
		Map<String, PieSlice> all = slices(chart);
		assertEquals(2, all.size());
		assertEquals(1800, all.get("支出").value);
		assertEquals(Color.RED, all.get("支出").color);
		assertEquals(5400, all.get("收入").value);

		// the pie gives income three times the area of expense
		chart.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		// After measure, layout gives the chart a 300 by 300 pixel area to draw into.
		chart.layout(0, 0, 300, 300);
		Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		chart.draw(new Canvas(bitmap));
		// Only pixels exactly equal to pure red or pure green are counted, so blended edge pixels
		// and the black text count for neither.
		int red = 0, green = 0;
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				red += bitmap.getPixel(x, y) == Color.RED ? 1 : 0;
				green += bitmap.getPixel(x, y) == Color.GREEN ? 1 : 0;
			}
		}
		// The expected ratio is 5400 / 1800 = 3, because wedge area grows with the angle (270
		// against 90 degrees). A tolerance of 0.3 allows for edges and text, and more than 5000
		// red pixels rules out an empty drawing.
		assertTrue("red " + red + " green " + green, red > 5000 && Math.abs(green / (double) red - 3) < 0.3);
	}
}
