/*
 * Gives the game one singleton for device, account, goods, payment, Facebook, push and lifecycle
 * calls. Account state lives in SPUtils: CYID and CYSID are read and written here and by
 * BasePresenter. So getCYSID, cleanToken, getNewAccount, the bind and switch methods and pay all
 * see each other's changes. Most methods answer through the callback before returning and turn an
 * ISDKException into onError. getBindInfo always answers through onSuccess. Email binding and
 * switching go through BindDialog, which answers only when its form succeeds.
 */
package com.ixraro.cyisdk.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.billingclient.Billing;
import com.facebook.Facebook;
import com.google.android.gms.auth.GoogleSignIn;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.ixraro.cyisdk.account.ui_manager.presenter.BasePresenter;
import com.ixraro.cyisdk.account.ui_manager.ui.BaseDialog;
import com.ixraro.cyisdk.account.ui_manager.ui.BindDialog;
import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.ResourcesUtil;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.server.SDKServer;
import com.ixraro.isdk.account.R;
import com.ixraro.isdk.permission.manager.ISDKPermissionManager;

import java.io.InputStream;
import java.util.UUID;

/**
 * The SDK's entry point for the game: device, account, goods and payment, Facebook, push and the
 * activity's lifecycle. Results come back through the callbacks; init must run first.
 */
public class CYISDKPlatform {
    private static final String SDK_VERSION = "1.0.0";
    /**
     * Made on the first getInstance; the synchronized getter keeps two threads from each making
     * one.
     */
    private static CYISDKPlatform instance;

    public static synchronized CYISDKPlatform getInstance() {
        if (instance == null) {
            instance = new CYISDKPlatform();
        }
        return instance;
    }

    /**
     * ResourcesUtil is set up first, since getMediaChannelId reads through it; onSuccess then gets
     * the device id.
     */
    public void init(Activity activity, String appId, ISDKCallback<String> callback) {
        ResourcesUtil.init(activity);
        callback.onSuccess(getDeviceId(activity));
    }

