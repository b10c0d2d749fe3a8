/*
 * Drives EditPictureActivity in Robolectric on JPEGs written into a Pictures folder on external
 * storage. Each picture's left half is red and its right half blue, so turns and mirrors can be
 * read from pixel colours. open() builds the activity from the image path and the edit-only flag
 * and can wait until the editor view shows a bitmap. waitFor() idles the main looper until a
 * condition holds or 30 s pass. Buttons are found by their label, skipping those laid out at zero
 * width, or by their place in the bottom bar, and viewer tests read zoom and pan from the image
 * matrix after synthetic touch events.
 */
package com.solrodor.android.PhotoManip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.solrodor.android.Components.UI.FullScreenViewPager;
import com.solrodor.android.ImageProcessing.CommandCallbacks;
import com.solrodor.android.ImageProcessing.UI.EditImageActivityBase;
import com.solrodor.android.PhotoManiptlpq.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The editor screen (EditPictureActivity) and its full-screen viewer, run on JPEGs written here. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private MediaProvider media;
    private File dir;

    @Before
    public void setUp() {
        // Kept so tests can inspect the rows the editor inserts through the media provider.
        media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        dir = new File(Environment.getExternalStorageDirectory(), "Pictures");
        dir.mkdirs();
    }

    /** Left half red, right half blue; orientation is the EXIF tag (0: none). */
    private File jpeg(String name, int w, int h, int orientation) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        p.setColor(Color.RED);
        // Integer division puts the split at w / 2, so a 120-wide picture is red on columns 0 to
        // 59.
        c.drawRect(0, 0, w / 2, h, p);
        p.setColor(Color.BLUE);
        c.drawRect(w / 2, 0, w, h, p);
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
        // With 0, no orientation tag is written at all.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(f.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(orientation));
            exif.saveAttributes();
        }
        return f;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is in real time, since background decoding runs on real threads.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Posted results are run before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    private EditPictureActivity open(File f, boolean onlyEdit, boolean waitForImage) throws Exception {
        // onlyEdit is true for the launcher's edit-only mode and false when the editor is opened
        // from the browser with the viewer behind it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class)
                .putExtra(EditImageActivityBase.extraImagePath, f.getPath())
                .putExtra(EditImageActivityBase.onlyEditExtra, onlyEdit);
        EditPictureActivity a = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
        if (waitForImage) {
            // Tests that expect a failure pass false, because no bitmap ever appears for them.
            waitFor(() -> bitmap(a) != null);
        }
        return a;
    }

    private static Bitmap bitmap(Activity a) {
        ImageView v = a.findViewById(R.id.editImageView);
        // Null until the decoded image has been set.
        return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    /** The shown button with this text, anywhere on the screen. */
    private static Button button(Activity a, int textRes) {
        Button b = find(a.getWindow().getDecorView(), a.getString(textRes));
        assertNotNull(a.getString(textRes), b);
        return b;
    }

    private static Button find(View v, String text) {
        // A button laid out at zero width counts as hidden, so a same-labelled button that a tool
        // has hidden is skipped.
        if (v instanceof Button && text.equals(((Button) v).getText().toString()) && v.getLayoutParams().width != 0) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // The search is depth first, and the first match wins.
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /** buttonsLayout holds okButton, expandButton, then the code's edit, delete (viewer only) and cancel buttons. */
    private static View bar(Activity a, int index) {
        return ((ViewGroup) a.findViewById(R.id.buttonsLayout)).getChildAt(index);
    }

    /** Every shown button of the bottom bar (tools hide theirs at 0 x 0) has a share of its width, inside the window. */
    private static void barFits(Activity a) {
        ViewGroup bar = a.findViewById(R.id.buttonsLayout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            // A tool hides a button by giving it 0 x 0 layout parameters instead of changing its
            // visibility.
            boolean hidden = v.getVisibility() != View.VISIBLE || v.getLayoutParams().width == 0 && v.getLayoutParams().height == 0;
            // A shown button needs a width and must end inside the bar.
            assertTrue("button " + i, hidden || (v.getWidth() > 0 && v.getRight() <= bar.getWidth()));
        }
    }

    private static void clickAndWait(View v, BooleanSupplier done) throws Exception {
        v.performClick();
        waitFor(done);
    }

    private void mirrored(EditPictureActivity a) throws Exception {
        button(a, R.string.edit).performClick();
        button(a, R.string.mirror).performClick();
        button(a, R.string.horizontal).performClick();
        Bitmap before = bitmap(a);
        // OK applies the tool, which replaces the shown bitmap with a new object once its work is
        // handled.
        clickAndWait(a.findViewById(R.id.okButton), () -> bitmap(a) != before);
    }

    private static void answer(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idles so the dialog's click handler has run before the test checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- jobs ----

    @Test
    public void openDecodesTurnsByExifAndShowsSize() throws Exception {
        // A 120 x 80 picture with a 90-degree EXIF turn.
        EditPictureActivity a = open(jpeg("a.jpg", 120, 80, ExifInterface.ORIENTATION_ROTATE_90), true, true);
        Bitmap b = bitmap(a);
        assertEquals(80, b.getWidth());
        assertEquals(120, b.getHeight());
        assertEquals(Color.RED, nearest(b.getPixel(40, 10)));
        // After the turn the red left half is on top, so (40, 10) is red and (40, 110) is blue.
        assertEquals(Color.BLUE, nearest(b.getPixel(40, 110)));
        // The prompt gives the file's stored size from before the turn.
        assertEquals(a.getString(R.string.resolution) + " 120 x 80",
                ((TextView) a.findViewById(R.id.promptText)).getText().toString());

        // A missing file ends the activity with a toast.
        EditPictureActivity missing = open(new File(dir, "none.jpg"), true, false);
        waitFor(missing::isFinishing);
        assertEquals(a.getString(R.string.file_not_exsits), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupButtonFillsPanelAndToolAppliesOrBackLeavesIt() throws Exception {
        EditPictureActivity a = open(jpeg("a.jpg", 120, 80, 0), true, true);
        barFits(a);
        // Both group buttons must be shown, which button() asserts.
        button(a, R.string.color);
        button(a, R.string.effects);
        button(a, R.string.edit).performClick();
        ViewGroup panel = a.findViewById(R.id.secondaryLayout);
        for (int res : new int[] {R.string.crop, R.string.rotate, R.string.mirror, R.string.resize}) {
            assertNotNull(find(panel, a.getString(res)));
        }
        button(a, R.string.mirror).performClick();
        button(a, R.string.horizontal).performClick();
        Bitmap before = bitmap(a);
        // Back before OK leaves the tool and keeps the same unmirrored bitmap.
        a.onBackPressed();
        assertSame(before, bitmap(a));
        assertEquals(Color.RED, nearest(before.getPixel(5, 40)));

        mirrored(a);
        Bitmap after = bitmap(a);
        // Applying the mirror recycles the previous bitmap.
        assertTrue(before.isRecycled());
        assertEquals(120, after.getWidth());
        // Mirrored, blue is now on the left and red on the right, with the width unchanged.
        assertEquals(Color.BLUE, nearest(after.getPixel(5, 40)));
        assertEquals(Color.RED, nearest(after.getPixel(115, 40)));
        // a tap on the image hides the bars, the next one shows them
        a.findViewById(R.id.editImageView).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.buttonsLayout).getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
        a.findViewById(R.id.editImageView).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.buttonsLayout).getVisibility());
    }

    @Test
    public void saveToFileWritesPngAndReturnsItsName() throws Exception {
        EditPictureActivity a = open(jpeg("a.jpg", 120, 80, 0), true, true);
        // OK on an unedited picture offers the output choices.
        a.findViewById(R.id.okButton).performClick();
        clickAndWait(button(a, R.string.save_to_file), a::isFinishing);
        Intent data = shadowOf(a).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(data.getBooleanExtra(CommandCallbacks.saveFileKey, false));
        String path = data.getStringExtra(CommandCallbacks.fileNameKey);
        // The result is written under a fixed PNG name in a temporary folder on external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), ".photoShareTemp_/__photoshare_temp.png").getPath(), path);
        Bitmap png = android.graphics.BitmapFactory.decodeFile(path);
        assertEquals(120, png.getWidth());
        // The picture was not edited, so its right side is still blue.
        assertEquals(Color.BLUE, nearest(png.getPixel(115, 40)));
    }

    @Test
    public void setAsWallpaperHandsOverTheBitmapAndStays() throws Exception {
        EditPictureActivity a = open(jpeg("a.jpg", 120, 80, 0), true, true);
        a.findViewById(R.id.okButton).performClick();
        WallpaperManager wm = WallpaperManager.getInstance(a);
        // The wallpaper is set in the background, and afterwards the editor stays open with its
        // bitmap.
        clickAndWait(button(a, R.string.setas_wallpaper), () -> shadowOf(wm).getBitmap(WallpaperManager.FLAG_SYSTEM) != null);
        assertFalse(a.isFinishing());
        assertNotNull(bitmap(a));
    }

    @Test
    public void shareAfterAnEditSavesJpegRowAndOpensChooserReusingTheRow() throws Exception {
        EditPictureActivity a = open(jpeg("a.jpg", 120, 80, 0), true, true);
        mirrored(a);
        a.findViewById(R.id.okButton).performClick();
        clickAndWait(button(a, R.string.share), () -> shadowOf(a).peekNextStartedActivity() != null);
        Uri uri = chooserStream(a);
        // Exactly one row was inserted, pointing at the temporary JPEG, whose content is the
        // mirrored picture.
        assertEquals(1, media.inserted.size());
        assertEquals(new File(Environment.getExternalStorageDirectory(), ".photoShareTemp_/__photoshare_temp.jpg").getPath(),
                media.inserted.get(0).getAsString("_data"));
        Bitmap jpg = android.graphics.BitmapFactory.decodeFile(media.inserted.get(0).getAsString("_data"));
        assertEquals(Color.BLUE, nearest(jpg.getPixel(5, 40)));
        // a second share with no new edit finds the same row
        a.findViewById(R.id.okButton).performClick();
        clickAndWait(button(a, R.string.share), () -> shadowOf(a).peekNextStartedActivity() != null);
        // Without a new edit, the second share reuses the same row, so the URI matches and no row
        // is added.
        assertEquals(uri, chooserStream(a));
        assertEquals(1, media.inserted.size());
    }

    @Test
    public void shareUneditedFromBrowserReturnsCleanResult() throws Exception {
        EditPictureActivity a = open(jpeg("a.jpg", 120, 80, 0), false, true);
        a.findViewById(R.id.okButton).performClick();
        button(a, R.string.share).performClick();
        // Opened from the browser, sharing an unedited picture just returns: OK, no URI, dirty
        // false and nothing inserted.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertNull(shadowOf(a).getResultIntent().getData());
        assertFalse(shadowOf(a).getResultIntent().getBooleanExtra(CommandCallbacks.dirtyKey, true));
        assertTrue(media.inserted.isEmpty());
    }

    private static Uri chooserStream(Activity a) {
        // Consumes the started activity, so a later call sees the next one.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(uri);
        return uri;
    }

    @Test
    public void backStepsOutThenFinishesCancelled() throws Exception {
        EditPictureActivity a = open(jpeg("a.jpg", 120, 80, 0), true, true);
        button(a, R.string.edit).performClick();
        ViewGroup panel = a.findViewById(R.id.secondaryLayout);
        assertTrue(panel.getChildCount() > 0);
        // In edit-only mode the fourth bar button is cancel, which empties the panel and keeps the
        // activity open.
        bar(a, 3).performClick(); // the cancel button is Back
        assertEquals(0, panel.getChildCount());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // Back with no panel open finishes with RESULT_CANCELED.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void backWhileAFilterRunsAsksBeforeQuitting() throws Exception {
        EditPictureActivity a = open(jpeg("a.jpg", 120, 80, 0), true, true);
        button(a, R.string.color).performClick();
        button(a, R.string.black_and_white).performClick(); // the filter's result is posted, not yet handled
        // Back while that result is pending asks before quitting instead of finishing.
        a.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.quit_editing), shadowOf(dialog).getMessage().toString());
        // No dismisses the question and keeps editing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(a.isFinishing());
        button(a, R.string.black_and_white).performClick();
        a.onBackPressed();
        // Yes finishes with RESULT_CANCELED.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
    }

    @Test
    public void viewerPagesSwipesZoomsDeletesAndEdits() throws Exception {
        File first = jpeg("a.jpg", 120, 80, 0);
        File b = jpeg("b.jpg", 60, 40, 0);
        jpeg("c.jpg", 90, 30, 0); // listed by name, descending (the default SORT_TYPE): c, b, a
        EditPictureActivity a = open(b, false, true);
        // Opened from the browser, Back leaves the editor for the viewer on the same picture.
        a.onBackPressed(); // from the editor to the viewer
        FullScreenViewPager pager = a.findViewById(R.id.bigImageView);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.editImageView).getVisibility());
        assertEquals("b.jpg", ((TextView) a.findViewById(R.id.promptText)).getText().toString());
        barFits(a);
        assertEquals(3, pager.getAdapter().getCount());
        // Opened on b, the pager starts at b's index in the listing.
        assertEquals(1, pager.getCurrentItem());
        waitFor(() -> page(pager) != null && page(pager).getDrawable() != null);
        // The page shows b's picture, which is 60 pixels wide.
        assertEquals(60, ((BitmapDrawable) page(pager).getDrawable()).getBitmap().getWidth());

        // a double tap zooms the page, so a drag pans it instead of turning the page
        ImageView image = page(pager);
        float scale = scaleOf(image);
        tap(image);
        tap(image);
        // A double tap zooms to three times the fitted scale.
        assertEquals(3 * scale, scaleOf(image), 0.01f);
        float x = valueOf(image, 2);
        swipe(pager, -100);
        assertEquals(1, pager.getCurrentItem());
        // Matrix value 2 is the horizontal translation, so while zoomed a 100 px drag moves the
        // picture 100 px left and the page stays.
        assertEquals(x - 100, valueOf(image, 2), 1f);
        tap(image);
        tap(image);
        assertEquals(scale, scaleOf(image), 0.01f);
        // pinch: the second finger moves away 30 px at a time, up to the maximum zoom
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 1, 0));
        // The second finger goes down 30 px from the first; moving it to 60 doubles the distance,
        // and the scale with it.
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 30));
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, 60));
        assertEquals(2 * scale, scaleOf(image), 0.01f);
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 2, 90));
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 90));
        image.dispatchTouchEvent(fingers(MotionEvent.ACTION_UP, 1, 0));
        // Moving the second finger to 90 triples the distance, and the zoom ends at three times
        // the fitted scale.
        assertEquals(3 * scale, scaleOf(image), 0.01f);
        tap(image);
        tap(image);
        assertEquals(scale, scaleOf(image), 0.01f);
        // Unzoomed, a 300 px drag turns to the next page, a.jpg.
        swipe(pager, -300);
        assertEquals(2, pager.getCurrentItem());
        assertEquals("a.jpg", ((TextView) a.findViewById(R.id.promptText)).getText().toString());

        // edit opens the current page in the editor
        clickAndWait(bar(a, 2), () -> bitmap(a) != null);
        // Bar button 2 opened the current page in the editor; 120 is a.jpg's width.
        assertEquals(120, bitmap(a).getWidth());
        assertEquals(View.GONE, pager.getVisibility());
        a.onBackPressed();

        // delete asks, then removes the file and lists the folder again
        bar(a, 3).performClick();
        // In the viewer, bar button 3 is delete.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.file_will_deleted), shadowOf(dialog).getMessage().toString());
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(first.exists());
        assertEquals(2, pager.getAdapter().getCount());
        // Deleting the last page lists the folder again with two pictures and stays on index 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void deleteMenuAsksAndNoKeepsTheFile() throws Exception {
        File b = jpeg("b.jpg", 60, 40, 0);
        EditPictureActivity a = open(b, false, true);
        a.onBackPressed();
        // The options menu's delete entry asks the same question.
        shadowOf(a).clickMenuItem(R.id.delete_this);
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(b.exists());
        // The viewer bar has four image buttons; the edit-only bar lacks delete and has three.
        assertEquals(4, imageButtons(a));
        // the launcher's edit-only mode has no viewer: no delete button, Back finishes
        EditPictureActivity only = open(b, true, true);
        assertEquals(3, imageButtons(only));
        only.onBackPressed();
        assertTrue(only.isFinishing());
    }

    // ---- rules ----

    @Test
    public void largeImagesAreSampledBelowTheBudgetTiledForOddSamples() throws Exception {
        EditPictureActivity a = open(jpeg("big.jpg", 2000, 1000, 0), true, true);
        // The 2000 x 1000 picture is sampled by 2.
        assertEquals(1000, bitmap(a).getWidth());
        // sample 3: decoded in tiles, then turned so that the tiles' order shows top to bottom; the
        // 2 rows that 3 doesn't divide are dropped, and every decoded row (now a column) is filled
        EditPictureActivity tiled = open(jpeg("huge.jpg", 2700, 2402, ExifInterface.ORIENTATION_ROTATE_90), true, true);
        Bitmap t = bitmap(tiled);
        // 900 columns come from 2700 / 3 and 800 rows from 2400 / 3, and the turn swaps them.
        assertEquals(800, t.getWidth());
        assertEquals(900, t.getHeight());
        for (int y = 0; y < 900; y++) {
            // Both edge columns must be opaque on every row, so no decoded row was left empty.
            assertEquals(255, Color.alpha(t.getPixel(0, y)) & Color.alpha(t.getPixel(799, y)));
        }
        assertEquals(Color.RED, nearest(t.getPixel(400, 10)));
        assertEquals(Color.BLUE, nearest(t.getPixel(400, 890)));
    }

    @Test
    public void aLargePictureTheTilesCannotReadEndsWithTheError() throws Exception {
        // 2600 x 2600 samples by 3, which is decoded in tiles; the region decoder reads no WBMP
        File f = new File(dir, "big.wbmp");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[] { 0, 0, (byte) 0x94, 0x28, (byte) 0x94, 0x28 });
            // 325 bytes per row hold 2600 one-bit pixels, repeated for 2600 rows.
            out.write(new byte[325 * 2600]);
        }
        EditPictureActivity a = open(f, true, false);
        // The failed decode ends the activity with the same toast as a missing file.
        waitFor(a::isFinishing);
        assertEquals(a.getString(R.string.file_not_exsits), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exifTurnIsSkippedWhenAutoRotateIsOff() throws Exception {
        // commit() writes the preference before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("AUTO_ROTATE", false).commit();
        EditPictureActivity a = open(jpeg("a.jpg", 120, 80, ExifInterface.ORIENTATION_ROTATE_90), true, true);
        // The EXIF turn is ignored, so the width stays 120.
        assertEquals(120, bitmap(a).getWidth());
    }

    // ---- helpers ----

    private static int imageButtons(Activity a) {
        int n = 0;
        ViewGroup bar = a.findViewById(R.id.buttonsLayout);
        for (int i = 0; i < bar.getChildCount(); i++) {
            n += bar.getChildAt(i) instanceof android.widget.ImageButton ? 1 : 0;
        }
        return n;
    }

    private static ImageView page(FullScreenViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The page in view is the child whose left edge equals the pager's scroll offset.
            if (page.getLeft() == pager.getScrollX() && page.getWidth() > 0) {
                return page.findViewById(R.id.fullScreenView);
            }
        }
        return null;
    }

    private static float scaleOf(ImageView v) {
        return valueOf(v, 0);
    }

    private static float valueOf(ImageView v, int index) {
        // Matrix values come in row order: index 0 is the horizontal scale and 2 the horizontal
        // translation.
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        return m[index];
    }

    /** count fingers at (100, 100) and (100 + spread, 100) */
    private static MotionEvent fingers(int action, int count, float spread) {
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 100 + i * spread;
            at[i].y = 100;
        }
        // Pointer ids 0 and 1 come from a fixed array; with one finger only the first is used.
        return MotionEvent.obtain(0, 0, action, count, new int[] {0, 1}, at, 0, 1f, 1f, 0, 0, 0, 0);
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        // Down and up come 50 ms apart at (50, 50), and two such taps in quick succession make a
        // double tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
    }

    private static void swipe(View pager, int dx) {
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f, x = pager.getWidth() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves spread the drag evenly, dx / 10 at a time, before the finger lifts at the
            // end point.
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        for (int i = 0; i < 3; i++) { // the frames that let the page settle
            // Advancing the clock 500 ms and calling computeScroll moves the scroller's animation
            // on, and three rounds give it time to reach the page.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            pager.computeScroll();
        }
    }

    private static int nearest(int c) {
        // Only red and blue are drawn, so the stronger channel names the colour despite JPEG blur.
        return Color.red(c) > Color.blue(c) ? Color.RED : Color.BLUE;
    }
}
