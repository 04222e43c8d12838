/*
 * Opens the ask-question screen. start packs a nickname and a full name into the intent, and
 * onCreate turns them back into an AskQuestionFragment in the detail container, on first creation
 * only. The toolbar home item finishes the activity, and any other item goes to the superclass.
 */
package ru.branedor.presentation.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import ru.branedor.R;
import ru.branedor.presentation.fragment.AskQuestionFragment;

public class AskActivity extends AppCompatActivity {

  /**
   * userName is stored under "nickname" and firstName under "fullname". createFragmentFromIntent
   * reads these same two keys, so the keys here and there must stay in step.
   */
  public static void start(Context context, String userName, String firstName) {
    Intent intent = new Intent(context, AskActivity.class);
    intent.putExtra("nickname", userName);
    intent.putExtra("fullname", firstName);

    context.startActivity(intent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail_answer);
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

    if (savedInstanceState == null) {
      Fragment fragment = createFragmentFromIntent(getIntent());

      getFragmentManager().beginTransaction()
          .replace(R.id.detail_answer_container, fragment)
          .commit();
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean result = false;

    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        result = true;
        break;

      default:
        result = super.onOptionsItemSelected(item);
        break;
    }
    return result;
  }

  /**
   * A missing extra comes back from getStringExtra as null and is passed to the fragment
   * unchanged.
   */
  private AskQuestionFragment createFragmentFromIntent(Intent intent) {
    String nickname = intent.getStringExtra("nickname");
    String fullname = intent.getStringExtra("fullname");
    return AskQuestionFragment.newInstance(nickname, fullname);

  }
}
