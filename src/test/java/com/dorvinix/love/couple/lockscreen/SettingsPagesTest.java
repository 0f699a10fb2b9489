/*
 * Robolectric tests of the name, date and password settings pages: the name dialog, the colour
 * pickers, the on/off toggles and the password dialog. Each is checked through default preferences
 * and, where the setting is visible, through Preview. Helpers tap a view and idle the main looper,
 * answer the latest colour picker with a button, and read the name on a fresh lock screen. Another
 * helper taps a toggle twice to see the flag and icon flip and flip back.
 */
package com.dorvinix.love.couple.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	static int shownRes(Activity page, int id) {
		return MainActivityTest.shownRes((ImageView) page.findViewById(id));
	}

	static void click(View view) {
		// Idling after the click runs anything the click posted before the test asserts.
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the colour picker with the given control and answers it with the given button. */
	static void pickColour(Activity page, int control, int button) {
		click(page.findViewById(control));
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Uses whichever AlertDialog was shown last, so the control must have opened one.
		assertTrue(picker.isShowing());
		click(picker.getButton(button));
	}

	static String nameOnLockScreen() {
		Preview preview = Robolectric.setupActivity(Preview.class);
		return ((android.widget.TextView) preview.findViewById(R.id.txtScName)).getText().toString();
	}

	@Test
	public void nameDialogStoresEachNameShownOnLockScreen() {
		NamePage page = Robolectric.setupActivity(NamePage.class);
		// Saves two names in turn, to show that a second save replaces the first both in
		// preferences and on the lock screen.
		for (String name : new String[] { "Mira", "Jonas" }) {
			click(page.findViewById(R.id.txtSetName));
			Dialog dialog = ShadowDialog.getLatestDialog();
			((EditText) dialog.findViewById(R.id.setNameDialEditName)).setText(name);
			click(dialog.findViewById(R.id.setNameBtnOk));
			assertFalse(dialog.isShowing());
			assertEquals(name, prefs.getString("SET_NAME", null));
			assertEquals(name, nameOnLockScreen());
		}
	}

	static int icon(int flag) {
		// Maps a stored flag to its icon: 1 to chek, any other value to unchek.
		return flag == 1 ? R.drawable.chek : R.drawable.unchek;
	}

	/** Taps a page's toggle twice: each tap flips the stored flag and the icon. */
	static void assertToggleFlips(Activity page, int toggle, int icon, String key, int first) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(page);
		assertEquals(icon(first), shownRes(page, icon));
		// With first at 1, the taps store 0 and then 1. getInt defaults to -1, so a key that was
		// never written fails the check.
		for (int stored : new int[] { 1 - first, first }) {
			click(page.findViewById(toggle));
			assertEquals(stored, prefs.getInt(key, -1));
			assertEquals(icon(stored), shownRes(page, icon));
		}
	}

	@Test
	public void nameToggleFlipsFlagAndIcon() {
		NamePage page = Robolectric.setupActivity(NamePage.class);
		assertToggleFlips(page, R.id.txtSetNameEnT, R.id.btnSetNameEnOnOff, "CHK_ENABLE_NAME", 1);
	}

	@Test
	public void colourPickersStoreOnOkAndKeepOnCancel() {
		// Cancel keeps the seeded RED, and OK stores Color.BLUE, the value the picker returns in
		// this test.
		prefs.edit().putInt("SET_NAME_COLOR", Color.RED).commit();
		NamePage name = Robolectric.setupActivity(NamePage.class);
		pickColour(name, R.id.txtSetNameColor, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Color.RED, prefs.getInt("SET_NAME_COLOR", 0));
		pickColour(name, R.id.txtSetNameColor, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.BLUE, prefs.getInt("SET_NAME_COLOR", 0));

		DatePage date = Robolectric.setupActivity(DatePage.class);
		pickColour(date, R.id.txtSetDateColor, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.BLUE, prefs.getInt("SET_DATE_COLOR", 0));
		// Setting the date colour writes nothing under SET_TIME_COLOR, because the time has its
		// own picker.
		assertFalse(prefs.contains("SET_TIME_COLOR"));
		pickColour(date, R.id.txtSetTimeColor, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.BLUE, prefs.getInt("SET_TIME_COLOR", 0));
	}

	@Test
	public void dateToggleTurnsDateAndTimeOffOnFirstTapThenOnAgain() {
		DatePage page = Robolectric.setupActivity(DatePage.class);
		assertEquals(R.drawable.chek, shownRes(page, R.id.btnSetDateEnOnOff));
		// One date toggle sets both CHK_ENABLE_DATE and CHK_ENABLE_TIME, first to 0 and then back
		// to 1, and Preview hides or shows both views to match.
		for (int stored : new int[] { 0, 1 }) {
			click(page.findViewById(R.id.txtSetDateEnT));
			assertEquals(stored, prefs.getInt("CHK_ENABLE_DATE", -1));
			assertEquals(stored, prefs.getInt("CHK_ENABLE_TIME", -1));
			assertEquals(icon(stored), shownRes(page, R.id.btnSetDateEnOnOff));
			Preview preview = Robolectric.setupActivity(Preview.class);
			int visibility = stored == 1 ? View.VISIBLE : View.GONE;
			assertEquals(visibility, preview.findViewById(R.id.txtScDate).getVisibility());
			assertEquals(visibility, preview.findViewById(R.id.txtScTime).getVisibility());
		}
	}

	@Test
	public void passwordToggleFlipsFlagAndIcon() {
		PwdPage page = Robolectric.setupActivity(PwdPage.class);
		// The password starts off, so the first tap stores 1.
		assertToggleFlips(page, R.id.txtSetPwdEnT, R.id.btnSetPwdEnOnOff, "CHK_ENABLE_PWD", 0);
	}

	@Test
	public void passwordDialogChecksBothEntries() {
		PwdPage page = Robolectric.setupActivity(PwdPage.class);
		click(page.findViewById(R.id.txtSetPwd));
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText pwd = dialog.findViewById(R.id.PwdDialEdit);
		EditText confirm = dialog.findViewById(R.id.PwdConDialEdit);
		View ok = dialog.findViewById(R.id.setPwdBtnOk);

		// An empty password and an empty confirmation each raise their own toast. A confirmation
		// that differs stores nothing and leaves the dialog open. Only matching entries store
		// SET_PASSWORD, show the success toast and dismiss the dialog.
		click(ok);
		assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
		pwd.setText("2580");
		click(ok);
		assertEquals("Please enter Confirm password", ShadowToast.getTextOfLatestToast());
		confirm.setText("2581");
		click(ok);
		assertNull(prefs.getString("SET_PASSWORD", null));
		assertTrue(dialog.isShowing());
		confirm.setText("2580");
		click(ok);
		assertEquals("2580", prefs.getString("SET_PASSWORD", null));
		assertEquals("Password Set Successfully", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());

		click(page.findViewById(R.id.txtSetPwd));
		Dialog again = ShadowDialog.getLatestDialog();
		// Cancel dismisses a newly opened dialog without running the entry checks.
		click(again.findViewById(R.id.setPwdBtnCancel));
		assertFalse(again.isShowing());
	}
}
