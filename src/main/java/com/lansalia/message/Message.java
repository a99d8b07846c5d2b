/*
 * Fetches in-app messages for the current app session from a server and shows the chosen one in a
 * dialog. Accepting it leads to a purchase prompt or opens a poem fragment. getInstance builds an
 * instance when the cached session changes and records launch times in Cache. getMessage parses
 * the response into messageList and then runs the onMessageReceived hook. Calling
 * hasAfterIntroMessage or hasMessageAction selects messageModel, which the launch methods and
 * acceptAction read, so one of them must return true before any launch. Showing a message disables
 * further messages for this instance.
 */
package com.lansalia.message;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.TabActivity;
import com.lansalia.hafezproject.fragment.tab.PoemFragment;
import com.lansalia.hafezproject.payment.Payment;
import com.lansalia.hafezproject.request.RequestManager;
import com.lansalia.message.model.MessageActionModel;
import com.lansalia.message.model.MessageAfterActionModel;
import com.lansalia.message.model.MessageModel;

import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Font;
import ir.acharkit.android.util.Log;
import ir.acharkit.android.util.helper.DateTimeHelper;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton holding the MainActivity last passed in. Once a message is shown, hasMessage reports
 * false for this instance.
 */
public class Message {

    private static final String TAG = Message.class.getSimpleName();
    private static Message instance;
    private MainActivity activity;
    /**
     * Copied from the cached "SESSION_APP" value when the instance is built. It filters messages
     * and is sent with the fetch.
     */
    private int session;
    private final String API_MESSAGE_URL = "http://poetry-service.example/api/v1/message";
    /**
     * Null until hasMessage finds a match. The launch methods and the accept path read it without
     * checking.
     */
    private MessageModel messageModel;
    /**
     * Each response is appended. Earlier entries are kept for the life of the instance.
     */
    private ArrayList<MessageModel> messageList = new ArrayList<>();
    /**
     * currentTime is this launch's start in milliseconds. lastTime is the previous launch's start,
     * or 0 on the first launch.
     */
    private long currentTime, lastTime;
    /**
     * enablePayment lets the activity click observer open the purchase flow once. enableMessage
     * turns off after a message is shown.
     */
    private boolean enableMessage, enablePayment;
    private Dialog dialog;
    private Runnable onMessageReceived;

    public static Message getInstance(MainActivity activity) {
        // Each launch counts a new session, whose messages a new instance fetches.
        if (instance == null || instance.session != Cache.get("SESSION_APP", 0)) {
            instance = new Message(activity);
        }
        // A recreated MainActivity replaces the old one, so dialogs and poems go to the live one.
        instance.activity = activity;
        return instance;
    }

    private Message(MainActivity activity) {
        this.activity = activity;
        currentTime = Cache.get("SESSION_APP_TIME", 0L);
        session = Cache.get("SESSION_APP", 0);
        // A stored time means an earlier launch happened. It is saved as the last time before
        // being overwritten below.
        if (currentTime != 0L) {
            Cache.put("SESSION_APP_LAST_TIME", currentTime);
            lastTime = Cache.get("SESSION_APP_LAST_TIME", 0L);
        }
        Log.d(TAG, "lastTime: " + lastTime);
        Log.d(TAG, "session: " + session);

        // Stores now, in UTC, so the next new instance sees it as the previous launch time.
        Cache.put("SESSION_APP_TIME", DateTimeHelper.dateStringToMillis(DateTimeHelper.currentDateTime("UTC")));
        currentTime = Cache.get("SESSION_APP_TIME", 0L);
        Log.d(TAG, "currentTime: " + currentTime);
        enableMessage(true);
        setEnablePayment(true);

        // Only the first click after construction acts, and it prompts a non-premium user to buy.
        // Later clicks do nothing unless setEnablePayment(true) is called again.
        activity.setOnClickObserver(new OnClickObserver() {
            @Override
            public void clicked() {

                if (isEnablePayment()) {
                    setEnablePayment(false);
                    if (!Payment.getInstance().isPremium())
                        Payment.getInstance().purchase(null);
                }
            }
        });
    }

    public void getMessage() {
        // For session 3 the request goes to the message URL with "?session=3".
        RequestManager.requestGetInAppMessage(activity, API_MESSAGE_URL + "?session=" + session,
                new RequestManager.ResultRequest() {
                    @Override
                    public void success(String response) {
                        Log.d(TAG, "response: " + response);
                        invalidateData(response);
                        if (onMessageReceived != null)
                            onMessageReceived.run();
                    }

                    @Override
                    public void error(String message) {

                    }
                });
    }

    /**
     * Runs on the main thread after each getMessage response is added to the list, the moment to
     * check hasMessageAction and launch a message.
     */
    public void setOnMessageReceived(Runnable onMessageReceived) {
        this.onMessageReceived = onMessageReceived;
    }

