/*
 * Robolectric tests of the settings screen MainActivity. They cover its font, the row heights
 * taken from screen width, and the fixed tablet heights. They also cover the enable row that
 * stores CHK_ENABLE and starts or stops MyService, the rows that open each settings page, and the
 * back key that ends the app through ExitActivity.
 */
package com.dorvinix.love.couple.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	static int shownRes(ImageView view) {
		// The drawable resource an ImageView's image was created from, as recorded by
		// Robolectric's shadow. SettingsPagesTest reuses it.
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static int height(MainActivity activity, int id) {
		return activity.findViewById(id).getLayoutParams().height;
	}

	@Test
	public void opensWithFontAndRowHeightsFromScreenWidth() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		TextView title = activity.findViewById(R.id.txtNavText);
		// Robolectric records the asset name as the typeface's family, so FONT1.TTF shows that the
		// title and a row both use the asset font.
		assertEquals("FONT1.TTF", shadowOf(title.getTypeface()).getFontDescription().getFamilyName());
		TextView row = activity.findViewById(R.id.imgSetDate);
		assertEquals("FONT1.TTF", shadowOf(row.getTypeface()).getFontDescription().getFamilyName());
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		// Heights are the screen width divided by 4.2 for the bar and by 6.5 for rows, cut to int:
		// a screen 320 pixels wide gives 76 and 49.
		assertEquals((int) (width / 4.2), height(activity, R.id.relNav));
		assertEquals((int) (width / 6.5), height(activity, R.id.relEnabled));
		assertEquals((int) (width / 6.5), height(activity, R.id.imgSetDate));
	}

	@Test
	@Config(qualifiers = "xlarge-mdpi")
	public void tabletGrowsLayoutHeightsByAThird() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals(120, height(activity, R.id.relNav));
		assertEquals(80, height(activity, R.id.relEnabled));
		assertEquals(80, height(activity, R.id.imgSetPhoto));
	}

	@Test
	public void enableRowTogglesFlagIconAndService() {
		Application app = RuntimeEnvironment.getApplication();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ImageView icon = activity.findViewById(R.id.btnEnaOnOff);
		assertEquals(R.drawable.unchek, shownRes(icon));
		// Drops any service start caused by opening the screen, so the next started service is the
		// one the tap causes.
		shadowOf(app).clearStartedServices();

		activity.findViewById(R.id.relEnabled).performClick();
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("CHK_ENABLE", 0));
		assertEquals(R.drawable.chek, shownRes(icon));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// A second instance reads the stored flag and shows chek, so the icon follows preferences
		// and not the instance.
		MainActivity reopened = Robolectric.setupActivity(MainActivity.class);
		assertEquals(R.drawable.chek, shownRes((ImageView) reopened.findViewById(R.id.btnEnaOnOff)));

		activity.findViewById(R.id.relEnabled).performClick();
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt("CHK_ENABLE", 1));
		assertEquals(R.drawable.unchek, shownRes(icon));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void rowsOpenTheirPages() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		int[] rows = { R.id.imgSetName, R.id.imgSetPhoto, R.id.imgSetDate, R.id.imgSetBack, R.id.imgSetPass };
		Class<?>[] pages = { NamePage.class, SingleTouchImageViewActivity.class, DatePage.class,
				DefultBackgrounds.class, PwdPage.class };
		for (int i = 0; i < rows.length; i++) {
			activity.findViewById(rows[i]).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(pages[i].getName(), started.getComponent().getClassName());
		}
	}

	@Test
	public void backStartsExitActivityWhichEndsTheApp() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back finishes MainActivity and starts ExitActivity, which finishes in onCreate. Nothing
		// else is started after it.
		assertTrue(activity.isFinishing());
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ExitActivity.class.getName(), started.getComponent().getClassName());
		ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, started).setup().get();
		assertTrue(exit.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
