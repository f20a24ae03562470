/*
 * Robolectric tests that drive MainActicity with JSON commands through Host.send and check the
 * last message logged to Unity. Goods must be fetched with funcType 6 before funcType 7 or 8
 * accept them. Purchases go through the shared Billing singleton, which a test may swap for
 * PaidBilling; restore puts back a fresh non-charging one and clears the facebook.user property,
 * because both outlive a single test.
 */
package com.zenlanor.blitzw.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.Billing;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Goods, payment, redelivery, Facebook friends, and the rating dialog. */
@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
    /**
     * A funcType 8 payment command; String.format fills in the goods id, and the role fields stay
     * fixed.
     */
    private static final String PAY = "{\"funcType\":8,\"goodsId\":\"%s\",\"serverId\":\"1\",\"roleId\":\"2\",\"roleName\":\"r\",\"param\":\"p\"}";
    /**
     * JUnit builds a new instance for each test, so each test starts a fresh activity with the
     * permission already granted, and its deviceCallBack is already in the Unity log.
     */
    private final MainActicity activity = Host.started();

    /** A store that charges: only tests may have one. */
    static class PaidBilling extends Billing {
        /**
         * Returning true lets buy record a purchase instead of throwing UNPAID.
         */
        @Override
        protected boolean charge(String sku) {
            return true;
        }

        /**
         * setInstance is protected, so tests reach it through this subclass.
         */
        static void use(Billing billing) {
            setInstance(billing);
        }
    }

    /**
     * Without this, a charging store or a signed-in Facebook user would carry over into the next
     * test.
     */
    @After
    public void restore() {
        PaidBilling.use(new Billing());
        System.clearProperty("facebook.user");
    }

    private JSONObject send(String json) throws Exception {
        return Host.send(activity, json);
    }

    @Test
    public void localGoodsOnlyAfterTheServerList() throws Exception {
        // Asking for local goods before any server list is answered with error type 7.
        JSONObject none = send("{\"funcType\":7}");
        assertEquals("ErrorMsgWithCode", none.getString("func"));
        assertEquals("7", none.getString("errorType"));
        JSONObject server = send("{\"funcType\":6}");
        assertEquals("LocalGoods", server.getString("func"));
        JSONArray goods = new JSONArray(server.getString("goods"));
        assertEquals(3, goods.length());
        assertEquals("com.zenlanor.blitzw.gems60", goods.getJSONObject(0).getString("goods_register_id"));
        // Once the list is loaded, funcType 7 replays the same LocalGoods message.
        assertEquals(server.toString(), send("{\"funcType\":7}").toString());
    }

    @Test
    public void payNeedsAListedGoodsAndIsUnpaidUnlessTheStoreCharges() throws Exception {
        // The count grows only by the LocalGoods answer: sent + 1 messages after three commands.
        // So a payment before the list, or for goods not on it, sends nothing to Unity.
        int sent = Host.unity().size();
        send(String.format(PAY, "com.zenlanor.blitzw.gems60"));
        send("{\"funcType\":6}");
        sent += 1;
        send(String.format(PAY, "no.such.goods"));
        assertEquals(sent, Host.unity().size());

        // With the default store, charge is false, so buy throws UNPAID (4001), and that code is
        // passed on as errorCode.
        JSONObject unpaid = send(String.format(PAY, "com.zenlanor.blitzw.gems60"));
        assertEquals("8", unpaid.getString("errorType"));
        assertEquals(String.valueOf(Billing.UNPAID), unpaid.getString("errorCode"));

        PaidBilling.use(new PaidBilling());
        JSONObject paid = send(String.format(PAY, "com.zenlanor.blitzw.gems330"));
        assertEquals(Arrays.asList("ErrorMsg", "success", "8"),
                Arrays.asList(paid.getString("func"), paid.getString("errorMsg"), paid.getString("errorType")));
        // A paid purchase is consumed right after its success message, so nothing stays
        // undelivered.
        assertTrue(Billing.getInstance().undelivered().isEmpty());
    }

    @Test
    public void patchDeliversPaidUndeliveredPurchases() throws Exception {
        PaidBilling.use(new PaidBilling());
        // Buying straight from Billing leaves a paid purchase that the app never delivered;
        // funcType 9 picks it up and consumes it.
        Billing.getInstance().buy("com.zenlanor.blitzw.gems60", "{}");
        JSONObject patched = send("{\"funcType\":9}");
        assertEquals("success", patched.getString("errorMsg"));
        assertEquals("9", patched.getString("errorType"));
        assertTrue(Billing.getInstance().undelivered().isEmpty());
    }

    @Test
    public void facebookFriendsAnswerOnlyTheirFailure() throws Exception {
        // With no facebook.user set, sign-in fails and the friends query is answered with error
        // type 13.
        assertEquals("13", send("{\"funcType\":13}").getString("errorType"));
        int sent = Host.unity().size();
        System.setProperty("facebook.user", "friendly");
        send("{\"funcType\":13}");
        // Once signed in, the query adds no message at all.
        assertEquals(sent, Host.unity().size());
    }

    @Test
    public void ratingDialogOpensTheStorePage() throws Exception {
        send("{\"funcType\":16}");
        assertEquals(Arrays.asList("Enjoying the game?", "Please take a moment to rate it in the store.", "Rate", "Later"), Host.texts());
        Host.tap("Rate");
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Tapping Rate starts a VIEW intent on the market page of the app's own package.
        assertEquals("market://details?id=com.zenlanor.blitzw.google", store.getDataString());
    }
}
