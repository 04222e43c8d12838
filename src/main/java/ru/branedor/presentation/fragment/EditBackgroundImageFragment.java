/*
 * Lets the user position a chosen local image as the profile cover, next to the current user's
 * avatar, and upload the framed part. The image at the path argument is loaded into a view that
 * becomes zoomable once Picasso succeeds. The OK item then saves the visible rectangle as a JPEG,
 * sends it with setMyCover, reloads the profile from the network and leaves the screen.
 */
package ru.branedor.presentation.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.branedor.R;
import ru.branedor.domain.data.Sex;
import ru.branedor.domain.data.UserFull;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.user.CurrentUserHelper;
import ru.branedor.presentation.activity.SettingsActivity;
import ru.branedor.presentation.util.PhotoUtils;
import ru.branedor.presentation.util.transform.CircleTransform;

import uk.co.senab.photoview.PhotoViewAttacher;

public class EditBackgroundImageFragment extends SubscriptionFragment {

	private ImageView avatarView;
	private ImageView backgroundView;
	/**
	 * Null until the background loads; resetZoom checks it, so OK does nothing before then.
	 */
	private PhotoViewAttacher backgroundAttacher;

	public static Fragment newInstance(String path) {
		Fragment fragment = new EditBackgroundImageFragment();

		Bundle extras = new Bundle();
		// Read back in loadImages under the same "path" key.
		extras.putString("path", path);
		fragment.setArguments(extras);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.edit_background_image_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		bindViews(view);
		loadImages();
	}

	@Override
	public void onResume() {
		super.onResume();
		((SettingsActivity) getActivity()).getToolbar().setTitle(R.string.edit_background_title);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.change_fragment_menu, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.ok_button:
				// resetZoom is what performs the upload of the visible background part.
				resetZoom();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void bindViews(View view) {
		avatarView = (ImageView) view.findViewById(R.id.edit_profile_avatar);
		backgroundView = (ImageView) view.findViewById(R.id.edit_profile_background);
	}

	private void loadImages() {
		UserFull user = CurrentUserHelper.getCurrentUser();

		Uri backgroundUri = Uri.fromFile(new File(getArguments().getString("path")));

		// The avatar is requested only when the user has a big photo URL, and the error drawable
		// is chosen by sex for a failed load. An empty URL leaves the view as the layout set it.
		if (!TextUtils.isEmpty(user.getPhotoBig())) {
			Picasso.with(getActivity())
					.load(user.getPhotoBig())
					.transform(new CircleTransform())
					.error((user.getSex() == Sex.FEMALE)
							? R.drawable.avatar_female
							: R.drawable.avatar_male)
					.into(avatarView);
		}

		// The background image comes from the local file at "path".
		Picasso.with(getActivity()).load(backgroundUri).into(backgroundView, new Callback() {
			@Override
			public void onSuccess() {
				// Only a successful load enables zoom and pan, and with them the upload.
				backgroundAttacher = new PhotoViewAttacher(backgroundView);
			}

			@Override
			public void onError() {
			}
		});
	}

	private void resetZoom() {
		if (backgroundAttacher != null) {
			// The bitmap holds what is currently on screen after the user's zoom and pan.
			uploadCover(backgroundAttacher.getVisibleRectangleBitmap());
		}
	}

	/** The visible part is saved as a JPEG and sent as the cover, then the profile is reloaded. */
	private void uploadCover(Bitmap bitmap) {
		try {
			File file = PhotoUtils.createImageFile(getActivity());
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
			ProfileRestClient client = ProfileRestClient.getInstance();
			// flatMap runs the profile reload after the cover is set, so onCoverUploaded gets the
			// refreshed UserFull rather than the cover response.
			subscribe(client.setMyCover(file).flatMap(response -> client.getMyProfile(QueryType.ONLY_NETWORK)), this::onCoverUploaded);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void onCoverUploaded(UserFull user) {
		showMessage(R.string.upload_avatar_success);
		getFragmentManager().popBackStack();
	}

}
