/*
 * Runs whole queries from MainActivity against a local ServiceStandIn, reached as the HTTP proxy.
 * It covers a free name, a taken name, an unreachable service and an activity destroyed mid-query.
 * The controller is kept so the last test can drive the lifecycle. waitFor is needed because
 * results reach the views only through the main looper after the click returns.
 */
package cn.evbezo.yuming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.ServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class QueryTest {
	ServiceStandIn standIn;
	ActivityController<MainActivity> controller;
	MainActivity activity;
	TextView free, taken;

	@Before
	public void start() throws Exception {
		// Port 0 picks any free port, and the JVM-wide proxy properties send the app's requests
		// for the service URLs to this server.
		standIn = new ServiceStandIn(0, Path.of("stubs", "registered-domains.txt"), Path.of("stubs", "ip-places.txt"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIn.port()));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		free = activity.findViewById(R.id.tvData);
		taken = activity.findViewById(R.id.tvNoData);
	}

	@After
	public void stop() {
		standIn.stop();
	}

	void search(String name, String suffix) {
		((EditText) activity.findViewById(R.id.et_YM)).setText(name);
		((EditText) activity.findViewById(R.id.et_YMType)).setText(suffix);
		activity.findViewById(R.id.btnSearch).performClick();
	}

	/**
	 * Gives up silently after about 10 s (200 rounds of 50 ms) and leaves the failure to the
	 * assertion that follows. Each round idles the main looper so that results posted there are
	 * applied.
	 */
	static void waitFor(BooleanSupplier answered) throws InterruptedException {
		for (int i = 0; i < 200 && !answered.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void freeAndTakenDomainsAreTold() throws Exception {
		search("free-name", ".com");
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		waitFor(() -> free.getVisibility() == View.VISIBLE);
		assertEquals("域名free-name.com可以注册！", free.getText().toString());
		assertEquals(View.GONE, taken.getVisibility());

		// example.cn is expected to be listed in registered-domains.txt. Showing this answer must
		// also hide the free view left by the first search.
		search("example", ".cn");
		waitFor(() -> taken.getVisibility() == View.VISIBLE);
		assertEquals("域名example.cn已经被注册！", taken.getText().toString());
		assertEquals(View.GONE, free.getVisibility());
	}

	@Test
	public void unreachableServiceGivesAlert() throws Exception {
		// Closing the socket at once leaves a port that nothing listens on, so connecting through
		// the proxy fails.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
		search("free-name", ".com");
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("查询失败，请检查您的网络！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.GONE, free.getVisibility());
		assertEquals(View.GONE, taken.getVisibility());

		search("free-name", ".com");
		ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
		// Destroys the activity while the second query, which will also fail, is still running.
		// The progress dialog must then close, and after a further 500 ms and an idle no failure
		// alert may follow it.
		controller.pause().stop().destroy();
		waitFor(() -> !progress.isShowing());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(progress, ShadowAlertDialog.getLatestAlertDialog());
	}
}
