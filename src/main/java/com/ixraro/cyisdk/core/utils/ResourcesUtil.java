package com.ixraro.cyisdk.core.utils;

import android.content.Context;

/**
 * The app's resources by name, for the SDK's code that has no context at hand. CYISDKPlatform.init
 * hands it the application context.
 */
public final class ResourcesUtil {
    private static Context context;

    private ResourcesUtil() {
    }

    public static void init(Context context) {
        ResourcesUtil.context = context.getApplicationContext();
    }

    public static String getString(String name) {
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }
}
