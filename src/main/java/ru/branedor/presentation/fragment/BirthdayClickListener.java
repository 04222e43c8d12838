/*
 * Binds an EditProfileFragment and one UserFull object to a View click through a private
 * constructor that only create calls.
 */
package ru.branedor.presentation.fragment;

import android.view.View;

import ru.branedor.domain.data.UserFull;

/**
 * Forwards clicks to onBirthdayClick with the UserFull passed to create, not whatever the fragment
 * holds at click time.
 */
final class BirthdayClickListener implements View.OnClickListener {
  private final EditProfileFragment target;

  /**
   * Captured once at create. For a click to use a newer UserFull, a new listener has to be built
   * with it.
   */
  private final UserFull user;

  private BirthdayClickListener(EditProfileFragment target, UserFull user) {
    this.target = target;
    this.user = user;
  }

  @Override
  public void onClick(View view) {
    // The user is passed first, then the clicked view.
    target.onBirthdayClick(user,view);
  }

  public static View.OnClickListener create(EditProfileFragment target, UserFull user) {
    return new BirthdayClickListener(target,user);
  }
}
