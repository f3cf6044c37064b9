/*
 * Stand-in for the ads SDK's AdRequest, which no served package provides. It only carries the
 * members MainActivity calls; no ad is ever requested.
 */
package com.google.android.gms.ads;

public class AdRequest
{
	public static final String DEVICE_ID_EMULATOR = "EMULATOR";

	public static class Builder
	{
		public Builder addTestDevice(String deviceId)
		{
			// The id is ignored. The real builder records it as a test device.
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
