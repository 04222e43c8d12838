/*
 * Picasso transformation that redraws a bitmap as a rounded rectangle inset by the margin on every
 * side, in a new ARGB_8888 bitmap of the same size whose corners and margin band stay transparent.
 */
package ru.branedor.presentation.util.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.squareup.picasso.Transformation;

/**
 * Displays bitmap in round rect
 */
public class RoundedCornerTransform implements Transformation {

    private final int cornerRadius;
    private final int margin;

    public RoundedCornerTransform(int cornerRadius, int margin) {
        this.cornerRadius = cornerRadius;
        this.margin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The shader paints the source pixels at their own coordinates, so the inset rectangle
        // crops the image rather than scaling it.
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));

        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), cornerRadius, cornerRadius, paint);

        if (source != output) {
            // Picasso expects a transformation to recycle its input whenever it returns a
            // different bitmap.
            source.recycle();
        }

        return output;
    }

    @Override
    public String key() {
        return "rounded(" + cornerRadius + ", " + margin + ")";
    }

}
