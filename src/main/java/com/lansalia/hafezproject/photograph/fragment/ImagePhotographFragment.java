/*
 * Shows the photos of one poem. showPoem puts the photo given through setModel first and then the
 * poem's other photos from PhotographRequest; show builds a fresh adapter for any title and list.
 * With no model and no cached data, the server is asked first, and a loading message stays until
 * success or an error. A tag tap replaces the list in place with that tag's photos. When
 * isInstantiate is false and a view already exists, the old layout is reused, so the last list and
 * title come back unchanged.
 */
package com.lansalia.hafezproject.photograph.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.photograph.adapter.ImagePhotographAdapter;
import com.lansalia.hafezproject.photograph.model.PhotographModel;
import com.lansalia.hafezproject.photograph.request.PhotographRequest;

import ir.acharkit.android.util.Font;

import java.util.ArrayList;

/**
 * Photo page: the chosen photo (setModel) followed by the other photos of its poem (setPoemId).
 * Opened with a poem id only, it lists that poem's photos. Tapping a tag lists the photos with
 * that tag. With setInstantiate(false) the page is kept as it was when the user comes back.
 */
public class ImagePhotographFragment extends BaseTabFragment {
    private static final String TAG = ImagePhotographFragment.class.getSimpleName();

    /**
     * Set before the view is created; used both to pick the photos and in the title.
     */
    private int poemId;
    private PhotographModel model;
    /**
     * Kept across view re-creation so the page can be reused as it was.
     */
    private View layout;
    private TextView titleToolbar;
    private TextView message;
    private RecyclerView recyclerView;

    public void setPoemId(int poemId) {
        this.poemId = poemId;
    }

    public void setModel(PhotographModel model) {
        this.model = model;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (layout != null && !isInstantiate()) {
            // A view still attached to its old parent would throw when the container adds it
            // again, so it is detached first.
            if (layout.getParent() != null)
                ((ViewGroup) layout.getParent()).removeView(layout);
            return layout;
        }
        layout = inflater.inflate(R.layout.fragment_image_photograph, container, false);
        Analytics.screen(TAG);
        AmaroidAnalytics.screen(getActivity(), TAG);

        titleToolbar = layout.findViewById(R.id.title_toolbar);
        AppCompatImageButton toolbarAction = layout.findViewById(R.id.toolbar_action);
        toolbarAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        });
        message = layout.findViewById(R.id.photograph_message);
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, titleToolbar, message);
        recyclerView = layout.findViewById(R.id.image_photograph_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Only with no model and no cache is there nothing to show yet. With a model, showPoem
        // runs at once and shows at least that photo, even if the poem's list is empty.
        if (model == null && !PhotographRequest.hasCache()) {
            // Title reads "Ghazal number" followed by the poem id.
            titleToolbar.setText("غزل شماره " + poemId);
            message.setText(getResources().getString(R.string.photograph_loading));
            message.setVisibility(View.VISIBLE);
            PhotographRequest.request(getActivity(), new PhotographRequest.ResultRequest() {
                @Override
                public void success() {
                    // isAdded skips a reply that arrives after the fragment has left its activity.
                    if (isAdded())
                        showPoem();
                }

                @Override
                public void error() {
                    if (isAdded())
                        message.setText(getResources().getString(R.string.connection_error));
                }
            });
        } else {
            showPoem();
        }
        return layout;
    }

    /**
     * The chosen photo first, then the other photos of the same poem.
     */
    private void showPoem() {
        ArrayList<PhotographModel> list = new ArrayList<>();
        if (model != null)
            list.add(model);
        for (PhotographModel item : PhotographRequest.getPoemList(poemId))
            if (model == null || item.getImageId() != model.getImageId())
                list.add(item);
        show("غزل شماره " + poemId, list);
    }

    /**
     * Replaces the adapter on every call rather than updating it, so the poem view and each tag
     * view start from their own list.
     */
    private void show(String title, ArrayList<PhotographModel> list) {
        titleToolbar.setText(title);
        ImagePhotographAdapter adapter = new ImagePhotographAdapter();
        adapter.setActivity((MainActivity) getActivity());
        adapter.setList(list);
        adapter.setOnClickTag(new ImagePhotographAdapter.OnClickTag() {
            @Override
            public void onClick(String tag) {
                // Each tag tap calls show again, so tags can be followed from tag lists too; back
                // still leaves the page rather than returning to the previous list.
                show(tag, PhotographRequest.getTagList(tag));
            }
        });
        recyclerView.setAdapter(adapter);
        // The text is set every time, which also replaces the loading text, but it is shown only
        // for an empty list.
        message.setText(getResources().getString(R.string.photograph_empty));
        message.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        removeFragmentPopBackStack();
    }
}
