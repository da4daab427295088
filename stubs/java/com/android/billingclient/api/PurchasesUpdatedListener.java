// Stand-in for Google Play Billing 3.x's PurchasesUpdatedListener (purchases is null when none).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {

    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
