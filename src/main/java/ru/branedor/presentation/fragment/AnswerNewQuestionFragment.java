/*
 * Shows one question, taken from the fragment arguments, and lets the user answer it with an
 * optional photo. A photo comes from the camera or the gallery through onActivityResult. It is
 * shown as a 90 by 90 rounded thumbnail and uploaded with QuestionRestClient.attachMedia. The
 * media id the server returns is kept in mediaId, and submitAnswer sends it with the answer. The
 * CommentPanel's photo popup opens after a storage permission check. View clicks and request
 * results go to small objects built with create(this), and a successful answer clears the panel
 * and passes the question id back to the host activity.
 */
package ru.branedor.presentation.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v13.app.FragmentCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.log.AppLog;
import ru.branedor.R;
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.Question;
import ru.branedor.domain.data.User;
import ru.branedor.network.api.base.response.BaseResponse;
import ru.branedor.network.api.question.QuestionRestClient;
import ru.branedor.network.api.question.response.MediaResponse;
import ru.branedor.presentation.activity.AnswerNewQuestionsActivity;
import ru.branedor.presentation.activity.ProfileActivity;
import ru.branedor.presentation.adapter2.AnswerHolder;
import ru.branedor.presentation.error.ToastErrorHandler;
import ru.branedor.presentation.util.KeyboardUtils;
import ru.branedor.presentation.util.PhotoUtils;
import ru.branedor.presentation.util.transform.RoundedCornerTransform;
import ru.branedor.presentation.widget.CommentPanel;

public class AnswerNewQuestionFragment extends SubscriptionFragment {

    /**
     * Read from the arguments in onViewCreated, so it is null until the view exists. submitAnswer,
     * trackSubmitAnalytics and onAnswerSubmitted all dereference it.
     */
    private Question question;
    private ImageView avatarView;
    private TextView nameView;
    private TextView questionText;
    private ImageView previewImage;
    private ImageView deletePhotoButton;
    private ProgressBar loadProgress;
    /**
     * Set before the camera opens so that the camera result (request code 1) can read the captured
     * file's path. Kept in the saved state.
     */
    private File photoFile;
    /**
     * Empty means no photo is attached. It is filled only after a successful upload and emptied
     * again by the delete button or a failed upload.
     */
    private String mediaId = "";
    private CommentPanel commentPanel;

