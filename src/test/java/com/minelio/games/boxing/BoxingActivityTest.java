/*
 * Robolectric tests that launch BoxingActivity and judge its work by the dialogs and log lines
 * that the ad, analytics and Play Games classes on the test classpath leave behind. Each test
 * starts from a freshly set-up activity. By then a Chartboost dialog is already shown with an
 * AdMob dialog on top of it, so several tests dismiss the top one first. The logged and lastAd
 * helpers read the Robolectric log and the latest alert dialog.
 */
package com.minelio.games.boxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.sbstrm.appirater.NagRater;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BoxingActivityTest {

    /**
     * Kept so tests can drive further lifecycle steps, such as pause, stop and restart, on the
     * same activity.
     */
    private ActivityController<BoxingActivity> controller;
    private BoxingActivity activity;

    /**
     * Runs before each test. setup() takes the activity through create, start and resume, so the
     * startup ads are already on screen when a test body begins.
     */
    @Before
    public void launch() {
        controller = Robolectric.buildActivity(BoxingActivity.class).setup();
        activity = controller.get();
    }

    /**
     * True only if some entry under the tag has exactly this message. The SDK classes log each
     * call this way, so a match proves the call reached them.
     */
    private boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /** The message of the alert dialog on top, or null when none shows. */
    private String lastAd() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog stays the latest one, so isShowing() is checked to report null once
        // it has been closed.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void launchShowsGameViewAndBanner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The engine view sits inside the FrameLayout that Cocos2dxActivity sets as content, which
        // makes it a grandchild; the banner is the content's second child.
        assertTrue(((ViewGroup) content.getChildAt(0)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        assertTrue(content.getChildAt(1) instanceof AdView);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertSame(activity, BoxingActivity.activity);
        assertTrue(logged("Chartboost", "startWithAppId " + activity.getString(R.string.CB_APP_ID) + " "
                + activity.getString(R.string.CB_APP_SIGNATURE)));
        assertTrue(logged("VunglePub", "init " + activity.getString(R.string.VUNGLE_ID)));
        // The rater obtained for this activity must have the activity itself registered as its
        // listener.
        assertSame(activity, NagRater.init(activity).getNagRaterListener());
    }

    @Test
    public void startupAdsShowAndClosedAdMobAdWaits() {
        // Chartboost's interstitial is the first dialog shown, and the AdMob one shown after it is
        // the latest.
        assertEquals("Chartboost interstitial Startup",
                String.valueOf(shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getMessage()));
        String admob = "AdMob interstitial " + activity.getString(R.string.ADMOB_INTERSTITIAL_ID);
        assertEquals(admob, lastAd());

        // Closing the AdMob ad and draining the main looper must leave the shown count at two, so
        // closing does not bring up another ad, and canShowInterstital is then false.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertFalse(activity.canShowInterstital);

        // A full stop and restart raises the count from 2 to 4: the restart shows two dialogs, and
        // the AdMob ad is the latest of them.
        controller.pause().stop().restart().resume();
        assertEquals(admob, lastAd());
        assertEquals(4, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void interstitialAskedForByGame() {
        // With the startup AdMob ad closed and the looper drained, a request from the game shows
        // the AdMob interstitial again.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        shadowOf(activity.getMainLooper()).idle();
        BoxingActivity.showInterstitial(true);
        assertEquals("AdMob interstitial " + activity.getString(R.string.ADMOB_INTERSTITIAL_ID), lastAd());

        // Once NagRater.rateApp has recorded a rating, the same request plays a Vungle video
        // instead of the AdMob ad.
        NagRater.rateApp(activity, activity.getPreferences(0).edit());
        BoxingActivity.showInterstitial(true);
        assertEquals("Vungle video ad", lastAd());
    }

    @Test
    public void leaderboardsSignedInAndOut() {
        // While signed in (the base activity connects on start), the score is submitted under the
        // leaderboard id, and showLeaderboard starts an activity for result with request code
        // 5001.
        BoxingActivity.updateTopScoreLeaderboard(42);
        assertTrue(logged("Games", "submitScore " + activity.getString(R.string.leaderboard_id) + " 42"));
        BoxingActivity.showLeaderboard();
        assertEquals(5001, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // After stop the client is disconnected. The second score is therefore not submitted,
        // leaving one Games log line, and showLeaderboard shows the not-available alert instead.
        controller.pause().stop();
        BoxingActivity.updateTopScoreLeaderboard(43);
        assertEquals(1, ShadowLog.getLogsForTag("Games").size());
        BoxingActivity.showLeaderboard();
        assertEquals(activity.getString(R.string.leaderboards_not_available), lastAd());
    }

    @Test
    public void purchaseCheckReadsStoredFlag() {
        // isPurchased follows the boolean stored under that key in the activity's own preferences:
        // false while the key is absent, true once it is set.
        assertFalse(BoxingActivity.isPurchased("full_game"));
        activity.getPreferences(0).edit().putBoolean("full_game", true).commit();
        assertTrue(BoxingActivity.isPurchased("full_game"));
    }

    @Test
    public void trackEventSendsOneHit() {
        // One call must send exactly one hit. The tracker logs its id and the hit map, and the
        // map's insertion order puts category, action and label in that order.
        BoxingActivity.trackEventName("Game", "Round", "Won");
        assertEquals(1, ShadowLog.getLogsForTag("Tracker").size());
        assertTrue(logged("Tracker", activity.getString(R.string.GOOGLE_ANALYTICS_ID)
                + " {category=Game, action=Round, label=Won}"));
    }

    @Test
    public void backClosesChartboostAdThenFinishes() {
        // Chartboost takes the first back press to close its open ad. Its dismissal reaches the
        // delegate, after which cacheInterstitial Startup is logged, and the activity stays open.
        Dialog chartboost = ShadowDialog.getShownDialogs().get(0);
        activity.onBackPressed();
        shadowOf(activity.getMainLooper()).idle();
        assertFalse(chartboost.isShowing());
        assertTrue(logged("Chartboost", "cacheInterstitial Startup"));
        assertFalse(activity.isFinishing());

        // With no Chartboost ad left open, the press is not consumed, so it finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lifecycleReachesAdSdks() {
        // Each hook gets called once in this chain; VunglePub is checked only for pause and
        // resume.
        controller.pause().resume().pause().stop().destroy();
        String[] calls = { "Chartboost onPause", "AdView pause", "VunglePub onPause", "Chartboost onResume",
                "AdView resume", "VunglePub onResume", "Chartboost onStop", "Chartboost onDestroy", "AdView destroy" };
        for (String call : calls) {
            // Each expected entry splits at its single space into a tag and a message, so every
            // entry must be exactly two words.
            String[] tagAndMessage = call.split(" ");
            assertTrue(call, logged(tagAndMessage[0], tagAndMessage[1]));
        }
    }
}
