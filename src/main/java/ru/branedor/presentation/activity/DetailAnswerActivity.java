/*
 * Shows one question and its answer in AnswerDetailFragment. Intents carry either a full Question
 * or, through createIntentForId, a Question that holds only an id and a recipient. Every read goes
 * through getQuestion, which takes the "question" extra from the current intent. onNewIntent swaps
 * in the new intent and fragment, and the options menu is inflated only when the question's
 * recipient is the current user.
 */
package ru.branedor.presentation.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.data.User;
import ru.branedor.presentation.fragment.AnswerDetailFragment;
import ru.branedor.user.CurrentUserHelper;

public class DetailAnswerActivity extends AppCompatActivity {

  public static void start(Context context, Question question) {
    context.startActivity(createIntent(context, question));
  }

  /**
   * Create intent to start activity.
   *
   * @param context Context.
   * @param question Question.
   */
  public static Intent createIntent(Context context, Question question) {
    Intent intent = new Intent(context, DetailAnswerActivity.class);
    intent.putExtra("question", question);
    return intent;
  }

  /**
   * Create intent to start activity.
   *
   * @param context Context.
   * @param questionId Question id.
   * @param isCurrentUser Whether the question is addressed to the current user.
   */
  public static Intent createIntentForId(Context context, String questionId,
      boolean isCurrentUser) {
    // The recipient set here later decides whether onCreateOptionsMenu inflates the menu. true
    // stores the current user and false stores a freshly built User, and the menu check reads that
    // user's username.
    Intent intent = new Intent(context, DetailAnswerActivity.class);
    Question question = new Question();
    question.setTo(isCurrentUser ? CurrentUserHelper.getCurrentUser() : new User());
    question.setId(questionId);
    intent.putExtra("question", question);

    return intent;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail_answer);
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

    // On recreation the fragment manager restores the existing fragment, so a new one is placed
    // only on first creation.
    if (savedInstanceState == null) {
      showAnswerFragment(getQuestion());
    }
  }

  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // setIntent must run first so that getQuestion reads the new extra instead of the one the
    // activity was started with.
    setIntent(intent);

    if (intent.hasExtra("question")) {
      showAnswerFragment(getQuestion());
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

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    // Needs a question whose recipient is set. Both intent builders above set one.
    if (CurrentUserHelper.isCurrentUser(getQuestion().getTo()
        .getUsername())) {
      getMenuInflater().inflate(R.menu.menu_detail_answer, menu);
    }
    return true;
  }

  private Question getQuestion() {
    return (Question) getIntent().getSerializableExtra("question");
  }

  private void showAnswerFragment(Question question) {
    Fragment fragment = AnswerDetailFragment.newInstance(question);
    getFragmentManager().beginTransaction()
        .replace(R.id.detail_answer_container, fragment)
        .commit();
  }
}
