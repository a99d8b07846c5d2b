/*
 * Stands in for AcharKit's Util (ir.acharkit.android.util), a library no registry serves: the
 * members the app calls, written from its callers.
 */
package ir.acharkit.android.util;

import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.widget.Toast;

public final class Util {

    private Util() {
    }

    /**
     * Shows text as a toast of the given duration, its text in assets/fonts/fontName with style typeface.
     */
    public static void showToast(Context context, String text, int duration, String fontName, int typeface) {
        Toast toast = Toast.makeText(context, text, duration);
        View view = toast.getView();
        if (view != null) {
            Font.fromAsset(context, fontName, typeface, view.findViewById(android.R.id.message));
        }
        toast.show();
    }

    /**
     * True while the system battery saver is on (never before Android 5.0, which has none).
     */
    public static boolean checkIfPowerSaverModeEnabled(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isPowerSaveMode();
    }
}
