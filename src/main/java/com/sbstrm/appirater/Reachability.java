/*
 * Reports whether a network connection is up by asking the system ConnectivityManager on each
 * call.
 */
package com.sbstrm.appirater;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a network connection.
 */
public class Reachability {

	private Context context;

	public Reachability(Context context) {
		this.context = context;
	}

	public boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so being offline yields
		// false instead of throwing.
		return info != null && info.isConnected();
	}

}
