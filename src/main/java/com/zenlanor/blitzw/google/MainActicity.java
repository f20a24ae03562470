/*
 * Connects a Unity game to the CYISDKPlatform account, store and social SDK. Unity sends JSON
 * commands to UnityMsg, which switches on "funcType" and calls the SDK without waiting for a
 * result. Each callback builds a JSON reply tagged with a "func" key and passes it to
 * SendMsgToUnity. For dispatched commands, failures come back through ErrorMsgWithCode, whose
 * errorType equals the command's funcType, so Unity can match a reply to its request. The goods
 * list is the only shared state: GetServerGoodsList (command 6) fills it and Pay (command 8) reads
 * it, so a purchase needs a successful command 6 first.
 */
package com.zenlanor.blitzw.google;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;

import com.ixraro.cyisdk.core.callback.ISDKCallback;
import com.ixraro.cyisdk.core.callback.ISDKStringCallback;
import com.ixraro.cyisdk.core.callback.PermissionCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.isdk.pay.entiy.GoodsEntity;
import com.ixraro.isdk.permission.manager.ISDKPermissionManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.InputStream;
import java.util.List;

import net.thdl.THAdsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActicity extends UnityPlayerActivity {

    private static final String TAG = "**********MainActivity";

    /**
     * Holds the real activity setup and is called from onCreate. super.onCreate runs first, as
     * Android requires before the activity is used. Then the permission request starts, and SDK
     * init only happens once that request succeeds. Firebase messaging is set up and the
     * notification channel is created at once, without waiting for the permission result.
     */
    public void onCreateTH(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestPermission();
        MyFirebaseMessagingService.Init(this);
        CreateChannelToShowNotifications();
    }

    /**
     * The bundle keys name the texts the permission manager shows in its dialog: title, button
     * labels and the explanation messages. CYISDKPlatform.init is only called from the success
     * callback. If the user refuses, the SDK is not initialised here and Unity gets no device id
     * message.
     */
    private void RequestPermission() {
        Bundle params = new Bundle();
        params.putString("title", "获取权限申请");
        params.putString("leftButton", "退出");
        params.putString("msg", "保障您的账号安全，请允许我们获取您的SD卡权限，请打开设备设置界面->HEROES THRONE APP->开启SD卡权限。");

        params.putString("rightButton", "设置");
        params.putString("rightToAuthMsg", "为保障您的账号安全，请允许我们获取您的SD卡权限。");
        params.putString("rightToAuthButton", "去授权");
        ISDKPermissionManager
                .getInstance()
                .requestSDCardPermission(this, params,
                        new PermissionCallback() {

                            @Override
                            public void success() {
                                // The log tag here is the literal string "TAG", not the class
                                // constant, so these lines appear under a different tag when
                                // filtering logcat.
                                Log.e("TAG", "获取权限成功");
                                // The device id is sent once init succeeds, using the same
                                // deviceCallBack message as GetDeviceId. A failed init is
                                // reported with that command's type, 27.
                                CYISDKPlatform
                                        .getInstance()
                                        .init(MainActicity.this,
                                                "YOUR_CYISDK_APP_ID",
                                                new ISDKCallback<String>() {
                                                    @Override
                                                    public void onSuccess(String s) {
                                                        // The init result string s is not used. The reply
                                                        // carries only the device id, read after init
                                                        // succeeds, under the same "deviceCallBack" func
                                                        // that GetDeviceId uses.
                                                        try {
                                                            JSONObject jsonMsg = new JSONObject();
                                                            jsonMsg.put("deviceid", CYISDKPlatform.getInstance().getDeviceId(MainActicity.this));
                                                            jsonMsg.put("func", "deviceCallBack");
                                                            SendMsgToUnity(jsonMsg.toString());


                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(ISDKException e) {
                                                        ErrorMsgWithCode(e.getErrCode(), e.toString(), 27);
                                                    }
                                                });

                            }

                            // A refused permission sends nothing to Unity and skips SDK init
                            // entirely.
                            @Override
                            public void error() {
                            }
                        });
    }


    /**
     * NotificationChannel exists only from API 26 (O), so older devices skip both the channel and
     * the extras logging inside this block. IMPORTANCE_LOW makes notifications on this channel
     * show without sound.
     */
    private void CreateChannelToShowNotifications() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create a channel
            NotificationChannel channel =
                    new NotificationChannel(
                            "default_notification_channel_id",
                            "default_notification_channel_name",
                            NotificationManager.IMPORTANCE_LOW
                    );
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

            // Prints every extra of the launching intent as key/value pairs to the debug log. If
            // the activity was started without extras, nothing is logged.
            if (getIntent().getExtras() != null) {
                for (String key : getIntent().getExtras().keySet()) {
                    Object value = getIntent().getExtras().get(key);
                    Log.d(TAG, "Key: " + key + " Value: " + value);
                }
            }
        }
    }

    /**
     * Guest login. The SDK replies with JSON that holds "cyid" and "cysid", which are forwarded as
     * a loginResult of type 0. If the reply lacks either key, the JSONException is only printed
     * and Unity receives no message.
     */
    private void Login() {
        CYISDKPlatform.getInstance().getCYSID(this, new ISDKCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e("CYISDK", "注册游客");
                try {
                    JSONObject json = new JSONObject(s);
                    String cid = json.getString("cyid");
                    String cysid = json.getString("cysid");
                    LoginResult(cid, cysid, 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ISDKException e) {
                ErrorMsgWithCode(e.getErrCode(), e.toString(), 0);
            }

        });
    }

    /**
     * getNewAccount serves as logout. Success is sent through ErrorMsg with the text "success" and
     * type 1, because this bridge reports successes on the same channel as errors.
     */
    private void Logout() {
        CYISDKPlatform.getInstance().getNewAccount(this, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String s) {
                Log.e("CYISDK", "logout：" + s);
                ErrorMsg("success", 1);
            }

            @Override
            public void onError(ISDKException e) {
                ErrorMsgWithCode(e.getErrCode(), e.toString(), 1);
            }
        });
    }

    /**
     * Synchronous, with no callback, so Unity gets no reply for command 2.
     */
    private void ClearToken() {
        CYISDKPlatform.getInstance().cleanToken(this);
    }

    /**
     * The SDK reply wraps the bind data twice: the outer object holds "code", and "info" is a JSON
     * string that is parsed again. For example, {"code":"0","info":"{\"fb\":\"x\"}"} becomes
     * {"fb":"x","func":"accountInfo"}. A code other than "0" is dropped without any message to
     * Unity.
     */
    private void GetAccountInfo() {
        CYISDKPlatform.getInstance().getBindInfo(this, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject info = new JSONObject(s);
                    if (info.getString("code").equals("0")) {

                        JSONObject bindInfo = new JSONObject(info.getString("info"));

                        bindInfo.put("func", "accountInfo");

                        SendMsgToUnity(bindInfo.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ISDKException e) {
                ErrorMsgWithCode(e.getErrCode(), e.toString(), 4);
            }
        });
    }

    /**
     * 0 is Facebook, 1 is Google and 2 is email, the same numbering SwitchAccount uses; other
     * values do nothing. Each bind success calls GetAccountInfo, so Unity receives a fresh
     * accountInfo message instead of the raw bind result, and each bind failure is reported as
     * type 5.
     */
    private void BindAccount(int type) {
        switch (type) {
            case 0:
                BindFaceBook();
                break;
            case 1:
                BindGoogle();
                break;
            case 2:
                BindEmail();
                break;
            default:
                break;
        }
    }

    private void BindFaceBook() {

        CYISDKPlatform.getInstance().bindFacebookAccount(this, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String s) {
                GetAccountInfo();
            }

            @Override
            public void onError(ISDKException e) {
                ErrorMsgWithCode(e.getErrCode(), e.toString(), 5);
            }
        });
    }

    private void BindGoogle() {

        CYISDKPlatform.getInstance().bindGoogleAccount(this, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String s) {
                GetAccountInfo();
            }

            @Override
            public void onError(ISDKException e) {
                ErrorMsgWithCode(e.getErrCode(), e.toString(), 5);
            }
        });
    }

    private void BindEmail() {

        CYISDKPlatform.getInstance().bindEmail(this, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String s) {
                GetAccountInfo();
            }

            @Override
            public void onError(ISDKException e) {
                ErrorMsgWithCode(e.getErrCode(), e.toString(), 5);
            }
        });
    }

    /**
     * @param type 0 facebook 1 google 2 email
     */
    private void SwitchAccount(int type) {
        // This uses the same numbering as BindAccount. Unknown values are ignored.
        switch (type) {
            case 0:
                SwitchAccountFaceBook();
                break;
            case 1:
                SwitchAccountGoogle();
                break;
            case 2:
                SwitchAccountEmail();
                break;
            default:
                break;
        }
    }

    /**
     * Parses the success reply the same way as Login but sends loginResult type 3, so Unity can
     * tell an account switch from a guest login. The Google and email variants below do the same.
     */
    private void SwitchAccountFaceBook() {

        CYISDKPlatform.getInstance().switchFacebookAccount(this, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String cid = json.getString("cyid");
                    String cysid = json.getString("cysid");
                    LoginResult(cid, cysid, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ISDKException e) {
                ErrorMsgWithCode(e.getErrCode(), e.toString(), 3);
            }
        });

    }

    /**
     * Same flow as SwitchAccountFaceBook, for a Google account.
     */
    private void SwitchAccountGoogle() {

        CYISDKPlatform.getInstance().switchGoogleAccount(this, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String cid = json.getString("cyid");
                    String cysid = json.getString("cysid");
                    LoginResult(cid, cysid, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ISDKException e) {
                ErrorMsgWithCode(e.getErrCode(), e.toString(), 3);

            }
        });

    }

    /**
     * Same flow as SwitchAccountFaceBook, for an email account.
     */
    private void SwitchAccountEmail() {

        CYISDKPlatform.getInstance().switchEmailAccount(this, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject json = new JSONObject(s);
                    String cid = json.getString("cyid");
                    String cysid = json.getString("cysid");
                    LoginResult(cid, cysid, 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ISDKException e) {
                ErrorMsgWithCode(e.getErrCode(), e.toString(), 3);
            }
        });

    }

    /**
     * The share image URL and content URL are fixed. Only title, content, location and the
     * optional imageUrl come from the caller. All the puts share one try block, so a missing key
     * skips every put after it. For example, without "content" only the image URL and title are
     * set. FbShare is still called with that partial bundle.
     */
    private void FaceBookShare(JSONObject value) {
        Bundle params = new Bundle();
        params.putString("facebook_share_image_url",
                "http://share.example/Interstellar_War_Share/Commander.png");
        InputStream inputstream = null;
        try {
            params.putString("facebook_share_content_title",
                    value.getString("title"));
            params.putString(
                    "facebook_share_content_description",
                    value.getString("content"));
            params.putString("facebook_share_content_url",
                    "http://www.game.example");
            // The image is optional. Without imageUrl, inputstream stays null and FbShare gets
            // null for it.
            if (value.has("imageUrl")) {
                inputstream = CYISDKConst.getInstance().GetImageByUrl(
                        value.getString("imageUrl"));
            }

            params.putString("locationid", value.getString("location"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        CYISDKPlatform.getInstance().FbShare(this, params, inputstream,
                new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                        ErrorMsg("success", 11);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        ErrorMsgWithCode(e.getErrCode(), e.toString(), 11);
                    }
                });

    }

    /**
     * Uses a fixed invite message. Success and failure are both reported as type 12.
     */
    private void FaceBookInvite() {

        Bundle params = new Bundle();
        params.putString("facebook_invite_message",
                "Come play this level with me");
        params.putString("locationid", "BI日志埋点需要");

        CYISDKPlatform.getInstance().FbInvite(this, params,
                new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                        ErrorMsg("success", 12);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        ErrorMsgWithCode(e.getErrCode(), e.toString(), 12);
                    }
                });

    }

    /**
     * Sends fixed recipient ids and fixed data to FbRequest. The result is reported as type 12,
     * the same type the invite uses.
     */
    private void FaceBookRequest() {
        Bundle params = new Bundle();
        params.putString("data", "123123");
        String[] array = new String[]{"100000000000001",
                "100000000000002", "100000000000003"};
        params.putStringArray("ids", array);
        params.putString("message", " this is inviteGame");
        params.putString("locationid", " bi日志所需内容");

        CYISDKPlatform.getInstance().FbRequest(this, params,
                new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                        ErrorMsg("success", 12);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        ErrorMsgWithCode(e.getErrCode(), e.toString(), 12);
                    }
                });
    }

    /**
     * Only failures reach Unity, as type 14. The request data from a successful call is not
     * forwarded.
     */
    private void GetFaceBookRequest() {
        CYISDKPlatform.getInstance().getFbRequestData(this,
                new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onError(ISDKException e) {
                        ErrorMsgWithCode(e.getErrCode(), e.toString(), 14);
                    }
                });
    }

    /**
     * Only failures reach Unity, as type 13. The friend list from a successful call is not
     * forwarded.
     */
    private void GetFaceBookFriends() {
        CYISDKPlatform.getInstance().getFacebookFriends(this,
                new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onError(ISDKException e) {
                        ErrorMsgWithCode(e.getErrCode(), e.toString(), 13);
                    }

                });

    }

    /**
     * Null until the first successful GetServerGoodsList, then replaced as a whole on each
     * success. Pay searches it by register id.
     */
    private List<GoodsEntity> goodsEntityList;// 商品列表

    /**
     * Gson needs the TypeToken subclass to keep the List<GoodsEntity> element type, because
     * List.class alone would lose it to erasure. The server list is kept only in the field. Unity
     * instead receives the LocalGoods message from the GetClientGoodsList call that follows on
     * success, so command 6 yields both the cached list and a LocalGoods reply.
     */
    private void GetServerGoodsList() {
        CYISDKPlatform.getInstance().getGoodsList(this, "4002",
                new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                        Gson gson = new Gson();

                        goodsEntityList = gson
                                .fromJson(
                                        s,
                                        new TypeToken<List<GoodsEntity>>() {
                                        }.getType());


                        Log.i("dkafdknfa", "onSuccess:: " + goodsEntityList.size());

                        GetClientGoodsList();
                    }

                    @Override
                    public void onError(ISDKException e) {
                        ErrorMsgWithCode(e.getErrCode(), e.toString(), 6);

                    }
                });
    }

    /**
     * The SDK string is stored as a string value, not as a nested object. For example, s =
     * "[{...}]" gives {"goods":"[{...}]","func":"LocalGoods"}, and Unity must parse "goods" a
     * second time.
     */
    private void GetClientGoodsList() {
        CYISDKPlatform.getInstance().getLocalGoodsList(this, "4002",
                new ISDKCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                        try {
                            JSONObject jsonInfo = new JSONObject();
                            jsonInfo.put("goods", s);
                            jsonInfo.put("func", "LocalGoods");
                            SendMsgToUnity(jsonInfo.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ISDKException e) {
                        ErrorMsgWithCode(e.getErrCode(), e.toString(), 7);
                    }
                });
    }

    /**
     * The search is linear and takes the first entry whose goods_register_id equals the caller's
     * goodsId. If the list was never loaded or no entry matches, the method logs and returns
     * without any reply to Unity.
     */
    private void Pay(JSONObject payInfo) {
        String goodsId = "";

        try {
            goodsId = payInfo.getString("goodsId");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        GoodsEntity goods = null;
        if (goodsEntityList != null) {
            for (int i = 0; i < goodsEntityList.size(); i++) {
                if (goodsEntityList.get(i).getGoods_register_id()
                        .equals(goodsId)) {
                    goods = goodsEntityList.get(i);
                    break;
                }

            }
        }
        if (goods == null) {
            Log.e("CYISDK", "can't find goods ：" + goodsId);
            return;
        }
        Bundle params = new Bundle();
        // "param" is read first, for the log line. If it is missing, none of groupId, roleId,
        // roleName or pushInfo is set, and payment still goes ahead. Unity's serverId is sent to
        // the SDK as groupId.
        try {
            Log.e("CYISDK", payInfo.getString("param"));
            params.putString("groupId", payInfo.getString("serverId"));
            params.putString("roleId", payInfo.getString("roleId"));
            params.putString("roleName", payInfo.getString("roleName"));
            params.putString("pushInfo", payInfo.getString("param"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // Id, name, description, price and count all come from the server goods entry, not from
        // the Unity message, so the caller only picks which item to buy.
        params.putString("goodsId", goods.getGoods_id());
        params.putString("goodsRegistId", goods.getGoods_register_id());
        params.putString("goodsName", goods.getGoods_name());
        params.putString("goodsDesc", goods.getGoods_describe());
        params.putString("goodsPrice", goods.getGoods_price());
        params.putString("goodsNum", goods.getGoods_number());
        CYISDKPlatform.getInstance().pay(this, params,
                new ISDKCallback<String>() {
                    // The order id is not sent to Unity. Unity only sees "success" with type 8.
                    @Override
                    public void onSuccess(String orderId) {
                        ErrorMsg("success", 8);
                    }

                    @Override
                    public void onError(ISDKException e) {
                        ErrorMsgWithCode(e.getErrCode(), e.toString(), 8);
                    }
                });
    }

    /**
     * 补单
     */
    private void Patch() {

        // Success and failure are both reported as type 9.
        CYISDKPlatform.getInstance().patch(this, new ISDKCallback<String>() {

            @Override
            public void onSuccess(String s) {
                ErrorMsg("success", 9);
            }

            @Override
            public void onError(ISDKException e) {
                ErrorMsgWithCode(e.getErrCode(), e.toString(), 9);
            }
        });

    }

    /**
     * 传递 日志 string 类型
     *
     * @param log
     */
    private void SendGameEvent(String log) {
        // Passes the string straight to the SDK. Unity gets no reply for command 15.
        CYISDKPlatform.getInstance().printGameEventLog(this, log);
    }

    private void CallGCM() {
        // The finish result is not used, so command 25 sends nothing back to Unity.
        CYISDKPlatform.getInstance().callGCM(this, new ISDKStringCallback<String>() {

            @Override
            public void finish(String s) {
            }

        });
    }

    /**
     * 弹出评论框
     */
    private void GotoRating() {
        // Shows the SDK's rating dialog. No reply is sent to Unity.
        CYISDKPlatform.getInstance().goToRateWithDialog(this);
    }

    private void CalRatingTimes() {
    }

    /**
     * 获取版本号
     */
    private void GetSDKVersion() {
        CYISDKPlatform.getInstance().getSDKVersion();
        try {
            // The reply has the form {"version":..., "func":"SDKVersion"}.
            JSONObject jsonInfo = new JSONObject();
            jsonInfo.put("version", CYISDKPlatform.getInstance().getSDKVersion());
            jsonInfo.put("func", "SDKVersion");

            SendMsgToUnity(jsonInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取媒体渠道
     */
    private void GetMediaChannelId() {
        CYISDKPlatform.getInstance().getMediaChannelId();
    }


    /**
     * Public entry point for Unity's JSON commands. For example, {"funcType":3,"platformType":1}
     * runs SwitchAccountGoogle. funcType values with no case (10-12, 14 and 19-24) are ignored. If
     * funcType, or a field a case needs such as platformType or logType, is missing or has the
     * wrong type, the JSONException is only printed and Unity gets no reply.
     */
    public void UnityMsg(String pMsg) {
        try {
            JSONObject inMsg = new JSONObject(pMsg);
            int type = inMsg.getInt("funcType");
            Log.i("nicai", type + "");
            switch (type) {
                case 0: //登陆
                    Login();
                    break;
                case 1:  //注销
                    Logout();
                    break;
                case 2: //清空token
                    ClearToken();
                    break;
                case 3: //切换账号
                    int platformType = inMsg.getInt("platformType"); //0:facebook 1:google 2:email
                    SwitchAccount(platformType);
                    break;
                case 4: //获取绑定信息
                    GetAccountInfo();
                    break;
                case 5: //绑定账号
                    BindAccount(inMsg.getInt("platformType"));
                    break;
                case 6: //获取服务器货币信息（获取商品列表）
                    GetServerGoodsList();
                    break;
                case 7: //获取SDK侧商品信息
                    GetClientGoodsList();
                    break;
                case 8: //商品购买
                    // Pay receives the whole command object and reads goodsId, serverId, roleId,
                    // roleName and param from it.
                    Pay(inMsg);
                    break;
                case 9: //补单
                    Patch();
                    break;
                case 13: //获取用户好友列表
                    GetFaceBookFriends();
                    break;
                case 15: //发送BI日志属性
                    String log = inMsg.getString("logType");
                    SendGameEvent(log);
                    break;
                case 16: //SDK自带评论 Google / 弹出评论框
                    GotoRating();
                    break;
                case 17: //评论次数
                    CalRatingTimes();
                    break;
                case 18: //获取版本号
                    GetSDKVersion();
                    break;
                case 25: //调用GCMsdk
                    CallGCM();
                    break;

                case 26: //获取FireBase Message token
                    GetMessagingToken();
                    break;
                case 27: //获取设备id
                    GetDeviceId();
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 消息返回
     *
     * @param cid  玩家id
     * @param cysid token
     * @param Type  0:游客登陆 3:切换账号
     */
    private void LoginResult(String cid, String cysid, int Type) {
        CYISDKPlatform.getInstance().getMediaChannelId();
        CYISDKPlatform.getInstance().getDeviceId(this);
        try {
            // type is sent as a string, "0" for guest login or "3" for a switch, along with the
            // media channel id and device id read from the SDK.
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("cid", cid);
            jsonMsg.put("token", cysid);
            jsonMsg.put("func", "loginResult");
            jsonMsg.put("type", String.valueOf(Type));
            jsonMsg.put("gamechannel", CYISDKPlatform.getInstance().getMediaChannelId());
            jsonMsg.put("device", CYISDKPlatform.getInstance().getDeviceId(this));
            SendMsgToUnity(jsonMsg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息返回
     */
    private void GetDeviceId() {
        // Sends the same "deviceCallBack" message that SDK init sends on success. Unlike that
        // path, this one does not wait for init.
        CYISDKPlatform.getInstance().getDeviceId(this);
        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("deviceid", CYISDKPlatform.getInstance().getDeviceId(this));
            jsonMsg.put("func", "deviceCallBack");
            SendMsgToUnity(jsonMsg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消息返回
     *
     * @param errorCode 错误代码
     * @param errorMsg  错误信息
     * @param errorType 错误类型
     */
    private void ErrorMsgWithCode(int errorCode, String errorMsg, int errorType) {
        // Both numbers are sent as strings. For example, code 5 on a failed pay gives
        // {"errorCode":"5","errorMsg":"...","errorType":"8","func":"ErrorMsgWithCode"}.
        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("errorCode", String.valueOf(errorCode));
            jsonMsg.put("errorMsg", errorMsg);
            jsonMsg.put("errorType", String.valueOf(errorType));
            jsonMsg.put("func", "ErrorMsgWithCode");
            SendMsgToUnity(jsonMsg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param errorMsg  错误信息
     * @param errorType 错误类型
     */
    private void ErrorMsg(String errorMsg, int errorType) {
        // Used for successes as well as errors: callers pass "success" as errorMsg together with
        // the command type.
        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("errorMsg", errorMsg);
            jsonMsg.put("errorType", String.valueOf(errorType));
            jsonMsg.put("func", "ErrorMsg");
            SendMsgToUnity(jsonMsg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void SendMsgToUnity(String pMsg) {
        // Every reply goes to the Unity GameObject "BlitzSDKListiner", method "AndroidMsg". Both
        // names must match the Unity scene exactly for messages to be received.
        UnityPlayer.UnitySendMessage("BlitzSDKListiner", "AndroidMsg", pMsg);
    }

    @Override
    protected void onDestroy() {
        // The Unity activity is torn down first, then the SDK is told. onPause and onResume below
        // forward to the SDK in the same way.
        super.onDestroy();
        CYISDKPlatform.getInstance().onDestroy(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        CYISDKPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CYISDKPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on so that activities the SDK starts for its flows deliver their
        // results back to it.
        CYISDKPlatform.getInstance().onActivityResult(this, requestCode,
                resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the SDK sees what the user granted.
        CYISDKPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Logs the font scale on every call, then returns the resources unchanged.
        Log.e("TAG", "fontScale:" + res.getConfiguration().fontScale); //默认1.0
        return res;
    }

    /**
     * A null token is replaced with an empty string, so Unity still gets an FCMessagingToken
     * reply. Only the token's length is logged.
     */
    public void GetMessagingToken() {
        Log.d(TAG, "GetMessagingToken");
        // Get token
        String token = FirebaseInstanceId.getInstance().getToken();

        if (token == null)
            token = "";

        Log.d(TAG, "token length: " + token.length());
        try {
            JSONObject jsonMsg = new JSONObject();
            jsonMsg.put("token", token);
            jsonMsg.put("func", "FCMessagingToken");
            SendMsgToUnity(jsonMsg.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup runs first: onCreateTH calls super.onCreate. THAdsManager.a then gets this
        // activity.
        onCreateTH(savedInstanceState);
        THAdsManager.a(this);

    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Runs on every start, including each return from the background, with the fixed argument
        // "reward".
        THAdsManager.b("reward");
    }

}
