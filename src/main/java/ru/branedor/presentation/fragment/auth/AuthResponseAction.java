/*
 * Adapts an Rx success callback for LoginFragment: each emitted item is cast to
 * AuthorizationResponse and passed to onLoginSuccess, and create binds one instance to a fragment.
 */
package ru.branedor.presentation.fragment.auth;

import ru.branedor.network.api.auth.response.AuthorizationResponse;

import rx.functions.Action1;

final class AuthResponseAction implements Action1 {
    private final LoginFragment target;

    private AuthResponseAction(LoginFragment target) {
        this.target = target;
    }

    public static Action1 create(LoginFragment fragment) {
        return new AuthResponseAction(fragment);
    }

    @Override
    public void call(Object response) {
        this.target.onLoginSuccess((AuthorizationResponse) response);
    }
}
