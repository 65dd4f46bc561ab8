/*
 * Sends feedback from the advice screen to the test server set up by ServerTestBase. The test then
 * reads what arrived from advice.txt under the server's data folder. The first test reaches the
 * screen through the more page's first row, checks the request fields and the thanks dialog, and
 * checks that confirming the dialog closes the screen. The second test checks that empty text is
 * refused with a dialog and that nothing is written.
 */
package account.so.clock.android.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import account.so.clock.android.R;
import account.so.clock.android.account.Ui;
import account.so.clock.android.update.ServerTestBase;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class AdviceActivityTest extends ServerTestBase {

	@Test
	public void feedbackFromTheMorePageArrivesAtTheServer() throws Exception {
		HelpActivity help = Robolectric.setupActivity(HelpActivity.class);
		HelpActivityTest.clickRow(help, 0); // 意见反馈
		// Starts the advice screen from the intent the help screen sent, so it opens as it would
		// from that row.
		AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class,
				shadowOf(help).getNextStartedActivity()).setup().get();

		((EditText) advice.findViewById(R.id.txt_info)).setText("希望增加月度预算 & 提醒");
		advice.findViewById(R.id.btn_submit).performClick();
		File received = new File(data.getRoot(), "advice.txt");
		// The request is sent in the background, so the test polls until the file has content.
		waitFor(() -> received.length() > 0);
		String line = new String(Files.readAllBytes(received.toPath()), "UTF-8");
		// The typed text is expected under both info and body, separated by a tab, with the '&'
		// kept as typed.
		assertTrue(line, line.contains("info=希望增加月度预算 & 提醒\tbody=希望增加月度预算 & 提醒"));

		assertEquals("意见提交成功,感谢你的参与", message(waitForDialog()));
		Ui.button(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(advice.isFinishing());
	}

	@Test
	public void emptyFeedbackIsRefused() throws Exception {
		AdviceActivity advice = Robolectric.setupActivity(AdviceActivity.class);
		advice.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入你的忠实意见", message(ShadowAlertDialog.getLatestAlertDialog()));
		// Gives a background request time to arrive, so the missing file really shows that nothing
		// was sent.
		Thread.sleep(300);
		assertFalse(new File(data.getRoot(), "advice.txt").exists());
	}
}
