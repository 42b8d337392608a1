/*
 * Stand-in for the ad service's request, which is not rebuilt here. It is built like the real one
 * and carries nothing, since the stand-in AdView loads nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
