/*
 * Callbacks for the rate dialog's three buttons, each fired before dismissal.
 */
package com.sbstrm.appirater;

public interface NagRaterListener {

	void onLaterClicked();

	void onNoThanksClicked();

	void onNowClicked();
}
