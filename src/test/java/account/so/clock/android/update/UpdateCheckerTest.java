/*
 * Checks UpdateChecker and HttpClient against ClockServer and against raw loopback sockets. It
 * covers how each descriptor field lands in UpdateInfo and AppEntity, the fallback to the backup
 * address when the first fails, an https address whose server never completes TLS, and a GET to a
 * server that never answers. ServerUrls starts each test pointing at the per-test server from
 * ServerTestBase.
 */
package account.so.clock.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import account.so.clock.android.b.ServerUrls;
import account.so.clock.android.b.SettingsStore;
import account.so.util.net.HttpClient;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class UpdateCheckerTest extends ServerTestBase {

	@Test
	public void descriptorFieldsLandUnderTheNamesTheScreensRead_fromTheBackupServerWhenTheFirstFails() throws Exception {
		// ClockServer answers 404 for a file that is not in its folder, so this address fails and
		// the backup address (update.aspx) serves the descriptor.
		ServerUrls.updateUrl = base + "account/Nothing.aspx";
		descriptor(9, "<name>记账簿新版</name><info>修正了一些问题,提升了速度</info>"
				+ "<updateurl>http://h/a.apk</updateurl><bakupdateurl>http://h/b.apk</bakupdateurl>"
				+ "<size>1234</size><flag>1</flag><open>1</open><pinpaiurl>http://h/brand.html</pinpaiurl>",
				"<entity><id>7</id><title>计算器</title><code>3</code><pkname>x.calc</pkname><info>好用</info>"
				+ "<url>http://h/calc.apk</url><iconurl>http://h/calc.png</iconurl><size>99</size><flag>2</flag>"
				+ "<classname>x.calc.Main</classname></entity>");

		UpdateInfo info = UpdateChecker.checkUpdate(app());

		assertEquals(9, info.version);
		assertEquals("记账簿新版", info.title);
		assertEquals("修正了一些问题,提升了速度", info.content);
		assertEquals("http://h/a.apk", info.url);
		assertEquals("http://h/b.apk", info.bakUrl);
		assertEquals(1234, info.size);
		// The XML and Java names differ: flag becomes downloadType, name becomes title, info
		// becomes content, bakupdateurl becomes bakUrl and pinpaiurl becomes pinPaiUrl.
		assertEquals(1, info.downloadType);
		assertEquals(1, info.open);
		assertEquals("http://h/brand.html", info.pinPaiUrl);
		assertEquals(1, info.apps.size());
		AppEntity e = info.apps.get(0);
		// All ten entity fields are joined so that one assert covers them; pkname maps to
		// packageName, iconurl to iconUrl and classname to activityName.
		assertEquals("7 计算器 3 x.calc 好用 http://h/calc.apk http://h/calc.png 99 2 x.calc.Main",
				e.id + " " + e.name + " " + e.code + " " + e.packageName + " " + e.info + " " + e.url + " "
						+ e.iconUrl + " " + e.size + " " + e.flag + " " + e.activityName);
		// the reply is kept for the product page
		assertEquals(1, UpdateChecker.parseUpdate(SettingsStore.getUpdateInfo(app())).apps.size());
	}

	/**
	 * On 127.0.0.1: a plain request gets a redirect to https on the same port; a TLS hello (first
	 * byte 22) is counted and its connection closed.
	 */
	static ServerSocket redirectingToHttps(AtomicInteger hellos) throws Exception {
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			// Once the test's try-with-resources closes the socket, accept throws, the catch
			// swallows it, and the loop ends because isClosed is true.
			while (!socket.isClosed()) {
				try (Socket s = socket.accept()) {
					if (s.getInputStream().read() == 22) {
						hellos.incrementAndGet();
					} else {
						// The redirect names the same port over https, so a client that follows it
						// sends a TLS hello that this socket then counts.
						s.getOutputStream().write(("HTTP/1.1 302 Found\r\nLocation: https://127.0.0.1:" + socket.getLocalPort()
								+ "/a.apk\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
					}
				} catch (Exception closed) {
				}
			}
		}).start();
		return socket;
	}

	@Test
	public void aSecureUpdateAddressIsAsked_andARedirectToHttpsIsFollowed() throws Exception {
		AtomicInteger hellos = new AtomicInteger();
		try (ServerSocket tls = redirectingToHttps(hellos)) {
			String secure = "https://127.0.0.1:" + tls.getLocalPort() + "/";
			ServerUrls.updateUrl = secure + "account/Update.aspx";
			descriptor(9, "<name>记账簿新版</name>", "");
			// the secure server fails the handshake, so the backup address answers
			assertEquals("记账簿新版", UpdateChecker.checkUpdate(app()).title);
			// One hello shows that the https update address was tried once before the backup
			// address answered.
			assertEquals(1, hellos.get());

			// The plain GET gets the redirect, and following it to https sends the second hello.
			// The connection is then dropped and get returns null.
			assertNull(new HttpClient().get("http://127.0.0.1:" + tls.getLocalPort() + "/a.apk"));
			assertEquals(2, hellos.get());
		}
	}

	@Test
	public void aGetToAServerThatNeverAnswersGivesUp() throws Exception {
		// This post goes to the working server before the silent one is set up.
		new HttpClient().post(ServerUrls.adviceUrl, "x".getBytes()); // a post sets no timeout
		// The socket accepts connections through its backlog but never reads or writes, so the GET
		// waits for a reply.
		try (ServerSocket mute = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
			// The array lets the lambda store its result. It starts non-null, so a null at the end
			// shows that get returned null.
			byte[][] got = { new byte[0] };
			Thread get = new Thread(() -> got[0] = new HttpClient().get("http://127.0.0.1:" + mute.getLocalPort() + "/"));
			get.start();
			// Waits at most 45 seconds; a thread still alive then means get never gave up.
			get.join(45000);
			assertFalse(get.isAlive());
			assertNull(got[0]);
		}
	}
}
