// Stand-in for AdMob's ad listener.
package com.google.android.gms.ads;

/**
 * No load-failure callback, unlike the real one.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
