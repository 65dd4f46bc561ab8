/*
 * Sets up every test that needs the app to reach a server. Before each test it starts ClockServer
 * on a fresh temporary folder with a free port, and points ServerUrls' update, backup update and
 * advice addresses at it. It also reports an active Wi-Fi connection and mounts external storage.
 * After each test the server socket is closed. Subclasses write the files the server will send
 * with put and descriptor, then use waitFor or waitForDialog until background work has posted its
 * result to the main looper.
 */
package account.so.clock.android.update;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import account.so.clock.android.b.ServerUrls;
import account.so.stubs.ClockServer;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Starts the clock server stand-in on a data folder, points the app at it and connects the network. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	/**
	 * JUnit gives each test a new folder and deletes it afterwards, so descriptors and advice.txt
	 * never carry over between tests.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();
	protected ClockServer server;
	protected String base;

	@Before
	public void startServer() throws Exception {
		// Port 0 picks a free port, and baseUrl reports the port actually bound.
		server = new ClockServer(data.getRoot(), 0);
		base = server.baseUrl();
		ServerUrls.updateUrl = base + "account/Update.aspx";
		// The two update addresses differ only in case; ClockServer lowercases the file name, so
		// both get the same descriptor. A test that breaks updateUrl therefore still gets answers
		// from the backup.
		ServerUrls.backupUpdateUrl = base + "account/update.aspx";
		ServerUrls.adviceUrl = base + "account/Advice.aspx";
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Code that checks the active network finds a connected Wi-Fi network.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() throws Exception {
		server.stop();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected File put(String path, String text) throws Exception {
		File f = new File(data.getRoot(), path);
		// Creates the parent folders for nested paths such as brand/index.html.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
		return f;
	}

	/** update.xml: ver, then further <update> fields, then the <entity> items of <list>. */
	protected void descriptor(int ver, String updateFields, String entities) throws Exception {
		// For example, descriptor(8, "<name>x</name>", "") writes
		// ...<update><ver>8</ver><name>x</name></update><list></list></data>, which ClockServer
		// sends only when the request's vernum is below 8.
		put("update.xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?><data><update><ver>" + ver + "</ver>"
				+ updateFields + "</update><list>" + entities + "</list></data>");
	}

	/** Runs the main looper until the condition holds (worker threads post to it). */
	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		// This allows at most 500 rounds of idling plus a 10 ms sleep, about five seconds, before
		// the final assert fails.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The latest dialog once it is not the progress spinner. */
	protected static AlertDialog waitForDialog() throws InterruptedException {
		// A ProgressDialog is also an AlertDialog, so waiting goes on until a dialog of another
		// kind is the latest one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String message(AlertDialog d) {
		// String.valueOf turns a missing message into "null" instead of throwing.
		return String.valueOf(shadowOf(d).getMessage());
	}
}
