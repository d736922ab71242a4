/*
 * Stand-in for the ad banner at the top of the sound board: the ad service is not rebuilt here.
 * createAdWhirl puts a plain placeholder banner, a word on a solid colour, into its slot.
 */
package com.calnodor.csdtones;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdsView1
{
	public static void createAdWhirl(Activity activity)
	{
		showBanner(activity, R.id.ads_view1);
	}

	static void showBanner(Activity activity, int slotId)
	{
		TextView banner = new TextView(activity);
		banner.setText("Ad");
		banner.setGravity(Gravity.CENTER);
		banner.setPadding(0, 16, 0, 16);
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.DKGRAY);
		((ViewGroup) activity.findViewById(slotId)).addView(banner);
	}
}
