/*
 * Lays out the fully set-up activity, draws its decor view into an ARGB_8888 bitmap of the same
 * size under native graphics and saves the bitmap as PNG.
 */
package com.calnodor.csdtones;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches ImageSoundboard as the host does and writes its screen to
 * target/ImageSoundboard.png. Run with mvn -B test -Dtest=StartImageSoundboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartImageSoundboard
{
	@Test
	public void start() throws Exception
	{
		ImageSoundboard activity = Robolectric.buildActivity(ImageSoundboard.class).setup().get();
		View screen = activity.getWindow().getDecorView();
		// The size comes from the laid-out decor view, and a zero width or height would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/ImageSoundboard.png"))
		{
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
