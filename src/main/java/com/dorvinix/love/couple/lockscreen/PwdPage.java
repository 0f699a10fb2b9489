/*
 * Provides the settings screen for the lock PIN that Preview reads. A tap on the enable row flips
 * CHK_ENABLE_PWD between 0 and 1 and updates its check icon. The set button opens a dialog that
 * saves SET_PASSWORD only when the two fields are non-empty and equal. A banner ad loads on
 * create, and load requests an interstitial both on create and on every toggle tap, showing it as
 * soon as it arrives.
 */
package com.dorvinix.love.couple.lockscreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PwdPage extends Activity {
	/**
	 * Replaced with a new instance on each call to load.
	 */
	private InterstitialAd interstitialAd;
	RelativeLayout redEnable, relPwd;
	ImageView btnEna;
	Dialog dialog;
	EditText editText, editText2;
	SharedPreferences sharedPrefs;
	/**
	 * These are the views that viewTypeface gives the FONT1.TTF asset font in onCreate.
	 */
	int idss[] = { R.id.txtNavText, R.id.txtSetPwdEnT, R.id.txtSetPwd, };

	// =========================================
	public void load() {
		// Each call builds a new ad whose listener shows it as soon as it loads; a load failure is
		// ignored.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial));
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				interstitialAd.show();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}

	// =========================================

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		load();

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// ============================================
		for (int idd : idss) {
			viewTypeface(idd);
		}
		TextView txtPwdTile = (TextView) findViewById(R.id.txtPwdTile);
		Typeface faceAll = Typeface.createFromAsset(this.getAssets(),
				"FONT1.TTF");
		// ============================================
		btnEna = (ImageView) findViewById(R.id.btnSetPwdEnOnOff);

		txtSetPwdEnT = (Button) findViewById(R.id.txtSetPwdEnT);
		txtSetPwdEnT.setTypeface(faceAll);
		// The icon starts out matching the stored state, where 1 means enabled and the default is
		// 0.
		if (sharedPrefs.getInt("CHK_ENABLE_PWD", 0) == 1) {
			btnEna.setImageResource(R.drawable.chek);
		} else {
			btnEna.setImageResource(R.drawable.unchek);
		}
		txtSetPwdEnT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Every toggle tap requests another interstitial before the setting changes.
				load();
				// ---------
				Editor ed = sharedPrefs.edit();
				// The current value is read and its opposite written. commit writes synchronously,
				// so Preview sees the new value the next time it reads it.
				if (sharedPrefs.getInt("CHK_ENABLE_PWD", 0) == 1) {
					ed.putInt("CHK_ENABLE_PWD", 0);
					btnEna.setImageResource(R.drawable.unchek);
				} else {
					ed.putInt("CHK_ENABLE_PWD", 1);
					btnEna.setImageResource(R.drawable.chek);
				}
				ed.commit();
				// ---------
			}
		});
		// ============================================
		txtSetPwd = (Button) findViewById(R.id.txtSetPwd);
		txtSetPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog and new listeners are built on every tap, each using the dialog's
				// own fields.
				dialog = new Dialog(PwdPage.this, R.style.FullHeightDialog);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.pwd_dialog);
				Typeface faceAll = Typeface.createFromAsset(
						PwdPage.this.getAssets(), "FONT1.TTF");
				// ============
				final EditText editPwd = (EditText) dialog
						.findViewById(R.id.PwdDialEdit);
				final EditText editPwdCon = (EditText) dialog
						.findViewById(R.id.PwdConDialEdit);
				// ============
				TextView btnOk = (TextView) dialog
						.findViewById(R.id.setPwdBtnOk);
				btnOk.setTypeface(faceAll);
				btnOk.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Both fields must be non-empty.
						if (editPwd.getText().toString().equals("")) {
							Toast.makeText(PwdPage.this,
									"Please enter password", Toast.LENGTH_SHORT).show();
						} else if (editPwdCon.getText().toString().equals("")) {
							Toast.makeText(PwdPage.this,
									"Please enter Confirm password", Toast.LENGTH_SHORT).show();
						} else {
							// If the two entries differ, nothing is saved, no message is shown and
							// the dialog stays open.
							if (editPwd.getText().toString()
									.equals(editPwdCon.getText().toString())) {
								Editor ed = sharedPrefs.edit();
								// The text is stored exactly as typed; Preview compares it with
								// the digit string entered on its four-digit pad.
								ed.putString("SET_PASSWORD", editPwd.getText()
										.toString());
								ed.commit();
								Toast.makeText(
										PwdPage.this,
										"Password Set Successfully",
										Toast.LENGTH_SHORT).show();
								// The dialog is closed only after a successful save, or through
								// the cancel button.
								dialog.cancel();
							}
						}
					}
				});
				TextView btnCancel = (TextView) dialog
						.findViewById(R.id.setPwdBtnCancel);
				btnCancel.setTypeface(faceAll);
				btnCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.cancel();
					}
				});
				dialog.show();
			}
		});
		// ============================================
	}

	// ============================================
	public void viewTypeface(int viewId) {
		// The cast also works for the Button ids in idss because Button extends TextView; each
		// call loads the asset font again.
		TextView textView = (TextView) findViewById(viewId);
		Typeface faceAll = Typeface.createFromAsset(this.getAssets(),
				"FONT1.TTF");
		textView.setTypeface(faceAll);
	}

	// ============================================
	Button txtSetPwdEnT, txtSetPwd;
}
