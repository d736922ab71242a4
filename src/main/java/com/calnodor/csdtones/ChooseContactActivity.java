package com.calnodor.csdtones;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

/**
 * Lets the user pick a contact from the system's contact picker and sets the ringtone Uri that
 * it was started with as that contact's ringtone.
 */
public class ChooseContactActivity extends Activity
{
	/**
	 * Request code for the picker. onActivityResult does not check it because this is the only
	 * request made.
	 */
	private static final int PICK_CONTACT = 1;

	/**
	 * The ringtone Uri travels as the intent data and is read back in onActivityResult.
	 */
	public static void startActivity(Activity activity, Uri ringtoneUri)
	{
		activity.startActivity(new Intent(activity, ChooseContactActivity.class).setData(ringtoneUri));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The picker opens at once, and this activity never shows a view of its own.
		startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI),
				PICK_CONTACT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A cancelled pick can deliver null data, so data is read only on RESULT_OK. The activity
		// finishes either way.
		if (resultCode == RESULT_OK)
		{
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, getIntent().getDataString());
			getContentResolver().update(data.getData(), values, null, null);
		}
		finish();
	}
}
