/*
 * Shows a server-configured rate-this-app dialog every so many launches and records the user's
 * choice in the current Activity's preferences. init keeps one shared instance and points it at
 * the latest Activity. download fetches the config with AsyncLoader, and the listener stores it as
 * JSON under "nag". show reads it back, compares a launch counter against the config's bootup
 * value, opens the dialog and advances the counter. Choosing to rate sets flags that stop later
 * dialogs and that isAppRated and isRemovedInterstitialAds report.
 */
package com.sbstrm.appirater;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

public class NagRater {
	public static final String LATER_BTN_KEY = "later_pressed";
	public static final String BOOTUP_KEY = "bootup";
	public static final String NOW_BTN_KEY = "dontshowagain";

	public static final String REMOVE_INTERSTITIAL_ADS_KEY="REMOVE_INTERSTITIAL_ADS";

	private static final String PREF_RATE_CLICKED = "rateclicked";

	/**
	 * One instance per process: its Activity is swapped on every init call, while the listener and
	 * the loader are kept.
	 */
	private static NagRater nagRater = null;
	private Activity context;
	AsyncLoader asyncLoader;
	private NagRaterListener nagRaterListener;

	/**
	 * Call this before any other instance method, since every preference read goes through the
	 * stored Activity.
	 */
	public static NagRater init(Activity context) {
		if (nagRater == null) {
			nagRater = new NagRater();
		}
		nagRater.setContext(context);
		return nagRater;
	}

	public void download(String url) {

		// An AsyncTask can run only once, so a finished one is replaced, while a pending one is
		// reused.
		if (asyncLoader == null || asyncLoader.getStatus() == AsyncTask.Status.FINISHED) {
			asyncLoader = new AsyncLoader(nagRemoteListener);
		}

		// Skips a second start while a fetch is in flight; the task is given the URL from the
		// NAG_URL string resource.
		if (asyncLoader.getStatus() != AsyncTask.Status.RUNNING) {
			asyncLoader.execute(context.getString(R.string.NAG_URL));
		}
	}

	/**
	 * Writes to the Activity that is current when the fetch ends, which may differ from the one
	 * that called download.
	 */
	NagRemoteListener nagRemoteListener = new NagRemoteListener() {

		@Override
		public void onComplete(NagVO nagVO) {
			System.out.println("NagVO: " + nagVO);
			// A failed fetch delivers null, and the config stored earlier is kept.
			if (nagVO == null) {
				return;
			}
			// getPreferences is private to the current Activity, so the cached config and counters
			// differ for each Activity.
			SharedPreferences.Editor editor = getContext().getPreferences(Context.MODE_PRIVATE).edit();

			Gson gson = new Gson();
			String json = gson.toJson(nagVO);
			editor.putString("nag", json);
			editor.commit();

		}
	};

	private Activity getContext() {
		return context;
	}

	private void setContext(Activity context) {
		this.context = context;
	}

	/**
	 * Returns null until the listener has stored a config.
	 */
	private NagVO getData() {
		SharedPreferences prefs = context.getPreferences(Context.MODE_PRIVATE);
		String restoredText = prefs.getString("nag", null);
		NagVO nagVO = null;

		if (restoredText != null) {
			Gson gson = new Gson();
			nagVO = gson.fromJson(restoredText, NagVO.class);
		}

		return nagVO;
	}

	private void updateBootUpCount() {
		NagVO nagVO = getData();
		if (nagVO != null) {
			SharedPreferences prefs = context.getPreferences(Context.MODE_PRIVATE);
			int counter = prefs.getInt(BOOTUP_KEY, 0);

			counter++;
			// Counts from 1 up to bootup and then wraps to 0: with bootup 3 the stored value goes
			// 0, 1, 2, 3, 0. A bootup of 0 or less keeps it at 0.
			if (counter > nagVO.getBootup()) {
				counter = 0;
			}

			SharedPreferences.Editor editor = getContext().getPreferences(Context.MODE_PRIVATE)
					.edit();
			editor.putInt(BOOTUP_KEY, counter);
			editor.commit();
		}
	}

