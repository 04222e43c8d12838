/*
 * Photo picker panel that inflates a layout with camera, gallery, cancel and add buttons, plus a
 * row of checkable thumbnails built from the images MediaStore lists under the camera folder's
 * bucket id. Checking a thumbnail records its index and file path, unchecks the others and swaps
 * the cancel container for the add container. Button clicks are forwarded to listener interfaces
 * set by the host, and the click handlers report the selected index and path.
 */
package ru.branedor.presentation.widget;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.branedor.R;

public class AddPhotoWidget extends RelativeLayout {


    /**
     * Read once at class load from external storage; loadGalleryPaths matches images against its
     * hash.
     */
    public static final String cameraPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera";
    // MediaStore bucket id of the camera folder
    public static final String cameraPathHash = hashString(cameraPath);

    private CameraClickListener cameraListener;
    private GalleryClickListener galleryListener;
    private CheckedImageListener checkedImageListener;
    private CancelListener cancelListener;

    private List<Integer> checkableIds = new ArrayList<Integer>();
    /**
     * Index of the checked thumbnail in the paths list, or -1 when none is checked.
     */
    private int selectedImageId = -1;

    private String selectedPath;

    /**
     * Lowercases the string and returns its Java hashCode as a decimal string, which may carry a
     * minus sign.
     */
    public static String hashString(String message) {
        return String.valueOf(message.toLowerCase().hashCode());
    }

    public AddPhotoWidget(Context context) {
        super(context);
        initViews();
    }

    /**
     * Stores the preselected index before initViews runs, because initViews checks the thumbnail
     * whose index equals it.
     */
    public AddPhotoWidget(Context context, int id) {
        super(context, null);
        setIdSelectedImage(id);
        initViews();
    }

    public AddPhotoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AddPhotoWidget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void setClickCameraBtnListener(CameraClickListener listener) {
        this.cameraListener = listener;
    }

    public void setClickGalleryBtnListener(GalleryClickListener listener) {
        this.galleryListener = listener;
    }

    public void setCheckedImageListener(CheckedImageListener listener) {
        this.checkedImageListener = listener;
    }

    public void setClickCancelBtnListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void inflateLayout() {
        final Context context = getContext();
        inflate(context, R.layout.add_photo_view, AddPhotoWidget.this);
    }

    public void initViews() {
        inflateLayout();

        ImageButton cameraImgBtn = (ImageButton) findViewById(R.id.attach_photo_from_camera_btn);
        ImageButton galleryImgBtn = (ImageButton) findViewById(R.id.attach_photo_from_gallery_btn);
        ImageButton cancelImgBtn = (ImageButton) findViewById(R.id.cancel_btn);
        ImageButton addPhotoBtn = (ImageButton) findViewById(R.id.add_photo_btn);

        cameraImgBtn.setOnClickListener(AddPhotoCameraClickListener.create(this));
        galleryImgBtn.setOnClickListener(AddPhotoGalleryClickListener.create(this));
        cancelImgBtn.setOnClickListener(AddPhotoCancelClickListener.create(this));
        addPhotoBtn.setOnClickListener(AddPhotoAddClickListener.create(this));

        final LinearLayout addPhotoBtnContainer = (LinearLayout) findViewById(R.id.add_btn_container);
        final LinearLayout acceptCancelContainer = (LinearLayout) findViewById(R.id.cancel_btn_container);
        final LinearLayout galleryContainer = (LinearLayout) findViewById(R.id.gallery_container);
        final List<String> paths = loadGalleryPaths(getContext());
        Collections.reverse(paths);

        for (int i = 0; i <= paths.size() - 1; i++) {
            final ImageViewCheckable checkableImageView = new ImageViewCheckable(getContext());
            // The id is both the index into paths and the child position in galleryContainer,
            // which onPhotoCheckChanged reads with getChildAt; that holds only if the container
            // has no other children before this loop.
            checkableImageView.setId(i);
            checkableIds.add(i);

            checkableImageView.setCheckPhotoListener(AddPhotoCheckedListener.create(this, checkableImageView, paths, galleryContainer, acceptCancelContainer, addPhotoBtnContainer));

            // Preselection comes from the id constructor; with the default -1 no thumbnail
            // matches.
            if (i == getIdSelectedImage()) {
                checkableImageView.setChecked(true);
            }
            checkableImageView.setBackgroundPicture(paths.get(i));
            galleryContainer.addView(checkableImageView);
        }
    }

    /**
     * The listener is called without a null check, so the host must set it before the button can
     * be clicked.
     */
    final void onCameraButtonClick(View v) {
        cameraListener.onClick();
    }

    final void onGalleryButtonClick(View v) {
        galleryListener.onClick();
    }

    final void onCancelButtonClick(View v) {
        cancelListener.onCancel(getIdSelectedImage());
    }

    /**
     * Reports the selected path, which stays null until a thumbnail has been checked, then calls
     * the cancel listener with the selected index, so both listeners must be set.
     */
    void onAddPhotoButtonClick(View v) {
        checkedImageListener.onImageSelected(selectedPath);
        cancelListener.onCancel(getIdSelectedImage());
    }

    /**
     * Example: with thumbnails 0 to 2, checking 1 sets the index to 1, takes paths[1], unchecks 0
     * and 2, hides the cancel container and shows the add container; unchecking 1 again resets the
     * index to -1 and swaps the containers back.
     */
    final void onPhotoCheckChanged(ImageViewCheckable checkableImageView, List<String> paths, LinearLayout galleryContainer,
                                   LinearLayout acceptCancelContainer, LinearLayout addPhotoBtnContainer, boolean isChecked) {
        if (isChecked) {
            setIdSelectedImage(checkableImageView.getId());
            selectedPath = paths.get(checkableImageView.getId());
            for (int id : checkableIds) {
                if (checkableImageView.getId() != id) {
                    ImageViewCheckable ch = (ImageViewCheckable) galleryContainer.getChildAt(id);
                    ch.uncheck();
                }
            }
        } else if (getIdSelectedImage() == checkableImageView.getId()) {
            // Unchecking the selected view clears only the id; selectedPath keeps the last chosen
            // path. The others, unchecked above while a new one is checked, leave the id alone.
            setIdSelectedImage(-1);
        }

        acceptCancelContainer.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        addPhotoBtnContainer.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    /**
     * Receives the file path of the checked thumbnail when the add button is pressed.
     */
    public interface CheckedImageListener {

        void onImageSelected(String imgPath);
    }

    public interface GalleryClickListener {

        void onClick();
    }

    public interface CameraClickListener {

        void onClick();
    }

    public interface CancelListener {

        void onCancel(int id);
    }

    /**
     * Queries only the DATA column, the file path, of images whose bucket id equals cameraPathHash
     * and returns the paths in cursor order; no matching rows gives an empty list.
     */
    public static List<String> loadGalleryPaths(Context context) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Images.Media.DATA};

        String[] selectionArgs = {cameraPathHash};
        Cursor cursor =
                context.getContentResolver()
                        .query(uri,
                                projection,
                                MediaStore.Images.Media.BUCKET_ID + " = ?",
                                selectionArgs,
                                null);
        ArrayList<String> result = new ArrayList(cursor.getCount());
        if (cursor.moveToFirst()) {
            final int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            do {
                final String data = cursor.getString(dataColumn);
                result.add(data);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    public void setIdSelectedImage(int id) {
        selectedImageId = id;
    }

    public int getIdSelectedImage() {
        return selectedImageId;
    }
}
