/*
 * Lets BillingHelper report the end of a consume to BecomePopularFragment. The fragment is fixed
 * at create, and the listener keeps no other state.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.domain.billing.BillingHelper;
import ru.branedor.domain.billing.BillingResult;
import ru.branedor.domain.billing.Purchase;

/**
 * Adapts BillingHelper's consume callback. The listener receives (purchase, result), and they are
 * forwarded in that order to onConsumeFinished.
 */
final class ConsumeFinishedCallback implements BillingHelper.ConsumeListener {
  private final BecomePopularFragment fragment;

  private ConsumeFinishedCallback(BecomePopularFragment becomePopularFragment) {
    fragment = becomePopularFragment;
  }

  public static BillingHelper.ConsumeListener create(BecomePopularFragment becomePopularFragment) {
    return new ConsumeFinishedCallback(becomePopularFragment);
  }

  @Override public void onConsumeResult(Purchase purchase, BillingResult result) {
    // Nothing is checked here, so BecomePopularFragment.onConsumeFinished receives every result,
    // whether it succeeded or failed, and must handle a released billing helper itself.
    fragment.onConsumeFinished(purchase, result);
  }
}
