/*
 * The colour and effect filters that EditPictureActivity finds by reflection, each one
 * static (Bitmap image, Bitmap original). ProcessingRunnable passes the bitmap on screen as image
 * and an untouched copy as original: a filter reads the pixels of original, never writes it (it is
 * the undo copy), and writes its result into image, which must be mutable. Alpha is kept and every
 * channel is clamped to 0..255. Sizes are relative to m, the shorter side.
 */
package com.solrodor.android.ImageProcessing;

import android.graphics.Bitmap;

import java.util.Arrays;
import java.util.Random;

/**
 * The helpers below work on packed ARGB ints (alpha in the top byte, then red, green, blue) held
 * in row-major arrays, where pixel (x, y) sits at index y * w + x.
 */
public final class Filters {

    /**
     * A per-pixel function from one packed colour to a new packed colour, applied by map with no
     * access to neighbours.
     */
    private interface PixelOp {
        int map(int p);
    }

    /**
     * Given a destination pixel (x, y), returns the source coordinates {x, y} in original to read
     * from; warp rounds and clamps them.
     */
    private interface Warp {
        double[] from(double x, double y);
    }

    /**
     * Given a destination distance r from the centre, returns the source distance to sample on the
     * same ray.
     */
    private interface Radius {
        double from(double r);
    }

    /**
     * Only static members exist, and the private constructor keeps the class from being
     * instantiated.
     */
    private Filters() {
    }

    // ----- helpers

    private static int r(int p) {
        // Example: for 0xFF336699 this gives 0x33, g gives 0x66 and b gives 0x99.
        return (p >> 16) & 0xFF;
    }

    private static int g(int p) {
        return (p >> 8) & 0xFF;
    }

    private static int b(int p) {
        return p & 0xFF;
    }

    /**
     * The three weights add up to 1, so Y stays within 0..255 for any pixel.
     */
    private static double Y(int p) {
        return .299 * r(p) + .587 * g(p) + .114 * b(p);
    }

    private static int clamp(double v) {
        // Rounds half up after clamping: 127.5 becomes 128, -3 becomes 0 and 300 becomes 255.
        return v <= 0 ? 0 : v >= 255 ? 255 : (int) (v + .5);
    }

    private static int clamp(int i, int n) {
        // Index clamp used for edge handling: -1 becomes 0 and n becomes n - 1, so samples outside
        // the image repeat the border pixel.
        return i < 0 ? 0 : i >= n ? n - 1 : i;
    }

    /** The pixel p with its alpha kept and new, clamped colour channels. */
    private static int rgb(int p, double r, double g, double b) {
        // Because every channel is clamped to 0..255 first, the shifts cannot spill into a
        // neighbouring channel or into alpha.
        return (p & 0xFF000000) | clamp(r) << 16 | clamp(g) << 8 | clamp(b);
    }

    private static int grey(int p, double v) {
        return rgb(p, v, v, v);
    }

    private static int[] pixels(Bitmap original) {
        int w = original.getWidth(), h = original.getHeight();
        int[] p = new int[w * h];
        // Reads the whole bitmap with stride w, so the array holds exactly w * h pixels in row
        // order.
        original.getPixels(p, 0, w, 0, 0, w, h);
        return p;
    }

    private static void put(Bitmap image, int[] p) {
        int w = image.getWidth();
        // Writes with image's own width and height, so p must hold at least that many values. Each
        // filter builds p from original, so image and original are expected to have the same size.
        image.setPixels(p, 0, w, 0, 0, w, image.getHeight());
    }

    private static int min(Bitmap b) {
        // This is the shorter side, m, that effect sizes are scaled from.
        return Math.min(b.getWidth(), b.getHeight());
    }

    /** Maps every pixel of p on its own and writes the result into image. */
    private static void map(Bitmap image, int[] p, PixelOp op) {
        for (int i = 0; i < p.length; i++) {
            // Overwrites p in place, so callers pass a fresh array from pixels rather than one
            // they still need.
            p[i] = op.map(p[i]);
        }
        put(image, p);
    }

