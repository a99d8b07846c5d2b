/*
 * Stands in for AcharKit's ViewHelper (ir.acharkit.android.util.helper), a library no registry
 * serves: the members the app calls, written from its callers.
 */
package ir.acharkit.android.util.helper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * The activity's whole window (its decor view) drawn into a new bitmap of the window's size.
     */
    public static Bitmap screenShot(AppCompatActivity activity) {
        View view = activity.getWindow().getDecorView();
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            // not laid out yet: lay it out at screen size so there is something to draw
            width = Math.max(1, getScreenWidth());
            height = Math.max(1, Resources.getSystem().getDisplayMetrics().heightPixels);
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Sets the view's margins, given in dp; a view without layout params gets wrap-content ones.
     */
    public static void setMargins(Context context, View view, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        ViewGroup.MarginLayoutParams margins;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            margins = (ViewGroup.MarginLayoutParams) params;
        } else if (params != null) {
            margins = new ViewGroup.MarginLayoutParams(params);
        } else {
            margins = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        margins.setMargins(ConvertHelper.dpToPx(context, left), ConvertHelper.dpToPx(context, top),
                ConvertHelper.dpToPx(context, right), ConvertHelper.dpToPx(context, bottom));
        view.setLayoutParams(margins);
    }
}
