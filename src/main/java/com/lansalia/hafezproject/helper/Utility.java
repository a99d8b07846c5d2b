/*
 * Static helpers for actions that leave the app: sharing text or a JPEG through the system
 * chooser, checking whether a package is installed, sending an SMS, and opening a maker's
 * auto-start settings screen. Failures in sendSMS, startPowerSaverIntent and shareBitmap are
 * logged and swallowed, so callers get no signal. shareBitmap writes a file and hands it out
 * through a FileProvider URI whose authority is the package name plus ".fileprovider".
 */
package com.lansalia.hafezproject.helper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.telephony.SmsManager;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;

import java.io.File;
import java.io.FileOutputStream;

import ir.acharkit.android.util.Log;

public class Utility {

    private static final String TAG = Utility.class.getSimpleName();

    /**
     * The OEM screens where the user lets the app start by itself, by the index NotifyFragment
     * picks for the maker: xiaomi, lenovo, huawei, oppo (three), vivo, asus.
     */
    private static final String[][] POWER_SAVER_COMPONENTS = {
            {"com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"},
            {"com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity"},
            {"com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"},
            {"com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"},
            {"com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"},
            {"com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity"},
            {"com.asus.mobilemanager", "com.asus.mobilemanager.entry.FunctionActivity"}
    };

    /**
     * Shares the text through the system chooser.
     */
    public static void share(String text, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is shown every time, even when the user has a default app for text.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package data; only the exception tells that the package is
            // absent.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Sends a text message from the default SIM; needs the SEND_SMS permission.
     */
    public static void sendSMS(String number, String text) {
        try {
            // With both PendingIntents null, the caller learns neither the send nor the delivery
            // result. Exceptions, such as one for a missing permission, are only logged.
            SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Opens the maker's auto-start screen for this index, when the device has it.
     */
    public static void startPowerSaverIntent(Context context, int index) {
        // An index outside the table does nothing, e.g. 8 with eight rows.
        if (index < 0 || index >= POWER_SAVER_COMPONENTS.length)
            return;
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(POWER_SAVER_COMPONENTS[index][0], POWER_SAVER_COMPONENTS[index][1]));
        // A context that is not an activity cannot start one without a new task.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // resolveActivity is null when no installed app has this component, so devices of other
        // makers stop here instead of failing in startActivity.
        if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
            Log.d(TAG, "no power saver screen: " + intent.getComponent());
            return;
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }

    /**
     * Writes the bitmap to dirPath/fileName.jpg and shares it through the system chooser. May run
     * off the UI thread; the chooser is started on it.
     */
    public static void shareBitmap(final MainActivity activity, Bitmap bitmap, String dirPath, String fileName) {
        try {
            File dir = new File(dirPath);
            // A failed mkdirs is only logged; if the folder is then missing, the write below fails
            // into the catch and nothing is shared.
            if (!dir.exists() && !dir.mkdirs())
                Log.d(TAG, "cannot make " + dir);
            File file = new File(dir, fileName + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // Quality 100 is the highest JPEG quality; finally closes the stream even when
                // compress throws.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                out.close();
            }
            // The authority must match a provider declared for this package, and the file must lie
            // in a path it shares, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Lets the receiving app read the content URI without any storage permission of its
            // own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Only the chooser start is posted to the UI thread; the file write above runs on the
            // caller's thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
                }
            });
        } catch (Exception e) {
            Log.w(TAG, e);
        }
    }
}
