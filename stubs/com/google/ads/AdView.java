// Stand-in for the AdMob SDK's AdView (an ad service, not rebuilt here): an empty view that shows no ads.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Requests and shows nothing, unlike AdMob's loadAd, which requests an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