    /**
     * The question travels as a Serializable under the key "question", which onViewCreated reads
     * back. Because it sits in the arguments, the framework keeps it when it re-creates the
     * fragment.
     */
    public static Fragment newInstance(Question question) {
        AnswerNewQuestionFragment fragment = new AnswerNewQuestionFragment();
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.answer_new_questions_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        question = (Question)getArguments().getSerializable("question");
        // The camera app may outlive this fragment, so its result is matched with the saved state.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
        // Views are bound first because setupActionBar's siblings bindQuestion and
        // bindAnswerListeners write to the view fields and the comment panel.
        bindViews(view);
        setupActionBar();
        bindQuestion(question);
        bindAnswerListeners();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // photoFile is null if the camera was never started; a null Serializable is stored as null
        // and read back as null.
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one ensureStoragePermission asks with. On a grant the photo popup
        // opens just as it would have if the permission had already been held.
        switch (requestCode) {
            case 1: {
                // An empty grantResults array means the request was interrupted. It is handled
                // like a denial: the event is only logged and no popup opens.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    commentPanel.showPhotoPopup();
                } else {
                    AppLog.error("noPermissions");
                }
            }
        }
    }

    /**
     * Opens the photo popup at once when storage can be read. Otherwise it asks for the permission
     * and leaves the popup to onRequestPermissionsResult.
     */
    final void checkGalleryPermission() {
        ensureStoragePermission(hasPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE));
    }

    /**
     * The early return keeps the popup closed while the permission dialog is open.
     */
    private void ensureStoragePermission(boolean hasPermission) {
        if (!hasPermission) {
            FragmentCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 1);
            return;
        }
        commentPanel.showPhotoPopup();
    }

    private static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Does nothing when the host is not an AppCompatActivity or has no support action bar, so the
     * fragment still works in other hosts.
     */
    private void setupActionBar() {
        if (getActivity() instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.answer_new_questions_title);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setElevation(8.0F);
            }
        }
    }

    /**
     * Must run before any other setup, because every later step reads these fields.
     */
    private void bindViews(View view) {
        nameView = (TextView) view.findViewById(R.id.questions_name);
        nameView.setOnClickListener(OwnerClickListener.create(this));
        avatarView = (ImageView) view.findViewById(R.id.questions_avatar);
        avatarView.setOnClickListener(OwnerAvatarClickListener.create(this));
        questionText = (TextView) view.findViewById(R.id.questions_text);
        commentPanel = (CommentPanel) view.findViewById(R.id.detail_answer_comment);
        previewImage = (ImageView) view.findViewById(R.id.preview_image);
        loadProgress = (ProgressBar) view.findViewById(R.id.load_image_progress);
        deletePhotoButton = (ImageButton) view.findViewById(R.id.delete_photo);
        deletePhotoButton.setOnClickListener(DeletePhotoClickListener.create(this));
    }

    void onNameClicked(View v) {
        openProfile();
    }

    void onAvatarClicked(View v) {
        openProfile();
    }

    /**
     * The view argument is ignored, which lets onUploadError call this with null. Afterwards
     * getMediaId returns an empty string, so the next answer is sent without media and
     * trackSubmitAnalytics leaves out the photo label.
     */
    void clearPhoto(View v) {
        previewImage.setVisibility(View.GONE);
        deletePhotoButton.setVisibility(View.GONE);
        mediaId = "";
        commentPanel.setIdImage(-1);
    }

    /**
     * A question with no sender is shown as anonymous, so clicks on its name or avatar do nothing.
     */
    private void openProfile() {
        if (question != null && question.getFrom() != null) {
            ProfileActivity.start(getActivity(), question.getFrom().getUsername());
        }
    }

    private void bindAnswerListeners() {
        commentPanel.setAnswerListener(SubmitAnswerAction.create(this));
        commentPanel.setAttachPhotoClickListener(AttachPhotoListener.create(this));
        commentPanel.setCameraBtnListener(CameraClickListener.create(this));
        commentPanel.setGalleryBtnListener(GalleryClickListener.create(this));
        commentPanel.setCheckedImageListener(ImageCheckedListener.create(this));
    }

    /**
     * Analytics is sent before the request, so the event is recorded even when the request then
     * fails. The answer carries getMediaId(), which is empty unless an upload has finished. The
     * result is handled by AnswerSubmittedAction and errors by AnswerSubmitCallback.
     */
    void submitAnswer(String answer) {
        trackSubmitAnalytics();
        subscribe(
                QuestionRestClient.getInstance().answerQuestion(question.getId(), answer, getMediaId()),
                AnswerSubmittedAction.create(this),
                new AnswerSubmitCallback()
        );
    }

    /**
     * If startCameraCapture throws, only the stack trace is printed and photoFile keeps its
     * earlier value, because the assignment never happens.
     */
    final void createImageFile() {
        try {
            photoFile = PhotoUtils.startCameraCapture(this);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    final void openGalleryPicker() {
        PhotoUtils.startGalleryPick(this);
    }

    /**
     * The preview and the spinner show, and the delete button stays hidden, until onMediaUploaded
     * reverses this or onUploadError clears the photo.
     */
    void showPhotoPreview(String path) {
        previewImage.setVisibility(View.VISIBLE);
        loadProgress.setVisibility(View.VISIBLE);
        deletePhotoButton.setVisibility(View.GONE);
        uploadPhoto(new File(path));
    }

    /**
     * Labels are string resource ids. Example: with a non-empty media id and isQotd() true, the
     * list is [with_photo_label_ga, special_question_label_ga] in that order. With neither, the
     * event is sent with an empty list.
     */
    private void trackSubmitAnalytics() {
        ArrayList<Integer> labels = new ArrayList<>();
        // an empty media id means no photo is attached
        if (getMediaId() != null && !getMediaId().isEmpty()) {
            labels.add(R.string.with_photo_label_ga);
        }
        if (question.isQotd()) {
            labels.add(R.string.special_question_label_ga);
        }
        AnalyticsTracker.getInstance().sendEventWithExtras(
                R.string.content_generation_category_ga,
                R.string.answer_action_ga,
                labels
        );
    }

    /**
     * The response is never read. The host activity must be AnswerNewQuestionsActivity, or the
     * cast throws.
     */
    void onAnswerSubmitted(BaseResponse response) {
        KeyboardUtils.hideKeyboard(getActivity(), commentPanel);
        commentPanel.resetPanel();
        ((AnswerNewQuestionsActivity)getActivity()).returnQuestionId(question.getId());
    }

    /**
     * Uses its parameter, not the question field, so a caller can show a question other than the
     * one submitAnswer will answer.
     */
    public void bindQuestion(Question question) {
        User owner = question.getFrom();
        if (owner != null) {
            AnswerHolder.bindUser(avatarView, nameView, owner.getAuthorName(), owner, false);
        } else {
            AnswerHolder.bindAnonymous(avatarView, nameView);
        }
        questionText.setText(question.getQuestion());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String path = "";
        // request code 1 is the camera capture, 2 the gallery pick
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // photoFile was set by createImageFile, or restored from the saved state if the
            // fragment was re-created while the camera was open.
            path = photoFile.getPath();
        } else if (requestCode == 2 && data != null) {
            // INVISIBLE keeps the preview's layout space while the picked image loads.
            previewImage.setVisibility(View.INVISIBLE);
            Uri uri = data.getData();
            path = PhotoUtils.getPathFromUri(getActivity(), uri);
        }

        showPreviewFromPath(path);
    }

    /**
     * Loads the file as a 90 by 90 image with rounded corners. The upload starts only once this
     * load succeeds, so a file Picasso cannot read is logged and never sent.
     */
    private void showPreviewFromPath(final String path) {
        Picasso.with(getActivity())
                .load("file://" + path)
                .resize(90, 90)
                .transform(new RoundedCornerTransform(10, 0))
                .into(previewImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        previewImage.setVisibility(View.VISIBLE);
                        loadProgress.setVisibility(View.VISIBLE);
                        deletePhotoButton.setVisibility(View.GONE);
                        uploadPhoto(new File(path));
                    }

                    @Override
                    public void onError() {
                        // The preview and the spinner are left as they were and mediaId is not
                        // touched.
                        AppLog.warn("error");
                    }
                });
    }

    /**
     * mediaId changes only once the server has answered: onMediaUploaded fills it and
     * onUploadError empties it.
     */
    public void uploadPhoto(File file) {
        // Shows the thumbnail at once while the upload runs. The spinner the caller made visible
        // stays until the server answers.
        Picasso.with(getActivity())
                .load(Uri.fromFile(file))
                .resize(90, 90)
                .transform(new RoundedCornerTransform(10, 0))
                .into(previewImage);
        subscribeSafely(
                QuestionRestClient.getInstance().attachMedia(file),
                MediaUploadedAction.create(this),
                ErrorForwardAction.create(this)
        );
    }

    /**
     * Until this runs, getMediaId still returns the id of any earlier photo, so an answer sent
     * during an upload carries that earlier id.
     */
    public void onMediaUploaded(MediaResponse response) {
        mediaId = response.getMediaId();
        loadProgress.setVisibility(View.GONE);
        deletePhotoButton.setVisibility(View.VISIBLE);
        previewImage.setVisibility(View.VISIBLE);
    }

    /**
     * The photo that failed is taken off the screen like a deleted one, so mediaId no longer
     * holds an earlier photo's id.
     */
    public void onUploadError(Throwable error) {
        AppLog.warn("error " + error.getMessage());
        loadProgress.setVisibility(View.GONE);
        clearPhoto(null);
    }

    public String getMediaId() {
        return mediaId;
    }

    // a failed request shows its error and keeps the typed answer on the screen
    private class AnswerSubmitCallback extends ToastErrorHandler {
    }
}
