/*
 * Drives the game activity under Robolectric with UnityMsg JSON requests and checks the JSON
 * answers that Host collects. Each test instance starts its own activity. Facebook and Google
 * sign-in users are set as system properties, and signOut clears them after every test. The
 * funcType codes used here are 0 guest login, 1 logout, 2 token clear with no answer, 3 switch, 4
 * account info and 5 bind. platformType 0, 1 and 2 pick Facebook, Google and email.
 */
package com.zenlanor.blitzw.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.facebook.Facebook;
import com.ixraro.cyisdk.core.utils.SPUtils;
import com.ixraro.cyisdk.game.CYISDKPlatform;
import com.ixraro.cyisdk.mbi.manager.MBILogManager;
import com.ixraro.cyisdk.server.SDKServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.UUID;

/** Guest login, accounts, bindings, switching, and the account dialog. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets a freshly started
     * activity.
     */
    private final MainActicity activity = Host.started();

    @After
    public void signOut() {
        // A leftover user would make a later sign-in succeed in a test that expects it to be
        // cancelled.
        System.clearProperty("facebook.user");
        System.clearProperty("google.user");
    }

    /**
     * Sends one request and returns the JSON answer it produced.
     */
    private JSONObject send(String json) throws Exception {
        return Host.send(activity, json);
    }

    private static String unique() {
        // Random ids give each test users and addresses that no other test has bound.
        return UUID.randomUUID().toString();
    }

    /** The account dialog of funcType 3 or 5 with platformType 2, filled and confirmed. */
    private JSONObject email(int funcType, String email, String password) throws Exception {
        send("{\"funcType\":" + funcType + ",\"platformType\":2}");
        // The two type calls follow the dialog's field order: email, then password.
        Host.type(email);
        Host.type(password);
        Host.tap("Confirm");
        // Returns the last answer, which is an earlier one when the dialog gave no new answer.
        return Host.last();
    }

    @Test
    public void guestLoginNewAccountAndClearedToken() throws Exception {
        JSONObject login = send("{\"funcType\":0}");
        assertEquals("loginResult", login.getString("func"));
        assertEquals("0", login.getString("type"));
        assertEquals("google", login.getString("gamechannel"));
        assertEquals(CYISDKPlatform.getInstance().getDeviceId(activity), login.getString("device"));
        // A second login with no clear returns the same token, since getCYSID makes a token only
        // when none is kept.
        assertEquals(login.getString("token"), send("{\"funcType\":0}").getString("token"));

        int sent = Host.unity().size();
        // funcType 2 is sent through UnityMsg directly because it gives no answer; the count check
        // shows nothing was added.
        activity.UnityMsg("{\"funcType\":2}");
        assertEquals(sent, Host.unity().size());
        JSONObject again = send("{\"funcType\":0}");
        assertEquals(login.getString("cid"), again.getString("cid"));
        // Same account with a new token: the clear dropped only CYSID.
        assertNotEquals(login.getString("token"), again.getString("token"));

        JSONObject logout = send("{\"funcType\":1}");
        assertEquals("success", logout.getString("errorMsg"));
        assertEquals("1", logout.getString("errorType"));
        // After logout the next login is a different guest, so logout drops the account and not
        // just the token.
        assertNotEquals(login.getString("cid"), send("{\"funcType\":0}").getString("cid"));
    }

    @Test
    public void accountInfoOnlyWithACurrentAccount() throws Exception {
        // Without an account, funcType 4 answers deviceCallBack instead of accountInfo.
        assertEquals("deviceCallBack", send("{\"funcType\":4}").getString("func"));
        String cid = send("{\"funcType\":0}").getString("cid");
        JSONObject info = send("{\"funcType\":4}");
        assertEquals("accountInfo", info.getString("func"));
        assertEquals(cid, info.getString("cyid"));
        // An unbound platform reads as an empty string; the key is still present.
        assertEquals("", info.getString("facebook"));
    }

    @Test
    public void bindAndSwitchByFacebookAndGoogle() throws Exception {
        String cid = send("{\"funcType\":0}").getString("cid");
        String facebookUser = unique();
        String googleUser = unique();
        System.setProperty("facebook.user", facebookUser);
        System.setProperty("google.user", googleUser);
        assertEquals(facebookUser, send("{\"funcType\":5,\"platformType\":0}").getString("facebook"));
        assertEquals(googleUser, send("{\"funcType\":5,\"platformType\":1}").getString("google"));
        send("{\"funcType\":1}");
        // After logout, binding the same Facebook user again fails with BOUND_ELSEWHERE, since it
        // is already bound to the first account.
        JSONObject taken = send("{\"funcType\":5,\"platformType\":0}");
        assertEquals("5", taken.getString("errorType"));
        assertEquals(String.valueOf(SDKServer.BOUND_ELSEWHERE), taken.getString("errorCode"));

        // Platform 0 and then 1 switch back by Facebook and by Google, each after a logout, and
        // both land on the first account.
        for (int platform = 0; platform < 2; platform++) {
            send("{\"funcType\":1}");
            JSONObject switched = send("{\"funcType\":3,\"platformType\":" + platform + "}");
            assertEquals("3", switched.getString("type"));
            assertEquals(cid, switched.getString("cid"));
        }
        System.setProperty("google.user", unique());
        // A fresh Google user has no binding, so the switch answers ErrorMsgWithCode with
        // NOT_BOUND.
        JSONObject unbound = send("{\"funcType\":3,\"platformType\":1}");
        assertEquals("ErrorMsgWithCode", unbound.getString("func"));
        assertEquals(String.valueOf(SDKServer.NOT_BOUND), unbound.getString("errorCode"));
    }

    @Test
    public void cancelledSignInEndsInAnError() throws Exception {
        send("{\"funcType\":0}");
        // No facebook.user is set, so the sign-in fails before any bind is tried.
        JSONObject cancelled = send("{\"funcType\":5,\"platformType\":0}");
        assertEquals("5", cancelled.getString("errorType"));
        assertEquals(String.valueOf(Facebook.NOT_SIGNED_IN), cancelled.getString("errorCode"));
    }

    @Test
    public void bindEmailThenSwitchBackByEmail() throws Exception {
        String cid = send("{\"funcType\":0}").getString("cid");
        String address = unique() + "@example.com";
        JSONObject info = email(5, address, "secret");
        assertEquals("accountInfo", info.getString("func"));
        assertEquals(address, info.getString("email"));
        // A successful form closes the dialog.
        assertNull(Host.dialog());

        send("{\"funcType\":1}");
        // A wrong password keeps the dialog open with the server's message as the last text; close
        // dismisses it before the retry.
        email(3, address, "wrong");
        assertEquals("wrong password for " + address, Host.texts().get(Host.texts().size() - 1));
        Host.tap("close");
        JSONObject switched = email(3, address, "secret");
        assertEquals("3", switched.getString("type"));
        assertEquals(cid, switched.getString("cid"));
    }

    @Test
    public void accountDialogNoticeClickGuardAndClose() throws Exception {
        send("{\"funcType\":0}");
        // Confirming empty fields gives a notice and no new answer, so before is the login answer.
        JSONObject before = email(5, "", "");
        assertEquals("Please enter your email and password.", Host.texts().get(Host.texts().size() - 1));
        assertEquals("email", SPUtils.getCYACCOUNTTYPE(activity));

        Host.type(unique() + "@example.com");
        Host.type("secret");
        Button confirm = Host.views(Button.class).get(0);
        // This click comes right after the first confirm, so the fast-click guard swallows it and
        // the last answer stays unchanged even though the fields are filled.
        confirm.performClick();
        assertEquals(before.toString(), Host.last().toString());

        Host.tap("close");
        assertNull(Host.dialog());
        // Closing resets the account type to "".
        assertEquals("", SPUtils.getCYACCOUNTTYPE(activity));
        // get(0) is the close tap because nothing earlier in this test writes an MBILog record.
        assertTrue(ShadowLog.getLogsForTag(MBILogManager.TAG).get(0).msg.contains("\"page\":\"bind_email\",\"button\":\"close\""));
        assertEquals(before.toString(), Host.last().toString());
    }
}
