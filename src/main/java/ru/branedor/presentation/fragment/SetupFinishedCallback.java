/*
 * Billing setup callback created in setupBilling. It hands the setup result to
 * BecomePopularFragment.onSetupFinished, which then queries the inventory or resends the stored
 * purchase.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.billing.BillingResult;

final class SetupFinishedCallback implements BillingHelper.MainStateCallback {

    private final BecomePopularFragment fragment;

    private SetupFinishedCallback(BecomePopularFragment fragment) {
        this.fragment = fragment;
    }

    public static BillingHelper.MainStateCallback create(BecomePopularFragment fragment) {
        return new SetupFinishedCallback(fragment);
    }

    @Override
    public void onIabSetupFinished(BillingResult result) { fragment.onSetupFinished(result); }
}
