/*
 * Runs a lock-screen style activity that shows a clock, a date, a name, two photos and a
 * background, all configured from default SharedPreferences, plus a swipe-driven ViewFlipper and a
 * four-digit PIN pad. onCreate reads the preferences, wires the buttons and gestures, and finally
 * starts clockThread, which every second asks doWork to post a time and date refresh to the UI
 * thread until onDestroy interrupts it. Digit taps go through imgPass, which appends to srtPwd,
 * lights dots through setPass and calls checkPassword. checkPassword finishes the activity on a
 * match with SET_PASSWORD, or clears everything after a wrong fourth digit. A right swipe also
 * finishes the activity when CHK_ENABLE_PWD is 0.
 */
package com.dorvinix.love.couple.lockscreen;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;

/**
 * The activity reads its settings from the same default SharedPreferences keys that PwdPage
 * writes: CHK_ENABLE_PWD and SET_PASSWORD.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class Preview extends Activity {
	// ===========================================================
	ViewFlipper page;
	/**
	 * Receives every touch event through the onTouchEvent override; only its onFling callback acts
	 * on them.
	 */
	GestureDetector gestureDetector;
	/**
	 * The forward pair is used by SwipeLeft with showNext, and the backward pair by SwipeRight
	 * with showPrevious.
	 */
	Animation animFlipInForeward;
	Animation animFlipOutForeward;
	Animation animFlipInBackward;
	Animation animFlipOutBackward;
	// ===========================================================
	SharedPreferences sharedPrefs;
	// ===========================================================
	ImageView imgMainPhoto1, imgMainPhoto2, imgSlide;
	ImageView btncam, btnDial;
	LinearLayout linPwdMain;
	Typeface faceAll, faceAll2;

	// ===========================================================
	TextView txtTime, txtTimeAm, txtDate, txtName, dot1, dot2, dot3, dot4;
	Timer timer;
	/**
	 * Started at the end of onCreate and interrupted in onDestroy; it runs CountDownRunner.
	 */
	Thread clockThread;

	// ===========================================================
	int chkL = 1, chkLenth = 0, chkR = 0;
	// ===========================================================

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		setContentView(R.layout.activity_main);

		// The service is started only when CHK_ENABLE is 1; the default of 0 leaves it off.
		if (sharedPrefs.getInt("CHK_ENABLE", 0) == 1) {
			this.startService(new Intent(this, MyService.class));

		}

		this.onAttachedToWindow();

		// =============================
		RelativeLayout rel = (RelativeLayout) findViewById(R.id.relativeLayout);
		// =============================
		linPwdMain = (LinearLayout) findViewById(R.id.linPwdMain);
		// =============================

		btncam = (ImageView) findViewById(R.id.btncam);
		// ACTION_DIAL opens the dialer with the number from the tel: URI filled in, but does not
		// place the call itself.
		btnDial = (ImageView) findViewById(R.id.btnDailer);
		btnDial.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:101"));
				startActivityForResult(intent, 0);
			}
		});
		// ===============
		btncam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Launches whatever camera app handles the IMAGE_CAPTURE action, using request
				// code 0.
				Intent i = new Intent("android.media.action.IMAGE_CAPTURE");
				startActivityForResult(i, 0);
			}
		});
		// ===============

		// =============================
		imgSlide = (ImageView) findViewById(R.id.txtScHelp);
		// The background must be set before getBackground is cast below, and the cast only
		// succeeds if this drawable is an animation list.
		imgSlide.setBackgroundResource(R.drawable.slidetoun);
		// Get the background, which has been compiled to an AnimationDrawable
		// object.
		AnimationDrawable frameAnimation = (AnimationDrawable) imgSlide
				.getBackground();
		// Start the animation (looped playback by default).
		frameAnimation.start();
		// =============================

		// --- animat link --------------------------
		animFlipInForeward = AnimationUtils.loadAnimation(this, R.anim.flipin);
		animFlipOutForeward = AnimationUtils.loadAnimation(this, R.anim.flipout);

		animFlipInBackward = AnimationUtils
				.loadAnimation(this, R.anim.inreverse);
		animFlipOutBackward = AnimationUtils.loadAnimation(this,
				R.anim.outreverse);

		// --- animat link --------------------------

		// --- swipe ----------------

		GestureDetector.SimpleOnGestureListener simpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {

				// A horizontal move of more than 50 px counts as a swipe, and chkL/chkR let the
				// swipe directions only alternate. chkL starts at 1, so a first left fling (e1.x
				// 300 to e2.x 200, a difference of 100) is ignored. A right fling then runs
				// SwipeRight and sets chkL=0, chkR=1, after which only a left fling is accepted.
				if (e1.getX() - e2.getX() > 50) {
					if (chkL == 0) {
						SwipeLeft();
						chkL = 1;
						chkR = 0;
					}
				} else if (e2.getX() - e1.getX() > 50) {
					if (chkR == 0) {
						SwipeRight();
						chkL = 0;
						chkR = 1;
					}
				}
				// The fling is reported as consumed even when neither branch acted.
				return true;
			}

		};

		// The detector only sees touches because onTouchEvent forwards them to it.
		gestureDetector = new GestureDetector(simpleOnGestureListener);
		// --- swipe ----------------

		// ---------------Set ---------------------
		DisplayMetrics dm = new DisplayMetrics();
		// Only widthPixels is used, to size the two photo views further down.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		txtTime = (TextView) findViewById(R.id.txtScTime);
		txtTimeAm = (TextView) findViewById(R.id.txtScTimeAm);

		txtDate = (TextView) findViewById(R.id.txtScDate);
		txtName = (TextView) findViewById(R.id.txtScName);
		// ---------------Set ---------------------
		page = (ViewFlipper) findViewById(R.id.flipper);
		// The flipper starts on child index 1, so the first right swipe shows index 0.
		page.setDisplayedChild(1);

		// ===============================
		dot1 = (TextView) findViewById(R.id.dot1);
		dot2 = (TextView) findViewById(R.id.dot2);
		dot3 = (TextView) findViewById(R.id.dot3);
		dot4 = (TextView) findViewById(R.id.dot4);
		// ===============================
		if (sharedPrefs.getInt("CHK_Back", 1) == 1) // ====1 Is Default
		{
			// CHK_THEME holds a drawable resource id, with bg_1 as the default; this path is used
			// while CHK_Back keeps its default of 1.
			rel.setBackgroundResource(sharedPrefs.getInt("CHK_THEME",
					R.drawable.bg_1));
		} else {
			// Otherwise the background is the image stored as a Base64 string under BACK_PHOTO,
			// decoded by decodeBase64.
			rel.setBackgroundDrawable(new BitmapDrawable(getResources(),
					decodeBase64(sharedPrefs.getString("BACK_PHOTO", null))));
		}
		// ===============================
		if (sharedPrefs.getInt("CHK_ENABLE_TIME", 1) == 1) {
			txtTime.setVisibility(View.VISIBLE);
			txtTimeAm.setVisibility(View.VISIBLE);
		} else {
			txtTime.setVisibility(View.GONE);
			txtTimeAm.setVisibility(View.GONE);

		}
		// Colours are stored as packed ARGB ints, and white is used when none has been saved.
		txtTime.setTextColor(sharedPrefs.getInt("SET_TIME_COLOR", Color.WHITE));
		txtTimeAm.setTextColor(sharedPrefs.getInt("SET_TIME_COLOR",
				Color.WHITE));
		// Both typefaces read the same SET_TIME_FONT asset path and differ only in their default.
		// Once the key is set, faceAll and faceAll2 load the same font file.
		faceAll = Typeface.createFromAsset(this.getAssets(), sharedPrefs
				.getString("SET_TIME_FONT", "FONT1.TTF"));
		faceAll2 = Typeface.createFromAsset(this.getAssets(), sharedPrefs
				.getString("SET_TIME_FONT", "SFD.ttf"));

		// The time, the AM/PM marker and the date use faceAll2; only the name uses faceAll.
		txtTime.setTypeface(faceAll2);
		txtTimeAm.setTypeface(faceAll2);

		// ===============================
		if (sharedPrefs.getInt("CHK_ENABLE_DATE", 1) == 1) {
			txtDate.setVisibility(View.VISIBLE);
		} else {
			txtDate.setVisibility(View.GONE);
		}
		txtDate.setTextColor(sharedPrefs.getInt("SET_DATE_COLOR", Color.WHITE));
		txtDate.setTypeface(faceAll2);

		// ===============================
		if (sharedPrefs.getInt("CHK_ENABLE_NAME", 1) == 1) {
			txtName.setVisibility(View.VISIBLE);
		} else {
			txtName.setVisibility(View.GONE);
		}

		txtName.setText(sharedPrefs.getString("SET_NAME", "Lover Name"));
		txtName.setTextColor(sharedPrefs.getInt("SET_NAME_COLOR", Color.WHITE));
		txtName.setTypeface(faceAll);
		// ================================================
		// ================================================
		if (isTablet(this)) {
			// These sizes are in sp, setTextSize's default unit, and apply only to large or xlarge
			// screens as judged by isTablet.
			txtTime.setTextSize(120);
			txtTimeAm.setTextSize(35);
		}
		// The PIN pad is visible only when CHK_ENABLE_PWD is 1; its default of 0 hides it.
		if (sharedPrefs.getInt("CHK_ENABLE_PWD", 0) == 1) {
			linPwdMain.setVisibility(View.VISIBLE);
		} else {
			linPwdMain.setVisibility(View.GONE);
		}
		// ================================================
		// ================================================

		int width = dm.widthPixels;
		imgMainPhoto1 = (ImageView) findViewById(R.id.imgMainPhoto1);
		imgMainPhoto2 = (ImageView) findViewById(R.id.imgMainPhoto2);
		// Each photo is half the screen width plus 50 px tall; for example, a width of 1080 gives
		// 590. The params are changed before the first layout pass, so no extra relayout is
		// requested.
		imgMainPhoto1.getLayoutParams().height = (width / 2) + 50;

		imgMainPhoto2.getLayoutParams().height = (width / 2) + 50;
		String srtPhoto1 = sharedPrefs.getString("IMG_ONE", null);
		if (srtPhoto1 != null) {
			// The photos are stored as Base64 strings; a missing key leaves the layout's own image
			// in place.
			imgMainPhoto1.setImageBitmap(decodeBase64(srtPhoto1));
		}
		String srtPhoto2 = sharedPrefs.getString("IMG_TWO", null);
		if (srtPhoto2 != null) {
			imgMainPhoto2.setImageBitmap(decodeBase64(srtPhoto2));
		}

		// Ticks once a second until onDestroy. Each tick posts the text update to the UI thread.
		clockThread = new Thread(new CountDownRunner());
		// The thread is started only after txtTime, txtTimeAm and txtDate are assigned, because
		// doWork writes to them.
		clockThread.start();

		// ======================	
		findViewById(R.id.txt0).setOnClickListener(new OnClickListener() {
			// Each digit view passes the matching num id, and imgPass switches on that id.
			@Override public void onClick(View v){imgPass(R.id.num0);}
        });	
		findViewById(R.id.txt1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgPass(R.id.num1);
			}
		});
		findViewById(R.id.txt2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgPass(R.id.num2);
			}
		});
		findViewById(R.id.txt3).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgPass(R.id.num3);
			}
		});
		findViewById(R.id.txt4).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgPass(R.id.num4);
			}
		});
		findViewById(R.id.txt5).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgPass(R.id.num5);
			}
		});
		findViewById(R.id.txt6).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgPass(R.id.num6);
			}
		});
		findViewById(R.id.txt7).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgPass(R.id.num7);
			}
		});
		findViewById(R.id.txt8).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgPass(R.id.num8);
			}
		});
		findViewById(R.id.txt9).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgPass(R.id.num9);
			}
		});
		findViewById(R.id.txtErase).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				imgPass(R.id.numErase);
			}
		});

		// ======================
	}

	// ===================================================
	// ===================================================

	class CountDownRunner implements Runnable {
		@Override
		public void run() {
			// Interrupting the thread during sleep clears its flag, so the catch sets the flag
			// again to end the loop. Any other exception is swallowed and the loop keeps ticking.
			while (!Thread.currentThread().isInterrupted()) {
				try {
					doWork();
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Called from clockThread; the view updates are posted with runOnUiThread because views may
	 * only be changed on the main thread.
	 */
	public void doWork() {
		runOnUiThread(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void run() {
				try {
					Date dt = new Date();
					int hours = dt.getHours();
					int minutes = dt.getMinutes();
					int seconds = dt.getSeconds();
					
					// The hours and minutes are not zero-padded, so 9:05 becomes "9:5".
					String curTime = hours + ":" + minutes;

					// Format 0 (the default) shows a 12-hour "hh:mm" time with an AM/PM marker.
					// Any other value shows the unpadded 24-hour time with the seconds in the
					// marker view; for example, 14:07:09 gives "14:7" and " 9" instead of "02:07"
					// and " PM".
					if (sharedPrefs.getInt("SET_TIME_FORMATE", 0) == 0) {
						 
						String curTime1 = new SimpleDateFormat("hh:mm").format(Calendar.getInstance().getTime());
						String curTime2a =new SimpleDateFormat("a").format(Calendar.getInstance().getTime());
							txtTime.setText(curTime1);
							txtTimeAm.setText(" "+curTime2a);
					} else {
						txtTime.setText(curTime);
						txtTimeAm.setText(" " + seconds);
					}

					// The date shows the abbreviated weekday, the day of the month, the
					// abbreviated month and a four-digit year in the default locale.
					String curTime2 = new SimpleDateFormat("EEE, d MMM, yyyy").format(Calendar.getInstance().getTime());
					txtDate.setText(curTime2);
				} catch (Exception e) {
				}
			}
		});
	}

	// ================

	private void SwipeLeft() {//flip right to left
		// The animations are set before the flip so that this transition uses them.
		page.setInAnimation(animFlipInForeward);
		page.setOutAnimation(animFlipOutForeward);
		page.showNext();
	}

	private void SwipeRight() {//flip left to right
		page.setInAnimation(animFlipInBackward);
		page.setOutAnimation(animFlipOutBackward);
		page.showPrevious();
		// Without a PIN, a right swipe dismisses the screen; with a PIN, only a correct entry in
		// checkPassword finishes it.
		if (sharedPrefs.getInt("CHK_ENABLE_PWD", 0) == 0) {
			finish();
		}
	}

	/**
	 * The background and both photos are decoded through this one helper.
	 */
	public static Bitmap decodeBase64(String input) {
		// Malformed Base64 makes decode throw IllegalArgumentException. Bytes that are not an
		// image make decodeByteArray return null.
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory
				.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	@Override
	protected void onDestroy() {
		// The interrupt ends CountDownRunner's loop; without it the thread would keep posting
		// updates after the activity is destroyed.
		clockThread.interrupt();
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_HOME) {// disable home key
			return false;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {//disable home and back key
		if (keyCode == KeyEvent.KEYCODE_HOME) {// disable home key
			return false;
		}
		
		// Returning false without calling super skips the default back handling, which would
		// otherwise finish the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {// disable back
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}

	public boolean isTablet(Context context) {
		// The size bits are masked out of screenLayout, and either large or xlarge counts as a
		// tablet.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * A digit is taken only while chkLenth is below 4. The order is append, then setPass with the
	 * old count, then increment, then check. For example, with "12" entered and chkLenth at 2,
	 * tapping 3 makes srtPwd "123", lights dot3 and raises chkLenth to 3 before the check runs.
	 * numErase clears both the string and the count.
	 */
	public void imgPass(int id) {
		switch (id) {
		case R.id.num0:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "0";
				setPass();
				chkLenth++;
				checkPassword(srtPwd);
			}
			break;
		case R.id.num1:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "1";
				setPass();
				chkLenth++;
				checkPassword(srtPwd);
			}
			break;
		case R.id.num2:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "2";
				setPass();
				chkLenth++;
				checkPassword(srtPwd);
			}
			break;
		case R.id.num3:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "3";
				setPass();
				chkLenth++;
				checkPassword(srtPwd);
			}

			break;
		case R.id.num4:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "4";
				setPass();
				chkLenth++;
				checkPassword(srtPwd);
			}

			break;
		case R.id.num5:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "5";
				setPass();
				chkLenth++;
				checkPassword(srtPwd);
			}

			break;
		case R.id.num6:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "6";
				setPass();
				chkLenth++;
				checkPassword(srtPwd);
			}

			break;
		case R.id.num7:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "7";
				setPass();
				chkLenth++;
				checkPassword(srtPwd);
			}

			break;
		case R.id.num8:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "8";
				setPass();
				chkLenth++;
				checkPassword(srtPwd);
			}
			break;
		case R.id.num9:
			if (chkLenth < 4) {
				srtPwd = srtPwd + "9";
				setPass();
				chkLenth++;
				checkPassword(srtPwd);
			}

			break;
		case R.id.numErase:
			srtPwd = "";
			chkLenth = 0;
			setPassD();
			break;
		}
	}

	/**
	 * Holds the digits entered so far; it is reset to empty on erase, or after a wrong four-digit
	 * entry.
	 */
	String srtPwd = "";

	public void checkPassword(String srt) {
		// The field srtPwd is compared with SET_PASSWORD, which defaults to "1234", after every
		// digit. A stored password shorter than four digits therefore matches as soon as it is
		// typed, while entry itself stops at four digits.
		if (sharedPrefs.getString("SET_PASSWORD", "1234").equals(srtPwd)) {
			finish();
		} else {
			// Only a full four-digit miss resets the entry; shorter misses wait for more digits.
			if (srtPwd.length() == 4) {
				srtPwd = "";
				chkLenth = 0;
				setPassD();
			}
		}
	}

	/**
	 * The dot is chosen from the count before it is incremented, so count 0 lights dot1 and count
	 * 3 lights dot4.
	 */
	public void setPass() {
		if (chkLenth == 0)
			dot1.setBackgroundResource(R.drawable.btn_open_cam);
		if (chkLenth == 1)
			dot2.setBackgroundResource(R.drawable.btn_open_cam);
		if (chkLenth == 2)
			dot3.setBackgroundResource(R.drawable.btn_open_cam);
		if (chkLenth == 3)
			dot4.setBackgroundResource(R.drawable.btn_open_cam);
	}

	/**
	 * All four dots are restored to their empty image after an erase or a failed entry.
	 */
	public void setPassD() {
		dot1.setBackgroundResource(R.drawable.btn_rotate);
		dot2.setBackgroundResource(R.drawable.btn_rotate);
		dot3.setBackgroundResource(R.drawable.btn_rotate);
		dot4.setBackgroundResource(R.drawable.btn_rotate);
	}
}
