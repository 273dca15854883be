/*
 * Receives a downloaded config on the UI thread, or null after a failure.
 */
package com.sbstrm.appirater;

public interface NagRemoteListener {

	void onComplete(NagVO nagVO);

}
