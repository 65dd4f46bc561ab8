/*
 * Robolectric smoke test of app start. It resolves the single launcher activity from the manifest,
 * builds it through its full setup and checks the visible texts of its window. It then renders the
 * window to a PNG and checks that two tab buttons switch the TabHost. collectText gathers the
 * texts depth-first.
 */
package account.so.clock.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches the manifest's launcher activity under Robolectric as a phone would,
 * prints what its screen shows and leaves a picture of it in target/start.png.
 * Run: mvn -q test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

	@Test
	public void startsLauncherAndShowsTabBar() throws Exception {
		// The intent is limited to this app's package so only its own launcher entries are
		// resolved, and exactly one must match.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0);
		assertEquals(1, found.size());
		launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
		// The class is loaded by the resolved name, so the test follows whichever activity the
		// manifest marks as launcher; setup runs the activity through create, start and resume.
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(found.get(0).activityInfo.name);
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();

		View root = activity.getWindow().getDecorView();
		StringBuilder shown = new StringBuilder();
		// Each text is appended as " [text]", so a bracketed check only matches a text view whose
		// whole text is that label.
		collectText(root, shown);
		System.out.println("Started " + cls.getSimpleName() + "; the screen shows:" + shown);
		assertTrue(shown.toString().contains("[记账]"));
		assertTrue(shown.toString().contains("[更多]"));
		// This label must be absent or hidden, because collectText skips views that are not
		// VISIBLE.
		assertTrue(!shown.toString().contains("[品牌]"));

		// Lays the window out as a 480 by 800 pixel screen; without measure and layout the views
		// have no size and the drawing would be blank.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File picture = new File("target/start.png");
		// Creates target when it does not exist so the stream can open; each run overwrites the
		// picture.
		picture.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture of the screen: " + picture.getAbsolutePath());
		// A non-empty file shows the PNG was written.
		assertTrue(picture.length() > 0);

		android.widget.TabHost tabHost = (android.widget.TabHost) activity.findViewById(android.R.id.tabhost);
		// a tab button switches tabs
		activity.findViewById(R.id.btn_tag4).performClick();
		assertEquals("tid4", tabHost.getCurrentTabTag());
		activity.findViewById(R.id.btn_tag0).performClick();
		assertEquals("tid0", tabHost.getCurrentTabTag());
	}

	private static void collectText(View view, StringBuilder out) {
		// A view that is not VISIBLE is skipped along with its whole subtree, since its children
		// are not seen either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out so blank labels add no " []" entries.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectText(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
