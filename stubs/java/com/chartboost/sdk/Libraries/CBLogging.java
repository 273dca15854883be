// Stand-in for Chartboost's logging levels.
package com.chartboost.sdk.Libraries;

public class CBLogging {

    public enum Level {
        /**
         * Only ALL; the real enum has more.
         */
        ALL
    }
}
