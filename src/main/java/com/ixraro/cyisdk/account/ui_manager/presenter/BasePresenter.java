package com.ixraro.cyisdk.account.ui_manager.presenter;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.server.SDKServer;

/**
 * The account requests of the SDK's dialogs and sign-ins: binding a platform account ("facebook",
 * "google", "email") to the current account, and logging in by one.
 */
public class BasePresenter {
    private final Context context;

    public BasePresenter(Context context) {
        this.context = context;
    }

    /** Binds the platform account to the current account; password only for "email". */
    public void bind(String platform, String id, String password) throws ISDKException {
        SDKServer.getInstance().bind(SPUtils.getString(context, SPUtils.CYID), platform, id, password);
    }

    /** Logs in to the account that the platform account is bound to, which becomes the current one. */
    public String login(String platform, String id, String password) throws ISDKException {
        JsonObject session = SDKServer.getInstance().login(platform, id, password);
        SPUtils.setString(context, SPUtils.CYID, session.get("cyid").getAsString());
        SPUtils.setString(context, SPUtils.CYSID, session.get("cysid").getAsString());
        return session.toString();
    }
}
