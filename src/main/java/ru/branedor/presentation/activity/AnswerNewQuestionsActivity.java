/*
 * Shows one question in AnswerNewQuestionFragment, taking the Question from the "question"
 * serializable extra of the starting intent. When returnQuestionId is called, the id goes back to
 * the caller as the "id_question" extra with RESULT_OK and the activity closes. The toolbar home
 * item closes it without setting a result, so the caller gets Android's default RESULT_CANCELED.
 */
package ru.branedor.presentation.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import ru.branedor.R;
import ru.branedor.domain.data.Question;
import ru.branedor.presentation.fragment.AnswerNewQuestionFragment;

public class AnswerNewQuestionsActivity extends AppCompatActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_detail_answer);
    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

    // Runs only on first creation. After recreation the fragment manager restores the fragment
    // that is already in the container, so a new one is not placed.
    if (savedInstanceState == null) {
      Question question = (Question) getIntent().getSerializableExtra("question");
      Fragment fragment = AnswerNewQuestionFragment.newInstance(question);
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

  public void returnQuestionId(String questionId) {
    Intent intent = new Intent();
    intent.putExtra("id_question", questionId);
    setResult(RESULT_OK, intent);

    finish();
  }
}