    /** Inverse mapping: each pixel of image takes the source pixel nearest to f(x, y), edges clamped. */
    private static void warp(Bitmap image, Bitmap original, Warp f) {
        int w = original.getWidth(), h = original.getHeight();
        // The result goes into a separate array d because each output pixel reads an arbitrary
        // source pixel; writing in place would let later pixels read values that have already been
        // moved.
        int[] s = pixels(original), d = new int[s.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double[] q = f.from(x, y);
                // q[1] is the row and q[0] the column. Example: q = (-2.4, 5.6) reads column 0 of
                // row 6.
                d[y * w + x] = s[clamp((int) Math.round(q[1]), h) * w + clamp((int) Math.round(q[0]), w)];
            }
        }
        put(image, d);
    }

    /** A warp about the centre that samples at radius f(r) on the same ray. */
    private static void radial(Bitmap image, Bitmap original, Radius f) {
        // The centre lies between pixels for even sizes: w = 5 gives cx = 2, the middle pixel, and
        // w = 4 gives 1.5.
        final double cx = (original.getWidth() - 1) / 2.0, cy = (original.getHeight() - 1) / 2.0;
        warp(image, original, (x, y) -> {
            // k scales the offset so the sample lands at distance f(r). At r = 0 it is set to 1,
            // which avoids 0 / 0 and keeps the centre pixel.
            double dx = x - cx, dy = y - cy, r = Math.hypot(dx, dy), k = r == 0 ? 1 : f.from(r) / r;
            return new double[] {cx + dx * k, cy + dy * k};
        });
    }

    /** One pass of the kernel k along rows (horizontal) or columns, edges clamped. */
    private static int[] pass(int[] p, int w, int h, double[] k, boolean horizontal) {
        int[] d = new int[p.length];
        // The kernel is centred on the pixel: with 5 taps, off is 2 and the taps read x - 2
        // through x + 2.
        int off = k.length / 2;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double r = 0, g = 0, b = 0;
                for (int j = 0; j < k.length; j++) {
                    int q = horizontal ? p[y * w + clamp(x + j - off, w)] : p[clamp(y + j - off, h) * w + x];
                    r += k[j] * r(q);
                    g += k[j] * g(q);
                    b += k[j] * b(q);
                }
                // Alpha is taken from the centre pixel; only the colour channels are filtered.
                d[y * w + x] = rgb(p[y * w + x], r, g, b);
            }
        }
        return d;
    }

    /** Separable Gaussian blur with the given sigma (at least 1). */
    private static int[] blur(int[] p, int w, int h, double sigma) {
        // Sigma is raised to at least 1, and the kernel reaches 3 sigma each way. Example: sigma 1
        // gives rad 3 and 7 taps.
        sigma = Math.max(1, sigma);
        int rad = (int) Math.ceil(3 * sigma);
        double[] k = new double[2 * rad + 1];
        double sum = 0;
        for (int i = -rad; i <= rad; i++) {
            // The weight is stored and added to sum in one step. Dividing by sum below makes the
            // weights add up to 1, so flat areas keep their brightness.
            sum += k[i + rad] = Math.exp(-i * i / (2 * sigma * sigma));
        }
        for (int i = 0; i < k.length; i++) {
            k[i] /= sum;
        }
        // The vertical pass reads the horizontal result, which together gives a 2-D Gaussian.
        return pass(pass(p, w, h, k, true), w, h, k, false);
    }

    /** One channel (shift 16, 8 or 0) of p as doubles, or Y when shift is negative. */
    private static double[] plane(int[] p, int shift) {
        double[] v = new double[p.length];
        for (int i = 0; i < p.length; i++) {
            // A shift of 16 gives red, 8 gives green and 0 gives blue.
            v[i] = shift < 0 ? Y(p[i]) : (p[i] >> shift) & 0xFF;
        }
        return v;
    }

    /** Sobel gradients {gx, gy} of the plane v, edges clamped. */
    private static double[][] sobel(double[] v, int w, int h) {
        double[] gx = new double[v.length], gy = new double[v.length];
        for (int y = 0; y < h; y++) {
            // The rows above and below are clamped, so on the top and bottom rows the missing
            // neighbour repeats the edge row.
            int y0 = clamp(y - 1, h) * w, y1 = y * w, y2 = clamp(y + 1, h) * w;
            for (int x = 0; x < w; x++) {
                int x0 = clamp(x - 1, w), x2 = clamp(x + 1, w);
                // gx is positive when the right side is brighter, and a flat area gives 0.
                // Example: a step from 0 to 255 going right gives gx = 4 * 255 = 1020.
                gx[y1 + x] = v[y0 + x2] + 2 * v[y1 + x2] + v[y2 + x2] - v[y0 + x0] - 2 * v[y1 + x0] - v[y2 + x0];
                gy[y1 + x] = v[y2 + x0] + 2 * v[y2 + x] + v[y2 + x2] - v[y0 + x0] - 2 * v[y0 + x] - v[y0 + x2];
            }
        }
        return new double[][] {gx, gy};
    }

    private static int[] histogramY(int[] p) {
        int[] hist = new int[256];
        for (int q : p) {
            // Bins use the rounded Y, so every pixel lands in one of the 256 bins and the bins add
            // up to p.length.
            hist[clamp(Y(q))]++;
        }
        return hist;
    }

    /** The first level at which the histogram holds the fraction q of its n values. */
    private static int level(int[] hist, int n, double q) {
        // Example: with q = 0.005 and n = 1000, this returns the first level where the running
        // count reaches 5. The loop stops at 254 and falls back to 255.
        int c = 0;
        for (int i = 0; i < 255; i++) {
            c += hist[i];
            if (c >= q * n) {
                return i;
            }
        }
        return 255;
    }

    private static double stretch(int v, int lo, int hi) {
        // Maps lo to 0 and hi to 255. Example: with lo 20 and hi 220, 120 gives 127.5, which
        // rounds to 128. When hi is not above lo (a single-tone image), v is returned unchanged.
        return hi > lo ? (v - lo) * 255.0 / (hi - lo) : v;
    }

    private static int sepia(int p) {
        int r = r(p), g = g(p), b = b(p);
        // Each row of weights adds up to more than 1, so bright colours clip. White, for example,
        // reaches 255 in red and green.
        return rgb(p, .393 * r + .769 * g + .189 * b, .349 * r + .686 * g + .168 * b, .272 * r + .534 * g + .131 * b);
    }

    /** Adds the same uniform n in [-amp, amp] to R, G and B of every pixel. */
    private static void noise(int[] p, int amp) {
        // The generator is unseeded, so repeated runs give different grain. For amp 32, n ranges
        // from -32 to 32.
        Random random = new Random();
        for (int i = 0; i < p.length; i++) {
            int n = random.nextInt(2 * amp + 1) - amp;
            p[i] = rgb(p[i], r(p[i]) + n, g(p[i]) + n, b(p[i]) + n);
        }
    }

    /** Darkens by 1 - 0.7 (d/dmax)^2, d the distance from the centre. */
    private static void vignette(int[] p, int w, int h) {
        // max is the squared distance from the centre to a corner, so the factor runs from 1 at
        // the centre to 0.3 at the corners. It is 0 only for a 1x1 image, which the guard leaves
        // unchanged.
        double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, max = cx * cx + cy * cy;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int q = p[y * w + x];
                double f = max == 0 ? 1 : 1 - .7 * ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / max;
                p[y * w + x] = rgb(q, r(q) * f, g(q) * f, b(q) * f);
            }
        }
    }

    private static void scale(Bitmap image, Bitmap original, double fr, double fg, double fb) {
        // Factors above 1, as warmify uses, rely on rgb to clip at 255.
        map(image, pixels(original), q -> rgb(q, r(q) * fr, g(q) * fg, b(q) * fb));
    }

    // ----- colour group

    public static void grayscale(Bitmap image, Bitmap original) {
        map(image, pixels(original), q -> grey(q, Y(q)));
    }

    public static void autoContrast(Bitmap image, Bitmap original) {
        int[] p = pixels(original), hist = histogramY(p);
        // The cut-offs are the 0.5% and 99.5% levels of Y, and the same stretch is applied to R, G
        // and B.
        int lo = level(hist, p.length, .005), hi = level(hist, p.length, .995);
        map(image, p, q -> rgb(q, stretch(r(q), lo, hi), stretch(g(q), lo, hi), stretch(b(q), lo, hi)));
    }

    public static void autoColorLevel(Bitmap image, Bitmap original) {
        int[] p = pixels(original);
        // Unlike autoContrast, each channel gets its own cut-offs, so the colour balance can
        // change as well as the contrast.
        int[][] hist = new int[3][256];
        for (int q : p) {
            hist[0][r(q)]++;
            hist[1][g(q)]++;
            hist[2][b(q)]++;
        }
        int[] lo = new int[3], hi = new int[3];
        for (int c = 0; c < 3; c++) {
            lo[c] = level(hist[c], p.length, .005);
            hi[c] = level(hist[c], p.length, .995);
        }
        map(image, p, q -> rgb(q, stretch(r(q), lo[0], hi[0]), stretch(g(q), lo[1], hi[1]), stretch(b(q), lo[2], hi[2])));
    }

    public static void autoEnhance(Bitmap image, Bitmap original) {
        int[] p = pixels(original), cdf = histogramY(p);
        // first: the count at the lowest level present, which is also the cdf there
        int n = p.length, first = cdf[level(cdf, n, 1e-9)];
        for (int i = 1; i < 256; i++) {
            cdf[i] += cdf[i - 1];
        }
        // Equalised Y with Cb and Cr kept: R, G and B all move by the change of Y.
        map(image, p, q -> {
            // Example: with n = 100, first = 10 and a cumulative count of 55 at y = 50, the target
            // is 45 * 255 / 90 = 127.5, so d = 77.5. If every pixel has one level, n equals first
            // and d stays 0.
            double y = Y(q), d = n > first ? (cdf[clamp(y)] - first) * 255.0 / (n - first) - y : 0;
            return rgb(q, r(q) + d, g(q) + d, b(q) + d);
        });
    }

    public static void blue(Bitmap image, Bitmap original) {
        scale(image, original, .5, .5, 1);
    }

    public static void green(Bitmap image, Bitmap original) {
        scale(image, original, .5, 1, .5);
    }

    public static void yellow(Bitmap image, Bitmap original) {
        scale(image, original, 1, 1, .5);
    }

    public static void cyan(Bitmap image, Bitmap original) {
        scale(image, original, .5, 1, 1);
    }

    public static void magenta(Bitmap image, Bitmap original) {
        scale(image, original, 1, .5, 1);
    }

    public static void red(Bitmap image, Bitmap original) {
        scale(image, original, 1, .5, .5);
    }

    public static void sepia(Bitmap image, Bitmap original) {
        map(image, pixels(original), Filters::sepia);
    }

    public static void gray(Bitmap image, Bitmap original) {
        map(image, pixels(original), q -> {
            double y = Y(q);
            // Averaging each channel with Y halves the saturation and keeps the luma.
            return rgb(q, (r(q) + y) / 2, (g(q) + y) / 2, (b(q) + y) / 2);
        });
    }

    public static void solarize(Bitmap image, Bitmap original) {
        // Example: 200 becomes 55 and 100 stays 100, so no channel ever ends above 127.
        map(image, pixels(original), q -> rgb(q, r(q) > 127 ? 255 - r(q) : r(q),
                g(q) > 127 ? 255 - g(q) : g(q), b(q) > 127 ? 255 - b(q) : b(q)));
    }

    public static void posterize(Bitmap image, Bitmap original) {
        // Integer division gives 0..3, so each channel becomes 0, 85, 170 or 255. Example: 130 /
        // 64 = 2, which gives 170.
        map(image, pixels(original), q -> rgb(q, r(q) / 64 * 85, g(q) / 64 * 85, b(q) / 64 * 85));
    }

    public static void invert(Bitmap image, Bitmap original) {
        map(image, pixels(original), q -> rgb(q, 255 - r(q), 255 - g(q), 255 - b(q)));
    }

    public static void waves(Bitmap image, Bitmap original) {
        // Example: m = 400 gives an amplitude of 8 px and a wavelength of 50 px. The x shift
        // depends on y and the y shift on x.
        double a = min(original) / 50.0, l = min(original) / 8.0;
        warp(image, original, (x, y) -> new double[] {x + a * Math.sin(2 * Math.PI * y / l), y + a * Math.sin(2 * Math.PI * x / l)});
    }

    public static void autoThreshold(Bitmap image, Bitmap original) {
        int[] p = pixels(original), hist = histogramY(p);
        double sum = 0, sumBack = 0, best = -1;
        for (int i = 0; i < 256; i++) {
            // sum is the total of all levels. Together with sumBack it gives both class means
            // without a second pass.
            sum += i * (double) hist[i];
        }
        int back = 0, t = 0;
        // Otsu: the threshold that maximises the variance between the two classes.
        for (int i = 0; i < 256; i++) {
            back += hist[i];
            int front = p.length - back;
            // A threshold that leaves one class empty is skipped. If every pixel has one level, t
            // stays 0.
            if (back == 0 || front == 0) {
                continue;
            }
            sumBack += i * (double) hist[i];
            // back * front * diff squared is the between-class variance times n squared. The
            // strict comparison keeps the lowest level that reaches the maximum.
            double diff = sumBack / back - (sum - sumBack) / front, between = (double) back * front * diff * diff;
            if (between > best) {
                best = between;
                t = i;
            }
        }
        // The result is copied into an effectively final local so the lambda can use it. Pixels
        // whose rounded Y is above it become white, the others black.
        int threshold = t;
        map(image, p, q -> grey(q, clamp(Y(q)) > threshold ? 255 : 0));
    }

    public static void warmify(Bitmap image, Bitmap original) {
        scale(image, original, 1.12, 1, .88);
    }

    public static void tint(Bitmap image, Bitmap original) {
        // A 25% blend toward (255, 160, 122). Black, for example, becomes (64, 40, 31).
        map(image, pixels(original), q -> rgb(q, .75 * r(q) + .25 * 255, .75 * g(q) + .25 * 160, .75 * b(q) + .25 * 122));
    }

    public static void vignette(Bitmap image, Bitmap original) {
        int[] p = pixels(original);
        vignette(p, original.getWidth(), original.getHeight());
        put(image, p);
    }

    // ----- effect group

    public static void blur(Bitmap image, Bitmap original) {
        // Sigma is m / 200, which blur raises to 1 for images shorter than 400 px.
        put(image, blur(pixels(original), original.getWidth(), original.getHeight(), min(original) / 200.0));
    }

    public static void sharpen(Bitmap image, Bitmap original) {
        int w = original.getWidth(), h = original.getHeight();
        int[] p = pixels(original), d = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = p[y * w + x], u = p[clamp(y - 1, h) * w + x], s = p[clamp(y + 1, h) * w + x];
                int l = p[y * w + clamp(x - 1, w)], e = p[y * w + clamp(x + 1, w)];
                // The kernel is 5 times the centre minus its four neighbours. The weights add up
                // to 1, so flat areas keep their colour. Writing to d keeps the neighbours
                // unmodified while they are read.
                d[y * w + x] = rgb(c, 5 * r(c) - r(u) - r(s) - r(l) - r(e), 5 * g(c) - g(u) - g(s) - g(l) - g(e),
                        5 * b(c) - b(u) - b(s) - b(l) - b(e));
            }
        }
        put(image, d);
    }

    public static void oilPainting(Bitmap image, Bitmap original) {
        // The window radius is at least 2. Unlike clamp, the loops below shrink the window at the
        // borders.
        int w = original.getWidth(), h = original.getHeight(), rad = Math.max(2, min(original) / 200);
        int[] p = pixels(original), d = new int[p.length], bins = new int[80];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // bins: 20 counts, then the R, G and B sums of each of the 20 levels of Y
                Arrays.fill(bins, 0);
                int best = 0;
                for (int j = Math.max(0, y - rad); j <= Math.min(h - 1, y + rad); j++) {
                    for (int i = Math.max(0, x - rad); i <= Math.min(w - 1, x + rad); i++) {
                        // Y is below 256, so bin is 0..19. Example: Y = 255 gives 19.9, which
                        // truncates to 19.
                        int q = p[j * w + i], bin = (int) (Y(q) * 20 / 256);
                        bins[bin]++;
                        bins[20 + bin] += r(q);
                        bins[40 + bin] += g(q);
                        bins[60 + bin] += b(q);
                        // best is tracked while counting; on a tie the earlier bin wins. It always
                        // names a bin holding at least one pixel, so n below is at least 1.
                        if (bins[bin] > bins[best]) {
                            best = bin;
                        }
                    }
                }
                double n = bins[best];
                d[y * w + x] = rgb(p[y * w + x], bins[20 + best] / n, bins[40 + best] / n, bins[60 + best] / n);
            }
        }
        put(image, d);
    }

    public static void glow(Bitmap image, Bitmap original) {
        int[] p = pixels(original), s = blur(p, original.getWidth(), original.getHeight(), min(original) / 50.0);
        for (int i = 0; i < p.length; i++) {
            int q = p[i], t = s[i];
            // A screen blend of the pixel with its blur, which never darkens. Example: 100
            // screened with 100 gives 255 - 155 * 155 / 255, about 161.
            p[i] = rgb(q, 255 - (255 - r(q)) * (255 - r(t)) / 255.0, 255 - (255 - g(q)) * (255 - g(t)) / 255.0,
                    255 - (255 - b(q)) * (255 - b(t)) / 255.0);
        }
        put(image, p);
    }

    public static void softPortrait(Bitmap image, Bitmap original) {
        int[] p = pixels(original), s = blur(p, original.getWidth(), original.getHeight(), min(original) / 100.0);
        for (int i = 0; i < p.length; i++) {
            int q = p[i], t = s[i];
            // Each channel is the mean of the pixel and its blur, lifted by 10.
            p[i] = rgb(q, (r(q) + r(t)) / 2.0 + 10, (g(q) + g(t)) / 2.0 + 10, (b(q) + b(t)) / 2.0 + 10);
        }
        put(image, p);
    }

    public static void addNoise(Bitmap image, Bitmap original) {
        int[] p = pixels(original);
        noise(p, 32);
        put(image, p);
    }

    public static void motionBlur(Bitmap image, Bitmap original) {
        // A horizontal box average about 1/40 of the width long, with at least 3 taps. With an
        // even length the window reaches one pixel further left than right.
        double[] k = new double[Math.max(3, original.getWidth() / 40)];
        Arrays.fill(k, 1.0 / k.length);
        put(image, pass(pixels(original), original.getWidth(), original.getHeight(), k, true));
    }

    public static void oldPhoto(Bitmap image, Bitmap original) {
        int[] p = pixels(original);
        for (int i = 0; i < p.length; i++) {
            // Sepia comes first, then grain of ±16, then the vignette, so the grain is darkened
            // toward the corners too.
            p[i] = sepia(p[i]);
        }
        noise(p, 16);
        vignette(p, original.getWidth(), original.getHeight());
        put(image, p);
    }

    public static void pencil(Bitmap image, Bitmap original) {
        int[] p = pixels(original), inverse = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            // A grey image holding the inverse of Y.
            inverse[i] = grey(p[i], 255 - Y(p[i]));
        }
        int[] s = blur(inverse, original.getWidth(), original.getHeight(), min(original) / 100.0);
        // colour dodge of Y with the blurred inverse
        for (int i = 0; i < p.length; i++) {
            // R, G and B of the blurred inverse are equal, so b reads its value. The divisor 256 -
            // b is 1..256 and never 0. Example: Y = 200 with blurred inverse 55 gives 200 * 255 /
            // 201, about 254.
            p[i] = grey(p[i], Math.min(255, Y(p[i]) * 255 / (256 - b(s[i]))));
        }
        put(image, p);
    }

    public static void splash(Bitmap image, Bitmap original) {
        // Colour stays where the hue is within 30 degrees of red (R is the largest channel and
        // |G - B| is at most half of max - min) and the saturation is above 0.25; elsewhere Y.
        map(image, pixels(original), q -> {
            // Example: (200, 80, 60) has max 200, d 140 and |G - B| 20; 40 is at most 140 and 140
            // is above 50, so the colour stays.
            int r = r(q), g = g(q), b = b(q), max = Math.max(r, Math.max(g, b)), d = max - Math.min(r, Math.min(g, b));
            return r == max && d > 0 && 2 * Math.abs(g - b) <= d && d > .25 * max ? q : grey(q, Y(q));
        });
    }

    public static void shift(Bitmap image, Bitmap original) {
        int w = original.getWidth(), h = original.getHeight();
        int[] p = pixels(original), s = blur(p, w, h, min(original) / 100.0);
        double third = h / 3.0;
        // Tilt-shift: the middle third stays sharp; above and below, the blur weight rises to 1.
        for (int y = 0; y < h; y++) {
            // Example: h = 300 gives third = 100. The weight is 1 at y = 0, 0.5 at y = 50, 0 for
            // rows 100 to 199, and 1 again at y = 299.
            double k = y < third ? (third - y) / third : y > h - 1 - third ? (y - (h - 1 - third)) / third : 0;
            for (int i = y * w; i < y * w + w; i++) {
                int q = p[i], t = s[i];
                p[i] = rgb(q, r(q) + k * (r(t) - r(q)), g(q) + k * (g(t) - g(q)), b(q) + k * (b(t) - b(q)));
            }
        }
        put(image, p);
    }

    public static void threeDFrame(Bitmap image, Bitmap original) {
        // The bevel is m / 25 pixels wide, and at least 1.
        int w = original.getWidth(), h = original.getHeight(), width = Math.max(1, min(original) / 25);
        int[] p = pixels(original);
        // Raised bevel: the top and left border lightened, the bottom and right darkened.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // edge is the distance to the nearest border. When the left or top border is
                // nearest, ties included, the pixel is blended halfway to white; otherwise it is
                // halved.
                int q = p[y * w + x], edge = Math.min(Math.min(x, y), Math.min(w - 1 - x, h - 1 - y));
                if (edge < width) {
                    p[y * w + x] = x == edge || y == edge ? rgb(q, (r(q) + 255) / 2.0, (g(q) + 255) / 2.0, (b(q) + 255) / 2.0)
                            : rgb(q, r(q) / 2.0, g(q) / 2.0, b(q) / 2.0);
                }
            }
        }
        put(image, p);
    }

    public static void edge(Bitmap image, Bitmap original) {
        int[] p = pixels(original);
        double[][] s = sobel(plane(p, -1), original.getWidth(), original.getHeight());
        for (int i = 0; i < p.length; i++) {
            // The gradient magnitude is clipped at 255 by grey, so strong edges saturate to white.
            p[i] = grey(p[i], Math.hypot(s[0][i], s[1][i]));
        }
        put(image, p);
    }

    public static void softContour(Bitmap image, Bitmap original) {
        int w = original.getWidth(), h = original.getHeight();
        // The light blur with sigma 1.5 softens noise first. Sobel then runs on each blurred
        // channel (shifts 16, 8 and 0), and the magnitudes are inverted, so edges come out dark on
        // white.
        int[] p = pixels(original), soft = blur(p, w, h, 1.5);
        double[][][] s = new double[3][][];
        for (int c = 0; c < 3; c++) {
            s[c] = sobel(plane(soft, 16 - 8 * c), w, h);
        }
        for (int i = 0; i < p.length; i++) {
            p[i] = rgb(p[i], 255 - Math.hypot(s[0][0][i], s[0][1][i]), 255 - Math.hypot(s[1][0][i], s[1][1][i]),
                    255 - Math.hypot(s[2][0][i], s[2][1][i]));
        }
        put(image, p);
    }

    public static void bump(Bitmap image, Bitmap original) {
        int[] p = pixels(original);
        double[][] s = sobel(plane(p, -1), original.getWidth(), original.getHeight());
        // Normal (-gx, -gy, 255) lit from the top left, scaled so that a flat area keeps its colour.
        for (int i = 0; i < p.length; i++) {
            // f is the dot product of the normal with the light (-1, -1, 1), divided by the
            // normal's length only. Slopes facing the light can reach about 1.73 and clip, and
            // those facing away drop to 0.
            double gx = s[0][i], gy = s[1][i], f = Math.max(0, (gx + gy + 255) / Math.sqrt(gx * gx + gy * gy + 255 * 255));
            p[i] = rgb(p[i], r(p[i]) * f, g(p[i]) * f, b(p[i]) * f);
        }
        put(image, p);
    }

    public static void ripple(Bitmap image, Bitmap original) {
        double a = min(original) / 60.0, l = min(original) / 12.0;
        // Example: m = 600 gives a ring amplitude of 10 px and a wavelength of 50 px along the
        // radius.
        radial(image, original, r -> r + a * Math.sin(2 * Math.PI * r / l));
    }

    public static void halftone(Bitmap image, Bitmap original) {
        // Cells are m / 60 pixels square, and at least 4; the last row and column of cells can be
        // smaller.
        int w = original.getWidth(), h = original.getHeight(), s = Math.max(4, min(original) / 60);
        int[] p = pixels(original);
        for (int cy = 0; cy < h; cy += s) {
            for (int cx = 0; cx < w; cx += s) {
                int x1 = Math.min(cx + s, w), y1 = Math.min(cy + s, h);
                double sum = 0;
                for (int y = cy; y < y1; y++) {
                    for (int x = cx; x < x1; x++) {
                        sum += Y(p[y * w + x]);
                    }
                }
                // a black dot for up to half ink, else a white one, so that ink covers the cell's darkness
                double dark = Math.max(0, 1 - sum / ((x1 - cx) * (y1 - cy)) / 255), dot = s * Math.sqrt(Math.min(dark, 1 - dark) / Math.PI);
                for (int y = cy; y < y1; y++) {
                    for (int x = cx; x < x1; x++) {
                        // A pixel is black when it lies inside a dot on a light cell, or outside
                        // the dot on a dark cell (dark above 0.5), where the dot is white.
                        p[y * w + x] = grey(p[y * w + x], (Math.hypot(x - cx - (s - 1) / 2.0, y - cy - (s - 1) / 2.0) < dot) == (dark <= 0.5) ? 0 : 255);
                    }
                }
            }
        }
        put(image, p);
    }

    public static void mosaic(Bitmap image, Bitmap original) {
        // Cells are at least 2 px. n counts the pixels actually in the cell, so clipped edge cells
        // still average correctly.
        int w = original.getWidth(), h = original.getHeight(), s = Math.max(2, min(original) / 40);
        int[] p = pixels(original);
        for (int cy = 0; cy < h; cy += s) {
            for (int cx = 0; cx < w; cx += s) {
                int x1 = Math.min(cx + s, w), y1 = Math.min(cy + s, h);
                double r = 0, g = 0, b = 0, n = (x1 - cx) * (y1 - cy);
                for (int y = cy; y < y1; y++) {
                    for (int x = cx; x < x1; x++) {
                        r += r(p[y * w + x]);
                        g += g(p[y * w + x]);
                        b += b(p[y * w + x]);
                    }
                }
                for (int y = cy; y < y1; y++) {
                    for (int x = cx; x < x1; x++) {
                        p[y * w + x] = rgb(p[y * w + x], r / n, g / n, b / n);
                    }
                }
            }
        }
        put(image, p);
    }

    public static void emboss(Bitmap image, Bitmap original) {
        int w = original.getWidth(), h = original.getHeight();
        int[] p = pixels(original), d = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // A flat area gives 128. Brighter lower-right neighbours push toward white and
                // brighter upper-left ones toward black.
                d[y * w + x] = grey(p[y * w + x], 128 + Y(p[clamp(y + 1, h) * w + clamp(x + 1, w)]) - Y(p[clamp(y - 1, h) * w + clamp(x - 1, w)]));
            }
        }
        put(image, d);
    }

    public static void bulge(Bitmap image, Bitmap original) {
        // Within the radius m / 2 the source distance r * r / big is shorter than r, which
        // magnifies the middle. Example: big = 100 and r = 50 sample at 25. At r = big both
        // branches give big, so there is no seam.
        double big = min(original) / 2.0;
        radial(image, original, r -> r < big ? r * r / big : r);
    }
}
