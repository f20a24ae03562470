package com.android.billingclient;

import com.ixraro.cyisdk.core.exception.ISDKException;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the store's billing: no purchase is ever paid here, buy answers UNPAID. It keeps
 * the paid purchases that were not delivered (consumed) yet.
 */
public class Billing {
    public static final int UNPAID = 4001;
    private static Billing instance = new Billing();
    private final List<Purchase> undelivered = new ArrayList<>();

    public static Billing getInstance() {
        return instance;
    }

    /** For tests alone, which may hand in a billing that charges. */
    protected static void setInstance(Billing billing) {
        instance = billing;
    }

    /** Whether the store charged the player for sku. */
    protected boolean charge(String sku) {
        return false;
    }

    /** Buys sku; payload goes with the purchase to its delivery. */
    public Purchase buy(String sku, String payload) throws ISDKException {
        if (!charge(sku)) {
            throw new ISDKException(UNPAID, "the purchase of " + sku + " was not paid");
        }
        Purchase purchase = new Purchase(payload, UUID.randomUUID().toString());
        undelivered.add(purchase);
        return purchase;
    }

    public List<Purchase> undelivered() {
        return new ArrayList<>(undelivered);
    }

    /** The purchase was delivered: the store forgets it. */
    public void consume(Purchase purchase) {
        undelivered.remove(purchase);
    }

    public static final class Purchase {
        public final String payload;
        public final String token;

        Purchase(String payload, String token) {
            this.payload = payload;
            this.token = token;
        }
    }
}
