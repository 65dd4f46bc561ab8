/*
 * Lists products from the server's reply and acts on them. The server publishes one product entity
 * with an apk and a png icon, and UpdateChecker.checkUpdate fetches and keeps that reply before
 * the page opens. The page shows eight rows with the server's product last, at index 7. Its icon
 * loads in the background into the entity and onto its row. Clicking it offers a download, and
 * confirming sets its state to 1 and starts DownServer. A package registered as installed opens
 * its own activity instead.
 */
package account.so.clock.android.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import account.so.clock.android.R;
import account.so.clock.android.account.Ui;
import account.so.clock.android.update.AppEntity;
import account.so.clock.android.update.ServerTestBase;
import account.so.clock.android.update.UpdateChecker;
import account.so.util.thread.DownServer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyProductActivityTest extends ServerTestBase {

	@Test
	public void listsTheServersProducts_loadsTheirIcons_downloadsOrOpensThem() throws Exception {
		File icon = new File(data.getRoot(), "icons/calc.png");
		icon.getParentFile().mkdirs();
		// Writes a real 8×8 RGB png, so the icon URL serves an image that can be decoded.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", icon);
		put("datas/calc.apk", "calc apk");
		// The version is 8, the update XML is empty, and the third argument carries the product
		// entity.
		descriptor(8, "", "<entity><id>7</id><title>计算器</title><pkname>x.calc</pkname><info>好用的计算器</info>"
				+ "<url>" + base + "datas/calc.apk</url><iconurl>" + base + "icons/calc.png</iconurl></entity>");
		UpdateChecker.checkUpdate(app()); // keeps the server's reply
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.www.so.somusic";
		// Registers the package with the shadow package manager, so row 0 is treated as installed.
		shadowOf(app().getPackageManager()).installPackage(installed);

		MyProductActivity page = Robolectric.setupActivity(MyProductActivity.class);
		ListView list = (ListView) page.findViewById(R.id.com_listview);
		// Eight rows, with the server's entity at index 7, so the other seven come from elsewhere.
		assertEquals(8, list.getAdapter().getCount());
		AppEntity calc = (AppEntity) list.getAdapter().getItem(7);
		assertEquals("计算器", calc.name);
		waitFor(() -> calc.imageDrawable != null); // the shown row loads its icon
		// getChildAt counts only visible children, so the first visible position is subtracted; if
		// it is 3, row 7 is child 4.
		View row = list.getChildAt(7 - list.getFirstVisiblePosition());
		// assertSame checks that the row shows the very drawable object the entity loaded.
		assertSame(calc.imageDrawable, ((ImageView) row.findViewById(R.id.item_img)).getDrawable());

		list.performItemClick(null, 7, 7);
		AlertDialog offer = waitForDialog();
		assertEquals("你确定下载[计算器]吗?", message(offer));
		Ui.button(offer, DialogInterface.BUTTON_POSITIVE);
		// The state is already 1 right after confirming, before the download has run.
		assertEquals(1, calc.state);
		Intent start = shadowOf(app()).getNextStartedService();
		assertEquals(base + "datas/calc.apk", start.getStringExtra("account.so.util.thread.DownServer.url"));
		// The recorded service start is run by hand, as in the other download tests.
		Robolectric.buildService(DownServer.class, start).create().startCommand(0, 1);
		waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));

		list.performItemClick(null, 0, 0); // 悠米铃声, installed
		Intent open = shadowOf(page).getNextStartedActivity();
		assertNotNull(open);
		// flattenToShortString gives "package/.Class" when the class lies inside its package.
		assertEquals("com.www.so.somusic/.TabBarActivity", open.getComponent().flattenToShortString());
	}
}
