/*
 * Lets the user write a question to one person, who is identified by a nickname, and sends it to
 * the server. newInstance stores the nickname and full name as arguments, and onViewCreated reads
 * them back. onViewCreated then wires the panel's ask callback, opens the input, titles the action
 * bar and hides the anonymity toggle when the stored anonymous flag is set. A submitted question
 * goes to QuestionRestClient through the inherited subscribe, and each delivered response closes
 * the hosting activity.
 */
package ru.branedor.presentation.fragment;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ru.branedor.R;
import ru.branedor.domain.data.User;
import ru.branedor.domain.storage.AnonymousStorage;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.question.QuestionRestClient;
import ru.branedor.presentation.util.KeyboardUtils;
import ru.branedor.presentation.widget.CommentPanel;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Action2;

public class AskQuestionFragment extends SubscriptionFragment {

    private CommentPanel commentPanel;
    private String nickname;
    private String fullname;

    /**
     * The keys "nickname" and "fullname" must match the ones read in onViewCreated, and the
     * arguments bundle survives recreation of the fragment.
     */
    public static AskQuestionFragment newInstance(String nickname, String fullname) {
        AskQuestionFragment fragment = new AskQuestionFragment();
        Bundle args = new Bundle();
        args.putString("nickname", nickname);
        args.putString("fullname", fullname);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ask_questions_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Assumes the fragment was built by newInstance, so that getArguments is not null.
        nickname = getArguments().getString("nickname");
        fullname = getArguments().getString("fullname");
        commentPanel = (CommentPanel) view.findViewById(R.id.detail_answer_comment);

        setupAskListener();

        commentPanel.expandCommentInput();

        setupActionBar();
        updateAnonymousVisibility();
    }

    private void updateAnonymousVisibility() {
        // This only ever hides the toggle, so when the flag is false the panel keeps its own
        // default visibility.
        if (AnonymousStorage.getInstance().isAnonymous()) {
            commentPanel.setAnonButtonVisible(false);
        }
    }

    private void setupActionBar() {
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // A null or empty full name falls back to the formatted nickname as the title.
                if (!TextUtils.isEmpty(fullname)) {
                    actionBar.setTitle(fullname);
                } else {
                    actionBar.setTitle(User.getFormattedUsername(nickname));
                }
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setElevation(8f);
            }
        }
    }

    private void setupAskListener() {
        commentPanel.setAskListener(new Action2<String, Boolean>() {
            @Override
            public void call(String question, Boolean isAnonymous) {
                sendQuestion(question, isAnonymous);
            }
        });
    }

    /**
     * The nickname chosen at creation is the addressee, and the anonymity choice comes straight
     * from the panel.
     */
    private void sendQuestion(final String question, Boolean isAnonymous) {
        Observable<BaseResponse> askObservable = QuestionRestClient.getInstance()
                .askQuestion(nickname, question, isAnonymous);

        subscribe(askObservable, new Action1<BaseResponse>() {
            @Override
            public void call(BaseResponse baseResponse) {
                // Only the emitted response is handled here, and its contents are not inspected.
                onQuestionSent(baseResponse);
            }
        });
    }

    private void onQuestionSent(BaseResponse baseResponse) {
        KeyboardUtils.hideKeyboard(getActivity(), commentPanel);
        commentPanel.resetPanel();
        // This finishes the whole host activity rather than just removing the fragment.
        getActivity().finish();
    }
}
