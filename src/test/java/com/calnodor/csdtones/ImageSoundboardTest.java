/*
 * Drives the sound board activity under Robolectric and checks what each action leaves behind: the
 * 45 titled buttons, playback, the options menu items and the long-press menu that registers a
 * sound as ringtone, notification, alarm or a contact's ringtone. The setUp method gives every
 * MediaPlayer a 400 ms duration and records each new player in players, so tests find a tap's
 * player by its position in creation order. The helpers button, setAs, stopShown, assertDefault
 * and pickContact press the views and read results back through the content resolver and the
 * shadows. One test calls Ringtone directly to check its failure path.
 */
package com.calnodor.csdtones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageSoundboardTest
{
	/**
	 * Filled by the create listener in setUp, so index 0 is taken to be the player from a test's
	 * first tap and index 1 the player from its second.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private ImageSoundboard activity;

	@Before
	public void setUp()
	{
		// Gives every source a 400 ms duration and no preparation delay, so a started sound
		// finishes well inside the one-second idle used in stopIsShownOnlyWhileASoundPlays.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// The listeners are set before the activity is built, so every player it creates is
		// recorded.
		activity = Robolectric.buildActivity(ImageSoundboard.class).setup().get();
	}

	private ImageButton button(int n)
	{
		// Each frame has its own id, sb1_button through sb45_button, looked up by name, and the
		// ImageButton inside it carries the shared id sound_button, so the search goes through the
		// frame; for n = 3 the lookup name is "sb3_button".
		int id = activity.getResources().getIdentifier("sb" + n + "_button", "id", activity.getPackageName());
		return activity.findViewById(id).findViewById(R.id.sound_button);
	}

	@Test
	public void startShowsFortyFiveTitledButtons()
	{
		for (int n = 1; n <= 45; n++)
		{
			// The title view is a sibling of the button, so it is searched for from the button's
			// parent frame.
			View frame = (View) button(n).getParent();
			assertEquals("Ringtone " + n, ((TextView) frame.findViewById(R.id.buttonTitle)).getText().toString());
			assertEquals(R.drawable.button_default, shadowOf(button(n).getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void tapPlaysItsOwnSoundAndStopsThePrevious()
	{
		button(3).performClick();
		assertEquals(R.raw.sound3, shadowOf(players.get(0)).getSourceResId());
		assertTrue(players.get(0).isPlaying());

		button(40).performClick();
		assertEquals(R.raw.sound40, shadowOf(players.get(1)).getSourceResId());
		// END means the first player was released, so starting the second tap's sound must release
		// the sound that was playing.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertTrue(players.get(1).isPlaying());
	}

	private boolean stopShown()
	{
		// Visibility is set only when the menu is prepared again, so the menu is invalidated and
		// the main looper idled before isVisible is read.
		activity.invalidateOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getOptionsMenu().findItem(R.id.stop).isVisible();
	}

	@Test
	public void stopIsShownOnlyWhileASoundPlays()
	{
		assertFalse(stopShown());
		button(1).performClick();
		assertTrue(stopShown());
		assertTrue(shadowOf(activity).clickMenuItem(R.id.stop));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
		assertFalse(stopShown());

		button(2).performClick();
		// One second passes the 400 ms duration, so playback completes, and the test expects
		// completion alone to release the player and hide stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
		assertFalse(stopShown());
	}

	@Test
	public void rateOpensTheMarketPageOfThisApp()
	{
		shadowOf(activity).clickMenuItem(R.id.rating);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("If you like me, please rate me five star.", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The positive button's handling may be posted to the main looper, so it is idled before
		// the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("market://search?q=pname:com.calnodor.csdtones"),
				shadowOf(activity).getNextStartedActivity().getData());
	}

	@Test
	public void moreAppsOpensThePublishersMarketSearch()
	{
		shadowOf(activity).clickMenuItem(R.id.apps);
		assertEquals("market://search?q=pub:\"Example Publisher\"",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void aboutOpensTheAboutScreen()
	{
		shadowOf(activity).clickMenuItem(R.id.about);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());
		// Robolectric only records the started intent, so About is built from it here; its single
		// TextView is the first child of the content frame.
		Activity about = Robolectric.buildActivity(About.class, intent).setup().get();
		TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getString(R.string.about_text), text.getText().toString());
	}

	@Test
	public void quitFinishes()
	{
		shadowOf(activity).clickMenuItem(R.id.quit);
		assertTrue(activity.isFinishing());
	}

	private void setAs(int n, int entry)
	{
		// The long press opens a list dialog whose entries the tests use as 0 ringtone, 1 contact,
		// 2 notification and 3 alarm.
		button(n).performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	private byte[] bytes(InputStream in) throws Exception
	{
		// The given stream itself is the resource, so it is closed even when reading fails.
		try (in)
		{
			return in.readAllBytes();
		}
	}

	/** Checks that the default of the given type is a media entry for sound n, marked by kind. */
	private void assertDefault(int type, int n, String kind) throws Exception
	{
		ContentResolver resolver = activity.getContentResolver();
		Uri uri = RingtoneManager.getActualDefaultRingtoneUri(activity, type);
		// Queries the title and the kind flag of the current default entry; the flag written as
		// true reads back as 1.
		try (Cursor cursor = resolver.query(uri, new String[] {MediaStore.MediaColumns.TITLE, kind}, null, null, null))
		{
			assertTrue(cursor.moveToFirst());
			assertEquals("Ringtone " + n, cursor.getString(0));
			assertEquals(1, cursor.getInt(1));
		}
		// Comparing every byte of the raw resource with the entry's content checks that the whole
		// file was copied into the media store.
		byte[] sound = bytes(activity.getResources().openRawResource(
				activity.getResources().getIdentifier("sound" + n, "raw", activity.getPackageName())));
		assertTrue(Arrays.equals(sound, bytes(resolver.openInputStream(uri))));
	}

	@Test
	public void longPressSetsTheDefaultRingtone() throws Exception
	{
		setAs(5, 0);
		assertTrue(new File("/sdcard/media/audio/ringtones/Ringtone 5.ogg").exists());
		assertDefault(RingtoneManager.TYPE_RINGTONE, 5, MediaStore.Audio.Media.IS_RINGTONE);
		assertEquals("Ringtone 5 is now your default ringtone", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void longPressSetsTheNotificationSound() throws Exception
	{
		setAs(6, 2);
		assertDefault(RingtoneManager.TYPE_NOTIFICATION, 6, MediaStore.Audio.Media.IS_NOTIFICATION);
	}

	@Test
	public void longPressSetsTheAlarmSound() throws Exception
	{
		setAs(7, 3);
		assertDefault(RingtoneManager.TYPE_ALARM, 7, MediaStore.Audio.Media.IS_ALARM);
	}

	@Test
	public void aFileThatCannotBeReadGivesNoMediaEntry()
	{
		// No file exists at this path, so Files.copy throws inside Ringtone.insert, which catches
		// the exception and returns null.
		assertNull(Ringtone.insertAlarm(activity.getContentResolver(), "/sdcard/media/audio/ringtones/none.ogg", "none"));
	}

	/** Sets sound n as a contact's ringtone, the picker answering with result and data. */
	private ChooseContactActivity pickContact(int n, int result, Intent data)
	{
		setAs(n, 1);
		// Entry 1 starts ChooseContactActivity with the new entry's Uri as data, so it is built
		// here from that recorded intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		ChooseContactActivity choose = Robolectric.buildActivity(ChooseContactActivity.class, chooser).setup().get();
		// Its onCreate requests the system picker at once; receiveResult then feeds result and
		// data to onActivityResult, which finishes the activity whatever the result.
		Intent picker = shadowOf(choose).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		shadowOf(choose).receiveResult(picker, result, data);
		assertTrue(choose.isFinishing());
		return choose;
	}

	@Test
	public void longPressSetsAContactsRingtone()
	{
		// The contact Uri only has to come back unchanged in the recorded update, since the shadow
		// resolver logs update statements.
		Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42");
		ChooseContactActivity choose = pickContact(8, Activity.RESULT_OK, new Intent().setData(contact));

		List<ShadowContentResolver.UpdateStatement> updates = shadowOf(choose.getContentResolver()).getUpdateStatements();
		assertEquals(1, updates.size());
		assertEquals(contact, updates.get(0).getUri());
		// CUSTOM_RINGTONE holds the chooser's data string, which is the media entry's Uri, so
		// querying it must give that entry's title.
		Uri ringtone = Uri.parse(updates.get(0).getContentValues().getAsString(ContactsContract.Contacts.CUSTOM_RINGTONE));
		try (Cursor cursor = choose.getContentResolver().query(ringtone, new String[] {MediaStore.MediaColumns.TITLE}, null, null, null))
		{
			assertTrue(cursor.moveToFirst());
			assertEquals("Ringtone 8", cursor.getString(0));
		}
	}

	@Test
	public void aCancelledContactPickWritesNothing()
	{
		ChooseContactActivity choose = pickContact(9, Activity.RESULT_CANCELED, null);
		// With RESULT_CANCELED the update branch is skipped, so the null data is never read and
		// nothing is recorded.
		assertTrue(shadowOf(choose.getContentResolver()).getUpdateStatements().isEmpty());
	}
}
