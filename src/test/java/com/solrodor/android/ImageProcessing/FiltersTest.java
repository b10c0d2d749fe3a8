/*
 * Exercises the image filters in two ways. The first test calls each filter of Filters by
 * reflection on a generated 64 x 48 image, with a mutable copy as the target and the untouched
 * bitmap as the source. It then checks that the source is unchanged, that the output differs and
 * is opaque, and that every pixel passes the filter's Check from a name-to-check table; it ends by
 * measuring halftone ink on flat greys. The other two tests drive EditPictureActivity under
 * Robolectric through the open, click, apply and waitFor helpers, which idle the main looper until
 * the editor has redrawn.
 */
package com.solrodor.android.ImageProcessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.solrodor.android.ImageProcessing.UI.EditImageActivityBase;
import com.solrodor.android.PhotoManip.EditPictureActivity;
import com.solrodor.android.PhotoManiptlpq.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Runs each of the 40 filters on a small image and checks a property its definition fixes. */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {
    /**
     * W and H size the test image and N, 3072, is its pixel count; row-major index i sits at x = i
     * % W, y = i / W.
     */
    static final int W = 64, H = 48, N = W * H;

    /**
     * One predicate per filter, evaluated for every pixel index 0..N-1 after the filter ran;
     * returning false fails the test at that pixel's coordinates.
     */
    interface Check {
        /** in and out are the pixels before and after, i the pixel index. */
        boolean ok(int[] in, int[] out, int i);
    }

    static int r(int p) { return Color.red(p); }
    static int g(int p) { return Color.green(p); }
    static int b(int p) { return Color.blue(p); }
    /**
     * Luma with the BT.601 weights; for the red square (200,40,50) it is 59.8 + 23.48 + 5.7 =
     * 88.98.
     */
    static double y(int p) { return .299 * r(p) + .587 * g(p) + .114 * b(p); }
    /**
     * Allows a difference of one level, so a filter that truncates where the check rounds still
     * passes.
     */
    static boolean near(double a, double b) { return Math.abs(a - b) <= 1.01; }
    /**
     * Rounds, then clamps to 0..255 as an 8-bit channel would hold: cl(-3.2) is 0 and cl(261) is
     * 255.
     */
    static int cl(double v) { return (int) Math.max(0, Math.min(255, Math.round(v))); }
    /**
     * True when each channel of q is within one level of the clamped expected value.
     */
    static boolean rgb(int q, double r, double g, double b) { return near(r(q), cl(r)) && near(g(q), cl(g)) && near(b(q), cl(b)); }
    static boolean grey(int q) { return r(q) == g(q) && g(q) == b(q); }
    /**
     * The uniform red square, x 40..55 and y 8..23 inclusive.
     */
    static boolean inRed(int i) { return i % W >= 40 && i % W < 56 && i / W >= 8 && i / W < 24; }
    /**
     * Clamps out-of-range coordinates to the nearest edge, so a neighbour lookup past the border
     * reads the border pixel itself; at(-1, 50) gives 47 * 64 + 0 = 3008.
     */
    static int at(int x, int y) { return Math.max(0, Math.min(H - 1, y)) * W + Math.max(0, Math.min(W - 1, x)); }
    /**
     * Average over all three channels of all pixels.
     */
    static double mean(int[] p) { double s = 0; for (int q : p) s += r(q) + g(q) + b(q); return s / 3 / p.length; }
    /**
     * Check for channel-scaling filters: each output channel must be the input channel times its
     * factor, within one level after clamping; factors (1,.5,.5) turn (200,40,50) into
     * (200,20,25).
     */
    static Check scale(double fr, double fg, double fb) { return (in, out, i) -> rgb(out[i], r(in[i]) * fr, g(in[i]) * fg, b(in[i]) * fb); }

    /** Whole-image checks run at pixel 0 only. */
    static Check once(Check c) { return (in, out, i) -> i != 0 || c.ok(in, out, i); }

    static Check fromInput() {
        // For filters that only move pixels around: every output colour must occur somewhere in
        // the input, tested once against a set of the input colours.
        return once((in, out, i) -> { Set<Integer> s = new HashSet<>(); for (int q : in) s.add(q); for (int q : out) if (!s.contains(q)) return false; return true; });
    }

    /** Sum of absolute horizontal and vertical differences of R, G and B, a measure of detail. */
    static double detail(int[] p) {
        double s = 0;
        // k steps through 0, 8 and 16, so the shifts pick out blue, green and red; neighbours come
        // through at(), so the last column and row compare with themselves and add nothing.
        for (int i = 0; i < N; i++) for (int k = 0; k < 24; k += 8) s += Math.abs((p[i] >> k & 255) - (p[at(i % W + 1, i / W)] >> k & 255)) + Math.abs((p[i] >> k & 255) - (p[at(i % W, i / W + 1)] >> k & 255));
        return s;
    }

    static int[] image() {
        // Smooth gradients with a pattern, channels in 40..215 (nothing clamps for small changes),
        // and a uniform red square at x 40..55, y 8..23.
        int[] p = new int[N];
        for (int i = 0; i < N; i++) {
            int x = i % W, y = i / W;
            // Red spans 40 + 0 to 40 + 63 * 175 / 64 = 212; the green term reaches at most 171 +
            // 28 and is taken modulo 176, so green and blue both stay in 40..215.
            p[i] = inRed(i) ? Color.rgb(200, 40, 50) : Color.rgb(40 + x * 175 / W, 40 + (y * 175 / H + 7 * (x % 5)) % 176, 40 + ((x + y) * 13) % 176);
        }
        return p;
    }

    @Test
    public void everyFilterFollowsItsDefinitionAndLeavesTheCopyAlone() throws Exception {
        // LinkedHashMap keeps insertion order, so filters run, and fail, in the order listed.
        Map<String, Check> table = new LinkedHashMap<>();
        // grayscale: all three channels equal and at the input's luma.
        table.put("grayscale", (in, out, i) -> grey(out[i]) && near(r(out[i]), y(in[i])));
        // autoContrast: the output luma must stretch to nearly the full range, its darkest below 3
        // and its brightest above 252.
        table.put("autoContrast", once((in, out, i) -> { int lo = 255, hi = 0; for (int q : out) { lo = Math.min(lo, cl(y(q))); hi = Math.max(hi, cl(y(q))); } return lo < 3 && hi > 252; }));
        // autoColorLevel: each channel must reach both 0 and 255; no channel exceeds 255, so
        // maxima summing to 765 force all three to 255, and minima summing to 0 force all three to
        // 0.
        table.put("autoColorLevel", once((in, out, i) -> { int[] mx = new int[3], mn = {255, 255, 255}; for (int q : out) { int[] c = {r(q), g(q), b(q)}; for (int k = 0; k < 3; k++) { mx[k] = Math.max(mx[k], c[k]); mn[k] = Math.min(mn[k], c[k]); } } return mx[0] + mx[1] + mx[2] == 765 && mn[0] + mn[1] + mn[2] == 0; }));
        // Equalising Y keeps Cb and Cr: every channel moves by the same amount (where none clamps).
        table.put("autoEnhance", (in, out, i) -> { int q = out[i]; return Math.max(r(q), Math.max(g(q), b(q))) == 255 || Math.min(r(q), Math.min(g(q), b(q))) == 0 || (near(r(q) - r(in[i]), g(q) - g(in[i])) && near(g(q) - g(in[i]), b(q) - b(in[i]))); });
        table.put("blue", scale(.5, .5, 1));
        table.put("green", scale(.5, 1, .5));
        table.put("yellow", scale(1, 1, .5));
        table.put("cyan", scale(.5, 1, 1));
        table.put("magenta", scale(1, .5, 1));
        table.put("red", scale(1, .5, .5));
        // sepia: the output must follow the matrix written here, within one level after clamping,
        // and keep red ≥ green ≥ blue; the red square's red becomes 78.6 + 30.76 + 9.45 = 118.81,
        // so 119.
        table.put("sepia", (in, out, i) -> { int q = in[i]; return r(out[i]) >= g(out[i]) && g(out[i]) >= b(out[i]) && rgb(out[i], .393 * r(q) + .769 * g(q) + .189 * b(q), .349 * r(q) + .686 * g(q) + .168 * b(q), .272 * r(q) + .534 * g(q) + .131 * b(q)); });
        // gray: each channel lies halfway between its own value and the luma.
        table.put("gray", (in, out, i) -> rgb(out[i], (r(in[i]) + y(in[i])) / 2, (g(in[i]) + y(in[i])) / 2, (b(in[i]) + y(in[i])) / 2));
        // solarize: a channel above 127 is inverted, and one at or below 127 stays as it was.
        table.put("solarize", (in, out, i) -> r(out[i]) == (r(in[i]) > 127 ? 255 - r(in[i]) : r(in[i])) && g(out[i]) == (g(in[i]) > 127 ? 255 - g(in[i]) : g(in[i])));
        // posterize: channels lie on the four levels 0, 85, 170 and 255, and red moves by less
        // than one step of 85.
        table.put("posterize", (in, out, i) -> r(out[i]) % 85 == 0 && g(out[i]) % 85 == 0 && b(out[i]) % 85 == 0 && Math.abs(r(out[i]) - r(in[i])) < 85);
        table.put("invert", (in, out, i) -> r(out[i]) == 255 - r(in[i]) && g(out[i]) == 255 - g(in[i]) && b(out[i]) == 255 - b(in[i]));
        table.put("waves", fromInput());
        // black and white, split at one level of Y: every white pixel is brighter than every black one
        table.put("autoThreshold", once((in, out, i) -> { double black = -1, white = 256; for (int k = 0; k < N; k++) { if (!grey(out[k]) || r(out[k]) % 255 != 0) return false; if (r(out[k]) == 0) black = Math.max(black, y(in[k])); else white = Math.min(white, y(in[k])); } return 0 <= black && black < white && white < 256; }));
        // warmify: red is multiplied by 1.12 and blue by .88; inputs stop at 215, so red reaches
        // at most 240.8 and nothing clamps.
        table.put("warmify", scale(1.12, 1, .88));
        // tint: each channel keeps three quarters of its value plus a fixed offset per channel;
        // the red square's red becomes .75 * 200 + 63.75 = 213.75, checked as 214.
        table.put("tint", (in, out, i) -> rgb(out[i], .75 * r(in[i]) + 63.75, .75 * g(in[i]) + 40, .75 * b(in[i]) + 30.5));
        // vignette: red never rises, the top-left corner keeps about 30 % of its red, and the
        // centre pixel (32,24) keeps all of it.
        table.put("vignette", (in, out, i) -> r(out[i]) <= r(in[i]) && (i != at(0, 0) || near(r(out[i]), .3 * r(in[i]))) && (i != at(32, 24) || near(r(out[i]), r(in[i]))));
        // blur: total detail must fall below 80 % of the input's, while the mean level moves by
        // less than one.
        table.put("blur", once((in, out, i) -> detail(out) < .8 * detail(in) && Math.abs(mean(out) - mean(in)) < 1));
        // sharpen: interior red follows a cross kernel, 5 at the centre and -1 at the four
        // neighbours; border pixels are skipped because there i - 1, i + 1, i - W or i + W would
        // wrap to another row or leave the array.
        table.put("sharpen", (in, out, i) -> i % W == 0 || i % W == W - 1 || i < W || i >= N - W || near(r(out[i]), cl(5 * r(in[i]) - r(in[i - 1]) - r(in[i + 1]) - r(in[i - W]) - r(in[i + W]))));
        // oilPainting: only a loss of detail is required.
        table.put("oilPainting", once((in, out, i) -> detail(out) < detail(in)));
        // glow: no channel of any pixel gets darker.
        table.put("glow", (in, out, i) -> r(out[i]) >= r(in[i]) && g(out[i]) >= g(in[i]) && b(out[i]) >= b(in[i]));
        // softPortrait: the mean level rises by 10, within 1.5, and detail falls.
        table.put("softPortrait", once((in, out, i) -> Math.abs(mean(out) - mean(in) - 10) < 1.5 && detail(out) < detail(in)));
        // addNoise: one offset n per pixel is added to all three channels, with |n| ≤ 32; inputs
        // span 40..215, and 40 - 32 = 8 and 215 + 32 = 247 never clamp, so the equal offsets stay
        // visible.
        table.put("addNoise", (in, out, i) -> { int n = r(out[i]) - r(in[i]); return Math.abs(n) <= 32 && g(out[i]) - g(in[i]) == n && b(out[i]) - b(in[i]) == n; });
        // motionBlur: interior red is the mean of the pixel and its left and right neighbours; the
        // first and last columns are skipped.
        table.put("motionBlur", (in, out, i) -> i % W == 0 || i % W == W - 1 || near(r(out[i]), (r(in[i - 1]) + r(in[i]) + r(in[i + 1])) / 3.0));
        // oldPhoto: only the warm ordering red ≥ green ≥ blue is checked.
        table.put("oldPhoto", (in, out, i) -> r(out[i]) >= g(out[i]) && g(out[i]) >= b(out[i]));
        // pencil: grey, and at least as light as the input's luma less one.
        table.put("pencil", (in, out, i) -> grey(out[i]) && r(out[i]) >= y(in[i]) - 1);
        // splash: pixels with saturation above .25 and a hue within 30 degrees of red keep their
        // colour, and others turn to luma grey; the red square (hue about 356, saturation .8) must
        // come through unchanged.
        table.put("splash", (in, out, i) -> { float[] hsv = new float[3]; Color.colorToHSV(in[i], hsv); return (hsv[1] > .25 && (hsv[0] <= 30 || hsv[0] >= 330) ? out[i] == in[i] : grey(out[i]) && near(r(out[i]), y(in[i]))) && (!inRed(i) || out[i] == in[i]); });
        // shift: rows 16..31 stay exactly as they were, the top and bottom rows must change, and
        // the other rows are free.
        table.put("shift", (in, out, i) -> i / W >= 16 && i / W < 32 ? out[i] == in[i] : i / W > 0 && i / W < H - 1 || out[i] != in[i]);
        // threeDFrame: the interior is untouched; on the one-pixel border, red rises in the left
        // column and top row and falls in the right column and bottom row, and the left/top test
        // wins at the two mixed corners.
        table.put("threeDFrame", (in, out, i) -> { int x = i % W, y = i / W; return x > 0 && y > 0 && x < W - 1 && y < H - 1 ? out[i] == in[i] : (x == 0 || y == 0) ? r(out[i]) > r(in[i]) : r(out[i]) < r(in[i]); });
        // edge: grey output; inside the flat square at (47,15) there is no gradient, so the value
        // is 0, while the square's left edge at (40,15) must exceed 100.
        table.put("edge", (in, out, i) -> grey(out[i]) && (i != at(47, 15) || r(out[i]) == 0) && (i != at(40, 15) || r(out[i]) > 100));
        // softContour: a flat area gives plain white.
        table.put("softContour", (in, out, i) -> i != at(47, 15) || out[i] == Color.WHITE);
        // The red square is darker than its surroundings (a pit): lit from the top left, its left wall
        // darkens and its bottom wall, which faces up, brightens.
        table.put("bump", (in, out, i) -> (i != at(47, 15) || out[i] == in[i]) && (i != at(40, 15) || r(out[i]) < r(in[i])) && (i != at(47, 23) || r(out[i]) > r(in[i])));
        // ripple shares the displacement-only check with waves.
        table.put("ripple", fromInput());
        // halftone: only pure black or pure white pixels.
        table.put("halftone", (in, out, i) -> out[i] == Color.BLACK || out[i] == Color.WHITE);
        // mosaic: cells are 2 x 2 at even coordinates (x & ~1); every pixel of a cell equals the
        // cell's top-left pixel, and red is near the mean red of the four inputs.
        table.put("mosaic", (in, out, i) -> { int x = i % W & ~1, y = i / W & ~1; int[] c = {in[at(x, y)], in[at(x + 1, y)], in[at(x, y + 1)], in[at(x + 1, y + 1)]}; double s = 0; for (int q : c) s += r(q); return out[i] == out[at(x, y)] && near(r(out[i]), s / 4); });
        // emboss: grey, and 128 inside the flat square, where there is no gradient.
        table.put("emboss", (in, out, i) -> grey(out[i]) && (i != at(47, 15) || r(out[i]) == 128));
        // bulge: the first and last pixels, two opposite corners, stay put, and all colours come
        // from the input; fromInput is wrapped in once, so its set test runs only at i == 0.
        table.put("bulge", (in, out, i) -> (i != 0 && i != N - 1 || out[i] == in[i]) && fromInput().ok(in, out, i));

        // The same input array serves as the expected value for every filter.
        int[] in = image();
        for (Map.Entry<String, Check> e : table.entrySet()) {
            // A fresh source bitmap and mutable copy for each filter, so no filter sees another's
            // output.
            Bitmap original = Bitmap.createBitmap(in, W, H, Bitmap.Config.ARGB_8888);
            Bitmap image = original.copy(Bitmap.Config.ARGB_8888, true);
            // Filters are static methods taking the target bitmap first and the source second; an
            // exception thrown inside one arrives wrapped in an InvocationTargetException.
            Filters.class.getDeclaredMethod(e.getKey(), Bitmap.class, Bitmap.class).invoke(null, image, original);
            int[] out = new int[N], copy = new int[N];
            image.getPixels(out, 0, W, 0, 0, W, H);
            original.getPixels(copy, 0, W, 0, 0, W, H);
            assertArrayEquals(e.getKey() + " wrote its second argument", in, copy);
            // Catches a filter that returns without drawing, which checks such as glow or vignette
            // alone would let through.
            assertFalse(e.getKey() + " changed nothing", java.util.Arrays.equals(in, out));
            for (int i = 0; i < N; i++) {
                // Every pixel must also be fully opaque; the message names the filter and the
                // failing x,y.
                assertTrue(e.getKey() + " at " + i % W + "," + i / W, Color.alpha(out[i]) == 255 && e.getValue().ok(in, out, i));
            }
        }
        // Counts public methods of Filters named in the table; a public overload sharing a name
        // would count again, so together with the size check this ties the table to the class.
        int named = 0;
        for (java.lang.reflect.Method m : Filters.class.getDeclaredMethods()) {
            named += java.lang.reflect.Modifier.isPublic(m.getModifiers()) && table.containsKey(m.getName()) ? 1 : 0;
        }
        assertTrue(table.size() == 40 && named == 40);
        // halftone's ink covers as much of each cell as its darkness (600 px give 10 px cells)
        for (int tone : new int[] {64, 128, 192}) {
            // A 600 x 600 uniform grey for each tone.
            Bitmap original = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
            original.eraseColor(Color.rgb(tone, tone, tone));
            Bitmap image = original.copy(Bitmap.Config.ARGB_8888, true);
            Filters.halftone(image, original);
            int[] out = new int[600 * 600];
            image.getPixels(out, 0, 600, 0, 0, 600, 600);
            double ink = 0;
            for (int q : out) ink += q == Color.BLACK ? 1 : 0;
            // The black fraction must track darkness: tone 64 expects 1 - 64/255 ≈ .75 of the
            // pixels inked and tone 192 about .25, each within .03.
            assertEquals("halftone of " + tone, 1 - tone / 255.0, ink / out.length, .03);
        }
    }

    // ---- through the editor: group button, filter button, apply (okButton) or Back ----

    /** Opens EditPictureActivity on a 64x48 JPEG whose left half is (200,60,40) and right half (40,90,200). */
    static EditPictureActivity open() throws Exception {
        // The two halves are painted next.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 60, 40));
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        // Clipping to the right half makes drawColor fill only x 32..63.
        c.clipRect(32, 0, 64, 48);
        c.drawColor(Color.rgb(40, 90, 200));
        File f = new File(Environment.getExternalStorageDirectory(), "f.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // JPEG is lossy, so the tests later read the shown pixels back rather than reuse these
            // colours.
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra(EditImageActivityBase.extraImagePath, f.getPath())
                .putExtra(EditImageActivityBase.onlyEditExtra, true);
        // setup() takes the activity through create, start and resume and makes it visible.
        EditPictureActivity a = Robolectric.buildActivity(EditPictureActivity.class, intent).setup().get();
        // Returns only once the editor's image view holds a bitmap.
        waitFor(() -> shown(a) != null);
        return a;
    }

    static Bitmap shown(Activity a) {
        ImageView v = a.findViewById(R.id.editImageView);
        // Null until a drawable is set; otherwise assumes a BitmapDrawable.
        return v.getDrawable() == null ? null : ((BitmapDrawable) v.getDrawable()).getBitmap();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Idles the main looper each round so posted UI work runs, sleeps 10 ms so other threads
        // can progress, and fails after 30 seconds.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out");
        }
    }

    /** Clicks the shown button labelled textRes; a filter button is waited for until its result is drawn. */
    static void click(Activity a, int textRes, boolean filter) throws Exception {
        // Searches the whole window's view tree by label.
        Button b = find(a.getWindow().getDecorView(), a.getString(textRes));
        assertTrue(a.getString(textRes), b != null);
        b.performClick();
        View ok = a.findViewById(R.id.okButton);
        // For group buttons the condition is true at once, so only filter clicks wait for okButton
        // to turn clickable.
        waitFor(() -> !filter || ok.isClickable());
    }

    static Button find(View v, String text) {
        // Depth-first search; a matching Button whose layout width is 0 is passed over.
        if (v instanceof Button && text.equals(((Button) v).getText().toString()) && v.getLayoutParams().width != 0) return (Button) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            Button b = find(((ViewGroup) v).getChildAt(i), text);
            if (b != null) return b;
        }
        return null;
    }

    /** Applies with okButton and waits until the editing mode (expandButton) has closed. */
    static void apply(Activity a) throws Exception {
        a.findViewById(R.id.okButton).performClick();
        // expandButton turning GONE marks the editing panel as closed.
        waitFor(() -> a.findViewById(R.id.expandButton).getVisibility() == View.GONE);
    }

    @Test
    public void colorFilterReplacesTheOneBeforeFromTheOriginalAppliesAndTimesWithTheMarkerFile() throws Exception {
        // Creating this file switches on the timing toast checked below; the effect test, which
        // runs without it, expects no toast.
        File marker = new File(Environment.getExternalStorageDirectory(), ".photoManipTemp_/__bench_show");
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        EditPictureActivity a = open();
        // Source pixels are read from the decoded picture, one inside each half.
        int left = shown(a).getPixel(5, 20), right = shown(a).getPixel(50, 20);
        click(a, R.string.color, false);
        click(a, R.string.sepia, true);
        int q = shown(a).getPixel(5, 20);
        // The sepia result is compared exactly with the sepia matrix applied to the left pixel.
        assertEquals(Color.rgb(cl(.393 * r(left) + .769 * g(left) + .189 * b(left)), cl(.349 * r(left) + .686 * g(left) + .168 * b(left)),
                cl(.272 * r(left) + .534 * g(left) + .131 * b(left))), q);
        // The timing toast holds the filter's label, a colon, two spaces and the picture size,
        // then further text.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.sepia) + ":  64 x 48: "));
        // The expand button takes the chosen filter's name.
        assertEquals(a.getString(R.string.sepia), ((Button) a.findViewById(R.id.expandButton)).getText().toString());
        // invert works on the original, not on the sepia result
        click(a, R.string.invert, true);
        assertEquals(Color.rgb(255 - r(left), 255 - g(left), 255 - b(left)), shown(a).getPixel(5, 20));
        apply(a);
        // the panel has closed: the picture is fitted to the grown view again
        ImageView v = a.findViewById(R.id.editImageView);
        float[] m = new float[9];
        v.getImageMatrix().getValues(m);
        // m[0] is the matrix's x scale, which must equal the factor that fits the 64 x 48 picture
        // inside the view.
        assertEquals(Math.min(v.getWidth() / 64f, v.getHeight() / 48f), m[0], .01);
        // After applying, both halves hold the inverse of the source.
        assertEquals(Color.rgb(255 - r(right), 255 - g(right), 255 - b(right)), shown(a).getPixel(50, 20));
        assertEquals(Color.rgb(255 - r(left), 255 - g(left), 255 - b(left)), shown(a).getPixel(5, 20));
    }

    @Test
    public void effectFilterIsUndoneByBackAndKeptByApplyWithoutTimingToast() throws Exception {
        EditPictureActivity a = open();
        Bitmap original = shown(a);
        int left = original.getPixel(5, 20);
        click(a, R.string.effects, false);
        click(a, R.string.emboss, true);
        assertEquals(Color.rgb(128, 128, 128), shown(a).getPixel(5, 20)); // flat area: 128 + 0
        // No timing toast without the marker file.
        assertNull(ShadowToast.getTextOfLatestToast());
        // Back leaves the filter without applying it, so the source pixel returns.
        a.onBackPressed();
        assertEquals(left, shown(a).getPixel(5, 20));
        click(a, R.string.effects, false);
        // This time the edge filter is applied rather than dropped.
        click(a, R.string.edge, true);
        apply(a);
        assertEquals(Color.BLACK, shown(a).getPixel(5, 20)); // no gradient in a flat area
        assertTrue(r(shown(a).getPixel(31, 20)) > 30); // the border between the halves (Y 100 and 88)
    }
}
