package com.ixraro.cyisdk.mbi.manager;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.ixraro.cyisdk.game.CYISDKPlatform;

/**
 * The SDK's BI log: each record goes to the log as one line of JSON, with the device it comes from.
 */
public final class MBILogManager {
    public static final String TAG = "MBILog";

    private MBILogManager() {
    }

    /** A tap on a button of one of the SDK's pages. */
    public static void printPageButLog(Context context, String page, String button, String value, String extra) {
        JsonObject record = record(context);
        record.addProperty("page", page);
        record.addProperty("button", button);
        record.addProperty("value", value);
        record.addProperty("extra", extra);
        Log.i(TAG, record.toString());
    }

    /** An event that the game reports. */
    public static void printGameEventLog(Context context, String event) {
        JsonObject record = record(context);
        record.addProperty("game_event", event);
        Log.i(TAG, record.toString());
    }

    private static JsonObject record(Context context) {
        JsonObject record = new JsonObject();
        record.addProperty("device", CYISDKPlatform.getInstance().getDeviceId(context));
        return record;
    }
}
