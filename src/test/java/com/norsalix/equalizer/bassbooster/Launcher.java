/*
 * Builds MainActivity through create, start and resume and lets the main looper run for a second.
 * It then draws the window's decor view into a bitmap and saves that bitmap as a PNG. Last, it
 * prints the preset label and the five band bar levels against their maximum.
 */
package com.norsalix.equalizer.bassbooster;

import java.io.FileOutputStream;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app inside Robolectric, on the device stand-in, the README's way: writes a picture
 * of the screen to target/screen.png and prints what the screen shows. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs tasks posted for the coming second, so delayed UI work lands before the snapshot.
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		View screen = activity.getWindow().getDecorView();
		// The size comes from the layout that setup ran; a width or height of 0 would make
		// createBitmap throw.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The target folder must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Preset: " + activity.spinnerText.getText());
		System.out.println("Bars: " + activity.bar1.getProgress() + " " + activity.bar2.getProgress()
				+ " " + activity.bar3.getProgress() + " " + activity.bar4.getProgress() + " "
				+ activity.bar5.getProgress() + " of " + activity.bar1.getMax());
		System.out.println("Picture: target/screen.png");
	}
}
