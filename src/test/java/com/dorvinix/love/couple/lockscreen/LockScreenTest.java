/*
 * Robolectric tests of the lock screen Preview and of what starts it: the screen-off receiver kept
 * by MyService and the boot receiver. They also cover the stored name, colours, theme and photos
 * it shows, swipe and keypad unlocking, its camera and dial buttons, and the clock thread it runs.
 * Helpers send a broadcast and return the activity it started, fake a swipe, and tap keypad keys
 * by character. Each test seeds default preferences before opening Preview, because Preview reads
 * them when it is created.
 */
package com.dorvinix.love.couple.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	/**
	 * Sends the broadcast and idles the main looper so receivers run. Returns the next activity
	 * started through the application, or null when none was started.
	 */
	Intent broadcast(String action) {
		app.sendBroadcast(new Intent(action));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/**
	 * A blank bitmap of the given size, Base64 encoded the way the pages store photos. Only its
	 * size is checked later.
	 */
	static String photo(int width, int height) {
		return DefultBackgrounds.encodeTobase64(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

	static int backgroundRes(View view) {
		// The drawable resource a view's background was inflated from, as recorded by
		// Robolectric's shadow.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * A drag from x 60 to x 300 at half the window's height: 240 pixels to the right over 40 ms,
	 * with a move at 160 in between.
	 */
	static void swipeRight(Preview preview) {
		long t = SystemClock.uptimeMillis();
		int y = preview.getWindow().getDecorView().getHeight() / 2;
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, y, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 160, y, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 300, y, 0));
	}

	static void type(Preview preview, String keys) {
		for (char key : keys.toCharArray()) {
			// 'x' taps the erase key. Any other character c taps the view whose id is named "txt"
			// followed by c, so "25" taps txt2 and then txt5.
			int id = key == 'x' ? R.id.txtErase
					: preview.getResources().getIdentifier("txt" + key, "id", preview.getPackageName());
			preview.findViewById(id).performClick();
		}
	}

	@Test
	public void serviceShowsLockScreenWhenScreenGoesOffWhileEnabled() {
		// With CHK_ENABLE at 1, screen off starts Preview and screen on starts nothing. With the
		// flag at 0 nothing starts. After the service is destroyed nothing starts even with the
		// flag back at 1, because its receiver has been unregistered.
		prefs.edit().putInt("CHK_ENABLE", 1).commit();
		ServiceController<MyService> service = Robolectric.buildService(MyService.class).create();
		assertEquals(Preview.class.getName(), broadcast(Intent.ACTION_SCREEN_OFF).getComponent().getClassName());
		assertNull(broadcast(Intent.ACTION_SCREEN_ON));
		prefs.edit().putInt("CHK_ENABLE", 0).commit();
		assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
		prefs.edit().putInt("CHK_ENABLE", 1).commit();
		service.destroy();
		assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
	}

	@Test
	public void bootShowsLockScreenThroughManifestReceiver() {
		prefs.edit().putInt("CHK_ENABLE", 1).commit();
		// No service is created here, so the boot broadcast must reach a receiver declared in the
		// manifest.
		assertEquals(Preview.class.getName(), broadcast(Intent.ACTION_BOOT_COMPLETED).getComponent().getClassName());
	}

	@Test
	public void showsStoredNameColoursThemePhotosAndTicks() throws Exception {
		prefs.edit().putString("SET_NAME", "Mira").putInt("SET_NAME_COLOR", Color.RED)
				.putInt("SET_DATE_COLOR", Color.GREEN).putInt("SET_TIME_COLOR", Color.YELLOW)
				.putInt("CHK_Back", 1).putInt("CHK_THEME", R.drawable.bg_7)
				.putString("IMG_ONE", photo(40, 30)).putString("IMG_TWO", photo(30, 50)).commit();
		Preview preview = Robolectric.setupActivity(Preview.class);
		// Child 1 of the flipper is the clock face. Child 0 is the keypad, which a swipe shows
		// when a password is on.
		assertEquals(1, ((ViewFlipper) preview.findViewById(R.id.flipper)).getDisplayedChild());
		TextView name = preview.findViewById(R.id.txtScName);
		assertEquals("Mira", name.getText().toString());
		assertEquals(Color.RED, name.getCurrentTextColor());
		TextView date = preview.findViewById(R.id.txtScDate);
		TextView time = preview.findViewById(R.id.txtScTime);
		assertEquals(Color.GREEN, date.getCurrentTextColor());
		assertEquals(Color.YELLOW, time.getCurrentTextColor());
		assertEquals(R.drawable.bg_7, backgroundRes(preview.findViewById(R.id.relativeLayout)));
		Bitmap one = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.imgMainPhoto1)).getDrawable()).getBitmap();
		Bitmap two = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.imgMainPhoto2)).getDrawable()).getBitmap();
		assertEquals(40, one.getWidth());
		assertEquals(50, two.getHeight());

		// The time text starts empty and is filled by the clock thread. The loop waits up to 100
		// rounds of 30 ms, about three seconds, idling the looper so posted updates run.
		for (int i = 0; i < 100 && time.getText().length() == 0; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(new SimpleDateFormat("EEE, d MMM, yyyy").format(new Date()), date.getText().toString());
		assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
	}

	@Test
	public void hidesWhatIsDisabledAndShowsBackPhoto() {
		prefs.edit().putInt("CHK_ENABLE_NAME", 0).putInt("CHK_ENABLE_DATE", 0).putInt("CHK_ENABLE_TIME", 0)
				.putInt("CHK_Back", 2).putString("BACK_PHOTO", photo(24, 36)).commit();
		Preview preview = Robolectric.setupActivity(Preview.class);
		// With no SET_NAME stored, the name view still holds "Lover Name"; disabling the name only
		// hides the view.
		assertEquals("Lover Name", ((TextView) preview.findViewById(R.id.txtScName)).getText().toString());
		assertEquals(View.GONE, preview.findViewById(R.id.txtScName).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.txtScDate).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.txtScTime).getVisibility());
		assertEquals(View.GONE, preview.findViewById(R.id.txtScTimeAm).getVisibility());
		// CHK_Back 2 makes the background the BACK_PHOTO bitmap, and its height of 36 matches the
		// stored 24 by 36 photo.
		BitmapDrawable back = (BitmapDrawable) preview.findViewById(R.id.relativeLayout).getBackground();
		assertEquals(36, back.getBitmap().getHeight());
	}

	@Test
	public void swipeRightUnlocksWithoutPassword() {
		// The password is off when nothing is stored, so a swipe finishes Preview at once.
		Preview preview = Robolectric.setupActivity(Preview.class);
		swipeRight(preview);
		assertTrue(preview.isFinishing());
	}

	@Test
	public void swipeRightShowsKeypadAndStoredPasswordUnlocks() {
		prefs.edit().putInt("CHK_ENABLE_PWD", 1).commit();
		Preview preview = Robolectric.setupActivity(Preview.class);
		assertFalse(preview.findViewById(R.id.txt5).isShown());
		swipeRight(preview);
		assertEquals(0, ((ViewFlipper) preview.findViewById(R.id.flipper)).getDisplayedChild());
		assertTrue(preview.findViewById(R.id.txt5).isShown());
		assertFalse(preview.isFinishing());
		// No SET_PASSWORD is stored, yet "1234" unlocks, so that entry is accepted when no
		// password is set. After three keys the third dot shows btn_open_cam and the fourth still
		// shows btn_rotate.
		type(preview, "123");
		assertEquals(R.drawable.btn_open_cam, backgroundRes(preview.findViewById(R.id.dot3)));
		assertEquals(R.drawable.btn_rotate, backgroundRes(preview.findViewById(R.id.dot4)));
		assertFalse(preview.isFinishing());
		type(preview, "4");
		assertTrue(preview.isFinishing());
	}

	@Test
	public void wrongEntryAndEraseEmptyTheDotsAndTheEntry() {
		prefs.edit().putInt("CHK_ENABLE_PWD", 1).putString("SET_PASSWORD", "2580").commit();
		Preview preview = Robolectric.setupActivity(Preview.class);
		int[] dots = { R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4 };
		// A wrong four-key entry resets all four dots to btn_rotate, and the page stays locked.
		type(preview, "1111");
		for (int dot : dots) {
			assertEquals(R.drawable.btn_rotate, backgroundRes(preview.findViewById(dot)));
		}
		// Two keys followed by erase empty the dots. The later "2580" still unlocks, which shows
		// the entry was emptied too; otherwise the leftover keys would come before it.
		type(preview, "25x");
		for (int dot : dots) {
			assertEquals(R.drawable.btn_rotate, backgroundRes(preview.findViewById(dot)));
		}
		assertFalse(preview.isFinishing());
		type(preview, "2580");
		assertTrue(preview.isFinishing());
	}

	@Test
	public void cameraAndDialButtonsAndBackKey() {
		Preview preview = Robolectric.setupActivity(Preview.class);
		preview.findViewById(R.id.btncam).performClick();
		// The camera button starts the image capture action. The dial button opens the dialer with
		// tel:101, and nothing else is started.
		assertEquals("android.media.action.IMAGE_CAPTURE", shadowOf(preview).getNextStartedActivity().getAction());
		preview.findViewById(R.id.btnDailer).performClick();
		Intent dial = shadowOf(preview).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:101", dial.getDataString());
		assertNull(shadowOf(preview).getNextStartedActivity());
		// A full back press, down and then up, leaves the lock screen open.
		preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		preview.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(preview.isFinishing());
	}

	/** Counts running clock threads, waiting up to two seconds for the expected count if it is not negative. */
	static int clocks(int expected) throws InterruptedException {
		// Each try counts the threads whose stack has a frame in Preview.CountDownRunner, one
		// count at most per thread, and sleeps 10 ms between tries.
		for (int tries = 0;; tries++, Thread.sleep(10)) {
			int count = 0;
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					if (frame.getClassName().equals(Preview.CountDownRunner.class.getName())) {
						count++;
						break;
					}
				}
			}
			// A negative expected value returns the first count. Otherwise the loop stops on a
			// match or at try 200, about two seconds, and returns the last count so the caller's
			// assert reports it.
			if (count == expected || expected < 0 || tries == 200) {
				return count;
			}
		}
	}

	@Test
	public void clockThreadEndsWhenTheScreenIsDestroyed() throws InterruptedException {
		// Counts the threads left by earlier tests first, so only the difference is checked: one
		// more once Preview is set up, and back to the start after pause, stop and destroy.
		int before = clocks(-1);
		ActivityController<Preview> controller = Robolectric.buildActivity(Preview.class).setup();
		assertEquals(before + 1, clocks(before + 1));
		controller.pause().stop().destroy();
		assertEquals(before, clocks(before));
	}
}
