/*
 * Lets the user frame a local photo inside a square crop mask and upload it as the profile avatar.
 * On view creation the mask is set and AvatarCropRunnable is posted; it pads the image to the crop
 * square and then loads the photo. Once Picasso succeeds, a PhotoViewAttacher makes the photo
 * zoomable and enables OK. OK starts an AsyncHelper task that cuts the visible square, saves it
 * and posts it. MediaResponseAction then triggers a profile reload, and UserFullAction finishes
 * with analytics, a message and popping the back stack.
 */
package ru.branedor.presentation.fragment;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import ru.branedor.domain.AnalyticsTracker;
import ru.branedor.domain.data.UserFull;
import ru.branedor.user.AsyncHelper;
import ru.branedor.network.api.base.QueryType;
import ru.branedor.network.api.profile.ProfileRestClient;
import ru.branedor.network.api.profile.response.MediaResponse;
import ru.branedor.presentation.activity.SettingsActivity;
import ru.branedor.presentation.util.PhotoUtils;

import rx.Subscription;

import uk.co.senab.photoview.PhotoViewAttacher;

public class EditAvatarFragment extends SubscriptionFragment {

	/**
	 * Argument keys for the source image path and for whether it came from the gallery, which is
	 * used only as the analytics label.
	 */
	private static final String PATH = "PATH";
	private static final String FROM_GALLERY = "FROM_GALLERY";

	private ImageView avatarImage;
	private ImageView avatarMask;
	private View container;
	/**
	 * Set only after the photo loads, so it doubles as the ready flag for uploadAvatar and
	 * supplies the visible bitmap.
	 */
	private PhotoViewAttacher photoViewAttacher;
	/**
	 * Layered mask whose crop_bounds layer's intrinsic width is the side of the square, used both
	 * for padding and for cutting.
	 */
	private LayerDrawable cropDrawable;

	public static Fragment newInstance(String path, boolean fromGalllery) {
		EditAvatarFragment fragment = new EditAvatarFragment();
		Bundle arguments = new Bundle();
		arguments.putString(PATH, path);
		arguments.putBoolean(FROM_GALLERY, fromGalllery);
		fragment.setArguments(arguments);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.edit_avatar_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		bindViews(view);

		cropDrawable = (LayerDrawable) ContextCompat.getDrawable(getActivity(), R.drawable.edit_avatar_shape);
		avatarMask.setImageDrawable(cropDrawable);

		// Posted so the padding is computed after layout; in onViewCreated the mask's getWidth and
		// getHeight still return zero.
		container.postDelayed(AvatarCropRunnable.create(this), 1);
	}