	/**
	 * Reads the counter without changing it, and gives 0 before the first update.
	 */
	private int getBootupCount() {
		SharedPreferences prefs = context.getPreferences(Context.MODE_PRIVATE);
		return prefs.getInt(BOOTUP_KEY, 0);
	}

	public void show() {
		NagVO nagVO = getData();
		if (nagVO != null && nagVO.isActive()) {
			SharedPreferences sp = getContext().getPreferences(Context.MODE_PRIVATE);
			// The check uses the count from before this call's increment. With bootup 3 and a
			// fresh counter the dialog appears on the fourth call and every fourth call after,
			// until NOW_BTN_KEY is set. A bootup of 0 or less never shows it.
			if (nagVO.getBootup() > 0 && getBootupCount() >= nagVO.getBootup()
					&& !sp.getBoolean(NOW_BTN_KEY, false))
				showServerRateDialog();
			// Runs whether or not the dialog was shown, but only while a config exists and is
			// active.
			updateBootUpCount();
		}
	}

	/**
	 * Sets the rate clicked flag and opens the app store.
	 * 
	 * @param mContext
	 *            the current context
	 * @param editor
	 *            the shared preferences editor to update
	 */
	public static void rateApp(Context mContext, SharedPreferences.Editor editor) {

		// The market URL resource is a format string filled with the package name, and the store
		// opens before any flag is written.
		mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String
				.format(mContext.getString(R.string.appirator_market_url),
						mContext.getPackageName()))));
		// With a null editor only the store is opened. NOW_BTN_KEY is what stops further dialogs
		// in show.
		if (editor != null) {
			editor.putBoolean(NOW_BTN_KEY, true);
			editor.putBoolean(REMOVE_INTERSTITIAL_ADS_KEY, true);
			editor.putBoolean(PREF_RATE_CLICKED, true);
			editor.commit();
		}
	}

	@Deprecated
	private void showRateDialog() {
		final NagVO nag = getData();
		if (nag != null) {
			final SharedPreferences.Editor editor = getContext().getPreferences(Context.MODE_PRIVATE)
					.edit();

			final Dialog dialog = new Dialog(context);
			dialog.setTitle(nag.getTitle());

			LinearLayout ll = new LinearLayout(context);
			ll.setOrientation(LinearLayout.VERTICAL);

			TextView tv = new TextView(context);
			tv.setText(nag.getMessage());
			tv.setWidth(340);
			tv.setPadding(4, 0, 4, 10);
			ll.addView(tv);

			Button rateButton = new Button(context);
			rateButton.setText(nag.getNowbtntext());

			rateButton.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Reachability reach = new Reachability(context);
					if (reach.isConnectingToInternet()) {
						if (nagRaterListener != null) {
							nagRaterListener.onNowClicked();
						}
						editor.putBoolean(NOW_BTN_KEY, true);
						editor.putBoolean(REMOVE_INTERSTITIAL_ADS_KEY, true);
						editor.commit();
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ context.getPackageName())));
						dialog.dismiss();
					}

				}
			});
			ll.addView(rateButton);

			Button rateLaterButton = new Button(context);
			rateLaterButton.setText(nag.getLaterbtntext());
			rateLaterButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (nagRaterListener != null) {
						nagRaterListener.onLaterClicked();
					}
					dialog.dismiss();
				}
			});
			ll.addView(rateLaterButton);

			Button cancelButton = new Button(context);
			cancelButton.setText("No, thanks");
			cancelButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (nagRaterListener != null) {
						nagRaterListener.onNoThanksClicked();
					}
					editor.putBoolean(NOW_BTN_KEY, true);
					editor.commit();
					dialog.dismiss();
				}
			});
			ll.addView(cancelButton);

			dialog.setContentView(ll);
			dialog.show();
		}
	}

	@SuppressLint("NewApi")
	public void showServerRateDialog() {
		// Does nothing if no config has been stored, and flags written on rating go to the current
		// Activity's preferences.
		final NagVO nag = getData();
		if (nag != null) {
			final SharedPreferences.Editor editor = getContext().getPreferences(Context.MODE_PRIVATE).edit();

			String appName = nag.getTitle();
			final Dialog dialog = new Dialog(getContext());
			// Hide the title on old releases, and on low/medium density
			// screens held in landscape
			if (Build.VERSION.RELEASE.startsWith("1.")
					|| Build.VERSION.RELEASE.startsWith("2.0")
					|| Build.VERSION.RELEASE.startsWith("2.1")) {
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			} else {
				// Only low and medium densities look at rotation: a quarter turn of 90 or 270
				// drops the title, and any other rotation keeps it.
				if (getContext().getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW
						|| getContext().getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
					Display display = ((WindowManager) getContext()
							.getSystemService(Service.WINDOW_SERVICE))
							.getDefaultDisplay();
					int rotation = display.getRotation();
					if (rotation == Surface.ROTATION_90
							|| rotation == Surface.ROTATION_270) {
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					} else {
						dialog.setTitle(appName);
					}
				} else {
					dialog.setTitle(appName);
				}
			}

			LayoutInflater inflater = LayoutInflater.from(getContext());
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.appirater, null);

			TextView tv = (TextView) layout.findViewById(R.id.message);
			tv.setText(nag.getMessage());
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

			Button rateButton = (Button) layout.findViewById(R.id.rate);
			rateButton.setText(nag.getNowbtntext());
			rateButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a connection the dialog stays open behind an alert, and no flag is
					// written and no listener is called.
					Reachability reach = new Reachability(context);
					if (reach.isConnectingToInternet()) {
						if (nagRaterListener != null) {
							nagRaterListener.onNowClicked();
						}
						rateApp(getContext(), editor);
						dialog.dismiss();
					} else {
						alert("Please check your internet connection!");
					}

				}
			});

			// The later and no-thanks buttons only notify and dismiss, writing no flag, so the
			// dialog returns at the next threshold.
			Button rateLaterButton = (Button) layout
					.findViewById(R.id.rateLater);
			rateLaterButton.setText(nag.getLaterbtntext());
			rateLaterButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (nagRaterListener != null) {
						nagRaterListener.onLaterClicked();
					}
					dialog.dismiss();
				}
			});

			Button cancelButton = (Button) layout.findViewById(R.id.cancel);
			cancelButton.setText(getContext().getString(R.string.rate_cancel));
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (nagRaterListener != null) {
						nagRaterListener.onNoThanksClicked();
					}
					dialog.dismiss();
				}
			});

			dialog.setContentView(layout);
			dialog.show();
		}
	}

	private void alert(String string) {
		AlertDialog.Builder bld = new AlertDialog.Builder(getContext());
		bld.setMessage(string);
		bld.setNeutralButton("OK", null);
		// A one-button message dialog on the current Activity; OK just closes it.
		bld.create().show();
	}

	public boolean isRemovedInterstitialAds() {
	
		SharedPreferences prefs = context.getPreferences(Context.MODE_PRIVATE);
		// Becomes true when rateApp runs with an editor.
		return prefs.getBoolean(REMOVE_INTERSTITIAL_ADS_KEY,false);
	}
	public NagRaterListener getNagRaterListener() {
		return nagRaterListener;
	}

	/**
	 * Optional: every button checks for null before calling it.
	 */
	public void setNagRaterListener(NagRaterListener nagRaterListener) {
		this.nagRaterListener = nagRaterListener;
	}

	public boolean isAppRated() {

		// True once NOW_BTN_KEY has been set, as rateApp does.
		return getContext().getPreferences(Context.MODE_PRIVATE).getBoolean(NOW_BTN_KEY, false);

	}

}
