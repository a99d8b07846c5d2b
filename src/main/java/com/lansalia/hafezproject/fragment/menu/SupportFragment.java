/*
 * Shows the support screen: a form with subject and message fields whose send button hands them to
 * an email intent, plus two toolbar back controls that pop the back stack. Everything is built in
 * onCreateView, and the fields are final locals that the send listener captures and reads at click
 * time.
 */
package com.lansalia.hafezproject.fragment.menu;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;

import ir.acharkit.android.util.Font;
import ir.acharkit.android.util.Util;
import ir.acharkit.android.util.helper.IntentHelper;

public class SupportFragment extends BaseTabFragment {

    private final static String TAG = SupportFragment.class.getSimpleName();
    private View layout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_support, container, false);
        Analytics.screen(TAG);
        AmaroidAnalytics.screen(getActivity(), TAG);

        final TextView support_text = layout.findViewById(R.id.support_text);
        final EditText subject_email = layout.findViewById(R.id.subject_email);
        final EditText description_email = layout.findViewById(R.id.description_email);
        Button sendButton = layout.findViewById(R.id.send_mail);

       // The toolbar is reused here: the settings icon is hidden and the search icon becomes a
       // back arrow, rotated to point the right way.
       ImageView Searchbtn = layout.findViewById(R.id.searchbtn);
       ImageView Settingsbtn=layout.findViewById(R.id.settingbtn);
       Settingsbtn.setVisibility(View.GONE);
       Searchbtn.setImageResource(R.drawable.ic_back);

        Searchbtn.setRotation(180);
        Searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        });

        TextView titleToolbar = layout.findViewById(R.id.title_toolbar);
        titleToolbar.setText(AppController.applicationContext.getResources().getString(R.string.item_menu_support));
        // Unlike in the settings screen, this control keeps the icon set by the layout; it still
        // just pops the back stack.
        AppCompatImageButton toolbarAction = layout.findViewById(R.id.toolbar_action);
        toolbarAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        });

        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, titleToolbar, support_text, subject_email, description_email, sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three texts must be non-empty, including the support_text label, whose text
                // comes from the layout. Nothing is trimmed, so input made only of spaces counts
                // as filled.
                if (!support_text.getText().toString().isEmpty() && !subject_email.getText().toString().isEmpty() &&
                        !description_email.getText().toString().isEmpty()) {
                    // The subject and message go to the helper with a fixed recipient, and only
                    // Analytics records the send.
                    IntentHelper.emailIntent(getActivity(), "help@mail.example", subject_email.getText().toString(),
                            description_email.getText().toString());
                    Analytics.event("event", "send message to support", "send message to support");
                } else {
                    // Otherwise a long toast in the screen's font asks the user to complete the
                    // form, and nothing is sent.
                    Util.showToast(getActivity(), getActivity().getResources().getString(R.string.complete_data), Toast.LENGTH_LONG, "IRANSansMobile_Medium.ttf", Typeface.NORMAL);
                }
            }
        });

        return layout;
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
