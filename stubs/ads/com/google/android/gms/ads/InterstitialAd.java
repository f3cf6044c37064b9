/*
 * Stand-in for the ads SDK's InterstitialAd, which no served package provides. No ad ever
 * loads, so isLoaded() is always false and show() has nothing to show.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd
{
	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void loadAd(AdRequest request)
	{
	}

	public boolean isLoaded()
	{
		// Always false here. The real class returns true once an ad has loaded.
		return false;
	}

	public void show()
	{
	}
}
