// Stand-in for the Chartboost ad SDK: an interstitial is a dialog standing for the ad on the
// started activity; the other calls are logged.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.chartboost.sdk.Libraries.CBLogging;

public class Chartboost {

    private static final String TAG = "Chartboost";
    private static Activity activity;
    private static ChartboostDelegate delegate;
    private static Dialog ad;

    public static void startWithAppId(Activity activity, String appId, String appSignature) {
        Log.i(TAG, "startWithAppId " + appId + " " + appSignature);
    }

    /**
     * The level is ignored in this stub, unlike the Chartboost SDK, which sets its log verbosity
     * from it.
     */
    public static void setLoggingLevel(CBLogging.Level level) {
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity startedActivity) {
        activity = startedActivity;
    }

    public static void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public static void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public static void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public static void showInterstitial(final String location) {
        ad = new AlertDialog.Builder(activity).setMessage("Chartboost interstitial " + location).create();
        ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ad = null;
                if (delegate != null) {
                    delegate.didDismissInterstitial(location);
                }
            }
        });
        ad.show();
    }

    /**
     * Here caching only logs the location, whereas the Chartboost SDK downloads an interstitial
     * for it ahead of showing.
     */
    public static void cacheInterstitial(String location) {
        Log.i(TAG, "cacheInterstitial " + location);
    }

    public static boolean onBackPressed() {
        if (ad == null) {
            return false;
        }
        ad.dismiss();
        return true;
    }
}
