/*
 * Robolectric tests of the photo page SingleTouchImageViewActivity. Picked photos are saved and
 * shown on the lock screen, and saving one slot leaves the other slot's stored string as it was.
 * The pick helper answers the gallery with a PNG written to the cache, and the colour read at
 * pixel (1, 1) tells the photos apart.
 */
package com.dorvinix.love.couple.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotosTest {

	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Taps a slot's pick control and answers the gallery with a new PNG of one colour. */
	static void pick(Activity page, int control, int color) throws IOException {
		// Checks that the page asks for any image through ACTION_PICK, then returns a 50 by 40 PNG
		// of the given colour. Naming the file by control id keeps the two slots' files apart.
		page.findViewById(control).performClick();
		Intent gallery = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		assertEquals("image/*", gallery.getType());
		shadowOf(page).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(
						BackgroundsTest.writePng(new File(page.getCacheDir(), "photo" + control + ".png"), 50, 40, color))));
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int shownColour(Activity screen, int id) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap().getPixel(1, 1);
	}

	@Test
	public void twoPickedPhotosAreSavedAndShownOnTheLockScreen() throws IOException {
		MainActivity settings = Robolectric.setupActivity(MainActivity.class);
		settings.findViewById(R.id.imgSetPhoto).performClick();
		Intent open = shadowOf(settings).getNextStartedActivity();
		// Builds the page from the intent MainActivity started, so the photo row's target is
		// covered as well.
		SingleTouchImageViewActivity page = Robolectric.buildActivity(SingleTouchImageViewActivity.class, open).setup().get();
		pick(page, R.id.txtPickPhotoOne, Color.RED);
		pick(page, R.id.txtPickPhotoTwo, Color.BLUE);
		page.findViewById(R.id.txtSavePhotos).performClick();
		assertTrue(page.isFinishing());

		Preview preview = Robolectric.setupActivity(Preview.class);
		assertEquals(Color.RED, shownColour(preview, R.id.imgMainPhoto1));
		// RED in slot one and BLUE in slot two show that each result reached the slot its request
		// code named.
		assertEquals(Color.BLUE, shownColour(preview, R.id.imgMainPhoto2));
	}

	@Test
	public void savingOnlyTheSecondPhotoKeepsTheFirst() throws IOException {
		Bitmap green = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		green.eraseColor(Color.GREEN);
		String first = DefultBackgrounds.encodeTobase64(green);
		prefs.edit().putString("IMG_ONE", first).commit();
		SingleTouchImageViewActivity page = Robolectric.setupActivity(SingleTouchImageViewActivity.class);
		assertEquals(Color.GREEN, shownColour(page, R.id.imgPhotoOne));
		pick(page, R.id.txtPickPhotoTwo, Color.BLUE);
		page.findViewById(R.id.txtSavePhotos).performClick();
		// Slot one was only loaded, neither picked nor moved, so its string must be the stored one
		// byte for byte rather than a re-encoding of the view.
		assertEquals(first, prefs.getString("IMG_ONE", null));
		assertEquals(Color.BLUE, DefultBackgrounds.decodeBase64(prefs.getString("IMG_TWO", null)).getPixel(1, 1));
	}
}
