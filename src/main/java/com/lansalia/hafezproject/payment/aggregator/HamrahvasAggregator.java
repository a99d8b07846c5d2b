/*
 * Runs an SMS-based subscription through two dialogs built from the same layout. purchase stores
 * the listener, builds an intro dialog and a confirm dialog, then shows the intro. Accepting the
 * intro opens the confirm dialog unless premium is already set, and accepting the confirm dialog
 * sends "1" by SMS and reports success. unSubscribe rebuilds only the intro dialog, relabels it,
 * and rewires its accept button to send "off" and show a toast. The view fields are shared and
 * reassigned by each builder, so they point at whichever dialog was built last.
 */
package com.lansalia.hafezproject.payment.aggregator;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.helper.Utility;
import com.lansalia.hafezproject.payment.OnPurchaseListener;

import ir.acharkit.android.util.Font;
import ir.acharkit.android.util.Util;

public class HamrahvasAggregator extends BaseAggregator {

    private final Activity activity;

    /**
     * dialog is the first step for both purchase and unsubscribe; dialogConfirm is the second step
     * and is built only by purchase.
     */
    private Dialog dialog, dialogConfirm;
    /**
     * Each dialog builder reassigns these fields, so after purchase they refer to the confirm
     * dialog's views, not the intro's.
     */
    private TextView title_hamrahvas_dialog, description_hamrahvas_dialog;
    private Button send_sms_payment, cancel_sms_payment;

    /**
     * Replaced on each purchase or unSubscribe call, so the dialog buttons report to whichever
     * listener was passed last.
     */
    private OnPurchaseListener listener;

    /**
     * @param activity: context
     */
    public HamrahvasAggregator(Activity activity) {
        this.activity = activity;
    }

    /**
     * Builds the first dialog. The listener must already be set, because the close and cancel
     * buttons call it.
     */
    private void iniDialogView() {
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_hamrahvas);

        title_hamrahvas_dialog = dialog.findViewById(R.id.title_hamrahvas_dialog);
        description_hamrahvas_dialog = dialog.findViewById(R.id.description_hamrahvas_dialog);

        TextView extra_description_hamrahvas_dialog = dialog.findViewById(R.id.extra_description_hamrahvas_dialog);
        // The extra line is made visible only for users who are not yet premium; otherwise it
        // keeps the visibility set in the layout.
        if(!isPremium())
            extra_description_hamrahvas_dialog.setVisibility(View.VISIBLE);
        extra_description_hamrahvas_dialog.setGravity(Gravity.CENTER | Gravity.RIGHT);
        description_hamrahvas_dialog.setGravity(Gravity.CENTER | Gravity.RIGHT);

        send_sms_payment = dialog.findViewById(R.id.send_sms_payment);
        cancel_sms_payment = dialog.findViewById(R.id.cancel_sms_payment);

        final ImageView close = dialog.findViewById(R.id.close);
        close.setVisibility(View.VISIBLE);
        //set onclick listener
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the dialog is reported as a failed purchase, with the same code the
                // cancel button uses.
                listener.error("ERROR_FAIL_PURCHASE");
            }
        });

        title_hamrahvas_dialog.setText(activity.getString(R.string.subscribe));
        description_hamrahvas_dialog.setText(activity.getString(R.string.description_subscribe));
        send_sms_payment.setText(activity.getString(R.string.accept));
        cancel_sms_payment.setText(activity.getString(R.string.cancel_dialog));

        // INVISIBLE hides the cancel button but keeps its space, so the layout does not shift; the
        // close icon is the way out.
        cancel_sms_payment.setVisibility(View.INVISIBLE);

        Font.fromAsset(activity, AppController.FONT_IRAN_SANS_MOBILE_MEDIUM, Typeface.NORMAL,
                title_hamrahvas_dialog,
                description_hamrahvas_dialog,
                send_sms_payment,
                cancel_sms_payment);
        // The extra description is set in bold, unlike the other texts, which use the normal
        // style.
        Font.fromAsset(activity, AppController.FONT_IRAN_SANS_MOBILE_MEDIUM, Typeface.BOLD,
                extra_description_hamrahvas_dialog);

        send_sms_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // dialogConfirm stays null until iniConfirmDialogView has run. A user who is
                // already premium gets no second step and no listener callback from this button.
                if(dialogConfirm != null && !isPremium())
                    dialogConfirm.show();
            }
        });

        cancel_sms_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.error("ERROR_FAIL_PURCHASE");
            }
        });
    }

    /**
     * Builds the second dialog from the same layout with the confirm text. It overwrites the
     * shared view fields, so it has to run after iniDialogView when both dialogs are needed.
     */
    private void iniConfirmDialogView() {
        dialogConfirm = new Dialog(activity);
        dialogConfirm.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogConfirm.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogConfirm.setContentView(R.layout.dialog_hamrahvas);

        title_hamrahvas_dialog = dialogConfirm.findViewById(R.id.title_hamrahvas_dialog);
        description_hamrahvas_dialog = dialogConfirm.findViewById(R.id.description_hamrahvas_dialog);

        send_sms_payment = dialogConfirm.findViewById(R.id.send_sms_payment);
        cancel_sms_payment = dialogConfirm.findViewById(R.id.cancel_sms_payment);

        cancel_sms_payment.setVisibility(View.INVISIBLE);

        title_hamrahvas_dialog.setText(activity.getString(R.string.subscribe));
        description_hamrahvas_dialog.setText(activity.getString(R.string.confirm_description_subscribe));
        send_sms_payment.setText(activity.getString(R.string.accept));
        cancel_sms_payment.setText(activity.getString(R.string.cancel_dialog));

        Font.fromAsset(activity, AppController.FONT_IRAN_SANS_MOBILE_MEDIUM, Typeface.NORMAL,
                title_hamrahvas_dialog,
                description_hamrahvas_dialog,
                send_sms_payment,
                cancel_sms_payment);

        send_sms_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirm.dismiss();
                // Sending the SMS is the subscribe action, and success is reported right after the
                // send, without waiting for any reply.
                Utility.sendSMS("98307544", "1");
                listener.success();
            }
        });
    }

    /*========================================================================
     * Implement of Aggregator
     * ======================================================================*/

    /**
     * {@inheritDoc}
     */
    @Override
    public void purchase(OnPurchaseListener listener) {
        this.listener = listener;
        // Both dialogs are rebuilt on every call. The confirm builder runs second, so the shared
        // view fields end up pointing at the confirm dialog.
        iniDialogView();
        iniConfirmDialogView();
        dialog.show();
    }

    @Override
    public void unSubscribe(OnPurchaseListener listener) {
        this.listener = listener;
        // Only the intro dialog is rebuilt here, so the view fields refer to it and the
        // relabelling below changes that dialog.
        iniDialogView();
        title_hamrahvas_dialog.setText(activity.getString(R.string.item_menu_unsub));
        description_hamrahvas_dialog.setText(activity.getString(R.string.description_unSubscribe));
        send_sms_payment.setText(activity.getString(R.string.gotit));
        // Replaces the accept handler set in iniDialogView, so this path never opens the confirm
        // dialog and never calls the listener from accept; the close icon still reports an error.
        send_sms_payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The text "off" goes to the same number used for subscribing and cancels the
                // subscription.
                Utility.sendSMS("98307544", "off");
                Util.showToast(activity,
                        activity.getResources().getString(R.string.unSubscribe),
                        Toast.LENGTH_LONG,
                        AppController.FONT_IRAN_SANS_MOBILE_MEDIUM,
                        0);
            }
        });
        cancel_sms_payment.setVisibility(View.INVISIBLE);
        dialog.show();
    }
}