	@Override
	public void onResume() {
		super.onResume();
		((SettingsActivity) getActivity()).getToolbar().setTitle(R.string.edit_avatar_title);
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
				try {
					uploadAvatar();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	private void bindViews(View view) {
		avatarImage = (ImageView) view.findViewById(R.id.edit_avatar_image);
		avatarMask = (ImageView) view.findViewById(R.id.edit_avatar_mask);
		container = view.findViewById(R.id.edit_avatar_container);
	}

	final void applyCropPadding() {
		Drawable cropBounds = cropDrawable.findDrawableByLayerId(R.id.crop_bounds);
		int width = cropBounds.getIntrinsicWidth();
		// Centres a width-by-width square: with a 1080x1500 mask and a 600 px crop, padding is 240
		// on the left and right and 450 on the top and bottom.
		avatarImage.setPadding(
				(avatarMask.getWidth() - width) / 2,
				(avatarMask.getHeight() - width) / 2,
				(avatarMask.getWidth() - width) / 2,
				(avatarMask.getHeight() - width) / 2
		);
		// Loading starts only here, after the padding is set, so the photo appears only once this
		// post has run.
		loadPhoto();
	}

	private void loadPhoto() {
		File file = new File(getArguments().getString(PATH));
		// On API 17 and below the photo is first decoded, scaled with scaleBitmap(…, 1000) and
		// re-saved; if that throws IOException or OutOfMemoryError, the original file is loaded
		// instead.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				file = PhotoUtils.saveBitmapToFile(PhotoUtils.scaleBitmap(PhotoUtils.decodeBitmapFile(file), 1000));
			} catch (IOException | OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		Uri fileUri = Uri.fromFile(file);
		Picasso.with(getActivity()).load(fileUri).into(avatarImage, new Callback() {
			@Override
			public void onSuccess() {
				// Attached only on success; after an error the attacher stays null and OK never
				// uploads.
				photoViewAttacher = new PhotoViewAttacher(avatarImage);
			}

			@Override
			public void onError() {
			}
		});
	}

	private void uploadAvatar() throws IOException {
		// Null until the photo has loaded, so OK does nothing before that.
		if (photoViewAttacher == null) {
			return;
		}
		ProfileRestClient client = ProfileRestClient.getInstance();
		// The upload runs as an AsyncHelper task, which calls submitAvatar through submitAvatarUnchecked.
		subscribe(AsyncHelper.execute(UploadAvatarCallable.create(this, client)), ignored -> { });
	}

    private Subscription submitAvatar(ProfileRestClient client) throws Exception {
        // Takes the part currently shown after the user's zoom and pan; the crop square is then
        // cut from its centre.
        Bitmap bitmap = photoViewAttacher.getVisibleRectangleBitmap();
        bitmap = cropToSquare(bitmap);
        File file = saveBitmap(bitmap);
        // Posting the file starts the chain: MediaResponseAction calls reloadProfile, and that
        // result reaches onAvatarUploaded through UserFullAction.
        return subscribe(client.postAvatar(file), MediaResponseAction.create(this, client));
    }

    private void reloadProfile(ProfileRestClient client, MediaResponse response) {
        // Reloads with QueryType.ONLY_NETWORK, and the screen closes only when this emits.
        subscribe(client.getMyProfile(QueryType.ONLY_NETWORK), UserFullAction.create(this));
    }

    private void onAvatarUploaded(UserFull user) {
        trackAvatarChange();
        showMessage(R.string.upload_avatar_success);
        getFragmentManager().popBackStack();
    }

	private Bitmap cropToSquare(Bitmap bitmap) {
		Drawable cropBounds = cropDrawable.findDrawableByLayerId(R.id.crop_bounds);
		int width = cropBounds.getIntrinsicWidth();
		// Cuts a centred square: a 1000x800 bitmap with a 600 px crop starts at (200, 100) and is
		// 600x600. A bitmap narrower or shorter than the crop side makes createBitmap throw
		// IllegalArgumentException.
		Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - width) / 2, width, width);
		bitmap.recycle();
		return croppedBitmap;
	}

	private void trackAvatarChange() {
		AnalyticsTracker.getInstance().sendEventWithLabel(
				R.string.account_category_ga,
				R.string.change_photo_action_ga,
				getArguments().getBoolean(FROM_GALLERY) ? "gallery" : "camera"
		);
	}

	private File saveBitmap(Bitmap bitmap) throws IOException {
		File avatarFile = PhotoUtils.createImageFile(getActivity());
		FileOutputStream fos = new FileOutputStream(avatarFile);
		// Writes JPEG at quality 100 and recycles the bitmap afterwards, so callers must not use
		// it again.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.flush();
		fos.close();
		bitmap.recycle();
		return avatarFile;
	}

	/**
	 * Package-level bridge for UploadAvatarCallable; any exception from submitAvatar, checked ones
	 * included, leaves without a throws clause through rethrowUnchecked.
	 */
	static Subscription submitAvatarUnchecked(EditAvatarFragment fragment, ProfileRestClient client) {
		try {
			return fragment.submitAvatar(client);
		} catch (Throwable error) {
			throw rethrowUnchecked(error);
		}
	}

	/**
	 * These bridges let the helper actions in this package reach the private steps of the upload
	 * chain.
	 */
	static void handleAvatarUploaded(EditAvatarFragment fragment, UserFull full) {
		fragment.onAvatarUploaded(full);
	}

	static void handleAvatarPosted(EditAvatarFragment fragment, ProfileRestClient client, MediaResponse response) {
		fragment.reloadProfile(client, response);
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call site and the cast is erased, so the
		// original throwable is thrown unchanged; the return type exists only so callers can write
		// throw.
		throw (T) thrown;
	}

}
