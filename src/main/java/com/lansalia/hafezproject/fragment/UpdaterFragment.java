/*
 * Builds the update notice from a NotificationModel set before the view is built. Title and
 * description fall back to string resources when they are missing or empty. The model's JSON data
 * object decides whether the later button is shown and which URL the update button opens. A null
 * model gives the default texts, a visible later button and the store page.
 */
package com.lansalia.hafezproject.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.model.NotificationModel;

import ir.acharkit.android.util.Font;
import ir.acharkit.android.util.Log;

/**
 * The update screen. A forced update (data.force) blocks the app: it offers only the update link,
 * and back leaves the app. Otherwise "later" runs the callback, which goes on with the app.
 */
public class UpdaterFragment extends Fragment {

    private static final String TAG = UpdaterFragment.class.getSimpleName();
    private NotificationModel notificationModel;
    private Runnable callback;

    public void setNotificationModel(NotificationModel notificationModel) {
        this.notificationModel = notificationModel;
    }

    public void setCallback(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_updater, container, false);
        TextView title = view.findViewById(R.id.updater_title);
        TextView description = view.findViewById(R.id.updater_description);
        Button update = view.findViewById(R.id.updater_update);
        Button later = view.findViewById(R.id.updater_later);

        // A null model, a null text and an empty text are treated alike here and on the next
        // lines, so any of them shows the resource string.
        String titleText = notificationModel == null ? "" : notificationModel.getTitle();
        String descriptionText = notificationModel == null ? "" : notificationModel.getDescription();
        title.setText(titleText == null || titleText.isEmpty() ? getString(R.string.notification_update_title) : titleText);
        description.setText(descriptionText == null || descriptionText.isEmpty() ? getString(R.string.notification_update_description) : descriptionText);
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, title, description, update, later);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUpdate();
            }
        });

        // force is true only when the model and its data object exist and the "force" entry reads
        // as true. optBoolean gives false for a missing key, so a notice without the flag keeps
        // the later button.
        boolean force = notificationModel != null && notificationModel.getData() != null
                && notificationModel.getData().optBoolean("force");
        later.setVisibility(force ? View.GONE : View.VISIBLE);
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a callback, the caller decides what comes next and the notice is not popped
                // here. Without one, the notice pops itself, provided it is still attached to a
                // fragment manager.
                if (callback != null)
                    callback.run();
                else if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();
            }
        });
        return view;
    }

    /**
     * Opens data.url, or the app's store page when the notice names no URL.
     */
    private void openUpdate() {
        // optString returns an empty string for a missing key. So a missing model, missing data or
        // missing url all reach the store fallback below.
        String url = notificationModel == null || notificationModel.getData() == null
                ? "" : notificationModel.getData().optString("url");
        if (url.isEmpty())
            url = "market://details?id=" + getActivity().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When no app handles the URI, for example when no store app handles market:, the
            // failure is only logged and the notice stays on screen.
            Log.w(TAG, e);
        }
    }
}
