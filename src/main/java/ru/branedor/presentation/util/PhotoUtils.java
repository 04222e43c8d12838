/*
 * Helpers for picking and preparing a photo. startCameraCapture creates the output file first and
 * returns it, because with EXTRA_OUTPUT the camera writes the image into that file; the caller
 * keeps that File to decode later. startGalleryPick returns nothing, and its result URI goes
 * through getPathFromUri. decodeBitmapFile, scaleBitmap and saveBitmapToFile then load the image,
 * shrink it and write a JPEG copy into the app cache.
 */
package ru.branedor.presentation.util;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ru.branedor.App;

/**
 * Camera and gallery pickers (request codes 1 and 2, read by the callers' onActivityResult) and
 * temporary image files.
 */
public class PhotoUtils {

    public static File startCameraCapture(Fragment fragment) throws IOException {
        // createTempFile creates the empty file now, so the camera writes into a file that already
        // exists.
        File photoFile = createImageFile(fragment.getActivity());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        fragment.startActivityForResult(intent, 1);
        return photoFile;
    }

    public static void startGalleryPick(Fragment fragment) {
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
    }

    /**
     * The file path behind a gallery URI; null when the provider gives none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // file: URIs already hold the path; any other URI is asked for the DATA column through the
        // content resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // An empty cursor also gives null; the finally closes the cursor on every path.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public static Bitmap decodeBitmapFile(File file) {
        // Decodes at full size; BitmapFactory returns null when the file cannot be decoded.
        return BitmapFactory.decodeFile(file.getPath());
    }

    /**
     * Shrinks the bitmap so its longer side is maxDimension, keeping the aspect ratio. A bitmap
     * that already fits is returned itself, which tells the callers that nothing changed.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxDimension) {
        int longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longSide <= maxDimension) {
            return bitmap;
        }
        // Integer scaling: a 4000x3000 bitmap with maxDimension 1024 becomes 1024x768
        // (3000*1024/4000). Multiplying first means the division truncates only once.
        return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxDimension / longSide,
                bitmap.getHeight() * maxDimension / longSide, true);
    }

    public static File saveBitmapToFile(Bitmap bitmap) throws IOException {
        // Each call makes a new, uniquely named file in the app cache directory.
        File file = File.createTempFile("photo", ".jpg", App.getAppContext().getCacheDir());
        FileOutputStream fos = new FileOutputStream(file);
        // Quality 100, the JPEG maximum.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.flush();
        fos.close();
        return file;
    }

    /**
     * In the app's external pictures folder, so the camera app can write to it.
     */
    public static File createImageFile(Context context) throws IOException {
        return File.createTempFile("IMG_" + System.currentTimeMillis(), ".jpg",
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
    }
}
