/*
 * Tests the start of MainActicity: the storage permission request and its refusal dialogs, the
 * deviceCallBack sent once the permission is granted, the setup of notifications, ads and BI
 * logging, a few direct queries, and push messages. Each test starts through Host, answers the
 * permission request the way the system would, and then reads what reached Unity, the ad and BI
 * logs, started intents and posted notifications. Nothing reaches Unity until the permission is
 * granted.
 */
package com.zenlanor.blitzw.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;

import net.thdl.THAdsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/** The start, the permission dialogs, the simple queries, push messages. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void grantedStartSendsOneDeviceCallBackWithTheIdThat27Sends() throws Exception {
        // Host.started grants the permission, which sends exactly one message: deviceCallBack.
        MainActicity activity = Host.started();
        List<JSONObject> sent = Host.unity();
        assertEquals(1, sent.size());
        assertEquals("deviceCallBack", sent.get(0).getString("func"));
        activity.UnityMsg("{\"funcType\":27}");
        // funcType 27 answers with the same device id as that first callback.
        assertEquals(sent.get(0).getString("deviceid"), Host.last().getString("deviceid"));
        assertNotNull(activity.getSystemService(NotificationManager.class).getNotificationChannel("default_notification_channel_id"));
        // The ad manager logs its setup for this activity first, then one request for the reward
        // slot, in that order.
        assertEquals(Arrays.asList("ads set up for " + MainActicity.class.getName(), "ad requested for slot reward"),
                ShadowLog.getLogsForTag(THAdsManager.TAG).stream().map(item -> item.msg).toList());
    }

    @Test
    public void refusalAsksAgainThenLeadsToTheSettingsAndResumeGranted() throws Exception {
        // The controller is kept so the test can pause and resume the activity later.
        ActivityController<MainActicity> controller = Host.start();
        // A plain denial (rationale shown) brings up the explanation dialog with its retry and
        // quit buttons.
        Host.answer(controller.get(), "deny");
        assertEquals(Arrays.asList("获取权限申请", "为保障您的账号安全，请允许我们获取您的SD卡权限。", "去授权", "退出"), Host.texts());
        Host.tap("去授权");
        // After "don't ask again" the same dialog changes: its third text becomes the settings
        // button, and the message changes.
        Host.answer(controller.get(), "deny always");
        assertEquals("设置", Host.texts().get(2));
        assertTrue(Host.texts().get(1).startsWith("保障您的账号安全"));
        Host.tap("设置");
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The settings intent points at the app's own package.
        assertEquals("package:com.zenlanor.blitzw.google", settings.getDataString());
        assertTrue(Host.unity().isEmpty());
        // Granting the permission outside the app and then resuming makes the activity check again
        // and send deviceCallBack.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller.pause().resume();
        assertEquals("deviceCallBack", Host.last().getString("func"));
    }

    @Test
    public void leftButtonGivesUp() throws Exception {
        MainActicity activity = Host.start().get();
        Host.answer(activity, "deny always");
        // The quit button closes the dialog, and nothing ever reaches Unity.
        Host.tap("退出");
        assertNull(Host.dialog());
        assertTrue(Host.unity().isEmpty());
    }

    @Test
    public void gameEventGoesToTheBiLog() {
        Host.started().UnityMsg("{\"funcType\":15,\"logType\":\"level_up\"}");
        // funcType 15 is written to the BI log with its logType as game_event.
        assertTrue(ShadowLog.getLogsForTag(MBILogManager.TAG).get(0).msg.contains("\"game_event\":\"level_up\""));
    }

    @Test
    public void versionPushRegistrationAndMessagingToken() throws Exception {
        MainActicity activity = Host.started();
        activity.UnityMsg("{\"funcType\":18}");
        assertEquals("1.0.0", Host.last().getString("version"));
        // funcType 25's answer is not checked; the next command, 17, is answered with SDKVersion.
        activity.UnityMsg("{\"funcType\":25}");
        activity.UnityMsg("{\"funcType\":17}");
        assertEquals("SDKVersion", Host.last().getString("func"));
        activity.UnityMsg("{\"funcType\":26}");
        assertEquals("FCMessagingToken", Host.last().getString("func"));
        // The stub's token is made once per process, so it matches what the app sent.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), Host.last().getString("token"));
    }

    @Test
    public void pushMessageIsPostedOnTheDefaultChannel() {
        Host.started();
        Host.push("Hello", "World");
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("default_notification_channel_id", posted.getChannelId());
        assertEquals("Hello", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("World", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainActicity.
        Intent tapped = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActicity.class.getName(), tapped.getComponent().getClassName());
    }
}
