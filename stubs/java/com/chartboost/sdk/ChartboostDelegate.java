// Stand-in for Chartboost's delegate.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {

    /**
     * Only one of the real callbacks.
     */
    public void didDismissInterstitial(String location) {
    }
}
