/*
 * Displays a bitmap passed in through setScreenView and offers two buttons. Send hands that same
 * bitmap to Utility.shareBitmap on a background thread. Back makes the tab bar visible again and
 * pops this screen. The bitmap field is the only state: the image view reads it once in
 * onCreateView, so it should be set before the view is built, and the send button reads it again
 * on each click.
 */
package com.lansalia.hafezproject.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.helper.Utility;

/**
 * Shows a screenshot of the omen and shares it as an image. The tab bar is hidden while it is
 * shown and comes back when it closes.
 */
public class ShareImageFragment extends BaseTabFragment {

    private Bitmap screenView;

    public void setScreenView(Bitmap screenView) {
        this.screenView = screenView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_image, container, false);
        ((ImageView) view.findViewById(R.id.share_image)).setImageBitmap(screenView);
        view.findViewById(R.id.share_image_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is fetched on the UI thread when the button is tapped and handed to
                // the worker thread. The cast assumes the host is MainActivity.
                final MainActivity activity = (MainActivity) getActivity();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The share runs off the UI thread. It gets the app's external files
                        // directory named "share" as text and the base name "omen".
                        Utility.shareBitmap(activity, screenView,
                                String.valueOf(activity.getExternalFilesDir("share")), "omen");
                    }
                }).start();
            }
        });
        view.findViewById(R.id.share_image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button takes the same path as the back key, so the tab bar comes back
                // either way.
                onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onBackPressed() {
        ((MainActivity) getActivity()).setTabVisible(View.VISIBLE);
        removeFragmentPopBackStack();
    }
}
