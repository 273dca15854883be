/*
 * Tests the rating prompt end to end. A test may first start a local HTTP server on port 8765 that
 * answers /nag.json. It then launches BoxingActivity repeatedly through one controller and waits
 * after each launch for NagRater's config download to finish. The tests click the prompt's buttons
 * and check the store intent, the Tracker labels, the rated flags and the offline alert. A body
 * that is not JSON, or no server at all, must show no prompt.
 */
package com.sbstrm.appirater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.TextView;

import com.minelio.games.boxing.BoxingActivity;
import com.minelio.games.boxing.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Runs the rating prompt as BoxingActivity's start joins it, against a config server on NAG_URL. */
@RunWith(RobolectricTestRunner.class)
public class NagRaterTest {

	/**
	 * Null in tests that start no server; stopServer then has nothing to stop.
	 */
	private HttpServer server;
	private ActivityController<BoxingActivity> controller;

	private void serve(final byte[] body) throws Exception {
		// Binds port 8765 on localhost. stopServer runs after each test and frees the port so the
		// next test can bind it again.
		server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
		// Every request to /nag.json gets the same body with status 200 and its exact length.
		server.createContext("/nag.json", exchange -> {
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** Launches (or relaunches) the game and waits for the config download to be kept. */
	private BoxingActivity launch() throws Exception {
		// The first call builds and sets up the activity. Later calls stop and restart that same
		// activity, so each call counts as one more start of one instance.
		if (controller == null) {
			controller = Robolectric.buildActivity(BoxingActivity.class).setup();
		} else {
			controller.pause().stop().restart().resume();
		}
		NagRater nagRater = NagRater.init(controller.get());
		// Polls up to 500 times at 10 ms, about 5 seconds, draining the main looper each time so
		// the task's main-thread callbacks run. asyncLoader is reachable because this test shares
		// NagRater's package.
		for (int i = 0; i < 500 && nagRater.asyncLoader.getStatus() != AsyncTask.Status.FINISHED; i++) {
			Thread.sleep(10);
			shadowOf(controller.get().getMainLooper()).idle();
		}
		// Fails the test if the download has still not reached FINISHED after the polling.
		assertEquals(AsyncTask.Status.FINISHED, nagRater.asyncLoader.getStatus());
		return controller.get();
	}

	private Dialog rateDialog() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// The prompt is recognised by its rate button and only counts while still showing,
			// because dismissed dialogs stay in the shown list.
			if (dialog.isShowing() && dialog.findViewById(R.id.rate) != null) {
				return dialog;
			}
		}
		return null;
	}

	private boolean tracked(String label) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
			// Only the label is matched; category and action in the logged hit map are not
			// checked.
			if (item.msg.contains("label=" + label)) {
				return true;
			}
		}
		return false;
	}

	/** Launches the game through one cycle of the sample config's bootup of 3: the prompt shows last. */
	private Dialog cycle() throws Exception {
		// The first three launches must show no prompt. The fourth should show it, and null comes
		// back if it does not.
		for (int i = 0; i < 3; i++) {
			launch();
			assertNull(rateDialog());
		}
		launch();
		return rateDialog();
	}

	private BoxingActivity launchUntilPrompt() throws Exception {
		// The path is resolved against the working directory, so the tests must run from the
		// directory that holds stubs/nag/nag.json.
		serve(Files.readAllBytes(Paths.get("stubs/nag/nag.json")));
		// This first launch shows no prompt either; cycle() then makes four more launches and ends
		// with the prompt on screen.
		BoxingActivity activity = launch();
		assertNull(rateDialog());
		cycle();
		return activity;
	}

	@Test
	public void promptShowsAtBootupAndRateOpensStore() throws Exception {
		BoxingActivity activity = launchUntilPrompt();
		Dialog dialog = rateDialog();
		// The title, message and the now and later button texts match the served sample; NagVO has
		// no field for the cancel button's text.
		assertEquals("Enjoying Boxing?", shadowOf(dialog).getTitle());
		assertTrue(((TextView) dialog.findViewById(R.id.message)).getText().toString().startsWith("If you like"));
		assertEquals("Rate it now", ((TextView) dialog.findViewById(R.id.rate)).getText());
		assertEquals("Remind me later", ((TextView) dialog.findViewById(R.id.rateLater)).getText());
		assertEquals("No, thanks", ((TextView) dialog.findViewById(R.id.cancel)).getText());

		// Rating while online tracks the click and opens the store page for the package through a
		// market URI. It also closes the dialog and stores both the rated flag and the removal of
		// interstitial ads.
		dialog.findViewById(R.id.rate).performClick();
		assertTrue(tracked("Now Button Click Event"));
		assertEquals("market://details?id=com.minelio.games.boxing",
				shadowOf(activity).getNextStartedActivity().getDataString());
		assertFalse(dialog.isShowing());
		NagRater nagRater = NagRater.init(activity);
		assertTrue(nagRater.isAppRated());
		assertTrue(nagRater.isRemovedInterstitialAds());
	}

	@Test
	public void rateOfflineAlertsAndKeepsDialog() throws Exception {
		BoxingActivity activity = launchUntilPrompt();
		// Clearing the active network makes Reachability report offline, so the rate click shows
		// the connection alert, leaves the dialog open and records no rating.
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		Dialog dialog = rateDialog();
		dialog.findViewById(R.id.rate).performClick();
		assertEquals("Please check your internet connection!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(dialog.isShowing());
		assertFalse(NagRater.init(activity).isAppRated());
	}

	@Test
	public void laterAndNoThanksCloseAndPromptReturns() throws Exception {
		launchUntilPrompt();
		// Later and No thanks both close the dialog without rating, and after each the prompt
		// returns with another full cycle of four launches.
		rateDialog().findViewById(R.id.rateLater).performClick();
		assertTrue(tracked("Later Button Click Event"));
		assertNull(rateDialog());
		cycle().findViewById(R.id.cancel).performClick();
		assertTrue(tracked("No Thanks Button Click Event"));
		assertNull(rateDialog());
		assertNotNull(cycle());
	}

	@Test
	public void bodyThatIsNotJsonShowsNothing() throws Exception {
		// The HTML body cannot be parsed as the config, yet the download still finishes and three
		// launches show no prompt.
		serve("<html>down for maintenance</html>".getBytes());
		for (int i = 0; i < 3; i++) {
			launch();
		}
		assertNull(rateDialog());
	}

	@Test
	public void noServerShowsNothing() throws Exception {
		// With nothing listening on port 8765 the connection fails, but the task still reaches
		// FINISHED, so launch() passes and no prompt shows.
		for (int i = 0; i < 3; i++) {
			launch();
		}
		assertNull(rateDialog());
	}
}
