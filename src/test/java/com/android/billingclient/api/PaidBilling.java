package com.android.billingclient.api;

/** Test-only switch of the billing stand-in: makes its purchases paid (set back after the test). */
public final class PaidBilling {

    public static void set(boolean paid) {
        BillingClient.paid = paid;
    }
}
