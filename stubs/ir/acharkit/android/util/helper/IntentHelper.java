/*
 * Stands in for AcharKit's IntentHelper (ir.acharkit.android.util.helper), a library no registry
 * serves: the member the app calls, written from its caller.
 */
package ir.acharkit.android.util.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.acharkit.android.util.Log;

public final class IntentHelper {

    private static final String TAG = "IntentHelper";

    private IntentHelper() {
    }

    /**
     * Opens the user's e-mail app on a new message to address with subject and body filled in.
     */
    public static void emailIntent(Context context, String address, String subject, String body) {
        Uri uri = Uri.parse("mailto:" + address + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body));
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, e);
        }
    }
}
