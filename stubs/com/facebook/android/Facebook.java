// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here): authorize signs
// in at once with a made-up session, and the feed dialog shows the post it was given.
package com.facebook.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;

	private String accessToken = null;
	private long accessExpires = 0;

	public interface DialogListener {

		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	/**
	 * Ignores appId; the SDK's constructor throws IllegalArgumentException when it is null.
	 */
	public Facebook(String appId) {
	}

	public boolean isSessionValid() {
		return accessToken != null && System.currentTimeMillis() < accessExpires;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = UUID.randomUUID().toString();
		accessExpires = System.currentTimeMillis() + 60L * 24 * 60 * 60 * 1000;
		listener.onComplete(new Bundle());
	}

	/**
	 * Empty in this stub; in the SDK it completes a single sign-on that authorize started.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void dialog(Context context, String action, Bundle parameters, final DialogListener listener) {
		StringBuilder post = new StringBuilder();
		for (String key : new String[] { "name", "caption", "description", "link", "picture" }) {
			post.append(parameters.getString(key)).append("\n");
		}
		new AlertDialog.Builder(context).setTitle(action).setMessage(post.toString().trim())
				.setPositiveButton(android.R.string.ok, null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						listener.onComplete(new Bundle());
					}
				}).show();
	}
}
