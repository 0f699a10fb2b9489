/*
 * Opens the Preview activity when the screen turns off or the device finishes booting, only while
 * the default shared preferences hold 1 under CHK_ENABLE, and records in a static flag whether the
 * screen was last on.
 */
package com.dorvinix.love.couple.lockscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ScreenReciver extends BroadcastReceiver {

    /**
     * Process-wide and static; SCREEN_OFF sets it false, SCREEN_ON sets it true.
     */
    public static boolean wasScreenOn = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing key reads as 0, so nothing happens until 1 is stored; any other value also
        // disables it.
        int isEnabled = prefs.getInt("CHK_ENABLE", 0);
        if (isEnabled == 1) {
            if (intent.getAction().equals("android.intent.action.SCREEN_OFF")) {
                wasScreenOn = false;
                Intent in = new Intent(context, Preview.class);
                // Required because a receiver's context is not an activity, so starting one needs
                // a new task.
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            } else if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
                wasScreenOn = true;
                Intent in = new Intent(context, Preview.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                Intent in = new Intent(context, Preview.class);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(in);
            }
        }
    }
}
