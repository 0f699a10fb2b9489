/*
 * Lets the user choose a lock screen background, either a preset or a photo of their own. Tapping
 * one of thirty preset thumbnails writes that drawable's id under CHK_THEME and 1 under CHK_Back,
 * then closes the activity. Picking from the gallery or taking a photo with the camera goes
 * through onActivityResult and updateImageView, which decodes the image into bitSel and opens a
 * dialog. In that dialog the user can rotate the image in 90 degree steps and save a snapshot of
 * the crop area as Base64 PNG under BACK_PHOTO, with CHK_Back set to 2. The camera path shares
 * mCurrentPhotoPath between launch and result, and onCreate also starts a banner ad and an
 * interstitial ad.
 */
package com.dorvinix.love.couple.lockscreen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorvinix.love.couple.lockscreen.TouchImageView.OnTouchImageViewListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class DefultBackgrounds extends Activity {
	
	
	/**
	 * Created in load(); its listener shows it as soon as the request completes.
	 */
	private InterstitialAd interstitialAd;
	
	/**
	 * Builds and requests an interstitial whose listener shows the ad the moment it loads, so it
	 * appears without any user action; a failed load does nothing.
	 */
	public void load()
	{
		interstitialAd=new InterstitialAd(this);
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
		AdRequest adRequest=new AdRequest.Builder().build();
		interstitialAd.loadAd(adRequest);
	}
	
	/**
	 * The image currently edited in the dialog; set from the gallery or camera result and replaced
	 * by each rotation, so rotations build on each other.
	 */
	Bitmap bitSel;
	ImageView imgBack;
	/**
	 * Default SharedPreferences, set in onCreate before any click handler can run; every selection
	 * path writes its choice here.
	 */
	SharedPreferences sharedPrefs;
	private static final String JPEG_FILE_PREFIX = "IMG_";
	private static final String JPEG_FILE_SUFFIX = ".jpg";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult;
	 * IMAGE_CAPTURE also selects the file-creating branch in dispatchTakePictureIntent.
	 */
	private static final int IMAGE_PICK=1;
	private static final int IMAGE_CAPTURE=2;
	/**
	 * Chosen in onCreate by SDK level; getAlbumDir calls it directly, which is only reached from
	 * the camera button after onCreate has run.
	 */
	private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
	/**
	 * Absolute path of the file the camera is told to write. It is set before launching and read,
	 * then cleared, when the result arrives; null means there is no file to read.
	 */
	private String mCurrentPhotoPath;

	/**
	 * The name is IMG_ plus a yyyyMMdd_HHmmss timestamp plus an underscore, and createTempFile
	 * adds random digits and .jpg so two shots in the same second still differ. If getAlbumDir
	 * returns null, the file goes to the default temporary directory.
	 */
	private File createImageFile() throws IOException {
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		String imageFileName = JPEG_FILE_PREFIX + timeStamp + "_";
		File albumF = getAlbumDir();
		File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
		return imageF;
	}
	
	public static Bitmap decodeBase64(String input) {
		// Base64.DEFAULT is the same flag encodeTobase64 uses, so the line breaks it inserts are
		// accepted here. decodeByteArray returns null if the bytes are not an image.
		byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory
				.decodeByteArray(decodedByte, 0, decodedByte.length);
	}
	
	/**
	 * For IMAGE_CAPTURE, passes the new file's Uri as EXTRA_OUTPUT so the camera writes the
	 * full-size photo there. If creating the file throws, the path is cleared and the intent
	 * launches without EXTRA_OUTPUT; handleBigCameraPhoto then skips the result because the path
	 * is null.
	 */
	private void dispatchTakePictureIntent(int actionCode) {

		Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File f = null;
		

		switch (actionCode) {
		
		case IMAGE_CAPTURE:
			try {
				f = setUpPhotoFile();
				mCurrentPhotoPath = f.getAbsolutePath();
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(f));
			} catch (IOException e) {
				e.printStackTrace();
				f = null;
				mCurrentPhotoPath = null;
			}
			break;
			
		default:
			break;
		} // switch
		
		// The action code doubles as the request code, so onActivityResult can tell which flow
		// returned.
		startActivityForResult(takePictureIntent, actionCode);
	}
	

	/**
	 * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT breaks lines, and
	 * decodeBase64 uses the same flag to read them back.
	 */
	public static String encodeTobase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		String imageEncoded = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
		Log.d("Image Log:", imageEncoded);
		return imageEncoded;
	}
	
	
	/**
	 * Asks the media scanner to index the new photo so gallery apps list it; it needs
	 * mCurrentPhotoPath to still be set.
	 */
	private void galleryAddPic() {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File f = new File(mCurrentPhotoPath);
		Uri contentUri = Uri.fromFile(f);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	/**
	 * mkdirs returns false both on failure and when the directory already exists, so the exists
	 * check tells the two apart. The method returns null only on real failure or when storage is
	 * not mounted.
	 */
	private File getAlbumDir() {
		File storageDir = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getAlbumName());

			if (storageDir != null) {
				if (! storageDir.mkdirs()) {
					if (! storageDir.exists()){
						Log.d("CameraSample", "failed to create directory");
						return null;
					}
				}
			}

		}
		Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");

		return storageDir;
	}

	private String getAlbumName() {
		return getString(R.string.album_name);
	}

	/**
	 * The order matters here: setPic and galleryAddPic both read mCurrentPhotoPath, and clearing
	 * it afterwards stops a later result from reusing the same file.
	 */
	private void handleBigCameraPhoto() {

		if (mCurrentPhotoPath != null) {
			
				setPic();
				galleryAddPic();
				mCurrentPhotoPath = null;
			
		}

	}

	/**
	 * The picked image arrives as a Uri in the result intent and is decoded through the same
	 * reader the camera path uses.
	 */
	private void imageFromGallery(int resultCode, Intent data) {
		Uri selectedImage = data.getData();
		Bitmap bm=readBitmap(selectedImage);
		updateImageView(bm);
	}

	/**
	 * Returns true when at least one installed activity can handle the action with the default
	 * category.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		List<ResolveInfo> list =
				packageManager.queryIntentActivities(intent,
						PackageManager.MATCH_DEFAULT_ONLY);
		return list.size() > 0;
	}


		/**
		 * Renders the view and its children into a new ARGB_8888 bitmap, so what is captured is
		 * what is currently drawn, including any zoom or pan. A view not yet measured is first
		 * measured and laid out at the origin; otherwise its current size is used. A 720x576 view
		 * gives 720*576*4 = 1,658,880 bytes of pixels.
		 */
		public static Bitmap loadBitmapFromView(View v) {
	        Bitmap b;
	            if (v.getMeasuredHeight() <= 0) {
	                    v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	                    b = Bitmap.createBitmap(v.getMeasuredWidth(),v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
	                    Canvas c = new Canvas(b);
	                    v.layout(0, 0, v.getMeasuredWidth(),v.getMeasuredHeight());
	                    v.draw(c);
	                    return b;
	            }
	            b = Bitmap.createBitmap( v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
	            Canvas c = new Canvas(b);
	            v.layout(v.getLeft(),v.getTop(),v.getRight(),v.getBottom());
	            v.draw(c);
	            return b;
	    }


	/**
	 * Reads the camera's file through a file: Uri, using the same content resolver path as gallery
	 * picks.
	 */
	private void setPic() {
		
		Bitmap bitmap= readBitmap(Uri.fromFile(new File(mCurrentPhotoPath)));
		updateImageView(bitmap);
		
	}

	/**
	 * Records the path as well as returning the file, so onActivityResult can find it after the
	 * camera returns.
	 */
	private File setUpPhotoFile() throws IOException {
		File f = createImageFile();
		mCurrentPhotoPath = f.getAbsolutePath();
		return f;
	}

	/**
	 * The gallery and camera flows meet here; the dialog reads bitSel, so it must be assigned
	 * before showDial.
	 */
	private void updateImageView(Bitmap bitmap) {
		
		bitSel=bitmap;
		showDial();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick returns here, leaving any camera path set until the next
		// capture overwrites it.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		
		case IMAGE_PICK:
			if (requestCode == IMAGE_PICK) {
				imageFromGallery(resultCode, data);		
			}
			break;
		case IMAGE_CAPTURE:
			if (requestCode == IMAGE_CAPTURE) {
				handleBigCameraPhoto();
			}
			break;
		
		} // switch
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.backgrounds_page);
		
		// The banner is requested before the interstitial; the two load independently.
		AdView mAdView=(AdView)findViewById(R.id.adView);
		AdRequest adRequest=new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		load();
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	    
	    // Screen height in pixels, used below to size every thumbnail.
	    int height=dm.heightPixels;

		// Selects the album directory strategy once; getAlbumDir relies on it being non-null.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
			mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
		}
		else {
			mAlbumStorageDirFactory = new BaseAlbumDirFactory();
		}

		findViewById(R.id.btnBackGallery).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, IMAGE_PICK);
			}
		});
		findViewById(R.id.btnBackCamera).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dispatchTakePictureIntent(IMAGE_CAPTURE);
			}
		});

		imgBack=(ImageView)findViewById(R.id.backs1);
		
		// Each thumbnail gets 40% of the screen height, truncated to an int: for example 1920 /
		// 2.5 = 768 and 1280 / 2.5 = 512.
		int heightImg=(int)(height/2.5);
		
		// Setting the layout height during onCreate, before the first layout pass, takes effect
		// without a separate layout request.
		imgBack.getLayoutParams().height=heightImg;
		
		// Each preset handler stores its drawable id under CHK_THEME and marks CHK_Back as 1 for a
		// preset. commit writes synchronously, so the choice is saved before finish closes the
		// activity.
		imgBack.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_1);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		// The same size-and-click pattern repeats for backs2 through backs30, each pairing view N
		// with drawable bg_N.
		findViewById(R.id.backs2).getLayoutParams().height=heightImg;
		findViewById(R.id.backs2).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_2);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs3).getLayoutParams().height=heightImg;
		findViewById(R.id.backs3).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_3);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs4).getLayoutParams().height=heightImg;
		findViewById(R.id.backs4).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_4);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs5).getLayoutParams().height=heightImg;
		findViewById(R.id.backs5).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_5);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs6).getLayoutParams().height=heightImg;
		findViewById(R.id.backs6).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_6);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs7).getLayoutParams().height=heightImg;
		findViewById(R.id.backs7).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_7);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs8).getLayoutParams().height=heightImg;
		findViewById(R.id.backs8).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_8);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs9).getLayoutParams().height=heightImg;
		findViewById(R.id.backs9).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_9);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs10).getLayoutParams().height=heightImg;
		findViewById(R.id.backs10).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_10);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs11).getLayoutParams().height=heightImg;
		findViewById(R.id.backs11).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_11);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs12).getLayoutParams().height=heightImg;
		findViewById(R.id.backs12).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_12);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs13).getLayoutParams().height=heightImg;
		findViewById(R.id.backs13).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_13);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs14).getLayoutParams().height=heightImg;
		findViewById(R.id.backs14).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_14);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs15).getLayoutParams().height=heightImg;
		findViewById(R.id.backs15).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_15);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs16).getLayoutParams().height=heightImg;
		findViewById(R.id.backs16).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_16);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs17).getLayoutParams().height=heightImg;
		findViewById(R.id.backs17).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_17);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs18).getLayoutParams().height=heightImg;
		findViewById(R.id.backs18).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_18);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs19).getLayoutParams().height=heightImg;
		findViewById(R.id.backs19).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_19);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs20).getLayoutParams().height=heightImg;
		findViewById(R.id.backs20).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_20);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs21).getLayoutParams().height=heightImg;
		findViewById(R.id.backs21).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_21);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs22).getLayoutParams().height=heightImg;
		findViewById(R.id.backs22).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_22);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs23).getLayoutParams().height=heightImg;
		findViewById(R.id.backs23).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_23);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs24).getLayoutParams().height=heightImg;
		findViewById(R.id.backs24).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_24);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs25).getLayoutParams().height=heightImg;
		findViewById(R.id.backs25).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_25);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs26).getLayoutParams().height=heightImg;
		findViewById(R.id.backs26).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_26);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs27).getLayoutParams().height=heightImg;
		findViewById(R.id.backs27).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_27);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs28).getLayoutParams().height=heightImg;
		findViewById(R.id.backs28).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_28);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		findViewById(R.id.backs29).getLayoutParams().height=heightImg;
		findViewById(R.id.backs29).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_29);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
		
		// The last preset follows the same rules; adding a preset means adding both the view and a
		// matching handler.
		findViewById(R.id.backs30).getLayoutParams().height=heightImg;
		findViewById(R.id.backs30).setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Editor editor=sharedPrefs.edit();
				editor.putInt("CHK_THEME", R.drawable.bg_30);
				editor.putInt("CHK_Back", 1);
				editor.commit();
				finish();
			}
		});
	}
	
	/**
	 * Convenience overload that uses this activity as the Context.
	 */
	public Bitmap readBitmap(Uri selectedImage) {
		return readBitmap(this, selectedImage);
	}

	/**
	 * The content resolver opens both content: and file: Uris; an unreadable one gives null.
	 */
	public static Bitmap readBitmap(Context context, Uri selectedImage) {
		// try-with-resources closes the stream once decoding returns. The image is decoded at full
		// resolution, with no sampling options.
		try (InputStream in = context.getContentResolver().openInputStream(selectedImage)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Opens the full-height crop dialog on bitSel; saving keeps this activity open, unlike the
	 * preset handlers, which finish.
	 */
	public void showDial()
	 {
		
	     final Dialog dilog=new Dialog(DefultBackgrounds.this,R.style.FullHeightDialog);
	 	// A transparent window background, so only the layout's own background is visible
	 	// around the content.
	 	dilog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	 	dilog.setContentView(R.layout.back_dialog);
	 	
	 	// The snapshot is taken of this layout, not of bitSel, so the saved image is exactly what
	 	// is visible inside the crop area after zoom, pan and rotation.
	 	final RelativeLayout relCrop=(RelativeLayout)dilog.findViewById(R.id.relBackImgCrop);
	    final TouchImageView  image = (TouchImageView)dilog.findViewById(R.id.imgCrop);
	    image.setImageBitmap(bitSel);
	    
	    // The move callback is registered but does nothing.
	    image.setOnTouchImageViewListener(new OnTouchImageViewListener() {
           @Override
           public void onMove() {
          
          }
       });
		
	 	
	 	ImageView imgSave=(ImageView)dilog.findViewById(R.id.crop_img_save);
	 	
	 	// Captures the crop area, encodes it as Base64 PNG and stores it under BACK_PHOTO.
	 	// CHK_Back 2 marks a custom photo, as opposed to 1 for a preset.
	 	imgSave.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				Bitmap bmpImage=loadBitmapFromView(relCrop);
				String srt=encodeTobase64(bmpImage);
				
				Editor editor=sharedPrefs.edit();
				editor.putString("BACK_PHOTO", srt);
				editor.putInt("CHK_Back", 2);
				editor.commit();
				dilog.dismiss();
			}
		});
	 	// Each tap rotates bitSel 90 degrees clockwise into a new bitmap with its width and height
	 	// swapped, so 1200x800 becomes 800x1200 and four taps return to the start. Filtering
	 	// smooths the resampled pixels.
	 	ImageView imgRotate=(ImageView)dilog.findViewById(R.id.crop_img_rotate);
	 imgRotate.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				Matrix matrix = new Matrix();
				matrix.postRotate(90);
				bitSel = Bitmap.createBitmap(bitSel, 0, 0, bitSel.getWidth(), bitSel.getHeight(), matrix, true);
				image.setImageBitmap(bitSel);
			}
		});
	     // Nothing is saved until the save button is tapped; dismissing the dialog otherwise
	     // leaves the preferences unchanged.
	     dilog.show();
	}

}
