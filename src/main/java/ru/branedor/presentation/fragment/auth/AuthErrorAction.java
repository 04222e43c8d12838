package ru.branedor.presentation.fragment.auth;

import rx.functions.Action1;

/**
 * Rx error callback that passes the Throwable to the given LoginFragment through onLoginError.
 */
final class AuthErrorAction implements Action1 {
    private final LoginFragment target;

    private AuthErrorAction(LoginFragment target) {
        this.target = target;
    }

    public static Action1 create(LoginFragment fragment) {
        return new AuthErrorAction(fragment);
    }

    @Override
    public void call(Object error) {
        this.target.onLoginError((Throwable) error);
    }
}