    private void invalidateData(String response) {
        try {
            // A response that is not a JSON array, or a bad element, is logged and ends parsing.
            // Elements added before the error stay in the list.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                MessageModel model = new MessageModel();
                JSONObject messageObject = jsonArray.getJSONObject(i);
                model.setId(messageObject.optInt("id"));
                model.setSession(messageObject.optInt("session"));
                // Integer flags map to booleans, with any nonzero value meaning true. Fields that
                // are missing read as 0 through optInt.
                model.setPay(messageObject.optInt("pay_status") != 0);
                model.setOpenAfterIntro(messageObject.optInt("open_after_intro") != 0);
                model.setTimeDuration(messageObject.optInt("time_duration"));
                model.setReturnDay(messageObject.optInt("return_day"));
                String title = messageObject.optString("message_title");
                String body = messageObject.optString("message_body");
                String buttonText = messageObject.optString("message_action_button");
                if (body != null)
                    body = body.replaceAll("/", "\n");
                if (title == null)
                    title = "";
                model.setMessageTitle(title);
                model.setMessageBody(body);
                model.setMessageButton(buttonText);
                // The numeric codes are turned into the model enums by their get methods.
                model.setMessageAction(MessageActionModel.get(messageObject.optInt("message_action")));
                model.setMessageAfterActionModel(MessageAfterActionModel.get(messageObject.optInt("message_action_after_intro")));
                messageList.add(model);
            }
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }

    private int getSession() {
        return session;
    }

    private boolean isEnableMessage() {
        return enableMessage;
    }

    private void enableMessage(boolean enableMessage) {
        this.enableMessage = enableMessage;
    }

    public boolean hasAfterIntroMessage() {
        if (!hasMessage())
            return false;
        return messageModel.isOpenAfterIntro();
    }

    public boolean hasMessageAction(MessageActionModel messageAction) {

        if (!hasMessage())
            return false;

        return messageModel.getMessageAction().getCode() == messageAction.getCode();
    }

