// Stand-in for the Vungle video ad SDK: a video ad is a dialog standing for it; the other calls
// are logged.
package com.vungle.publisher;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

public class VunglePub {

    private static final String TAG = "VunglePub";
    private static final VunglePub instance = new VunglePub();
    private Context context;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId) {
        this.context = context;
        Log.i(TAG, "init " + appId);
    }

    public void playAd() {
        // Shows even with no ad cached.
        new AlertDialog.Builder(context).setMessage("Vungle video ad").show();
    }

    public void onResume() {
        Log.i(TAG, "onResume");
    }

    public void onPause() {
        Log.i(TAG, "onPause");
    }
}
