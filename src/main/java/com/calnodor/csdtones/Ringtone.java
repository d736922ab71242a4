package com.calnodor.csdtones;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Registers a sound file in the device's media store as a ringtone, notification or alarm.
 */
public class Ringtone
{
	/**
	 * Each of these returns the new media Uri, or null when the insert or the copy fails.
	 */
	public static Uri insertRingtone(ContentResolver resolver, String path, String title)
	{
		return insert(resolver, path, title, MediaStore.Audio.Media.IS_RINGTONE);
	}

	public static Uri insertNotification(ContentResolver resolver, String path, String title)
	{
		return insert(resolver, path, title, MediaStore.Audio.Media.IS_NOTIFICATION);
	}

	public static Uri insertAlarm(ContentResolver resolver, String path, String title)
	{
		return insert(resolver, path, title, MediaStore.Audio.Media.IS_ALARM);
	}

	/**
	 * Adds an audio entry titled title and marked by the column kind, copies the file at path
	 * into it and returns its Uri, or null when that fails.
	 */
	private static Uri insert(ContentResolver resolver, String path, String title, String kind)
	{
		// Only the file name is stored as DISPLAY_NAME. The sound's bytes are copied into the
		// entry below, not referenced by path.
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
		values.put(MediaStore.MediaColumns.TITLE, title);
		// The entry is always tagged as Ogg, whatever the file's extension or contents.
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/ogg");
		// kind is one of the IS_* flag columns. Only that flag is set, so each entry serves a
		// single role.
		values.put(kind, true);
		try
		{
			Uri uri = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
			OutputStream out = resolver.openOutputStream(uri);
			// A missing or unreadable file throws here, so the method returns null.
			Files.copy(file.toPath(), out);
			out.close();
			return uri;
		}
		catch (Exception e)
		{
			Log.e(Ringtone.class.getCanonicalName(), "Could not add " + path + " to the media store", e);
			return null;
		}
	}
}
