/*
 * Settings screen for the date and time display. On creation it loads a banner ad, requests an
 * interstitial that shows itself once loaded, and applies an asset font to four views. It then
 * wires buttons to the default SharedPreferences. One button flips the date and time enable flags,
 * and two others open colour pickers that store the chosen colours. sharedPrefs is assigned in
 * onCreate before any listener can fire, and both picker methods and the toggle rely on that.
 */
package com.dorvinix.love.couple.lockscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import yuku.ambilwarna.AmbilWarnaDialog;

public class DatePage extends Activity {
	
	SharedPreferences sharedPrefs;
	Button txtSetDateEnT;
	Button txtSetTimeColor;
	Button txtSetDateColor;
	RelativeLayout relDateColor;	
	RelativeLayout relTimeColor;
	ImageView btnEna;
	RelativeLayout redEnable;
	private InterstitialAd interstitialAd;
	/**
	 * Views that get the asset font in onCreate. Each id must resolve to a TextView or subclass in
	 * the date layout, or viewTypeface's cast fails.
	 */
	int[] idss = new int[] {R.id.txtNavText,R.id.txtSetDateEnT,R.id.txtSetDateColor,R.id.txtSetTimeColor};
	
	/**
	 * Creates a fresh interstitial on each call. A failed load is ignored, so in that case no ad
	 * appears.
	 */
	public void load()
	{
		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId(getString(R.string.Admob_interstitial));
		this.interstitialAd.setAdListener(new AdListener() {

			 @Override
			 public void onAdFailedToLoad(int errorCode) {
			 }

			 @Override
			 public void onAdLoaded() {
			  // Showing from onAdLoaded ensures the ad is displayed only after loading finishes,
			  // not immediately after loadAd.
			  DatePage.this.interstitialAd.show();

			 }
			});
			this.interstitialAd.loadAd(new AdRequest.Builder().build());
	}
	/**
	 * Opens a picker preset to blue. OK stores the chosen colour int under SET_DATE_COLOR, and
	 * Cancel leaves any stored value untouched.
	 */
	public void colorpickerdate()
	    {
	    	AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() { 
	        	@Override
	        	public void onOk(AmbilWarnaDialog dialog, int color) {
	        		SharedPreferences.Editor editor = sharedPrefs.edit();
	        		editor.putInt("SET_DATE_COLOR",color);
	        		editor.commit();
	        	}  
	        	@Override
	        	public void onCancel(AmbilWarnaDialog dialog) {
	        	}
	        });
	    	dialog.show();
	    }
	/**
	 * Same flow as colorpickerdate, but the colour is saved under SET_TIME_COLOR.
	 */
	public void colorpickertime()
    {
    	AmbilWarnaDialog dialog = new AmbilWarnaDialog(this, Color.BLUE, new AmbilWarnaDialog.OnAmbilWarnaListener() { 
        	@Override
        	public void onOk(AmbilWarnaDialog dialog, int color) {
        		SharedPreferences.Editor editor = sharedPrefs.edit();
        		editor.putInt("SET_TIME_COLOR",color);
        		editor.commit();
        	}  
        	@Override
        	public void onCancel(AmbilWarnaDialog dialog) {
        	}
        });
    	dialog.show();
    }
	 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date);
        
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        // Runs on every creation of this activity, so each visit requests a new interstitial.
        this.load();
        
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        // Single line view Typeface
        for (int i = 0; i < idss.length; i++) {
        	viewTypeface(idss[i]);
		}
        //Enable Date Time Button
        btnEna = (ImageView) findViewById(R.id.btnSetDateEnOnOff);
        txtSetDateEnT = (Button) findViewById(R.id.txtSetDateEnT);
        // A missing key defaults to 1, so the date counts as enabled until first toggled.
        if(sharedPrefs.getInt("CHK_ENABLE_DATE", 1) == 1)
        {
        	btnEna.setImageResource(R.drawable.chek);
        }
        else
		{
        	btnEna.setImageResource(R.drawable.unchek);
		}
        // A single tap flips CHK_ENABLE_DATE and CHK_ENABLE_TIME separately, each from its own
        // current value. The icon is set twice and ends on the time flag's new state. For example,
        // date 1 and time 0 become date 0 and time 1, with the checked icon shown.
        txtSetDateEnT.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sharedPrefs.edit();
				//Enable Date
				if(sharedPrefs.getInt("CHK_ENABLE_DATE", 1) == 1)
		        {
					editor.putInt("CHK_ENABLE_DATE",0);
					btnEna.setImageResource(R.drawable.unchek);
		        }
		        else
				{
		        	editor.putInt("CHK_ENABLE_DATE",1);
					btnEna.setImageResource(R.drawable.chek);
				}
				//Enable Time
				if(sharedPrefs.getInt("CHK_ENABLE_TIME", 1) == 1)
		        {
					editor.putInt("CHK_ENABLE_TIME",0);
					btnEna.setImageResource(R.drawable.unchek);
		        }
		        else
				{
		        	editor.putInt("CHK_ENABLE_TIME",1);
					btnEna.setImageResource(R.drawable.chek);
				}
				// Both flag changes are written together in one synchronous commit.
				editor.commit();
			}
		});
        // Set Date Color
        txtSetDateColor = (Button) findViewById(R.id.txtSetDateColor);
        txtSetDateColor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				colorpickerdate();
			}
		});
        // Set Time Color
        txtSetTimeColor = (Button) findViewById(R.id.txtSetTimeColor);
        txtSetTimeColor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				colorpickertime();
			}
		});
    }
    public void viewTypeface(int viewId) 
	 {
		 TextView textView = (TextView) findViewById(viewId);
		 // The font is loaded from assets again on every call, once per id in idss.
		 Typeface tf = Typeface.createFromAsset(getAssets(),"FONT1.TTF");
			textView.setTypeface(tf);
	 }
}
