/*
 * Shows a two-button AlertDialog and reports the outcome to the listener from the dismiss
 * callback, so the choice is known only after the dialog closes.
 */
package ir.zenvadex.module.warning.module.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A yes/no question. Dismissing it any other way than "yes" counts as cancel.
 */
public class ConfirmDialog {

    public interface OnResaultListener {
        void onAccept();

        void onCancel();
    }

    public static AlertDialog show(Context context, String message, String accept, String cancel,
                                   final OnResaultListener listener) {
        // A one-element array, because the anonymous click listener can capture only final locals
        // yet must pass the choice on to the dismiss listener.
        final boolean[] accepted = {false};
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This only records the choice. The positive button then dismisses the
                        // dialog, and onDismiss calls onAccept.
                        accepted[0] = true;
                    }
                })
                .setNegativeButton(cancel, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (accepted[0]) {
                    listener.onAccept();
                } else {
                    // Reached for the negative button, the back key or any other dismissal, since
                    // none of them sets the flag.
                    listener.onCancel();
                }
            }
        });
        dialog.show();
        return dialog;
    }
}
