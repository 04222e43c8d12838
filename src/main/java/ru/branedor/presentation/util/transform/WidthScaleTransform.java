package ru.branedor.presentation.util.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

import ru.branedor.App;
import ru.branedor.R;

/**
 * Scales image to the feed image width, keeping the aspect ratio
 */
public class WidthScaleTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Resources res = App.getAppContext().getResources();
        int targetWidth = (int) res.getDimension(R.dimen.feed_image_width);

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        // Height keeps the source aspect ratio. For example, a 400x300 source with a 200px target
        // gives 200 * 300 / 400 = 150. Multiplying before dividing keeps integer precision.
        int targetHeight = targetWidth * sourceHeight / sourceWidth;

        // Passing false turns off bilinear filtering while scaling.
        Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
        if (result != source) {         
            // Same bitmap is returned if sizes are the same
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return WidthScaleTransform.class.getSimpleName();
    }
}
