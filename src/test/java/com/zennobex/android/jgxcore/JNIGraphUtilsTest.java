/*
 * Checks JNIGraphUtils' image decoding, its sample-size rule and its text drawing, on the instance
 * that MainActivity's onCreate set up with the game's font. Images are fed as the engine would
 * feed them: fillImageFileData sizes aImageFileData to the file, the bytes are copied in, and then
 * a load call fills aImageData and the size fields.
 */
package com.zennobex.android.jgxcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.zennobex.android.m5dn.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class JNIGraphUtilsTest {
    private JNIGraphUtils utils;

    @Before
    public void startGame() {
        utils = Robolectric.buildActivity(MainActivity.class).setup().get().mMainApp.mGraphUtils;
    }

    private void fill(byte[] file) {
        utils.fillImageFileData(file.length);
        System.arraycopy(file, 0, utils.aImageFileData, 0, file.length);
    }

    @Test
    public void decodesImagesAndTexturesWithPowerOfTwoSizes() {
        // A 100x50 red bitmap encoded as PNG is the test image.
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);

        fill(png.toByteArray());
        assertEquals(0, utils.loadImage());
        assertEquals(100, utils.iImageWidth);
        assertEquals(50, utils.iImageHeight);
        // The pitch counts bytes per row: 100 pixels at 4 bytes each gives 400.
        assertEquals(400, utils.iImagePitch);
        assertEquals(Color.RED, utils.aImageData[100 * 50 - 1]);
        // A successful load frees the file buffer.
        assertNull(utils.aImageFileData);

        fill(png.toByteArray());
        assertEquals(0, utils.loadImageAsTexture());
        // As a texture each side is rounded up to a power of two, 100 to 128 and 50 to 64; the
        // last of the 8192 pixels is red, so the image fills the texture rather than sitting in
        // one corner of it.
        assertEquals(128, utils.iImageWidth);
        assertEquals(64, utils.iImageHeight);
        assertEquals(128 * 64, utils.aImageData.length);
        assertEquals(Color.RED, utils.aImageData[128 * 64 - 1]);

        utils.releaseImageData();
        // releaseImageData frees the pixel array.
        assertNull(utils.aImageData);
        fill(new byte[] {1, 2, 3});
        // Bytes that form no image give -1 from both load calls.
        assertEquals(-1, utils.loadImage());
        fill(new byte[] {1, 2, 3});
        assertEquals(-1, utils.loadImageAsTexture());
    }

    @Test
    public void computesSampleSizes() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 1000;
        options.outHeight = 800;
        // A 1000x800 image is 800000 pixels; sample size 4 gives 250x200, or 50000 pixels, within
        // the 100000 limit, where 2 would still leave 200000.
        assertEquals(4, JNIGraphUtils.computeSampleSize(options, -1, 100000));
        // -1 for both limits means no reduction, so the result is 1.
        assertEquals(1, JNIGraphUtils.computeSampleSize(options, -1, -1));
        // A minimum side of 80 with no pixel limit gives 16 for this size.
        assertEquals(16, JNIGraphUtils.computeSampleSize(options, 80, -1));
    }

    @Test
    public void drawsGlyphsWithTheCustomFont() {
        // The font named by the game's FontName property was loaded in onCreate.
        assertTrue(utils.mCustomFont != null);
        int width = utils.getTextWidth("WWW", 32);
        assertTrue(width > 0);

        utils.drawText('W', 32);
        assertTrue(utils.iTextWidth > 0 && utils.iTextHeight > 0);
        assertEquals(256, utils.iTextPitch);
        int lit = 0;
        // Counts pixels with non-zero alpha to show the glyph was drawn.
        for (int pixel : utils.aTextData) if (Color.alpha(pixel) > 0) lit++;
        assertTrue(lit > 0);

        // 0.46 replaces the activity's 0.92 rather than multiplying it, so widths halve; the check
        // allows 10% either way.
        utils.setFontSizeScale(0.46f);
        int halfWidth = utils.getTextWidth("WWW", 32);
        assertEquals(width / 2.0, halfWidth, width * 0.1);
        // A null face drops the custom font, and the same text then measures over 1.5 times the
        // halved width.
        utils.setFontFace(null);
        assertTrue(utils.getTextWidth("WWW", 32) > halfWidth * 1.5);
    }
}
