/*
 * Billing purchase callback that forwards each purchase result and purchase to
 * BecomePopularFragment.onPurchaseFinished. One instance is made in initPayHelpers and given to
 * launchPurchaseFlow.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.billing.BillingResult;
import ru.branedor.domain.billing.Purchase;

final class PurchaseFinishedCallback implements BillingHelper.MainOrderCallback {

    private final BecomePopularFragment fragment;

    private PurchaseFinishedCallback(BecomePopularFragment fragment) {
        this.fragment = fragment;
    }

    public static BillingHelper.MainOrderCallback create(BecomePopularFragment fragment) {
        return new PurchaseFinishedCallback(fragment);
    }

    @Override
    public void onIabPurchaseFinished(BillingResult result, Purchase purchase) { fragment.onPurchaseFinished(result, purchase); }
}
