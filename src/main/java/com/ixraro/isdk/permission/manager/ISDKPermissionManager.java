package com.ixraro.isdk.permission.manager;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.ixraro.cyisdk.core.callback.PermissionCallback;

/**
 * Asks for the SD-card permission. A refusal shows a dialog that asks again; a refusal with
 * "don't ask again" shows one that leads to the app's page in the system settings. The dialogs'
 * texts come from the Bundle: "title", "rightToAuthMsg", "rightToAuthButton", "msg", "rightButton"
 * and "leftButton", the button that gives up.
 */
public class ISDKPermissionManager {
    private static final int REQUEST_CODE = 0x5D;
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static ISDKPermissionManager instance;

    private Activity activity;
    private Bundle texts;
    private PermissionCallback callback;
    /** Set while the user was sent to the system settings: onResume then checks again. */
    private boolean inSettings;

    public static synchronized ISDKPermissionManager getInstance() {
        if (instance == null) {
            instance = new ISDKPermissionManager();
        }
        return instance;
    }

    public void requestSDCardPermission(Activity activity, Bundle texts, PermissionCallback callback) {
        this.activity = activity;
        this.texts = texts;
        this.callback = callback;
        if (activity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            finish(true);
        } else {
            activity.requestPermissions(new String[]{PERMISSION}, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            finish(true);
        } else if (activity.shouldShowRequestPermissionRationale(PERMISSION)) {
            show("rightToAuthMsg", "rightToAuthButton",
                    (d, which) -> activity.requestPermissions(new String[]{PERMISSION}, REQUEST_CODE));
        } else {
            show("msg", "rightButton", (d, which) -> {
                inSettings = true;
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
            });
        }
    }

    /** Back from the system settings: granted there, the request succeeds. */
    public void onResume(Activity activity) {
        if (inSettings && callback != null
                && activity.checkSelfPermission(PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            finish(true);
        }
    }

    /** The activity is gone: its pending request with it. */
    public void release(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
            callback = null;
            inSettings = false;
        }
    }

    private void show(String msgKey, String rightKey, DialogInterface.OnClickListener right) {
        new AlertDialog.Builder(activity)
                .setTitle(texts.getString("title"))
                .setMessage(texts.getString(msgKey))
                .setCancelable(false)
                .setPositiveButton(texts.getString(rightKey), right)
                .setNegativeButton(texts.getString("leftButton"), (d, which) -> finish(false))
                .show();
    }

    private void finish(boolean granted) {
        PermissionCallback done = callback;
        release(activity);
        if (granted) {
            done.success();
        } else {
            done.error();
        }
    }
}
