/*
 * Lets the user fill two photo slots from the gallery, pan and zoom each one, and save them as
 * Base64 strings in default shared preferences under IMG_ONE and IMG_TWO. On open each slot shows
 * its stored photo. A gallery pick or a drag marks the slot changed. The save control writes only
 * changed slots, each rendered from its view as it now looks, and then closes the page.
 */
package com.dorvinix.love.couple.lockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dorvinix.love.couple.lockscreen.TouchImageView.OnTouchImageViewListener;

/**
 * Picks the two photos that the lock screen shows and stores them, as panned and zoomed here,
 * under IMG_ONE and IMG_TWO.
 */
public class SingleTouchImageViewActivity extends Activity {

	SharedPreferences sharedPrefs;
	TouchImageView[] photos = new TouchImageView[2];
	/**
	 * Index i of keys, photos and changed always refers to the same slot.
	 */
	String[] keys = { "IMG_ONE", "IMG_TWO" };
	/** A slot is stored only when a photo was picked into it or moved here. */
	boolean[] changed = new boolean[2];
	int idss[] = { R.id.txtNavText, R.id.txtPickPhotoOne, R.id.txtPickPhotoTwo, R.id.txtSavePhotos };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photos);
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		Typeface faceAll = Typeface.createFromAsset(getAssets(), "FONT1.TTF");
		for (int idd : idss) {
			((TextView) findViewById(idd)).setTypeface(faceAll);
		}
		photos[0] = (TouchImageView) findViewById(R.id.imgPhotoOne);
		photos[1] = (TouchImageView) findViewById(R.id.imgPhotoTwo);
		for (int i = 0; i < 2; i++) {
			String stored = sharedPrefs.getString(keys[i], null);
			if (stored != null) {
				photos[i].setImageBitmap(DefultBackgrounds.decodeBase64(stored));
			}
			// A copy of the loop index, because the listener needs a final value for its own slot.
			final int slot = i;
			photos[i].setOnTouchImageViewListener(new OnTouchImageViewListener() {
				public void onMove() {
					changed[slot] = true;
				}
			});
		}
		findViewById(R.id.txtPickPhotoOne).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pick(0);
			}
		});
		findViewById(R.id.txtPickPhotoTwo).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				pick(1);
			}
		});
		findViewById(R.id.txtSavePhotos).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences.Editor edit = sharedPrefs.edit();
				for (int i = 0; i < 2; i++) {
					// An unchanged slot keeps its stored string instead of being re-encoded from
					// the view. An empty slot has no drawable and is skipped.
					if (changed[i] && photos[i].getDrawable() != null) {
						edit.putString(keys[i], DefultBackgrounds.encodeTobase64(
								DefultBackgrounds.loadBitmapFromView(photos[i])));
					}
				}
				// commit writes synchronously, so the preferences already hold the new photos when
				// the page finishes.
				edit.commit();
				finish();
			}
		});
	}

	/** The request code is the slot's index. */
	void pick(int slot) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, slot);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or empty result leaves the slot and its changed flag as they were.
		if (resultCode == RESULT_OK && data != null) {
			photos[requestCode].setImageBitmap(DefultBackgrounds.readBitmap(this, data.getData()));
			changed[requestCode] = true;
		}
	}
}
