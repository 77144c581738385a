// Stand-in for the Metaps exchanger SDK (an ad service, not rebuilt here): it has no ads to show.
package com.metaps;

import android.app.Activity;

public class Exchanger {

	public static final int NO_OFFERS = 0;

	public static void start(Activity activity, String appId, int orientation, boolean testMode) {
	}

	public static void showPrelude(Activity activity, String tag, ExchangerListener listener) {
	}

	/** With no ads, tells the listener that it can't show and finishes the activity when asked to. */
	public static void showFinishScreen(Activity activity, ExchangerListener listener, boolean finish) {
		listener.onShowNotPossible(activity, NO_OFFERS);
		if (finish) {
			activity.finish();
		}
	}
}
