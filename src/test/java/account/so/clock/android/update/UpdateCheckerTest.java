package account.so.clock.android.update;

import static org.junit.Assert.assertEquals;

import account.so.clock.android.b.ServerUrls;
import account.so.clock.android.b.SettingsStore;

import org.junit.Test;

public class UpdateCheckerTest extends ServerTestBase {

	@Test
	public void descriptorFieldsLandUnderTheNamesTheScreensRead_fromTheBackupServerWhenTheFirstFails() throws Exception {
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
		assertEquals(1, info.downloadType);
		assertEquals(1, info.open);
		assertEquals("http://h/brand.html", info.pinPaiUrl);
		assertEquals(1, info.apps.size());
		AppEntity e = info.apps.get(0);
		assertEquals("7 计算器 3 x.calc 好用 http://h/calc.apk http://h/calc.png 99 2 x.calc.Main",
				e.id + " " + e.name + " " + e.code + " " + e.packageName + " " + e.info + " " + e.url + " "
						+ e.iconUrl + " " + e.size + " " + e.flag + " " + e.activityName);
		// the reply is kept for the product page
		assertEquals(1, UpdateChecker.parseUpdate(SettingsStore.getUpdateInfo(app())).apps.size());
	}
}
