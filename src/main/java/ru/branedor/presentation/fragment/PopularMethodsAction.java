/*
 * Success callback that casts the result to MethodsBecomePopularResponse and passes it to
 * BecomePopularFragment's showPopularMethods for display.
 */
package ru.branedor.presentation.fragment;

import ru.branedor.network.api.pay.response.MethodsBecomePopularResponse;

import rx.functions.Action1;

final class PopularMethodsAction implements Action1 {
	private final BecomePopularFragment fragment;

	private PopularMethodsAction(BecomePopularFragment becomePopularFragment) {
		fragment = becomePopularFragment;
	}

	public static Action1 create(BecomePopularFragment becomePopularFragment) {
		return new PopularMethodsAction(becomePopularFragment);
	}

	@Override public void call(Object response)
	{
		fragment.showPopularMethods((MethodsBecomePopularResponse)response);
	}
}
