/*
 * Checks network connectivity through one shared instance. getInstance ignores its context and
 * returns that instance, and isOnline asks the ConnectivityManager for the active network on each
 * call.
 */
package com.zenbenex.Horozodiac;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AppStatus {

	private static AppStatus instance = new AppStatus();

	public static AppStatus getInstance(Context context) {
		return instance;
	}

	/** Whether the device has a connected network. */
	public boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
