/*
 * Hosts FilterFragment, placed on first creation. startForResult launches the activity from a
 * fragment with request code 5, so the result comes back to that fragment's onActivityResult.
 */
package ru.branedor.presentation.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import ru.branedor.R;
import ru.branedor.presentation.fragment.FilterFragment;

public class FilterActivity extends BaseActivity {

  public static void startForResult(Fragment fragment) {
    Intent intent = new Intent(fragment.getActivity(), FilterActivity.class);

    fragment.startActivityForResult(intent, 5);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_filter);

    // Skipped on recreation, when the restored fragment is already in the container.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction()
          .replace(R.id.container, FilterFragment.newInstance())
          .commit();
    }
  }
}
