/*
 * Hosts a cocos2d-x game in a GL surface view and layers advertising, an app-rating prompt, Google
 * Analytics events and Play Games leaderboards over it. The static methods act on the single
 * instance stored in `activity` and post their work to the UI thread, so they need onCreate to
 * have run first. Interstitial display is controlled by the shared `canShowInterstital` flag:
 * onStart and showInterstitial set it to true, and a new interstitial created after each close
 * starts with it false. The lifecycle callbacks forward to the Chartboost, AdMob and Vungle SDKs.
 */
package com.minelio.games.boxing;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Libraries.CBLogging;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameActivity;
import com.google.example.games.basegameutils.BaseGameUtils;
import com.sbstrm.appirater.NagRater;
import com.sbstrm.appirater.NagRaterListener;
import com.vungle.publisher.VunglePub;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class BoxingActivity extends BaseGameActivity  implements NagRaterListener {

    private static final String TAG = "Boxing";


    /**
     * Request code passed with the leaderboard intent; onActivityResult only calls super and does
     * not check it.
     */
    private static final int RC_UNUSED = 5001;
    private NagRater nagRater;


    /**
     * Set in onCreate and read by every static method, so calling any of them before onCreate
     * throws a NullPointerException.
     */
    public static BoxingActivity activity;
    static {
        // Runs when the class is loaded, before any instance exists, so the native game code is
        // present before the GL view is created.
        System.loadLibrary("cocos2dcpp");
    }

    AdView adView;

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    private Point getDisplaySize(final Display d) {
        // Display.getSize only exists from Honeycomb on, so older devices use the reflective
        // getWidth/getHeight path instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return getDisplaySizeGE11(d);
        } else {
            return getDisplaySizeLT11(d);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private Point getDisplaySizeGE11(final Display d) {
        final Point p = new Point(0, 0);
        d.getSize(p);
        return p;
    }

    /**
     * Each reflection failure returns a distinct negative point: a missing method gives (-1,-1), a
     * bad argument (-2,-2), an access error (-3,-3) and an exception thrown by the getter (-4,-4).
     */
    private Point getDisplaySizeLT11(final Display d) {
        try {
            final Method getWidth = Display.class.getMethod("getWidth");
            final Method getHeight = Display.class.getMethod("getHeight");
            return new Point(
                    (Integer) getWidth.invoke(d),
                    (Integer) getHeight.invoke(d));
        } catch (final NoSuchMethodException e) {
            return new Point(-1, -1);
        } catch (final IllegalArgumentException e) {
            return new Point(-2, -2);
        } catch (final IllegalAccessException e) {
            return new Point(-3, -3);
        } catch (final InvocationTargetException e) {
            return new Point(-4, -4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        // Keeps the screen awake while the game is in the foreground.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        final Display d = getWindowManager().getDefaultDisplay();
        // The display width becomes the banner's layout width below.
        int sx = getDisplaySize(d).x;
        activity = this;



        Chartboost.startWithAppId(this, getResources().getString(R.string.CB_APP_ID),
                getResources().getString(
                        R.string.CB_APP_SIGNATURE));


        Chartboost.setLoggingLevel(CBLogging.Level.ALL);
        // The delegate field is initialized when the instance is constructed, so it is already
        // non-null here.
        Chartboost.setDelegate(delegate);
        Chartboost.onCreate(this);

        // define banner params
        LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(sx, LinearLayout.LayoutParams.WRAP_CONTENT);

        // create banner
        adView = new AdView(this);
        // SMART_BANNER lets AdMob pick a banner height that suits the screen width.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(getString(R.string.ADMOB_UNIT_ID));

        // request banner ads
        AdRequest adBannerRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adBannerRequest);

        adView.setBackgroundColor(Color.BLACK);
        adView.setBackgroundColor(Color.TRANSPARENT);
        // addContentView overlays the banner on the GL view instead of replacing the activity's
        // content.
        addContentView(adView, adParams);
        // Starts loading the first interstitial with showing disabled; onStart later sets the flag
        // so it can appear once it is loaded.
        createInterstital(false);


        nagRater = NagRater.init(this);
        // The rater's button callbacks below each send an analytics event.
        nagRater.setNagRaterListener(this);



        vunglePub.init(this, getString(R.string.VUNGLE_ID));


    }

    static void publishToFacebook(final int coins) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }



    static void publishToTwitter(final int coins) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
            }
        });

    }

    public static void updateTopScoreLeaderboard(final int topscore) {


        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // When the player is not signed in, the score is dropped without notice.
                if (activity.isSignedIn()) {
                    Games.Leaderboards.submitScore(activity.getApiClient(), activity.getString(R.string.leaderboard_id), topscore);
                }


            }
        });

    }

    public static void showLeaderboard() {


        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (activity.isSignedIn()) {
                    activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(activity.getApiClient()), RC_UNUSED);

                } else {
                    // When the player is not signed in, a dialog is shown instead of the
                    // leaderboard screen.
                    BaseGameUtils.makeSimpleDialog(activity, activity.getString(R.string.leaderboards_not_available)).show();
                }

            }
        });
    }





    @Override
    public void onSignInFailed() {


    }

    @Override
    public void onSignInSucceeded() {

    }

    /**
     *  Vungle init
     */

    final VunglePub vunglePub = VunglePub.getInstance();


    /**
     * Chartboost startup
     */

    private ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didDismissInterstitial(String location) {
            // When an interstitial is dismissed, immediately load a new one.

            Chartboost.cacheInterstitial(location);
        }
    };


    /**
     *  Admob stuff
     */


    boolean canShowInterstital;
    /**
     * Replaced on every createInterstital call; it stays null until onCreate makes the first one.
     */
    private InterstitialAd interstitial;


    /**
     * Stores the show flag before loading starts, so onAdLoaded checks the value given here.
     */
    public void createInterstital(boolean canShowInterstitial) {

        this.canShowInterstital = canShowInterstitial;
        // create interstitial
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.ADMOB_INTERSTITIAL_ID));

        // request interstitial ads
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdmobInterstitalListener());
    }


    /**
     * Shows nothing unless the flag is set and the ad has finished loading. If the ad is still
     * loading, onAdLoaded calls this again when it is ready.
     */
    public void displayInterstitial(boolean now) {
        if (this.canShowInterstital && interstitial.isLoaded()) {
            interstitial.show();
        }
    }


    /**
     * Only reached through the synchronized getTracker, which guards the concurrent
     * check-then-put.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    public static void showInterstitial(final boolean canShowInterstitial) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // With true, a non-null rater decides: if interstitial ads were removed, a Vungle
                // ad plays, otherwise the AdMob interstitial is allowed. With true and a null
                // rater nothing happens. With false the AdMob interstitial is allowed directly.
                if (canShowInterstitial) {
                    if (activity.nagRater != null) {
                        if (activity.nagRater.isRemovedInterstitialAds()) {
                            activity.vunglePub.playAd();
                        } else {
                            activity.canShowInterstital = true;
                            activity.displayInterstitial(false);
                        }
                    }
                } else {
                    activity.canShowInterstital = true;
                    activity.displayInterstitial(false);
                }
            }
        });
    }

    /**
     * "State" info
     */
    static boolean isPurchased(final String productId) {

        // Reads the preference on the UI thread while the calling thread blocks in get() until it
        // finishes. If the caller is already on the UI thread, runOnUiThread runs the task at
        // once, so get() does not deadlock.
        FutureTask<Boolean> futureResult = new FutureTask<Boolean>(new Callable<Boolean>() {
            public Boolean call() throws Exception {

                return activity.loadData(productId);
            }
        });

        activity.runOnUiThread(futureResult);
        // Stays false when the wait is interrupted or the read throws, so a failure reports the
        // product as not purchased.
        Boolean result = false;

        try {
            result = futureResult.get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return result;
    }


    boolean loadData(String productId) {

        // Reads preferences private to this activity; a product ID that was never stored gives the
        // default false.
        SharedPreferences sp = activity.getPreferences(Context.MODE_PRIVATE);

        boolean sv = sp.getBoolean(productId, false);


        return sv;
    }

    @Override
    protected void onStart() {
        super.onStart();

        Chartboost.onStart(this);
        // Asks Chartboost to show its interstitial for the "Startup" location each time the
        // activity becomes visible.
        Chartboost.showInterstitial("Startup");

        // Allows the AdMob interstitial to show now if it is loaded; if not, it shows as soon as
        // it loads.
        canShowInterstital = true;
        displayInterstitial(false);

        nagRater.show();
        // The rater fetches its configuration from the URL in the NAG_URL string resource.
        nagRater.download(getString(R.string.NAG_URL));

    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Forwards resume to each ad SDK so it can restart work paused in onPause.
        Chartboost.onResume(this);

        if (adView != null)
            adView.resume();
        vunglePub.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Chartboost.onPause(this);
        if (adView != null)
            adView.pause();
        vunglePub.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();

        Chartboost.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Chartboost.onDestroy(this);
        if (adView != null)
            adView.destroy();
    }

    @Override
    public void onBackPressed() {
        // The default back action runs only when Chartboost reports that it did not use the press.
        if (!Chartboost.onBackPressed())
            super.onBackPressed();
    }


    /**
     * Creates a tracker for a key the first time it is asked for and then returns the cached one.
     * The enum has a single value, so at most one tracker exists.
     */
    synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity);
            Tracker t = analytics.newTracker(getString(R.string.GOOGLE_ANALYTICS_ID));

            // Turns on advertising-ID collection for every event sent through this tracker.
            t.enableAdvertisingIdCollection(true);

            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    public static enum TrackerName {
        APP_TRACKER, // Tracker used only in this app.
    }

    @Override
    public void onNowClicked() {
        final Tracker t = activity.getTracker(TrackerName.APP_TRACKER);

        // The three rater callbacks share category and action and differ only in the label naming
        // the button.
        t.send(new HitBuilders.EventBuilder().setCategory("Server Nag App Rater").setAction("Button Action").setLabel("Now Button Click Event").build());
    }

    @Override
    public void onLaterClicked() {
        final Tracker t = activity.getTracker(TrackerName.APP_TRACKER);

        t.send(new HitBuilders.EventBuilder().setCategory("Server Nag App Rater").setAction("Button Action").setLabel("Later Button Click Event").build());
    }

    @Override
    public void onNoThanksClicked() {

        final Tracker t = activity.getTracker(TrackerName.APP_TRACKER);

        t.send(new HitBuilders.EventBuilder().setCategory("Server Nag App Rater").setAction("Button Action").setLabel("No Thanks Button Click Event").build());

    }



    public static void trackEventName(final String categoryId, final String actionId, final String labelId) {
        // The event is sent later on the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // getTracker is called on the UI thread; since it is synchronized, other threads
                // using it at the same time are also safe.
                final Tracker t = activity.getTracker(TrackerName.APP_TRACKER);

                t.send(new HitBuilders.EventBuilder().setCategory(categoryId).setAction(actionId).setLabel(labelId).build());

            }
        });

    }

    /**
     * Connects the AdMob interstitial's load and close events to the show flag.
     */
    class AdmobInterstitalListener extends AdListener {

        @Override
        public void onAdLoaded() {
            // Shows the ad only if the flag allows it at load time; otherwise it waits until
            // displayInterstitial is called again.
            BoxingActivity.this.displayInterstitial(false);
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();

            // Builds and loads a fresh interstitial with the flag false. After a close, the next
            // ad therefore loads but does not show until onStart or showInterstitial sets the flag
            // again.
            BoxingActivity.this.createInterstital(false);
        }

    }
}
