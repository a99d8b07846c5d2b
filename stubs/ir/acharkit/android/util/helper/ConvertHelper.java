/*
 * Stands in for AcharKit's ConvertHelper (ir.acharkit.android.util.helper), a library no registry
 * serves: the member the app calls, written from its caller.
 */
package ir.acharkit.android.util.helper;

import android.content.Context;

public final class ConvertHelper {

    private ConvertHelper() {
    }

    /**
     * Density-independent pixels to pixels on this screen, rounded.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
