/*
 * Stand-in for the Google Mobile Ads entry point: an ad service, not rebuilt here. Initialising
 * it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

	private MobileAds() {
	}

	public static void initialize(Context context, String applicationCode) {
	}
}
