/*
 * Drives the crop, rotate, resize and mirror tools of EditPictureActivity under Robolectric on a
 * generated PNG whose pixels encode their own position, so a result's pixels can be traced back to
 * source coordinates. open() sets the shared original, activity and view fields that every other
 * helper reads, so each test calls it first. choose() presses the Edit group and a tool, pick()
 * and the size dialogs set options, drag() feeds touch events through the view, and applyTool()
 * presses the action button and waits for a new bitmap. The rotation total is read through the
 * activity's private controller field by reflection.
 */
package com.solrodor.android.ImageProcessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.solrodor.android.ImageProcessing.UI.EditImageActivityBase;
import com.solrodor.android.ImageProcessing.UI.EditImageView;
import com.solrodor.android.PhotoManip.EditPictureActivity;
import com.solrodor.android.PhotoManiptlpq.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The crop, rotate, resize and mirror tools, each run through the editor on a real image: the
 * Edit group button, the tool's button, its own buttons, then the action button that applies it.
 */
@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    static final int W = 400, H = 300;
    /**
     * The source bitmap as built, kept for comparing result pixels.
     */
    Bitmap original;
    EditPictureActivity activity;
    EditImageView view;

    /** Every pixel differs: red/green carry x/y, blue their high bits. */
    void open() throws Exception {
        open(W, H);
    }

    /**
     * Worked example: pixel (300, 10) gets red 44 (300 & 255), green 10 and blue 128, because 300
     * >> 8 = 1.
     */
    void open(int width, int height) throws Exception {
        original = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                original.setPixel(x, y, Color.rgb(x & 255, y & 255, (x >> 8) * 128 + (y >> 8) * 64));
            }
        }
        // PNG is lossless, so the decoded pixels equal original exactly.
        File file = new File(Environment.getExternalStorageDirectory(), "tools.png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        original.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // An explicit intent to EditPictureActivity carrying the file path and onlyEditExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPictureActivity.class)
                .putExtra(EditImageActivityBase.extraImagePath, file.getPath())
                .putExtra(EditImageActivityBase.onlyEditExtra, true);
        activity = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
        // Replaces view with the new activity's, so a second open() within a test switches all
        // helpers over to it.
        view = activity.getImageView();
        waitFor(() -> shown() != null);
    }

    Bitmap shown() {
        // Null until a drawable is set; otherwise assumes a BitmapDrawable.
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of idling and a 10 ms sleep, about five seconds; one last idle and
        // check lets a condition met on the final round still pass.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }

    static Button find(View v, String text) {
        // Depth-first, and the first match wins, with no check of visibility or width.
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = find(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    void click(int res) {
        Button b = find(activity.getWindow().getDecorView(), activity.getString(res));
        assertNotNull(activity.getString(res), b);
        b.performClick();
        // Idles after the click so handlers it posted have run before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Edit group, then the tool's button. */
    void choose(int toolRes) {
        click(R.string.edit);
        click(toolRes);
    }

    CommandCallbacks controller() throws Exception {
        // Reads EditImageActivityBase's private controller field; only getRotationTotal is used
        // from it here.
        Field f = EditImageActivityBase.class.getDeclaredField("controller");
        f.setAccessible(true);
        return (CommandCallbacks) f.get(activity);
    }

    /** The action button applies the current tool; returns the new bitmap. */
    Bitmap applyTool() throws InterruptedException {
        // Waits by identity: applying must replace the shown bitmap with a different object.
        Bitmap before = shown();
        activity.getActionButton().performClick();
        waitFor(() -> shown() != before);
        return shown();
    }

    /** Picks an entry of the latest list dialog (size, ratio or resize chooser). */
    static String[] pick(int which) {
        // Reads the labels of the latest AlertDialog's list; a negative which only returns them.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = d.getListView();
        String[] items = new String[list.getAdapter().getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = list.getAdapter().getItem(i).toString();
        }
        if (which >= 0) {
            // Clicks the item by position with no view, then idles so the choice takes effect.
            list.performItemClick(null, which, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return items;
    }

    void assertRegion(Bitmap result, int left, int top) {
        // Samples every seventh pixel in both directions and expects the source pixel offset by
        // (left, top).
        for (int y = 0; y < result.getHeight(); y += 7) {
            for (int x = 0; x < result.getWidth(); x += 7) {
                assertEquals(original.getPixel(left + x, top + y), result.getPixel(x, y));
            }
        }
    }

    /** Drags with one finger from image point (x0,y0) to (x1,y1), in steps, through the view. */
    void drag(float x0, float y0, float x1, float y1) {
        float[] p = { x0, y0, x1, y1 };
        // Converts the image coordinates to view coordinates in place, through the current image
        // matrix.
        view.getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        // Ten moves, each a tenth of the way, at times 1..10 ms after the down event;
        // drag(200,150,230,170) advances 3 and 2 image pixels per step.
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, p[0] + (p[2] - p[0]) * i / 10, p[1] + (p[3] - p[1]) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 11, MotionEvent.ACTION_UP, p[2], p[3], 0));
    }

    static void near(float expected, float actual) {
        // A tolerance of 1.5 px for crop-box edges.
        assertEquals(expected, actual, 1.5f);
    }

    @Test
    public void cropPlacesInsetBoxAndPresetSizeAndApplyGivesExactlyItsPixels() throws Exception {
        open();
        choose(R.string.crop);
        waitFor(() -> view.isCropActive()); // face detection (on by default) finds no face here
        RectF r = view.getCropRect();
        // The first box is inset by an eighth on each side: 50, 37.5, 350 and 262.5 on 400 x 300.
        near(W / 8, r.left);
        near(H / 8, r.top);
        near(W * 7 / 8, r.right);
        near(H * 7 / 8, r.bottom);
        // A hint toast appears on entering crop.
        assertEquals(activity.getString(R.string.resize_toast), ShadowToast.getTextOfLatestToast());
        click(R.string.set_size);
        // 480 x 320 and larger do not fit a 400 x 300 image
        assertArrayEquals(new String[] { activity.getString(R.string.custom), "320 x 240" }, pick(1));
        r = view.getCropRect();
        near(320, r.width());
        near(240, r.height());
        Bitmap result = applyTool();
        // The result size equals the box with each edge rounded.
        assertEquals(Math.round(r.right) - Math.round(r.left), result.getWidth());
        assertEquals(Math.round(r.bottom) - Math.round(r.top), result.getHeight());
        // Its pixels are exactly the source's under the rounded box.
        assertRegion(result, Math.round(r.left), Math.round(r.top));
        assertFalse(view.isCropActive());
        open(900, 700); // the centred 640 x 480 box starts on half pixels
        choose(R.string.crop);
        waitFor(() -> view.isCropActive());
        click(R.string.set_size);
        pick(3); // 640 x 480
        result = applyTool();
        // Even from the half-pixel box, the result is exactly 640 x 480.
        assertEquals(640, result.getWidth());
        assertEquals(480, result.getHeight());
    }

    @Test
    public void cropHintShowsOnFirstThreeUsesOnly() throws Exception {
        open();
        // counts[i] is the running total of toasts after the i-th entry into crop.
        int[] counts = new int[4];
        for (int i = 0; i < 4; i++) {
            choose(R.string.crop);
            waitFor(() -> view.isCropActive());
            counts[i] = ShadowToast.shownToastCount();
            // Back leaves crop without applying.
            activity.onBackPressed();
            assertFalse(view.isCropActive());
        }
        // The count rises by one on each of the first three entries and not on the fourth.
        assertArrayEquals(new int[] { 1, 2, 3, 3 }, counts);
    }

    @Test
    public void cropDragMovesInsideAndResizesByCornersAndEdgesWithinImage() throws Exception {
        open();
        choose(R.string.crop);
        waitFor(() -> view.isCropActive());
        RectF r = view.getCropRect();
        drag(200, 150, 230, 170); // inside: moves, same size
        RectF m = view.getCropRect();
        // Moved by the drag's 30 and 20 image pixels.
        near(r.left + 30, m.left);
        near(r.top + 20, m.top);
        near(r.width(), m.width());
        drag(200, 150, 600, 600); // pushed past the image: stops at its edges
        m = view.getCropRect();
        // Pinned to the right and bottom edges, with the size kept.
        near(W, m.right);
        near(H, m.bottom);
        near(r.width(), m.width());
        drag(m.left, m.top, m.left - 500, m.top + 40); // top-left corner: left clamps to the image
        RectF c = view.getCropRect();
        near(0, c.left);
        // The top follows by 40 while the opposite corner stays put.
        near(m.top + 40, c.top);
        near(m.right, c.right);
        near(m.bottom, c.bottom);
        drag(c.centerX(), c.bottom, c.centerX(), c.bottom - 50); // bottom edge: only the bottom moves
        m = view.getCropRect();
        // The bottom rises 50, while the top and width are untouched.
        near(c.bottom - 50, m.bottom);
        near(c.top, m.top);
        near(c.width(), m.width());
    }

    @Test
    public void cropOverAnUnappliedFlipMovesStopsAndSizesWithinImage() throws Exception {
        open();
        choose(R.string.mirror);
        click(R.string.horizontal); // previewed, not applied
        choose(R.string.crop);
        waitFor(() -> view.isCropActive());
        // The flip preview leaves the box at the same image coordinates as without it.
        RectF r = view.getCropRect();
        near(W / 8, r.left);
        near(W * 7 / 8, r.right);
        drag(200, 150, 230, 170); // inside: moves, same size
        RectF m = view.getCropRect();
        near(r.left + 30, m.left);
        near(r.width(), m.width());
        drag(200, 150, 600, 600); // pushed past the image: stops at its edges
        m = view.getCropRect();
        near(W, m.right);
        near(H, m.bottom);
        near(r.width(), m.width());
        click(R.string.set_size);
        pick(1); // 320 x 240, kept on the image
        m = view.getCropRect();
        // The right side stays at W.
        near(W, m.right);
        near(320, m.width());
        near(240, m.height());
    }

    @Test
    public void cropRatioMenuOffersTenRatiosAndLockedOnesKeepAspectWhileDragging() throws Exception {
        open();
        choose(R.string.crop);
        waitFor(() -> view.isCropActive());
        click(R.string.set_ratio);
        String lock = activity.getString(R.string.lock_ratio);
        // Selects the locked 1 : 1 entry and returns all labels.
        String[] ratios = pick(1);
        assertEquals(10, ratios.length);
        assertEquals("1 : 1", ratios[0]);
        // Locked entries carry the lock text appended to the ratio.
        assertEquals("1 : 1" + lock, ratios[1]);
        assertEquals("9 : 16" + lock, ratios[9]);
        RectF r = view.getCropRect();
        near(r.width(), r.height());
        // Drags the bottom-right corner 60 left and 10 up; the lock keeps the box square, so the
        // width falls by more than 20.
        drag(r.right, r.bottom, r.right - 60, r.bottom - 10);
        RectF d = view.getCropRect();
        assertTrue(d.width() < r.width() - 20);
        near(d.width(), d.height());
        click(R.string.set_ratio);
        pick(6); // 16 : 9, not locked
        r = view.getCropRect();
        // 16 : 9, within .02.
        assertEquals(16f / 9f, r.width() / r.height(), 0.02f);
        drag(r.right, r.centerY(), r.right - 60, r.centerY()); // right edge
        d = view.getCropRect();
        // Unlocked, a right-edge drag narrows the box and leaves the height.
        near(r.height(), d.height());
        assertTrue(d.width() < r.width() - 20);
    }

    @Test
    public void cropCustomSizeDialogRejectsSizesBelow16OrAboveImage() throws Exception {
        open();
        choose(R.string.crop);
        waitFor(() -> view.isCropActive());
        click(R.string.set_size);
        // Entry 0, Custom, opens the size dialog.
        pick(0);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText w = d.findViewById(R.id.widthInput), h = d.findViewById(R.id.heightInput);
        assertEquals("300", w.getText().toString()); // the current crop size
        String wrong = activity.getString(R.string.wrong_size);
        // Rejected: a width or height under 16, a width above 400, a height above 300, or an empty
        // field; each shows wrong_size and keeps the dialog open.
        for (String[] bad : new String[][] { { "15", "100" }, { "100", "15" }, { "401", "100" }, { "100", "301" }, { "", "100" } }) {
            ShadowToast.reset();
            w.setText(bad[0]);
            h.setText(bad[1]);
            d.findViewById(R.id.sizeOkButton).performClick();
            assertEquals(wrong, ShadowToast.getTextOfLatestToast());
            assertTrue(d.isShowing());
        }
        // The bounds are inclusive: 400 wide and 16 high are accepted.
        w.setText("400");
        h.setText("16");
        d.findViewById(R.id.sizeOkButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        RectF r = view.getCropRect();
        near(400, r.width());
        near(16, r.height());
    }

    @Test
    public void rotateTurnsPreviewAndApplyTurnsBitmapAndAddsDegrees() throws Exception {
        open();
        choose(R.string.rotate);
        click(R.string.left);
        // Left previews a turn of -π/2 radians without changing the bitmap.
        assertEquals(-Math.PI / 2, view.getRotationAngle(), 1e-6);
        Bitmap result = applyTool();
        assertEquals(H, result.getWidth());
        assertEquals(W, result.getHeight());
        // A quarter turn counter-clockwise: source top-right (W-1,0) lands at (0,0), and
        // bottom-left (0,H-1) at the far corner (H-1, W-1).
        assertEquals(original.getPixel(W - 1, 0), result.getPixel(0, 0));
        assertEquals(original.getPixel(0, H - 1), result.getPixel(H - 1, W - 1));
        // The controller totals degrees, -90 after one left turn, while the view's preview angle
        // resets.
        assertEquals(-90.0, controller().getRotationTotal(), 1e-4);
        assertEquals(0.0, view.getRotationAngle(), 1e-9);
        // leaving without Apply drops the turn
        choose(R.string.rotate);
        click(R.string.right);
        assertEquals(Math.PI / 2, view.getRotationAngle(), 1e-6);
        activity.onBackPressed();
        assertEquals(0.0, view.getRotationAngle(), 1e-9);
        // The same bitmap object is still shown, and the total is unchanged.
        assertSame(result, shown());
        assertEquals(-90.0, controller().getRotationTotal(), 1e-4);
    }

    @Test
    public void mirrorFlipsPreviewAndApplyFlipsBitmap() throws Exception {
        open();
        choose(R.string.mirror);
        click(R.string.horizontal);
        assertTrue(view.isFlippedHorizontal());
        Bitmap result = applyTool();
        assertEquals(W, result.getWidth());
        assertEquals(H, result.getHeight());
        // Horizontal flip: (W-1,0) goes to (0,0), and (0,H-1) to (W-1,H-1).
        assertEquals(original.getPixel(W - 1, 0), result.getPixel(0, 0));
        assertEquals(original.getPixel(0, H - 1), result.getPixel(W - 1, H - 1));
        // The preview flag clears once the flip is applied.
        assertFalse(view.isFlippedHorizontal());
        // leaving without Apply drops the flip
        choose(R.string.mirror);
        click(R.string.vertical);
        assertTrue(view.isFlippedVertical());
        activity.onBackPressed();
        assertFalse(view.isFlippedVertical());
        assertSame(result, shown());
    }

    @Test
    public void resizeOffersProportionalSizesAndApplyScalesToTheChosenOne() throws Exception {
        open();
        choose(R.string.resize);
        // Chooses 200 x 150 and returns all labels.
        String[] sizes = pick(2);
        // 3/4, 1/2, 1/3 and 1/4 of 400 x 300, truncated: 400 / 3 gives 133.
        assertArrayEquals(new String[] { activity.getString(R.string.custom), "300 x 225", "200 x 150", "133 x 100", "100 x 75" }, sizes);
        Bitmap result = applyTool();
        assertEquals(200, result.getWidth());
        assertEquals(150, result.getHeight());
        // Result (100,75) maps to source about (200,150), whose red is 200 & 255 = 200; 2 levels
        // allow for filtering.
        assertEquals(200, Color.red(result.getPixel(100, 75)), 2);
    }

    @Test
    public void resizeCustomDialogKeepsProportionAndRejectsBadSizes() throws Exception {
        open();
        choose(R.string.resize);
        // Entry 0, Custom, opens the size dialog.
        pick(0);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText w = d.findViewById(R.id.widthInput), h = d.findViewById(R.id.heightInput);
        CheckBox keep = d.findViewById(R.id.keepRatioCheck);
        // Prefilled with the image size, with the ratio kept.
        assertEquals("400", w.getText().toString());
        assertEquals("300", h.getText().toString());
        assertTrue(keep.isChecked());
        w.setText("200");
        // With the ratio kept, width 200 gives 200 * 300 / 400 = 150, and height 60 gives width
        // 80.
        assertEquals("150", h.getText().toString());
        h.setText("60");
        assertEquals("80", w.getText().toString());
        w.setText("500"); // beyond the image: the height is left alone, and OK refuses
        assertEquals("60", h.getText().toString());
        d.findViewById(R.id.sizeOkButton).performClick();
        assertEquals(activity.getString(R.string.wrong_size), ShadowToast.getTextOfLatestToast());
        assertTrue(d.isShowing());
        // Unchecked, the fields are unlinked, so setting the width leaves the height.
        keep.setChecked(false);
        w.setText("120");
        assertEquals("60", h.getText().toString());
        d.findViewById(R.id.sizeOkButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());
        // OK closed the dialog; the action button still applies the new size.
        Bitmap result = applyTool();
        assertEquals(120, result.getWidth());
        assertEquals(60, result.getHeight());
    }
}
