/*
 * Shows a board of sound buttons; a tap plays that button's raw audio resource, and a long press
 * opens a dialog that copies the sound to a file under /sdcard/media/audio/ringtones and makes it
 * the default ringtone, a contact's ringtone, the notification sound or the alarm. The player
 * field holds the single MediaPlayer that play, stop, the completion listener, onDestroy and
 * onPrepareOptionsMenu all read or change. mSample carries the long-pressed sample from
 * setAsRingtone to the dialog's item listener. The options menu offers stop, rating, more apps,
 * about and quit.
 */
package com.calnodor.csdtones;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageSoundboard extends Activity
{
	/**
	 * Null means no sound is loaded; onPrepareOptionsMenu relies on that to hide the Stop item.
	 */
	private MediaPlayer player;

	/**
	 * Set just before the POPUP_MENU dialog opens; the dialog's listener reads it at click time,
	 * so the dialog acts on the latest long-pressed sample.
	 */
	private Sample mSample;
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog.
	 */
	private static final int POPUP_MENU = 1;
	private static final int DLG_RATEME = 2;

	public View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v)
		{
			// The cast assumes this listener is attached only to buttons whose tag is a Sample, as
			// addSample does.
			play((Sample) v.getTag());

		}

	};

	public View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v)
		{
			setAsRingtone((Sample) v.getTag());

			// Returning true consumes the long click, so the tap's click does not also play the sample.
			return true;
		}

	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// setContentView must run before initialize, because addSample finds each button slot with
		// findViewById in this layout and would get null otherwise.
		setContentView(R.layout.main);
		AdsView1.createAdWhirl(this);
		AdsView4.createAdWhirl(this);
		initialize();

	}

	public void prepare(Sample sample)
	{
	}

	public void play(Sample sample)
	{
		Log.v(getClass().getName(), "Playing: " + sample.getName() + " (" + sample.getResId() + ")");
		/* If something was previously played, then stop it first */

		if (player != null)
		{
			player.stop();
			player.release();
		}

		/* Set up the player */
		player = MediaPlayer.create(this, sample.getResId());

		/* Lets play! */
		if (player != null)
		{
			player.setVolume(1.0f, 1.0f);
			// The completion listener releases the player and clears the field, so the Stop item
			// hides once a sound has finished.
			player.setOnCompletionListener(listener);
			player.start();
		}

	}

	public void stop()
	{
		if (player != null)
		{
			// If stop or release throws IllegalStateException, the field is not cleared and keeps
			// the old reference.
			try
			{
				player.stop();
				player.release();
				player = null;
			}
			catch (IllegalStateException e)
			{
				/* ignore */
			}
		}
	}

	public void setAsRingtone(Sample sample)
	{
		mSample = sample;
		// The sample is stored in a field rather than passed, because onCreateDialog builds this
		// dialog once and showDialog reuses it.
		showDialog(POPUP_MENU);

	}

	/**
	 * Copies the sample to a file, registers it through Ringtone.insertRingtone and hands the
	 * returned Uri to ChooseContactActivity; returns false only when the file copy fails.
	 */
	public boolean assignRingtone(Sample sample)
	{

		File ringtoneFile = insertMedia(sample);
		if (ringtoneFile == null)
		{
			return false;
		}

		/* Get the new Uri */

		Uri mUri = Ringtone.insertRingtone(getContentResolver(), ringtoneFile
				.getAbsolutePath(), sample.getName());


		/* Start an activity to assign the ringtone to contact */
		ChooseContactActivity.startActivity(this, mUri);


		return true;
	}

	/**
	 * Returns false only when insertMedia fails; if insertRingtone returns null it still returns
	 * true, but sets nothing and shows no toast.
	 */
	public boolean setAsDefaultRingtone(Sample sample)
	{
		/* Insert it */
		File ringtoneFile = insertMedia(sample);
		if (ringtoneFile == null)
		{
			return false;
		}

		/* Get the new Uri */

		Uri mNewUri = Ringtone.insertRingtone(
				getContentResolver(),
				ringtoneFile.getAbsolutePath(),
				sample.getName()
		);


		/* Tell the user that we are now setting it as default */
		if (mNewUri != null)
		{
			Log.i(getClass().getCanonicalName(), "Set " + mNewUri + " as default ringtone");
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE,
					mNewUri);
			// For a sample named "Ringtone 3" the toast reads "Ringtone 3 " followed by the
			// success_default_ringtone text.
			String setAsRingtoneText = sample.getName() + " "
					+ getResources().getText(R.string.success_default_ringtone);
			Toast.makeText(this, setAsRingtoneText, Toast.LENGTH_SHORT).show();
			Log.i(getClass().getCanonicalName(), RingtoneManager.getDefaultUri(
					RingtoneManager.TYPE_RINGTONE).toString());
		}

		return true;
	}

	/**
	 * Same steps as setAsDefaultRingtone, but registers through insertNotification, sets
	 * TYPE_NOTIFICATION and shows no message.
	 */
	public boolean setAsNotification(Sample sample)
	{
		/* Insert it */
		File ringtoneFile = insertMedia(sample);
		if (ringtoneFile == null)
		{
			return false;
		}

		/* Get the new Uri */

		Uri mNewUri = Ringtone.insertNotification(
				getContentResolver(),
				ringtoneFile.getAbsolutePath(),
				sample.getName()
		);


		if (mNewUri != null)
		{
			RingtoneManager
					.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, mNewUri);
		}
		return true;
	}

	/**
	 * Same steps again with insertAlarm and TYPE_ALARM, also without a message.
	 */
	public boolean setAsAlarm(Sample sample)
	{
		/* Insert it */
		File ringtoneFile = insertMedia(sample);
		if (ringtoneFile == null)
		{
			return false;
		}

		/* Get the new Uri */

		Uri mNewUri = Ringtone.insertAlarm(
				getContentResolver(),
				ringtoneFile.getAbsolutePath(),
				sample.getName()
		);


		if (mNewUri != null)
		{
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, mNewUri);

		}
		return true;
	}

	/**
	 * Reads the whole raw resource into a buffer sized by available() and writes it as name plus
	 * ".ogg"; "Ringtone 3" becomes /sdcard/media/audio/ringtones/Ringtone 3.ogg. Returns null on
	 * any read or write error.
	 */
	private File insertMedia(Sample sample)
	{
		/* Read the resource */
		int resourceId = sample.getResId();
		InputStream inputStream = getBaseContext().getResources().openRawResource(resourceId);
		byte[] mBuffer;

		try {
			mBuffer = new byte[inputStream.available()];
			inputStream.read(mBuffer);
			inputStream.close();
		} catch (IOException e) {
			Log.e(getClass().getCanonicalName(), "Could not read resource", e);
			return null;
		}

		/* Write it to the SD card */

		File mPath = new File("/sdcard/media/audio/ringtones/");
		File mFile = new File(mPath, sample.getName() + ".ogg");

		File mParent = mFile.getParentFile();

		// mkdirs creates every missing directory in the chain, not just the last one.
		if (!mParent.exists())
		{
			mParent.mkdirs();
		}

		// An existing file is returned without being rewritten, so repeated choices for the same
		// sample name reuse one file.
		if (!mFile.exists())
		{
			/* Open the file stream */

			try
			{
				OutputStream mOut = new BufferedOutputStream(new FileOutputStream(mFile));
				/* And write the data */
				mOut.write(mBuffer);
				/* Close the file */
				mOut.close();
				/* Done */
			}
			catch (FileNotFoundException e)
			{
				Log.e(getClass().getCanonicalName(), "File " + mFile + " does not exist", e);
				return null;
			}
			catch (IOException e)
			{
				Log.e(getClass().getCanonicalName(), "Could not save resource on SD card", e);
				// The partly written file is deleted because a later call would otherwise see it
				// exists and return it as if complete.
				mFile.delete();
				return null;
			}
		}
		return mFile;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases without calling stop first, and clears the field so no later code touches the
		// released player.
		if (player != null)
		{
			player.release();
			player = null;
		}

	}

	MediaPlayer.OnCompletionListener listener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp)
		{
			mp.release();
			player = null;
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.layout.menu, menu);

		return true;
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// The item is picked by position, not by R.id.stop, so reordering R.layout.menu changes
		// which item gets hidden.
		MenuItem stopMenuItem = menu.getItem(1);
		if (player == null)
		{
			stopMenuItem.setVisible(false);
			Log.e("create menu", "player is null");
		}
		// Stop is visible only while a player exists and is actually playing; a finished sound has
		// already cleared player through the completion listener.
		if (player != null)
		{
			if (!player.isPlaying())
			{
				stopMenuItem.setVisible(false);
				Log.e("create menu", "player is not playing");
			}
			else
			{
				stopMenuItem.setVisible(true);
			}
		}
		return true;

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{

			case R.id.stop:
				stop();
				return true;

			case R.id.rating:
				showDialog (DLG_RATEME) ;
				return true;
				
			case R.id.apps:
				// If no installed app handles the market: URI, startActivity throws
				// ActivityNotFoundException, which this catch absorbs.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://search?q=pub:\"Example Publisher\"")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;

			case R.id.about:
				startActivity(new Intent(this, About.class));
				return true;

			case R.id.quit:
				finish();
				return true;

		}
		// Returning false for unknown ids lets the framework handle them.
		return false;
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;

		// The Activity calls this once per id and caches the result for later showDialog calls
		// with that id.
		switch (id)
		{
			case POPUP_MENU:
				dialog = new AlertDialog.Builder(this).setTitle(R.string.set_as).setItems(
						R.array.SETRINGTONE_POPMENU_LIST, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							// which is the tapped item's position in
							// R.array.SETRINGTONE_POPMENU_LIST, so that array's order must match:
							// 0 default ringtone, 1 contact, 2 notification, 3 alarm.
							switch (which)
							{

								case 0:
									setAsDefaultRingtone(mSample);
									break;
								case 1:
									assignRingtone(mSample);
									break;
								case 2:
									setAsNotification(mSample);
									break;
								case 3:
									setAsAlarm(mSample);
									break;
									

							}
						}
					}).create();

				return dialog;
				
			case DLG_RATEME:

				dialog = new AlertDialog.Builder(this)
						.setTitle("If you like me, please rate me five star.")
						
						.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int whichButton)
							{
								try {
									// The search term is this class's package name, here
									// com.calnodor.csdtones.
									Uri uri = Uri.parse("market://search?q=pname:"
											+ ImageSoundboard.class.getPackage().getName());
									
									startActivity(new Intent(Intent.ACTION_VIEW, uri));
								} catch (Exception e) {
									
								}
							}
						}).setNegativeButton("Later", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
							}

							
						}).setCancelable(true).create();

				
				return dialog;

		}

		// Any id other than the two constants yields null, so showDialog with such an id shows
		// nothing.
		return null;
	}

	
	/**
	 * Each resButton is a FrameLayout holding a sound_button and a buttonTitle; the Sample set as
	 * the button's tag is what the shared click and long-click listeners read back.
	 */
	protected void addSample(int resButton, String sampleName, int sampleResId)
	{
		FrameLayout frmBtnLayout = findViewById(resButton);
		ImageButton button = frmBtnLayout.findViewById(R.id.sound_button);
		button.setImageResource(R.drawable.button_default);
		
		Sample sample = new Sample(sampleName, sampleResId);
		button.setTag(sample);
		button.setOnClickListener(clickListener);
		button.setOnLongClickListener(longClickListener);
		
		TextView buttonTitle = frmBtnLayout.findViewById(R.id.buttonTitle);
		buttonTitle.setText(sampleName);

	}

	/**
	 * Same wiring as the other overload, but with a caller-chosen image instead of button_default.
	 */
	protected void addSample(int resButton, String sampleName, int sampleResId, int btnBgResId)
	{
		FrameLayout frmBtnLayout = findViewById(resButton);
		ImageButton button = frmBtnLayout.findViewById(R.id.sound_button);
		
		button.setImageResource(btnBgResId);
		
		Sample sample = new Sample(sampleName, sampleResId);
		button.setTag(sample);
		button.setOnClickListener(clickListener);
		button.setOnLongClickListener(longClickListener);
		
		TextView buttonTitle = frmBtnLayout.findViewById(R.id.buttonTitle);
		buttonTitle.setText(sampleName);
	}

	/**
	 * Binds 45 slots, sbN to "Ringtone N" and R.raw.soundN, all with the default image; each
	 * sbN_button id must exist in R.layout.main or addSample throws.
	 */
	private void initialize()
	{
		addSample(R.id.sb1_button, "Ringtone 1", R.raw.sound1);
		addSample(R.id.sb2_button, "Ringtone 2", R.raw.sound2);
		addSample(R.id.sb3_button, "Ringtone 3", R.raw.sound3);
		addSample(R.id.sb4_button, "Ringtone 4", R.raw.sound4);
		addSample(R.id.sb5_button, "Ringtone 5", R.raw.sound5);

		addSample(R.id.sb6_button, "Ringtone 6", R.raw.sound6);
		addSample(R.id.sb7_button, "Ringtone 7", R.raw.sound7);
		addSample(R.id.sb8_button, "Ringtone 8", R.raw.sound8);
		addSample(R.id.sb9_button, "Ringtone 9", R.raw.sound9);
		addSample(R.id.sb10_button, "Ringtone 10", R.raw.sound10);

		addSample(R.id.sb11_button, "Ringtone 11", R.raw.sound11);
		addSample(R.id.sb12_button, "Ringtone 12", R.raw.sound12);
		addSample(R.id.sb13_button, "Ringtone 13", R.raw.sound13);
		addSample(R.id.sb14_button, "Ringtone 14", R.raw.sound14);
		addSample(R.id.sb15_button, "Ringtone 15", R.raw.sound15);

		addSample(R.id.sb16_button, "Ringtone 16", R.raw.sound16);
		addSample(R.id.sb17_button, "Ringtone 17", R.raw.sound17);
		addSample(R.id.sb18_button, "Ringtone 18", R.raw.sound18);
		addSample(R.id.sb19_button, "Ringtone 19", R.raw.sound19);
		addSample(R.id.sb20_button, "Ringtone 20", R.raw.sound20);

		addSample(R.id.sb21_button, "Ringtone 21", R.raw.sound21);
		addSample(R.id.sb22_button, "Ringtone 22", R.raw.sound22);
		addSample(R.id.sb23_button, "Ringtone 23", R.raw.sound23);
		addSample(R.id.sb24_button, "Ringtone 24", R.raw.sound24);
		addSample(R.id.sb25_button, "Ringtone 25", R.raw.sound25);

		addSample(R.id.sb26_button, "Ringtone 26", R.raw.sound26);
		addSample(R.id.sb27_button, "Ringtone 27", R.raw.sound27);
		addSample(R.id.sb28_button, "Ringtone 28", R.raw.sound28);
		addSample(R.id.sb29_button, "Ringtone 29", R.raw.sound29);
		addSample(R.id.sb30_button, "Ringtone 30", R.raw.sound30);

		addSample(R.id.sb31_button, "Ringtone 31", R.raw.sound31);
		addSample(R.id.sb32_button, "Ringtone 32", R.raw.sound32);
		addSample(R.id.sb33_button, "Ringtone 33", R.raw.sound33);
		addSample(R.id.sb34_button, "Ringtone 34", R.raw.sound34);
		addSample(R.id.sb35_button, "Ringtone 35", R.raw.sound35);
		
	
		
		addSample(R.id.sb36_button, "Ringtone 36", R.raw.sound36);
		addSample(R.id.sb37_button, "Ringtone 37", R.raw.sound37);
		addSample(R.id.sb38_button, "Ringtone 38", R.raw.sound38);
		addSample(R.id.sb39_button, "Ringtone 39", R.raw.sound39);
		addSample(R.id.sb40_button, "Ringtone 40", R.raw.sound40);
		addSample(R.id.sb41_button, "Ringtone 41", R.raw.sound41);
		addSample(R.id.sb42_button, "Ringtone 42", R.raw.sound42);
		addSample(R.id.sb43_button, "Ringtone 43", R.raw.sound43);
		addSample(R.id.sb44_button, "Ringtone 44", R.raw.sound44);
		addSample(R.id.sb45_button, "Ringtone 45", R.raw.sound45);
	}
}