    /** An id made once per install. */
    public String getDeviceId(Context context) {
        // An empty stored value means no id was made yet. A random UUID is then kept, and later
        // calls return that same id.
        String deviceId = SPUtils.getString(context, SPUtils.DEVICE_ID);
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            SPUtils.setString(context, SPUtils.DEVICE_ID, deviceId);
        }
        return deviceId;
    }

    public String getMediaChannelId() {
        // Reads the app's string resource with this name, so init must have run; ResourcesUtil
        // holds no context before that.
        return ResourcesUtil.getString("isdk_media_channel_id");
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public void printGameEventLog(Context context, String log) {
        MBILogManager.printGameEventLog(context, log);
    }

    /** Registers for push messages; finish gets the push token. */
    public void callGCM(Activity activity, ISDKStringCallback<String> callback) {
        // Answers at once with Firebase's current token, which can be null if none has been issued
        // yet.
        callback.finish(FirebaseInstanceId.getInstance().getToken());
    }

    /** The current account, {"cyid", "cysid"}; the first time, a new guest account. */
    public void getCYSID(Activity activity, ISDKCallback<String> callback) {
        // The two keys are filled separately: a missing cyid registers a guest, and a missing
        // cysid asks for a token for that cyid. So after cleanToken the same account gets a new
        // token, and after getNewAccount both are new.
        try {
            String cyid = SPUtils.getString(activity, SPUtils.CYID);
            if (cyid.isEmpty()) {
                cyid = SDKServer.getInstance().registerGuest();
                SPUtils.setString(activity, SPUtils.CYID, cyid);
            }
            String cysid = SPUtils.getString(activity, SPUtils.CYSID);
            if (cysid.isEmpty()) {
                // If registerGuest succeeded but newToken throws, the new cyid is already kept, so
                // the next call only asks for a token.
                cysid = SDKServer.getInstance().newToken(cyid);
                SPUtils.setString(activity, SPUtils.CYSID, cysid);
            }
            JsonObject account = new JsonObject();
            account.addProperty("cyid", cyid);
            account.addProperty("cysid", cysid);
            callback.onSuccess(account.toString());
        } catch (ISDKException e) {
            callback.onError(e);
        }
    }

    /** Drops the session token: the next getCYSID carries a new one. */
    public void cleanToken(Context context) {
        // Writing "" counts as removing the value, because SPUtils reads a missing value as "".
        SPUtils.setString(context, SPUtils.CYSID, "");
    }

    /** A new guest account becomes the current one. */
    public void getNewAccount(Activity activity, ISDKCallback<String> callback) {
        // Clearing CYID first makes getCYSID register a new guest; the old cyid is no longer kept
        // on the device.
        SPUtils.setString(activity, SPUtils.CYID, "");
        cleanToken(activity);
        getCYSID(activity, callback);
    }

    /** {"code": "0", "info": the JSON text of the current account's bindings}. */
    public void getBindInfo(Activity activity, ISDKCallback<String> callback) {
        String cyid = SPUtils.getString(activity, SPUtils.CYID);
        JsonObject answer = new JsonObject();
        try {
            // Errors become a code and a message inside the answer, not an onError call. With no
            // cyid the answer is {"info":"no current account","code":"101"}.
            if (cyid.isEmpty()) {
                throw new ISDKException(ISDKException.NO_ACCOUNT, "no current account");
            }
            // info holds the bindings as a JSON string inside the JSON, not as a nested object.
            answer.addProperty("info", SDKServer.getInstance().bindInfo(cyid).toString());
            answer.addProperty("code", "0");
        } catch (ISDKException e) {
            answer.addProperty("info", e.getMessage());
            answer.addProperty("code", String.valueOf(e.getErrCode()));
        }
        callback.onSuccess(answer.toString());
    }

    public void bindFacebookAccount(Activity activity, ISDKCallback<String> callback) {
        try {
            // Signs in first. A cancelled sign-in throws, so nothing is bound and onError gets the
            // error.
            String id = Facebook.logIn();
            // Facebook and Google accounts carry no password, so "" is passed.
            new BasePresenter(activity).bind("facebook", id, "");
            callback.onSuccess(id);
        } catch (ISDKException e) {
            callback.onError(e);
        }
    }

    public void bindGoogleAccount(Activity activity, ISDKCallback<String> callback) {
        try {
            String id = GoogleSignIn.signIn();
            new BasePresenter(activity).bind("google", id, "");
            callback.onSuccess(id);
        } catch (ISDKException e) {
            callback.onError(e);
        }
    }

    public void bindEmail(Activity activity, ISDKCallback<String> callback) {
        // The dialog answers only when its form succeeds, so this call returns before any result.
        new BindDialog(activity, null, BaseDialog.DialogTypeEnum.BIND_EMAIL, callback);
    }

    public void switchFacebookAccount(Activity activity, ISDKCallback<String> callback) {
        try {
            // login replaces CYID and CYSID with the bound account's, so later calls to getCYSID
            // return that account.
            callback.onSuccess(new BasePresenter(activity).login("facebook", Facebook.logIn(), ""));
        } catch (ISDKException e) {
            callback.onError(e);
        }
    }

    public void switchGoogleAccount(Activity activity, ISDKCallback<String> callback) {
        try {
            callback.onSuccess(new BasePresenter(activity).login("google", GoogleSignIn.signIn(), ""));
        } catch (ISDKException e) {
            callback.onError(e);
        }
    }

    public void switchEmailAccount(Activity activity, ISDKCallback<String> callback) {
        new BindDialog(activity, null, BaseDialog.DialogTypeEnum.SWITCH_EMAIL, callback);
    }

    /** The game's goods list, a JSON array, also kept on the device. */
    public void getGoodsList(Activity activity, String gameId, ISDKCallback<String> callback) {
        try {
            String goods = SDKServer.getInstance().goodsList(gameId);
            // Kept per game under GOODS plus the game id, so getLocalGoodsList can answer for that
            // game without the server.
            SPUtils.setString(activity, SPUtils.GOODS + gameId, goods);
            callback.onSuccess(goods);
        } catch (ISDKException e) {
            callback.onError(e);
        }
    }

    /** The goods list kept on the device for the game. */
    public void getLocalGoodsList(Activity activity, String gameId, ISDKCallback<String> callback) {
        String goods = SPUtils.getString(activity, SPUtils.GOODS + gameId);
        // An empty value means nothing was kept for this game, and the call fails with
        // NO_LOCAL_GOODS.
        if (goods.isEmpty()) {
            callback.onError(new ISDKException(ISDKException.NO_LOCAL_GOODS, "no goods list kept for game " + gameId));
        } else {
            callback.onSuccess(goods);
        }
    }

    /** Buys params' goodsRegistId; paid, the order is delivered and onSuccess gets its id. */
    public void pay(Activity activity, Bundle params, ISDKCallback<String> callback) {
        JsonObject order = new JsonObject();
        order.addProperty("cyid", SPUtils.getString(activity, SPUtils.CYID));
        // The payload carries the current cyid plus every Bundle value. A Bundle key named cyid
        // replaces the stored one, because addProperty overwrites an existing key.
        for (String key : params.keySet()) {
            order.addProperty(key, params.getString(key));
        }
        try {
            // The payload travels with the purchase, so deliver can send it to the server later
            // without anything else from this call.
            Billing.Purchase purchase = Billing.getInstance().buy(params.getString("goodsRegistId"), order.toString());
            callback.onSuccess(deliver(purchase));
        } catch (ISDKException e) {
            callback.onError(e);
        }
    }

    /** Delivers each paid purchase that was not delivered yet. */
    public void patch(Activity activity, ISDKCallback<String> callback) {
        // Delivers and consumes, one by one, every purchase that Billing still lists as
        // undelivered.
        for (Billing.Purchase purchase : Billing.getInstance().undelivered()) {
            deliver(purchase);
        }
        // Answers "" once the loop ends; no count or order ids come back.
        callback.onSuccess("");
    }

    private String deliver(Billing.Purchase purchase) {
        // Delivery comes before consume, so a purchase is consumed only after the server has
        // returned an order id.
        String orderId = SDKServer.getInstance().deliverOrder(purchase.payload);
        Billing.getInstance().consume(purchase);
        return orderId;
    }

    /** The signed-in Facebook user's friends, a JSON array of ids. */
    public void getFacebookFriends(Activity activity, ISDKCallback<String> callback) {
        try {
            callback.onSuccess(Facebook.friends());
        } catch (ISDKException e) {
            callback.onError(e);
        }
    }

    /** The game requests that the signed-in Facebook user received, a JSON array. */
    public void getFbRequestData(Activity activity, ISDKCallback<String> callback) {
        try {
            callback.onSuccess(Facebook.receivedRequests());
        } catch (ISDKException e) {
            callback.onError(e);
        }
    }

    public void FbShare(Activity activity, Bundle params, InputStream image, ISDKCallback<String> callback) {
        // Sharing and inviting both end in the same Facebook.post call through post.
        post(callback);
    }

    public void FbInvite(Activity activity, Bundle params, ISDKCallback<String> callback) {
        post(callback);
    }

    private void post(ISDKCallback<String> callback) {
        try {
            callback.onSuccess(Facebook.post());
        } catch (ISDKException e) {
            callback.onError(e);
        }
    }

    /** A game request with params' "ids", "message" and "data". */
    public void FbRequest(Activity activity, Bundle params, ISDKCallback<String> callback) {
        try {
            // A key missing from params arrives as null.
            callback.onSuccess(Facebook.request(params.getStringArray("ids"), params.getString("message"), params.getString("data")));
        } catch (ISDKException e) {
            callback.onError(e);
        }
    }

    /** Asks the player to rate the game; the rate button opens the game's store page. */
    public void goToRateWithDialog(Activity activity) {
        // The negative button's null listener just closes the dialog. The positive button opens
        // the market: link for this package, which needs an installed store app to handle it.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.isdk_rate_title)
                .setMessage(R.string.isdk_rate_message)
                .setPositiveButton(R.string.isdk_rate_button, (d, which) -> activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName()))))
                .setNegativeButton(R.string.isdk_rate_later, null)
                .show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The host activity must forward its own result here so that a pending permission request
        // can finish.
        ISDKPermissionManager.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onResume(Activity activity) {
        // Lets the permission manager notice a permission granted in the system settings while the
        // game was away.
        ISDKPermissionManager.getInstance().onResume(activity);
    }

    /** No part of the SDK waits on a pause. */
    public void onPause(Activity activity) {
    }

    /** The activity's pending permission request goes with it. */
    public void onDestroy(Activity activity) {
        ISDKPermissionManager.getInstance().release(activity);
    }

    /** No part of the SDK starts an activity for a result. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
