/*
 * Robolectric tests of the background page DefultBackgrounds. A thumbnail stores a built-in theme.
 * A gallery or camera picture opens a crop dialog that can rotate and save the photo, and a
 * cancelled pick opens nothing. Helpers write real PNG files, read the crop dialog's bitmap and
 * answer started activities. Each test then opens Preview to check what the lock screen shows.
 * Robolectric resets app state between tests, so each test starts from empty preferences.
 */
package com.dorvinix.love.couple.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BackgroundsTest {

	/**
	 * The app's default preferences, which the pages write and Preview reads.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Stands in for the platform's media provider, which Robolectric lacks: Android converts a
	 * camera's file: output Uri by a scan through it; this scan hands back the file's own Uri.
	 */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Puts the Uri of the path passed as arg under EXTRA_STREAM, so the caller gets back a
			// file: Uri for the very file it named.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Writes a real PNG of the given size and colour, as a gallery or a camera would. */
	static File writePng(File file, int width, int height, int color) throws IOException {
		// Creates the parent folder first, because FileOutputStream cannot open a file in a folder
		// that does not exist.
		file.getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	static Bitmap shown(Dialog crop) {
		// The crop dialog's image is a TouchImageView holding a BitmapDrawable, and its bitmap's
		// size shows whether a rotate took effect.
		return ((BitmapDrawable) ((TouchImageView) crop.findViewById(R.id.imgCrop)).getDrawable()).getBitmap();
	}

	/** Taps a control that starts another activity and answers it with the given result. */
	static IntentForResult answer(Activity page, int control, Intent result) {
		page.findViewById(control).performClick();
		IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
		shadowOf(page).receiveResult(started.intent, Activity.RESULT_OK, result);
		// Idling the main looper runs any work the activity posted while handling the result
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return started;
	}

	@Test
	public void thumbnailStoresItsBackgroundForTheLockScreen() {
		// Two thumbnails and their matching drawables. Each tap should store the drawable id under
		// CHK_THEME and 1 under CHK_Back, and Preview then shows that drawable as its background.
		int[] thumbs = { R.id.backs7, R.id.backs30 };
		int[] backgrounds = { R.drawable.bg_7, R.drawable.bg_30 };
		for (int i = 0; i < thumbs.length; i++) {
			// A fresh page is opened for each thumbnail, because a tap finishes the page.
			DefultBackgrounds page = Robolectric.setupActivity(DefultBackgrounds.class);
			page.findViewById(thumbs[i]).performClick();
			assertTrue(page.isFinishing());
			assertEquals(backgrounds[i], prefs.getInt("CHK_THEME", 0));
			assertEquals(1, prefs.getInt("CHK_Back", 0));
			Preview preview = Robolectric.setupActivity(Preview.class);
			assertEquals(backgrounds[i], LockScreenTest.backgroundRes(preview.findViewById(R.id.relativeLayout)));
		}
	}

	@Test
	public void galleryPhotoIsCroppedRotatedAndSaved() throws IOException {
		DefultBackgrounds page = Robolectric.setupActivity(DefultBackgrounds.class);
		// A 60 by 40 picture makes the rotate visible: the width is 60 before and the size is 40
		// by 60 after a quarter turn.
		File png = writePng(new File(page.getCacheDir(), "picked.png"), 60, 40, Color.GRAY);
		IntentForResult pick = answer(page, R.id.btnBackGallery, new Intent().setData(Uri.fromFile(png)));
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(1, pick.requestCode);

		Dialog crop = ShadowDialog.getLatestDialog();
		assertTrue(crop.isShowing());
		assertEquals(60, shown(crop).getWidth());
		crop.findViewById(R.id.crop_img_rotate).performClick();
		assertEquals(40, shown(crop).getWidth());
		assertEquals(60, shown(crop).getHeight());

		crop.findViewById(R.id.crop_img_save).performClick();
		assertFalse(crop.isShowing());
		// Saving switches CHK_Back to 2 and stores the bitmap as Base64 under BACK_PHOTO, which
		// Preview then uses as its background.
		assertEquals(2, prefs.getInt("CHK_Back", 0));
		Bitmap saved = DefultBackgrounds.decodeBase64(prefs.getString("BACK_PHOTO", null));
		Preview preview = Robolectric.setupActivity(Preview.class);
		Bitmap back = ((BitmapDrawable) preview.findViewById(R.id.relativeLayout).getBackground()).getBitmap();
		assertTrue(back.sameAs(saved));
		// The saved bitmap is as wide as the crop frame relBackImgCrop, so what is stored is the
		// frame's area rather than the photo at its own size.
		assertEquals(crop.findViewById(R.id.relBackImgCrop).getWidth(), back.getWidth());
	}

	@Test
	public void cameraWritesIntoAlbumAndItsPictureOpensTheCropDialog() throws IOException {
		// Registers MediaScan under the media authority and marks external storage mounted, so the
		// camera path can reach both in the test.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DefultBackgrounds page = Robolectric.setupActivity(DefultBackgrounds.class);
		page.findViewById(R.id.btnBackCamera).performClick();
		IntentForResult capture = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// EXTRA_OUTPUT holds a file: Uri, and its path is where the camera app is to write.
		File photo = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				page.getString(R.string.album_name));
		assertEquals(album, photo.getParentFile());
		assertTrue(photo.getName().matches("IMG_.*\\.jpg"));
		// The page has created the file before any capture returns.
		assertTrue(photo.exists());

		// Plays the camera: it writes a 30 by 70 PNG to that path, then returns RESULT_OK with no
		// data. The page must therefore find the picture through the Uri it kept, and a height of
		// 70 in the dialog proves it read this file.
		writePng(photo, 30, 70, Color.GRAY);
		shadowOf(page).receiveResult(capture.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog crop = ShadowDialog.getLatestDialog();
		assertTrue(crop.isShowing());
		assertEquals(70, shown(crop).getHeight());
	}

	@Test
	public void oneFingerDragMovesTheCropImage() throws IOException {
		DefultBackgrounds page = Robolectric.setupActivity(DefultBackgrounds.class);
		File png = writePng(new File(page.getCacheDir(), "drag.png"), 60, 40, Color.GRAY);
		answer(page, R.id.btnBackGallery, new Intent().setData(Uri.fromFile(png)));
		TouchImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.imgCrop);
		final int[] moves = { 0 };
		image.setOnTouchImageViewListener(new TouchImageView.OnTouchImageViewListener() {
			@Override
			public void onMove() {
				moves[0]++;
			}
		});
		// ACTION_DOWN at (10, 10) sets the last point. The one-finger move to (25, 40) translates
		// by 15 and 30, which land in matrix values 2 and 5, the x and y translation.
		long t = SystemClock.uptimeMillis();
		image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 25, 40, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 25, 40, 0));
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		assertEquals(15f, values[2], 0.01f);
		assertEquals(30f, values[5], 0.01f);
		assertTrue(moves[0] > 0);
	}

	@Test
	public void cancelledPickOrCaptureOpensNoCropDialog() {
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DefultBackgrounds page = Robolectric.setupActivity(DefultBackgrounds.class);
		// Taps gallery and then camera, answering each with RESULT_CANCELED and no data.
		for (int control : new int[] { R.id.btnBackGallery, R.id.btnBackCamera }) {
			page.findViewById(control).performClick();
			IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
			shadowOf(page).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		// No broadcast is sent either, so a cancelled capture reaches nothing outside the page.
		assertTrue(shadowOf(page.getApplication()).getBroadcastIntents().isEmpty());
	}
}
