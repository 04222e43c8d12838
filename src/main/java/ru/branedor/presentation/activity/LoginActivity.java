/*
 * Sign-in entry screen that picks one of three paths in onCreate from stored state. With no
 * session it shows LoginFragment. With a session but no stored user it shows PreEnterFragment.
 * With both it goes straight to MainActivity. showRegistration later either returns to a guest
 * caller or opens MainActivity, and a password-change result either continues registration or logs
 * out.
 */
package ru.branedor.presentation.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import ru.branedor.R;
import ru.branedor.domain.data.register.ExtraRegisterData;
import ru.branedor.domain.storage.SessionStorage;
import ru.branedor.domain.storage.UserStorage;
import ru.branedor.presentation.fragment.auth.LoginFragment;
import ru.branedor.presentation.fragment.auth.PreEnterFragment;
import ru.branedor.presentation.util.FragmentNavigator;
import ru.branedor.user.AuthHandler;

public class LoginActivity extends BaseActivity {

  public static void startClearTask(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    // CLEAR_TASK together with NEW_TASK removes the task's other activities, so back from this
    // screen does not return to them.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * Request code 11 plus the "extra_how_guest" flag makes showRegistration return RESULT_OK to
   * this caller instead of opening MainActivity.
   */
  public static void startForGuest(Activity activity) {
    Intent intent = new Intent(activity, LoginActivity.class);
    intent.putExtra("extra_how_guest", true);

    activity.startActivityForResult(intent, 11);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.login_activity);

    if (!SessionStorage.getInstance().hasSession()) {
      if (savedInstanceState == null) {
        getFragmentManager()
            .beginTransaction()
            .add(R.id.container, LoginFragment.newInstance(), LoginFragment.TAG)
            .commit();
      }
    } else {
      if (UserStorage.getInstance().getUser() == null) {
        if (savedInstanceState == null) {
          getFragmentManager()
              .beginTransaction()
              .add(R.id.container, PreEnterFragment.newInstance(null), PreEnterFragment.TAG)
              .commit();
        }
      } else {
        MainActivity.startClearTop(this);
        finish();
      }
    }
  }

  public void showDefaultRegistration() {
    showRegistration(null);
  }

  /**
   * With no stored user, PreEnterFragment is pushed with extraData, which is null when called from
   * showDefaultRegistration. Once a user exists, the activity closes toward either the guest
   * caller or MainActivity.
   */
  public void showRegistration(ExtraRegisterData extraData) {
    if (UserStorage.getInstance().getUser() == null) {
      FragmentNavigator.addFragment(
          getFragmentManager(), PreEnterFragment.newInstance(extraData), PreEnterFragment.TAG
      );
    } else {
      if (getIntent().getBooleanExtra("extra_how_guest", false)) {
        setResult(RESULT_OK, null);
        finish();
      } else {
        MainActivity.startClearTop(this);
        finish();
      }
    }
  }

  @Override public void onBackPressed() {
    FragmentManager fragmentManager = getFragmentManager();
    // Back pops a fragment only when the back stack has entries and no fragment is tagged
    // PreEnterFragment.TAG. While that fragment is present, back falls through to the default
    // handling.
    if (fragmentManager.getBackStackEntryCount() > 0
        && fragmentManager.findFragmentByTag(PreEnterFragment.TAG) == null) {
      fragmentManager.popBackStack();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // 33 is the request code used by ChangePasswordActivity.start
    if (requestCode == 33) {
      if (resultCode == RESULT_OK) {
        showMessage(R.string.settings_change_password_success);
        showDefaultRegistration();
      } else {
        AuthHandler.logout();
      }
    }
  }
}
