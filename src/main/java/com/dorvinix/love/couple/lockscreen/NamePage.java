/*
 * Lets the user set a display name, turn its use on or off and pick its colour, storing these in
 * default shared preferences under SET_NAME, CHK_ENABLE_NAME and SET_NAME_COLOR. onCreate fetches
 * the preferences before attaching any listener, so every handler can write through them, and each
 * write is committed at once. The name comes from a dialog and the colour from an AmbilWarna
 * picker. A check image mirrors the on/off state.
 */
package com.dorvinix.love.couple.lockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import yuku.ambilwarna.AmbilWarnaDialog;
import yuku.ambilwarna.AmbilWarnaDialog.OnAmbilWarnaListener;

public class NamePage extends Activity {
	Dialog dialog;
	SharedPreferences sharedPrefs;
	EditText editText;
	Button txtSetNameEnT, txtSetName, txtSetNameColor;
	RelativeLayout relSetName, relColor;
	ImageView btnEna;
	private InterstitialAd interstitialAd;
	RelativeLayout redEnable;
	/**
	 * Follows the same pattern as the settings screen: each call puts a new interstitial in the
	 * field, shows it as soon as it loads and ignores failures.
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
	 * These views get the asset font in onCreate; each must be a TextView, which the Buttons here
	 * are.
	 */
	int idss[] = { R.id.txtNavText, R.id.txtSetNameEnT, R.id.txtSetName,
			R.id.txtSetNameColor };
	

	/**
	 * The picker always opens on blue rather than the saved colour. OK commits the chosen colour
	 * as a packed ARGB int, and Cancel leaves the stored value untouched.
	 */
	public void colorpicker() {

		OnAmbilWarnaListener listener = new OnAmbilWarnaListener() {
			@Override
			public void onOk(AmbilWarnaDialog dialog, int color) {
				SharedPreferences.Editor edit = sharedPrefs.edit();
				edit.putInt("SET_NAME_COLOR", color);
				edit.commit();
			}

			@Override
			public void onCancel(AmbilWarnaDialog dialog) {
			}
		};

		AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE,
				listener);
		dialog.show();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.name);
		AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        load();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		
		for (int i : idss) {
			viewTypeface(i);
		}
		
		txtSetNameEnT = (Button) findViewById(R.id.txtSetNameEnT);
		
		txtSetName = (Button) findViewById(R.id.txtSetName);	
		txtSetNameColor = (Button) findViewById(R.id.txtSetNameColor);
		
		relSetName = (RelativeLayout) findViewById(R.id.relSetName);
		relColor = (RelativeLayout) findViewById(R.id.relSetNameColor);
		
		txtSetName.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// A new dialog is built on every tap. OK saves the text exactly as typed,
				// including an empty string, and closes the dialog; dismissing it any other way
				// saves nothing.
				final Dialog dilog = new Dialog(NamePage.this, R.style.FullHeightDialog);
				dilog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dilog.setContentView(R.layout.text_alertdialog);
				TextView txtDialogNameTitle = (TextView) dilog.findViewById(R.id.txtDialogNameTitle);
				txtDialogNameTitle.setTypeface(Typeface.createFromAsset(getAssets(), "FONT1.TTF")); 
				
				final EditText editName = (EditText) dilog.findViewById(R.id.setNameDialEditName);
				TextView txtOk = (TextView) dilog.findViewById(R.id.setNameBtnOk);
				txtOk.setOnClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						SharedPreferences.Editor edit = sharedPrefs.edit();
						edit.putString("SET_NAME",
								editName.getText().toString());
						edit.commit();
						dilog.cancel();
					}
				});
				dilog.show();
			}
		});
		
		
		btnEna=(ImageView) findViewById(R.id.btnSetNameEnOnOff);
		redEnable = (RelativeLayout) findViewById(R.id.relSetNameEn);
		
		// CHK_ENABLE_NAME defaults to 1, so the name is on until the user turns it off, the
		// opposite of CHK_ENABLE's default.
		int isEnabled = sharedPrefs.getInt("CHK_ENABLE_NAME", 1);
		if (isEnabled == 1) {
			btnEna.setImageResource(R.drawable.chek);
		} else {
			btnEna.setImageResource(R.drawable.unchek);
		}
		// Taps on the txtSetNameEnT button reread the stored flag, write its opposite and update
		// the image to match.
		txtSetNameEnT.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor edit = sharedPrefs.edit();

				int isEnabled = sharedPrefs.getInt("CHK_ENABLE_NAME", 1);
				if (isEnabled == 1) {
					edit.putInt("CHK_ENABLE_NAME", 0);
					btnEna.setImageResource(R.drawable.unchek);
				} else {
					edit.putInt("CHK_ENABLE_NAME", 1);
					btnEna.setImageResource(R.drawable.chek);
				}
				edit.commit();
			}
		});
		
		txtSetNameColor.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// Requests an interstitial and opens the picker at the same time, so the ad may
				// appear over the picker once it loads.
				load();
				colorpicker();
			}
		});
	}

	/**
	 * Creates a new Typeface from FONT1.TTF on each call. A missing id or a view that is not a
	 * TextView throws, and this onCreate has no catch around it.
	 */
	public void viewTypeface(int viewId) {
		TextView textView = (TextView) findViewById(viewId);
		textView.setTypeface(Typeface.createFromAsset(getAssets(), "FONT1.TTF"));
	}
}
