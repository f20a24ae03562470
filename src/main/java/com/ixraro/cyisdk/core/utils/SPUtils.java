package com.ixraro.cyisdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the SDK keeps on the device, in its own shared preferences. A missing value reads as "".
 */
public final class SPUtils {
    public static final String DEVICE_ID = "device_id";
    public static final String CYID = "cyid";
    public static final String CYSID = "cysid";
    /** Followed by the game id: that game's goods list. */
    public static final String GOODS = "goods_";
    private static final String CYACCOUNTTYPE = "cy_account_type";

    private SPUtils() {
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("cyisdk", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void setString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    /** The kind of account that the account dialog works on ("email"); "" when none. */
    public static void setCYACCOUNTTYPE(Context context, String type) {
        setString(context, CYACCOUNTTYPE, type);
    }

    public static String getCYACCOUNTTYPE(Context context) {
        return getString(context, CYACCOUNTTYPE);
    }
}
