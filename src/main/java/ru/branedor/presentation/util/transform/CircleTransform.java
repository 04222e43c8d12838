/*
 * A Picasso transformation that takes the centre square of the source and paints it through a
 * clamped BitmapShader as a circle on a new ARGB_8888 bitmap.
 */
package ru.branedor.presentation.util.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.squareup.picasso.Transformation;

/**
 * Crops the centre square of the bitmap to a circle.
 */
public class CircleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        // A 300x200 source gives size 200, an x offset of 50 and a y offset of 0.
        Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        // createBitmap can return the source itself for a full-size crop; the check keeps it alive
        // until it is drawn, and it is then recycled only once, at the end.
        if (squared != source) {
            source.recycle();
        }

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        squared.recycle();
        return output;
    }

    @Override
    public String key() {
        return "circle";
    }
}
