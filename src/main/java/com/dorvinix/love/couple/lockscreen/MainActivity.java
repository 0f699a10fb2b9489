/*
 * Drives the settings screen: it sizes the menu rows, mirrors the stored CHK_ENABLE flag both in a
 * check image and in whether MyService runs, and opens one sub-page per row. The flag lives in
 * default shared preferences. onCreate reads it once to start or stop the service, and the enable
 * row's listener flips it, starts or stops the service to match and commits. A banner ad and an
 * interstitial are requested when the screen is created, and the Back key replaces this screen
 * with ExitActivity.
 */
package com.dorvinix.love.couple.lockscreen;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainActivity extends Activity {

	
	SharedPreferences sharedPrefs;
	TextView relEnabled, imgPhoto, imgPass, imgName, imgDate, imgBack;
	
	
	private InterstitialAd interstitialAd;
	
	RelativeLayout relNav;
	ImageView btnEna;

	String SColor;
	
	
	/**
	 * Builds a fresh interstitial on each call, replacing the field, and shows it the moment it
	 * finishes loading. A failed load is ignored, so nothing is shown and nothing retries.
	 */
	public void load() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial));
		interstitialAd.setAdListener(new AdListener() {
			public void onAdLoaded() {
				interstitialAd.show();

			}

			public void onAdFailedToLoad(int errorCode) {

			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * Bytes that are not a decodable image give a null Bitmap rather than an exception.
	 */
	public static Bitmap decodeBase64(String input) {
        // Base64.decode throws IllegalArgumentException when the text is not valid Base64, so only
        // decodable bytes reach BitmapFactory.
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }

	/**
	 * True only for the large and xlarge screen-size classes; small and normal screens count as
	 * phones whatever their pixel count.
	 */
	public boolean isTablet(Context context) {
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_page);
		
		// Any exception during setup, such as a missing view or a failed cast, is printed and
		// skips every remaining step, so later rows may stay unsized or without click listeners.
		try {
			AdView adView = (AdView) this.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	        load();
	        
			sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
									
			this.viewTypeface(R.id.txtNavText);
			relEnabled = (TextView) findViewById(R.id.relEnabled);
			relNav = (RelativeLayout) findViewById(R.id.relNav);
			imgPhoto = (TextView) findViewById(R.id.imgSetPhoto);
			imgBack = (TextView) findViewById(R.id.imgSetBack);
			imgPass = (TextView) findViewById(R.id.imgSetPass);			
			imgName = (TextView) findViewById(R.id.imgSetName);
			imgDate = (TextView) findViewById(R.id.imgSetDate);
			
			viewTypeface(R.id.relEnabled);
			viewTypeface(R.id.imgSetPhoto);
			viewTypeface(R.id.imgSetBack);
			viewTypeface(R.id.imgSetPass);
			viewTypeface(R.id.imgSetName);
			viewTypeface(R.id.imgSetDate);

	
			if (isTablet(MainActivity.this)) {
				
				// Tablets keep the layout's heights and add a third using integer division: a 90
				// px row becomes 90 + 30 = 120 px.
				relNav.getLayoutParams().height = relNav.getLayoutParams().height + (relNav.getLayoutParams().height/3);
				relEnabled.getLayoutParams().height = relEnabled.getLayoutParams().height + (relEnabled.getLayoutParams().height/3);				
				imgPhoto.getLayoutParams().height = imgPhoto.getLayoutParams().height + (imgPhoto.getLayoutParams().height/3);
				imgBack.getLayoutParams().height = imgBack.getLayoutParams().height + (imgBack.getLayoutParams().height/3);					
				imgPass.getLayoutParams().height = imgPass.getLayoutParams().height + (imgPass.getLayoutParams().height/3);
				imgName.getLayoutParams().height = imgName.getLayoutParams().height + (imgName.getLayoutParams().height/3);
				imgDate.getLayoutParams().height = imgDate.getLayoutParams().height + (imgDate.getLayoutParams().height/3);
			} else {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				int width = dm.widthPixels;
				
				// Phones size rows from the screen width instead. On a 1080 px wide screen the nav
				// bar gets (int)(1080/4.2) = 257 px and each row gets (int)(1080/6.5) = 166 px.
				// The params change before the first layout pass, so they apply without a
				// requestLayout call.
				relNav.getLayoutParams().height = (int) (width / 4.2);
				relEnabled.getLayoutParams().height = (int) (width / 6.5);				
				imgPhoto.getLayoutParams().height = (int) (width / 6.5);
				imgBack.getLayoutParams().height = (int) (width / 6.5);					
				imgPass.getLayoutParams().height = (int) (width / 6.5);
				imgName.getLayoutParams().height = (int) (width / 6.5);
				imgDate.getLayoutParams().height = (int) (width / 6.5);
			}

		
			btnEna = (ImageView) findViewById(R.id.btnEnaOnOff);
			// A missing CHK_ENABLE counts as 0, so the feature is off on first run. The service is
			// started or stopped on every creation so that it matches the stored flag.
			int isEnabled = sharedPrefs.getInt("CHK_ENABLE", 0);
			if(isEnabled==1){
				btnEna.setImageResource(R.drawable.chek);
				startService(new Intent(MainActivity.this, MyService.class));
			} else {
				btnEna.setImageResource(R.drawable.unchek);
				stopService(new Intent(MainActivity.this, MyService.class));
			}

			// Rereads the preference instead of trusting the image, flips it, starts or stops
			// MyService to match and commits synchronously. Turning the feature off also requests
			// an interstitial.
			relEnabled.setOnClickListener(new OnClickListener() {
				public void onClick(View arg0) {
					
					Editor edit = sharedPrefs.edit();
									
					int isEnabled = sharedPrefs.getInt("CHK_ENABLE", 0);
					if(isEnabled==1){	
						load();
						stopService(new Intent(MainActivity.this, MyService.class));
						edit.putInt("CHK_ENABLE", 0);
						btnEna.setImageResource(R.drawable.unchek);
					} else {
						startService(new Intent(MainActivity.this, MyService.class));
						edit.putInt("CHK_ENABLE", 1);
						btnEna.setImageResource(R.drawable.chek);
					}
					edit.commit();
				}
			});
			imgName.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, NamePage.class));
				}
			});
			imgPhoto.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, SingleTouchImageViewActivity.class));
				}
			});
			imgDate.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, DatePage.class));
				}
			});
			imgBack.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, DefultBackgrounds.class));
				}
			});
			imgPass.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(MainActivity.this, PwdPage.class));
				}
			});
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back opens ExitActivity and finishes this screen. The key code is swapped before calling
		// super so the default Back handling does not also run, and returning true marks every key
		// as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyCode = KeyEvent.KEYCODE_1;

			Intent i = new Intent(MainActivity.this, ExitActivity.class);
			startActivity(i);
			finish();
		}
		super.onKeyDown(keyCode, event);
		return true;
	}


	protected void onResume() {
		super.onResume();
		sharedPrefs.getInt("PASS_SHAPE", 1);
	}
	
	/**
	 * Loads FONT1.TTF from assets anew on each call; the view must be a TextView or a subclass, or
	 * the cast throws.
	 */
	public void viewTypeface(int viewId){
		TextView textView = (TextView) findViewById(viewId);
		textView.setTypeface(Typeface.createFromAsset(getAssets(), "FONT1.TTF"));
	}
}
