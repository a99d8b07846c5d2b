/*
 * Makes a small blurred snapshot of an activity's window. createBlurredDrawableActivityBackground
 * draws the decor view into a bitmap shrunk by SCALE. boxBlur then averages each pixel with its
 * neighbours within RADIUS, and the result is wrapped in a BitmapDrawable. Shrinking first means
 * the blur touches far fewer pixels.
 */
package com.lansalia.hafezproject.helper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Blurred copies of what an activity shows, used as dialog backgrounds.
 */
public class Blur {

    /**
     * Downscale factor, e.g. a 1080×1920 window gives a 135×240 bitmap.
     */
    private static final int SCALE = 8;
    /**
     * Half-width of the window, so each output pixel averages a 5×5 block.
     */
    private static final int RADIUS = 2;

    /**
     * Draws the activity's window at 1/8 size, box-blurs it and returns it as a drawable that
     * scales back up to the dialog.
     */
    public static Drawable createBlurredDrawableActivityBackground(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(1, root.getWidth() / SCALE);
        // Math.max keeps each side at least 1, because createBitmap rejects a zero size, e.g.
        // before the view is laid out and its width is 0.
        int height = Math.max(1, root.getHeight() / SCALE);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // With the canvas scaled, the full-size view draws into the small bitmap.
        canvas.scale(1f / SCALE, 1f / SCALE);
        root.draw(canvas);
        return new BitmapDrawable(activity.getResources(), boxBlur(bitmap));
    }

    /**
     * Reads from pixels and writes to blurred, so already blurred values never feed later ones;
     * the bitmap is then overwritten in place and returned.
     */
    private static Bitmap boxBlur(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        int[] blurred = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                    for (int dx = -RADIUS; dx <= RADIUS; dx++) {
                        // Clamping repeats the edge pixels, so count is always 25 and corners are
                        // not darkened.
                        int px = Math.min(width - 1, Math.max(0, x + dx));
                        int py = Math.min(height - 1, Math.max(0, y + dy));
                        int color = pixels[py * width + px];
                        // >>> keeps alpha unsigned; with >> an opaque pixel would give -1 instead
                        // of 255.
                        a += color >>> 24;
                        r += (color >> 16) & 0xff;
                        g += (color >> 8) & 0xff;
                        b += color & 0xff;
                        count++;
                    }
                }
                // Each average is at most 255, so the shifted channels never overlap.
                blurred[y * width + x] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
            }
        }
        bitmap.setPixels(blurred, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
