package com.bridavan.Blouse.designlatest.utility;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Blurs an image for Glide: scales it down by sampling, then box-blurs it by radius pixels, first
 * along the rows and then along the columns.
 */
public class BlurTransformation extends BitmapTransformation {

    private int radius;
    private int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        super(context);
        this.radius = radius;
        // A sampling below 1 keeps the full size.
        this.sampling = sampling < 1 ? 1 : sampling;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // Integer division, kept at least 1 pixel. Example: 1000x750 with sampling 4 gives
        // 250x187.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap scaled = Bitmap.createScaledBitmap(toTransform, width, height, true);

        int[] pixels = new int[width * height];
        scaled.getPixels(pixels, 0, width, 0, 0, width, height);
        // At sampling 1 the size is unchanged, and createScaledBitmap can then return the source
        // itself. Recycling it would recycle the bitmap Glide passed in.
        if (scaled != toTransform) {
            scaled.recycle();
        }
        // A radius of 0 or less leaves the image only scaled down.
        if (radius > 0) {
            int[] turned = new int[width * height];
            // Each pass blurs the rows and writes them out as columns, so two passes blur both
            // ways and give the image back in its own orientation.
            blurRowsAndTurn(pixels, turned, width, height, radius);
            blurRowsAndTurn(turned, pixels, height, width, radius);
        }

        // A pooled bitmap may hold old pixels. setPixels overwrites all width * height of them, so
        // it needs no clearing.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Sets each pixel of a row to the mean of the 2 * radius + 1 pixels around it (the edge pixel
     * repeats past the ends) and writes row y to column y of out.
     */
    private static void blurRowsAndTurn(int[] in, int[] out, int width, int height, int radius) {
        // Example: radius 2 averages a window of 5 pixels.
        int window = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, r = 0, g = 0, b = 0;
            // Indices below 0 clamp to pixel 0, so pixel 0 counts radius + 1 times in the first
            // window.
            for (int i = -radius; i <= radius; i++) {
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Sums are for the window centred on x, and division truncates. Each channel sum
                // is at most 255 * window.
                out[x * height + y] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                // Slides the window one step: the pixel entering on the right is added and the one
                // leaving on the left removed, both clamped to the row ends.
                int added = in[row + Math.min(x + radius + 1, width - 1)];
                int removed = in[row + Math.max(x - radius, 0)];
                a += (added >>> 24) - (removed >>> 24);
                r += ((added >> 16) & 0xff) - ((removed >> 16) & 0xff);
                g += ((added >> 8) & 0xff) - ((removed >> 8) & 0xff);
                b += (added & 0xff) - (removed & 0xff);
            }
        }
    }

    @Override
    public String getId() {
        // The id must change with radius and sampling, or Glide's cache would mix up differently
        // blurred results.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
