/*
 * Stand-in for the ad banner at the bottom of the sound board: the ad service is not rebuilt
 * here. createAdWhirl puts the same plain placeholder banner as AdsView1 into its own slot.
 */
package com.calnodor.csdtones;

import android.app.Activity;

public class AdsView4
{
	public static void createAdWhirl(Activity activity)
	{
		AdsView1.showBanner(activity, R.id.ads_view4);
	}
}
