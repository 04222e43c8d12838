/*
 * Writes black JPEGs of chosen sizes with ImageIO, runs them through PhotoUtils' decode, scale and
 * save steps, and reads the saved file back to check what would be uploaded.
 */
package ru.branedor.presentation.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * The photo of an answer before upload (QuestionRestClient.attachMedia, MAX_IMAGE_DIMENSION 100):
 * decoded, shrunk to 100 px on its long side and saved to a new file, or, when it already fits,
 * the same bitmap comes back so the original file is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerPhotoScalingTest {

    private static File photo(int width, int height) throws Exception {
        File file = File.createTempFile("answer", ".jpg");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void largePhotoIsSavedShrunkToTheLongSideSmallOneIsKept() throws Exception {
        // The long side of 400x300 is 400, so the factor is 100/400 = 0.25. Decoding the saved
        // file gives 100x75, which shows the size survives the save.
        Bitmap large = PhotoUtils.decodeBitmapFile(photo(400, 300));
        Bitmap scaled = PhotoUtils.scaleBitmap(large, 100);
        assertNotSame(large, scaled);
        Bitmap uploaded = BitmapFactory.decodeFile(PhotoUtils.saveBitmapToFile(scaled).getPath());
        assertEquals(100, uploaded.getWidth());
        assertEquals(75, uploaded.getHeight());

        // In portrait the long side is the height, 600, so 150x600 also scales by 0.25, to 25x100.
        Bitmap portrait = PhotoUtils.scaleBitmap(PhotoUtils.decodeBitmapFile(photo(150, 600)), 100);
        assertEquals(25, portrait.getWidth());
        assertEquals(100, portrait.getHeight());

        // A long side of exactly 100 counts as fitting, so the same instance comes back.
        Bitmap small = PhotoUtils.decodeBitmapFile(photo(100, 60));
        assertSame(small, PhotoUtils.scaleBitmap(small, 100));
    }
}
