/*
 * Robolectric tests for BitmapUtils and FileUtils. The image helper writes real PNG files with a
 * chosen size and modification time, and bounds fakes the result of a bounds-only decode. Each
 * test then checks the exact sizes, sample factors or path orders that come back.
 */
package com.solrodor.android.Components.bitmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.solrodor.android.Components.images.BitmapCache;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The decoding, scaling and listing rules the launcher, folder picker, grid and wallpaper rest on. */
@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /**
     * Writes a blank w×h PNG and sets its modification time, so the date-sorted listings have a
     * known order.
     */
    static File image(File dir, String name, int w, int h, long modified) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        f.setLastModified(modified);
        return f;
    }

    /**
     * Fills only outWidth and outHeight, which is all computeSampleSize reads here.
     */
    static BitmapFactory.Options bounds(int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.outWidth = w;
        o.outHeight = h;
        return o;
    }

    @Test
    public void sampleSizeIsSmallestPowerOfTwoWithinThePixelBudget() {
        // 4000x3000 is 12,000,000 pixels. At factor 2 that is 3,000,000, which is over 2097152 but
        // within 4194304; at factor 4 it is 750,000. 2048x1024 is exactly 2097152 pixels and still
        // gets 1, so the budget is inclusive. Unknown (-1) sizes give 1.
        assertEquals(4, BitmapUtils.computeSampleSize(bounds(4000, 3000), 2097152));
        assertEquals(2, BitmapUtils.computeSampleSize(bounds(4000, 3000), 4194304));
        assertEquals(1, BitmapUtils.computeSampleSize(bounds(2048, 1024), 2097152));
        assertEquals(1, BitmapUtils.computeSampleSize(bounds(-1, -1), 100));
    }

    @Test
    public void decodeSampledFitsTheBoxAndMarksUnreadableFiles() throws Exception {
        File f = image(Environment.getExternalStorageDirectory(), "big.png", 800, 600, 1000L);
        // Fitting 800x600 into 400x400 needs factor 2, which gives 400x300. outWidth still reports
        // the full 800, and inJustDecodeBounds is cleared, so the same options object can decode
        // the file directly.
        BitmapFactory.Options o = BitmapUtils.decodeSampled(f.getPath(), 400, 400);
        assertEquals(800, o.outWidth);
        assertEquals(2, o.inSampleSize);
        assertFalse(o.inJustDecodeBounds);
        assertEquals(400, BitmapFactory.decodeFile(f.getPath(), o).getWidth());
        assertEquals(1, BitmapUtils.decodeSampled(f.getPath(), 800, 600).inSampleSize);
        // A missing file leaves outWidth at zero or below rather than throwing.
        assertTrue(BitmapUtils.decodeSampled(f.getPath() + ".missing", 10, 10).outWidth <= 0);
    }

    @Test
    public void resizeOnlyShrinks() {
        // From 400x200 into 100x100, fitting scales by the smaller ratio, 0.25, giving 100x50. The
        // cover case uses the larger ratio, 0.5, giving 200x100. Without keeping the ratio, each
        // side is capped on its own, so the height of 200 stays under 500.
        Bitmap src = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
        Bitmap fit = BitmapUtils.resizeBitmap(src, 100, 100, true, true, true);
        assertEquals(100, fit.getWidth());
        assertEquals(50, fit.getHeight());
        Bitmap cover = BitmapUtils.resizeBitmap(src, 100, 100, true, false, true);
        assertEquals(200, cover.getWidth());
        assertEquals(100, cover.getHeight());
        Bitmap free = BitmapUtils.resizeBitmap(src, 100, 500, false, true, true);
        assertEquals(100, free.getWidth());
        assertEquals(200, free.getHeight());
        // When no shrinking is needed, the very same bitmap object is returned; for cover at
        // 100x300 the larger ratio is 1.5.
        assertSame(src, BitmapUtils.resizeBitmap(src, 800, 800, true, true, true));
        assertSame(src, BitmapUtils.resizeBitmap(src, 100, 300, true, false, true));
    }

    @Test
    public void thumbnailsAreCroppedSquareOrFitOnTheLongerSide() throws Exception {
        File f = image(Environment.getExternalStorageDirectory(), "wide.png", 300, 200, 1000L);
        // The test application must implement BitmapCache for this cast to work.
        BitmapCache app = (BitmapCache) RuntimeEnvironment.getApplication();
        // The 300x200 source is cropped to a 100x100 square. Unsquared, the longer side is fitted
        // to 150, which gives 150x100. A missing file yields null.
        Bitmap cell = BitmapUtils.loadCachedBitmap(f.getPath(), app, 100, true);
        assertEquals(100, cell.getWidth());
        assertEquals(100, cell.getHeight());
        Bitmap row = BitmapUtils.loadCachedBitmap(f.getPath(), app, 150, false);
        assertEquals(150, row.getWidth());
        assertEquals(100, row.getHeight());
        assertEquals(null, BitmapUtils.loadCachedBitmap(f.getPath() + ".missing", app, 100, true));
    }

    @Test
    public void listFilePathsSortsMediaFilesByNameOrDate() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "list");
        // Modification times order the files a, C, b from oldest; notes.txt must be left out by
        // type, which is why the count below is 3.
        String b = image(dir, "b.jpg", 4, 4, 3000000L).getPath();
        String a = image(dir, "a.png", 4, 4, 1000000L).getPath();
        String c = image(dir, "C.bmp", 4, 4, 2000000L).getPath();
        image(dir, "notes.txt", 4, 4, 1000L);
        String p = dir.getPath();
        // Sort types 0 to 3 give: name ascending, where upper case sorts before lower case; name
        // descending; date ascending; and date descending. A missing folder gives an empty array,
        // not null.
        assertArrayEquals(new String[] {c, a, b}, FileUtils.listFilePaths(p, 0));
        assertArrayEquals(new String[] {b, a, c}, FileUtils.listFilePaths(p, 1));
        assertArrayEquals(new String[] {a, c, b}, FileUtils.listFilePaths(p, 2));
        assertArrayEquals(new String[] {b, c, a}, FileUtils.listFilePaths(p, 3));
        assertEquals(3, FileUtils.countFiles(p));
        assertEquals(0, FileUtils.listFilePaths(p + "/none", 0).length);
    }
}
