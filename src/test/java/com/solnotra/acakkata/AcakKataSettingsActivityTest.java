/*
 * Drives the settings activity under Robolectric and checks what it reads from and writes to the
 * "GamePrefs" preferences. Most tests seed a unique name through launchWith, then check
 * radio-button state or click a button and read the stored value. The unique-name tests point the
 * JVM's HTTP proxy at a loopback server or at a closed port, then poll with await until the
 * asynchronous result reaches the main looper. Ad and app log lines are read back through
 * ShadowLog to check lifecycle order and destroy-time logging.
 */
package com.solnotra.acakkata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import wordgame.UniqueNameServer;

@RunWith(RobolectricTestRunner.class)
public class AcakKataSettingsActivityTest {

	private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
			.getSharedPreferences("GamePrefs", Activity.MODE_PRIVATE);

	/** Starts the launcher activity that the manifest names. */
	private ActivityController<AcakKataSettingsActivity> launch() {
		// setup() creates, starts and resumes the activity, so the ad has already logged loadAd
		// and resume on return.
		return Robolectric.buildActivity(AcakKataSettingsActivity.class, RuntimeEnvironment.getApplication()
				.getPackageManager().getLaunchIntentForPackage("com.solnotra.acakkata")).setup();
	}

	/** A stored unique name: no request is sent. */
	private ActivityController<AcakKataSettingsActivity> launchWith(String key, String value) {
		// commit writes synchronously before launch reads it; with key "Uniquename" the second put
		// replaces the first, leaving one entry.
		prefs.edit().putString("Uniquename", "tester").putString(key, value).commit();
		return launch();
	}

	private static boolean checked(Activity activity, int id) {
		return ((RadioButton) activity.findViewById(id)).isChecked();
	}

	private static List<String> logs(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 passes of 10 ms, about ten seconds; each pass idles the main looper so posted
		// callbacks run, and a timeout returns quietly, leaving the next assertion to fail.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static void useProxy(int port) {
		// JVM-wide properties that this class never resets.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@Test
	public void opensWithLayoutDefaultsAndWritesNothing() {
		Activity activity = launchWith("Uniquename", "tester").get();
		assertTrue(checked(activity, R.id.radioButton_indonesian) && checked(activity, R.id.radioButton_offline));
		// The one entry is the seeded name, so opening the screen stores no setting.
		assertEquals(1, prefs.getAll().size());
	}

	@Test
	public void languageIsReadAndStored() {
		// The language value lives under the key "Indonesian".
		Activity activity = launchWith("Indonesian", "english").get();
		assertTrue(checked(activity, R.id.radioButton_english));
		activity.findViewById(R.id.radioButton_indonesian).performClick();
		assertEquals("indonesian", prefs.getString("Indonesian", null));
	}

	@Test
	public void onlineIsReadInAnyCaseAndStored() {
		// "ON" still checks online, so case is ignored on read; clicking offline stores lowercase
		// "off".
		Activity activity = launchWith("Off", "ON").get();
		assertTrue(checked(activity, R.id.radioButton_online));
		activity.findViewById(R.id.radioButton_offline).performClick();
		assertEquals("off", prefs.getString("Off", null));
	}

	@Test
	public void adFollowsTheActivity() {
		launchWith("Uniquename", "tester").pause().resume().pause().stop().destroy();
		// Trace: setup gives loadAd and resume, then pause, resume, pause; stop logs nothing and
		// destroy comes last.
		assertEquals(List.of("loadAd", "resume", "pause", "resume", "pause", "destroy"), logs("AdView"));
	}

	@Test
	public void settingsAreLoggedOnDestroy() {
		launchWith("Off", "on").pause().stop().destroy();
		// No language key is stored, hence "Not set".
		assertTrue(logs("Acak Kata Log").containsAll(List.of(
				"Unique name is: tester", "Language is: Not set", "Online status is: on")));
	}

	@Test
	public void uniqueNameIsFetchedOnceAndStored() throws Exception {
		// Port 0 lets the system pick a free port; the server names the Nth request playerN.
		HttpServer server = UniqueNameServer.start(0);
		useProxy(server.getAddress().getPort());
		TextView name = launch().get().findViewById(R.id.TextView_UniqueName);
		assertEquals("Please wait, connecting to get ID.", name.getText().toString());

		await(() -> prefs.contains("Uniquename"));
		// With the server stopped, the second launch can only show the name from prefs.
		server.stop(0);
		String stored = prefs.getString("Uniquename", null);
		assertEquals(stored, name.getText().toString());

		name = launch().get().findViewById(R.id.TextView_UniqueName);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(stored, name.getText().toString());
		// No toast means no failed request was reported.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void failedRequestToastsAndStoresNothing() throws Exception {
		// The socket closes before launch, so nothing listens on this port and the proxy
		// connection is refused.
		try (ServerSocket closed = new ServerSocket(0)) {
			useProxy(closed.getLocalPort());
		}
		launch();
		await(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("refused"));
		assertFalse(prefs.contains("Uniquename"));
	}
}
