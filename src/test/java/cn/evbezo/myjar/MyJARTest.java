/*
 * Checks MyJAR's static helpers under Robolectric: the app name and version, device ids from
 * shadowed system services, and the IP and stats calls. Those HTTP calls go through a proxy aimed
 * at a local ServiceStandIn. start and stop give each test its own server, so the server's
 * counters begin at zero for every test.
 */
package cn.evbezo.myjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class MyJARTest {
	Context context = RuntimeEnvironment.getApplication();
	ServiceStandIn standIn;

	/**
	 * Port 0 lets the OS pick a free port, and port() is read only once the server is running. The
	 * proxy properties are JVM-wide, so every plain HTTP request in the test goes to this server.
	 */
	void startStandIn(String placesFile) throws Exception {
		standIn = new ServiceStandIn(0, Path.of("stubs", "registered-domains.txt"), Path.of(placesFile));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
	}

	@Before
	public void start() throws Exception {
		startStandIn("stubs/ip-places.txt");
	}

	@After
	public void stop() {
		standIn.stop();
	}

	/**
	 * Polls the Robolectric log for about 10 s (200 rounds of 50 ms) for a message starting with
	 * text, so an entry written after the call returns still counts. Entries with a null message
	 * are skipped.
	 */
	static boolean logged(String text) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			if (ShadowLog.getLogs().stream().anyMatch(item -> item.msg != null && item.msg.startsWith(text))) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	@Test
	public void softNameAndVersionComeFromManifest() {
		assertEquals("域名查询", MyJAR.getSoftName(context));
		assertEquals("1.0", MyJAR.getVersion(context));
		// Blanking the label shows that the name is read from the package info on each call rather
		// than kept.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
				.applicationInfo.nonLocalizedLabel = "";
		assertEquals("", MyJAR.getSoftName(context));
	}

	@Test
	public void deviceIdsAreReadOrEmpty() {
		TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// With no device id set, the expected result is "" rather than null.
		assertEquals("", MyJAR.getIMEI(context));
		shadowOf(telephony).setDeviceId("860000000000001");
		assertEquals("860000000000001", MyJAR.getIMEI(context));

		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setMacAddress("00:11:22:33:44:55");
		shadowOf(wifi).setConnectionInfo(info);
		assertEquals("00:11:22:33:44:55", MyJAR.getMAC(context));
	}

	@Test
	public void ipComesWithItsPlace() {
		assertEquals("127.0.0.1(本机本机本机回环地址)", MyJAR.getIP(context));
	}

	@Test
	public void ipIsEmptyWhenServiceAnswersFailure() throws Exception {
		standIn.stop();
		// An empty places file leaves the server no prefix to match, so every look-up answers code
		// 1 and getIP is expected to give "".
		startStandIn("/dev/null");
		assertEquals("", MyJAR.getIP(context));
	}

	@Test
	public void usageAndAdClicksReachStatsServer() throws Exception {
		MyJAR.AddMobileLog(context);
		assertTrue(logged("usage record 1: 域名查询 1.0"));
		MyJAR.AddMobileAdClickCount(context, "首页横幅", MyJAR.ADTypeList.横幅广告.name());
		MyJAR.AddMobileAdClickCount(context, "首页横幅", MyJAR.ADTypeList.横幅广告.name());
		// Two clicks with the same soft name, ad name and type add to one counter on the server,
		// hence count 2.
		assertTrue(logged("ad click 2 on 域名查询 / 首页横幅 (横幅广告)"));
	}
}
