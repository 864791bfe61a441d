// Stand-in for the ImageFilter library, which no registry here serves: the filters the editor
// names, each written here from its name and the options the editor passes.
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageFilter {
    public enum Filter {
        SOFT_GLOW, LIGHT, GRAY, OLD, LOMO, TV, OIL, INVERT, HDR, GOTHAM, NEON, SHARPEN, BLOCK,
        GAUSSIAN_BLUR, AVERAGE_BLUR, SKETCH, MOTION_BLUR, PIXELATE, RELIEF
    }

    private static final float[] SHARPEN_KERNEL = {0, -1, 0, -1, 5, -1, 0, -1, 0};
    private static final float[] RELIEF_KERNEL = {-2, -1, 0, -1, 0, 1, 0, 1, 2};

    /**
     * Returns a new bitmap of the same size; the input is left as it is.
     */
    public static Bitmap applyFilter(Bitmap src, Filter filter, Object... options) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] p = new int[w * h];
        src.getPixels(p, 0, w, 0, 0, w, h);
        int[] out;
        switch (filter) {
            case SOFT_GLOW:
                out = glow(p, boxBlur(p, w, h, 3, 3), (float) number(options, 0, 0.6));
                break;
            case LIGHT:
                out = light(p, w, h, number(options, 0, w / 2), number(options, 1, h / 2), number(options, 2, Math.min(w, h) / 2));
                break;
            case GRAY:
                out = toGray(p);
                break;
            case OLD:
                out = mix(p, 0.393f, 0.769f, 0.189f, 0.349f, 0.686f, 0.168f, 0.272f, 0.534f, 0.131f);
                break;
            case LOMO:
                out = vignette(contrast(p, 1.3f), w, h, number(options, 0, Math.min(w, h) / 2));
                break;
            case TV:
                out = scanLines(p, w);
                break;
            case OIL:
                out = oil(p, w, h, (int) number(options, 0, 4));
                break;
            case INVERT:
                out = new int[p.length];
                for (int i = 0; i < p.length; i++) {
                    out[i] = (p[i] & 0xFF000000) | (~p[i] & 0x00FFFFFF);
                }
                break;
            case HDR:
                out = localContrast(p, boxBlur(p, w, h, 8, 8), 1.5f);
                break;
            case GOTHAM:
                out = contrast(mix(p, 0.5f, 0.3f, 0.1f, 0.2f, 0.6f, 0.1f, 0.2f, 0.3f, 0.7f), 1.4f);
                break;
            case NEON:
                out = neon(p, w, h, (int) number(options, 0, 255), (int) number(options, 1, 255), (int) number(options, 2, 255));
                break;
            case SHARPEN:
                out = convolve(p, w, h, SHARPEN_KERNEL, 0);
                break;
            case BLOCK:
                out = new int[p.length];
                for (int i = 0; i < p.length; i++) {
                    out[i] = (p[i] & 0xFF000000) | (gray(p[i]) > 127 ? 0xFFFFFF : 0);
                }
                break;
            case GAUSSIAN_BLUR:
                out = gaussian(p, w, h, number(options, 0, 1.2));
                break;
            case AVERAGE_BLUR:
                int radius = (int) number(options, 0, 3) / 2;
                out = boxBlur(p, w, h, radius, radius);
                break;
            case SKETCH:
                out = sketch(p, w, h);
                break;
            case MOTION_BLUR:
                out = motionBlur(p, w, h, (int) number(options, 0, 5), (int) number(options, 1, 1));
                break;
            case PIXELATE:
                out = pixelate(p, w, h, (int) number(options, 0, 8));
                break;
            case RELIEF:
                out = convolve(p, w, h, RELIEF_KERNEL, 128);
                break;
            default:
                throw new IllegalArgumentException(String.valueOf(filter));
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(out, 0, w, 0, 0, w, h);
        return result;
    }

    private static double number(Object[] options, int index, double fallback) {
        return options.length > index ? ((Number) options[index]).doubleValue() : fallback;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : v > 255 ? 255 : (int) v;
    }

    private static int rgb(int alpha, float r, float g, float b) {
        return (alpha & 0xFF000000) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int gray(int c) {
        return (int) (0.299f * Color.red(c) + 0.587f * Color.green(c) + 0.114f * Color.blue(c));
    }

    /** Each channel becomes a weighted sum of red, green and blue. */
    private static int[] mix(int[] p, float rr, float rg, float rb, float gr, float gg, float gb, float br, float bg, float bb) {
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int r = Color.red(p[i]), g = Color.green(p[i]), b = Color.blue(p[i]);
            out[i] = rgb(p[i], rr * r + rg * g + rb * b, gr * r + gg * g + gb * b, br * r + bg * g + bb * b);
        }
        return out;
    }

    private static int[] toGray(int[] p) {
        return mix(p, 0.299f, 0.587f, 0.114f, 0.299f, 0.587f, 0.114f, 0.299f, 0.587f, 0.114f);
    }

    private static int[] contrast(int[] p, float factor) {
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            out[i] = rgb(p[i], (Color.red(p[i]) - 128) * factor + 128, (Color.green(p[i]) - 128) * factor + 128,
                    (Color.blue(p[i]) - 128) * factor + 128);
        }
        return out;
    }

    /** Averages each pixel with its neighbours up to rx across and ry down. */
    private static int[] boxBlur(int[] p, int w, int h, int rx, int ry) {
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                int n = 0;
                for (int yy = Math.max(0, y - ry); yy <= Math.min(h - 1, y + ry); yy++) {
                    for (int xx = Math.max(0, x - rx); xx <= Math.min(w - 1, x + rx); xx++) {
                        int c = p[yy * w + xx];
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        n++;
                    }
                }
                out[y * w + x] = rgb(p[y * w + x], r / n, g / n, b / n);
            }
        }
        return out;
    }

    private static int[] gaussian(int[] p, int w, int h, double sigma) {
        int radius = (int) Math.ceil(sigma * 3);
        float[] kernel = new float[radius * 2 + 1];
        float sum = 0;
        for (int i = -radius; i <= radius; i++) {
            kernel[i + radius] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + radius];
        }
        int[] across = new int[p.length];
        int[] out = new int[p.length];
        for (int pass = 0; pass < 2; pass++) {
            int[] in = pass == 0 ? p : across;
            int[] to = pass == 0 ? across : out;
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float r = 0, g = 0, b = 0;
                    for (int i = -radius; i <= radius; i++) {
                        int xx = pass == 0 ? Math.min(w - 1, Math.max(0, x + i)) : x;
                        int yy = pass == 1 ? Math.min(h - 1, Math.max(0, y + i)) : y;
                        int c = in[yy * w + xx];
                        r += Color.red(c) * kernel[i + radius];
                        g += Color.green(c) * kernel[i + radius];
                        b += Color.blue(c) * kernel[i + radius];
                    }
                    to[y * w + x] = rgb(p[y * w + x], r / sum, g / sum, b / sum);
                }
            }
        }
        return out;
    }

    /** A 3x3 kernel, edges repeating the border pixels, plus an offset on each channel. */
    private static int[] convolve(int[] p, int w, int h, float[] k, float offset) {
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = offset, g = offset, b = offset;
                for (int j = -1; j <= 1; j++) {
                    for (int i = -1; i <= 1; i++) {
                        int c = p[Math.min(h - 1, Math.max(0, y + j)) * w + Math.min(w - 1, Math.max(0, x + i))];
                        float f = k[(j + 1) * 3 + i + 1];
                        r += Color.red(c) * f;
                        g += Color.green(c) * f;
                        b += Color.blue(c) * f;
                    }
                }
                out[y * w + x] = rgb(p[y * w + x], r, g, b);
            }
        }
        return out;
    }

    /** Screen-blends the blurred copy over the picture, by ratio. */
    private static int[] glow(int[] p, int[] blurred, float ratio) {
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            out[i] = rgb(p[i], screen(Color.red(p[i]), Color.red(blurred[i]), ratio),
                    screen(Color.green(p[i]), Color.green(blurred[i]), ratio), screen(Color.blue(p[i]), Color.blue(blurred[i]), ratio));
        }
        return out;
    }

    private static float screen(int a, int b, float ratio) {
        return a + (255 - (255 - a) * (255 - b) / 255f - a) * ratio + 20 * ratio;
    }

    /** Brightens around the centre, most at it and none from the radius on. */
    private static int[] light(int[] p, int w, int h, double cx, double cy, double radius) {
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = p[y * w + x];
                double d = Math.hypot(x - cx, y - cy);
                float add = d < radius ? (float) (150 * (1 - d / radius)) : 0;
                out[y * w + x] = rgb(c, Color.red(c) + add, Color.green(c) + add, Color.blue(c) + add);
            }
        }
        return out;
    }

    /** Darkens from the radius outwards. */
    private static int[] vignette(int[] p, int w, int h, double radius) {
        int[] out = new int[p.length];
        double far = Math.hypot(w / 2.0, h / 2.0);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = p[y * w + x];
                double d = Math.hypot(x - w / 2.0, y - h / 2.0);
                float f = d <= radius ? 1 : (float) (1 - 0.8 * Math.min(1, (d - radius) / Math.max(1, far - radius)));
                out[y * w + x] = rgb(c, Color.red(c) * f, Color.green(c) * f, Color.blue(c) * f);
            }
        }
        return out;
    }

    /** Every third row darkened, the others a little greener, as on an old screen. */
    private static int[] scanLines(int[] p, int w) {
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int c = p[i];
            float f = (i / w) % 3 == 0 ? 0.4f : 1f;
            out[i] = rgb(c, Color.red(c) * f, (Color.green(c) + 20) * f, Color.blue(c) * f);
        }
        return out;
    }

    /** Each pixel takes the mean colour of the most common brightness level around it. */
    private static int[] oil(int[] p, int w, int h, int radius) {
        int levels = 20;
        int[] out = new int[p.length];
        int[] count = new int[levels];
        float[] r = new float[levels], g = new float[levels], b = new float[levels];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                java.util.Arrays.fill(count, 0);
                java.util.Arrays.fill(r, 0);
                java.util.Arrays.fill(g, 0);
                java.util.Arrays.fill(b, 0);
                for (int yy = Math.max(0, y - radius); yy <= Math.min(h - 1, y + radius); yy++) {
                    for (int xx = Math.max(0, x - radius); xx <= Math.min(w - 1, x + radius); xx++) {
                        int c = p[yy * w + xx];
                        int level = gray(c) * (levels - 1) / 255;
                        count[level]++;
                        r[level] += Color.red(c);
                        g[level] += Color.green(c);
                        b[level] += Color.blue(c);
                    }
                }
                int best = 0;
                for (int l = 1; l < levels; l++) {
                    if (count[l] > count[best]) {
                        best = l;
                    }
                }
                out[y * w + x] = rgb(p[y * w + x], r[best] / count[best], g[best] / count[best], b[best] / count[best]);
            }
        }
        return out;
    }

    /** Strengthens each pixel's difference from its surroundings. */
    private static int[] localContrast(int[] p, int[] blurred, float amount) {
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int c = p[i], m = blurred[i];
            out[i] = rgb(c, Color.red(c) + (Color.red(c) - Color.red(m)) * amount + 10,
                    Color.green(c) + (Color.green(c) - Color.green(m)) * amount + 10,
                    Color.blue(c) + (Color.blue(c) - Color.blue(m)) * amount + 10);
        }
        return out;
    }

    /** Edges glow in the given colour on black. */
    private static int[] neon(int[] p, int w, int h, int r, int g, int b) {
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = gray(p[y * w + x]);
                int right = gray(p[y * w + Math.min(w - 1, x + 1)]);
                int down = gray(p[Math.min(h - 1, y + 1) * w + x]);
                float edge = Math.min(1f, (Math.abs(c - right) + Math.abs(c - down)) / 64f);
                out[y * w + x] = rgb(p[y * w + x], r * edge, g * edge, b * edge);
            }
        }
        return out;
    }

    /** Gray picture colour-dodged with its blurred negative: the lines stay, flat parts go white. */
    private static int[] sketch(int[] p, int w, int h) {
        int[] gray = toGray(p);
        int[] negative = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            negative[i] = (gray[i] & 0xFF000000) | (~gray[i] & 0x00FFFFFF);
        }
        int[] blurred = boxBlur(negative, w, h, 3, 3);
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int base = Color.red(gray[i]);
            int blend = Color.red(blurred[i]);
            float v = blend >= 255 ? 255 : Math.min(255, base * 255f / (255 - blend));
            out[i] = rgb(p[i], v, v, v);
        }
        return out;
    }

    /** Averages length pixels along the direction, step pixels apart. */
    private static int[] motionBlur(int[] p, int w, int h, int length, int step) {
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                for (int i = 0; i < length; i++) {
                    int c = p[y * w + Math.min(w - 1, x + i * step)];
                    r += Color.red(c);
                    g += Color.green(c);
                    b += Color.blue(c);
                }
                out[y * w + x] = rgb(p[y * w + x], r / length, g / length, b / length);
            }
        }
        return out;
    }

    /** Squares of size by size pixels take their mean colour. */
    private static int[] pixelate(int[] p, int w, int h, int size) {
        int[] out = new int[p.length];
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                float r = 0, g = 0, b = 0;
                int n = 0;
                for (int y = by; y < Math.min(h, by + size); y++) {
                    for (int x = bx; x < Math.min(w, bx + size); x++) {
                        int c = p[y * w + x];
                        r += Color.red(c);
                        g += Color.green(c);
                        b += Color.blue(c);
                        n++;
                    }
                }
                for (int y = by; y < Math.min(h, by + size); y++) {
                    for (int x = bx; x < Math.min(w, bx + size); x++) {
                        out[y * w + x] = rgb(p[y * w + x], r / n, g / n, b / n);
                    }
                }
            }
        }
        return out;
    }
}
