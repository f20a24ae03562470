package net.thdl;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ads manager: it shows no ads, and logs (tag THAdsManager) what it was asked.
 */
public class THAdsManager {
    public static final String TAG = "THAdsManager";

    /** Sets the ads up for the activity. */
    public static void a(Activity activity) {
        Log.i(TAG, "ads set up for " + activity.getClass().getName());
    }

    /** Asks for the ad of that slot. */
    public static void b(String slot) {
        Log.i(TAG, "ad requested for slot " + slot);
    }
}
