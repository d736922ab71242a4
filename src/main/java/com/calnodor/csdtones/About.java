/*
 * Shows a screen holding only the text of the about_text string resource.
 */
package com.calnodor.csdtones;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class About extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(R.string.about_text);
		setContentView(text);
	}
}