    /**
     * Picks the first message, in response order, whose session equals this instance's and whose
     * pay flag equals the user's premium status. A premium user therefore sees only messages with
     * a nonzero pay_status.
     */
    private boolean hasMessage() {
        if (!isEnableMessage())
            return false;
        if (messageList.size() != 0) {
            for (int i = 0; i < messageList.size(); i++) {
                if (messageList.get(i).getSession() != getSession() ||
                        messageList.get(i).isPay() != Payment.getInstance().isPremium())
                    continue;
                messageModel = messageList.get(i);
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first run of digits, with an optional leading minus. "Poem 12" gives 12, and a
     * title with no digits gives 0. A run too large for int makes parseInt throw.
     */
    private int getPoemId(String text) {

        Pattern pattern = Pattern.compile("-?\\d+"); // the pattern to search for
        Matcher m = pattern.matcher(text);
        // if we find a match, get the group
        if (m.find()) {
            // we're only looking for one group, so get it
            String num = m.group();
            return Integer.parseInt(num);
        }
        return 0;
    }

    public void lunchMessageFlowAfterIntro( ) {

        Log.d(TAG, "start lunchMessageFlowAfterIntro");

        String title = messageModel.getMessageTitle();
        String body = messageModel.getMessageBody();
        String buttonText = messageModel.getMessageButton();
        int poemId = getPoemId(title);
        // A numbered title is replaced by a fixed prefix plus the number. A plain title is shown
        // as it is.
        showMessage(poemId == 0 ? title : "غزل " + poemId, body, buttonText);
        // After this, hasMessage returns false, so the same instance shows no second message.
        enableMessage(false);
    }

    private void showPoemFragment(int poemId, boolean playSound) {
        PoemFragment poemFragment = new PoemFragment();
        poemFragment.setPoemNumber(poemId);
        poemFragment.setPlaySound(playSound);
        activity.presentTabFragment(poemFragment);
    }

    private void acceptAction() {

        String title = messageModel.getMessageTitle();

        int poemId = getPoemId(title);


        // A title without a number, or with 0, only prompts a non-premium user to pay and closes
        // the dialog.
        if (poemId == 0) {

            if(!Payment.getInstance().isPremium())
                Payment.getInstance().purchase(null);

            dialog.dismiss();
            return;
        }

        // An after-action value outside these four cases leaves the dialog open.
        switch (messageModel.getMessageAfterActionModel()) {

            // The poem opens at once for a premium user, else from the pay listener once payment
            // succeeds; the dialog closes immediately either way.
            case OPEN_OMEN_AFTER_PAY:

                // A premium user has paid already, and no payment success would come.
                if (Payment.getInstance().isPremium()) {
                    showPoemFragment(poemId, false);
                    dialog.dismiss();
                    break;
                }

                if (!Payment.getInstance().isPremium())
                    Payment.getInstance().purchase(null);

                // The listener keeps poemId, so a later payment success opens the same poem even
                // though the dialog is already closed.
                Payment.getInstance().setPayListener(new Payment.PayListener() {
                    @Override
                    public void success() {
                        Log.d(TAG, "pay: success");
                        showPoemFragment(poemId, false);
                    }

                    @Override
                    public void error() {
                        Log.d(TAG, "pay: error");
                    }
                });
                dialog.dismiss();

                break;

            // Opens the poem at once without asking for payment.
            case OPEN_OMEN_BEFORE_PAY:
                showPoemFragment(poemId, false);
                dialog.dismiss();

                break;

            // Same as OPEN_OMEN_AFTER_PAY, except that the opened poem plays its sound.
            case OPEN_SOUND_OMEN_AFTER_PAY:

                if (Payment.getInstance().isPremium()) {
                    showPoemFragment(poemId, true);
                    dialog.dismiss();
                    break;
                }

                if (!Payment.getInstance().isPremium())
                    Payment.getInstance().purchase(null);

                Payment.getInstance().setPayListener(new Payment.PayListener() {
                    @Override
                    public void success() {
                        showPoemFragment(poemId, true);
                    }

                    @Override
                    public void error() {

                    }
                });
                dialog.dismiss();

                break;

            case OPEN_SOUND_OMEN_BEFORE_PAY:
                showPoemFragment(poemId, true);
                dialog.dismiss();

                break;
        }

    }

    public void lunchMessageFlow() {

        Log.d(TAG, "start lunchMessageFlow");

        String title = messageModel.getMessageTitle();

        String body = messageModel.getMessageBody();

        String buttonText = messageModel.getMessageButton();

        int poemId = getPoemId(title);

        // Unlike the after-intro flow, a numbered title leaves the dialog title empty.
        showMessage(poemId == 0 ? title : "", body, buttonText);
        enableMessage(false);
    }

    public void lunchMessageFlowWithTime() {
        Log.d(TAG, "start timer handler");
        // The no-argument Handler posts to the calling thread's Looper, so this must be called
        // from a Looper thread such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "start lunchMessageFlowWithTime");

                // messageModel is read when the delay ends, not when the timer is started.
                String title = messageModel.getMessageTitle();
                String body = messageModel.getMessageBody();
                String buttonText = messageModel.getMessageButton();
                int poemId = getPoemId(title);
                showMessage(poemId == 0 ? title : "", body, buttonText);
                enableMessage(false);
            }
        }, messageModel.getTimeDuration() * 1000);
    }

    private void showMessage(String argsTitle, String argsBody, String argsButtonText) {

        // Sends an update for this message id with the flag pair false, true when it is shown. The
        // accept button sends true, false.
        RequestManager.requestUpdateActionInAppMessage(getActivity(), API_MESSAGE_URL
                , messageModel.getId(), false, true);

        // Kept in a field so acceptAction can dismiss it; each call replaces the earlier
        // reference.
        dialog = new Dialog(activity);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_in_app_message);

        // Only the buttons or the back key close the dialog.
        dialog.setCanceledOnTouchOutside(false);

        TextView tvTitle, tvMessageAlert;

        Button btnAccept, btnCancel;

        tvTitle = dialog.findViewById(R.id.title);

        tvMessageAlert = dialog.findViewById(R.id.message);

        btnAccept = dialog.findViewById(R.id.accept);

        btnCancel = dialog.findViewById(R.id.cancel);

        tvTitle.setText(argsTitle);

        tvMessageAlert.setText(argsBody);

        btnAccept.setText(argsButtonText);

        Font.fromAsset(activity, "IRANSansMobile_Medium.ttf", Typeface.NORMAL, tvTitle, tvMessageAlert, btnAccept, btnCancel);

        // Reports the accept and logs the analytic event first. acceptAction then decides what
        // opens and dismisses the dialog.
        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestManager.requestUpdateActionInAppMessage(getActivity(), API_MESSAGE_URL
                        , messageModel.getId(), true, false);

                AppController.setZenvadexAnalytic(AppController.zenvadexAnalyticsTagParam("action-pay-inAppMessage: " + messageModel.getId()).toString());
                acceptAction();

            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The MainActivity is returned as a TabActivity, the type RequestManager takes.
     */
    public TabActivity getActivity() {
        return activity;
    }

    public boolean isEnablePayment( ) {
        return enablePayment;
    }

    public void setEnablePayment(boolean enablePayment) {
        this.enablePayment = enablePayment;
    }

}
