/*
 * Stands in for AcharKit's Font (ir.acharkit.android.util), a library no registry serves: sets a
 * typeface from assets/fonts/ on text views, with the members the app calls, written from its callers.
 */
package ir.acharkit.android.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public final class Font {

    private static final String TAG = "Font";
    private static final Map<String, Typeface> FONTS = new HashMap<>();

    private Font() {
    }

    /**
     * Loads "fonts/" + fileName from the assets (once per process) and gives it, in the style
     * typeface (Typeface.NORMAL, BOLD, ...), to every TextView among views; other views are skipped.
     * A font that cannot be loaded leaves the views as they are.
     */
    public static void fromAsset(Context context, String fileName, int typeface, View... views) {
        Typeface font = load(context, fileName);
        if (font == null || views == null) {
            return;
        }
        for (View view : views) {
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(font, typeface);
            }
        }
    }

    private static Typeface load(Context context, String fileName) {
        synchronized (FONTS) {
            Typeface font = FONTS.get(fileName);
            if (font == null && context != null) {
                try {
                    font = Typeface.createFromAsset(context.getAssets(), "fonts/" + fileName);
                    FONTS.put(fileName, font);
                } catch (RuntimeException e) {
                    Log.w(TAG, e);
                }
            }
            return font;
        }
    }
}
