/*
 * Stand-in for the Google Mobile Ads request: an ad service, not rebuilt here. Its builder takes
 * test devices and the request carries nothing, since the stand-in banner loads nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
