package com.dorvinix.love.couple.lockscreen;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by MainActivity's back key after it has finished itself; finishing at once ends the app.
 */
public class ExitActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
