/*
 * Builds the gallery screen. It has a horizontal, reversed, snapping slider above a three-column
 * grid, and showData fills both from the lists PhotographRequest currently holds. showData runs
 * once at view creation and again when this fragment instance's request succeeds. The requested
 * flag keeps the request from repeating when the view is rebuilt. The message view says loading
 * while there is no cache and shows an empty note when the grid list is empty. It shows a
 * connection error only if the request fails with no cache.
 */
package com.lansalia.hafezproject.photograph.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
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
import com.lansalia.hafezproject.photograph.adapter.PhotographListAdapter;
import com.lansalia.hafezproject.photograph.adapter.SliderAdapter;
import com.lansalia.hafezproject.photograph.model.PhotographModel;
import com.lansalia.hafezproject.photograph.request.PhotographRequest;

import ir.acharkit.android.component.carousel.model.CarouselModel;
import ir.acharkit.android.util.Font;

import java.util.ArrayList;

/**
 * The photo gallery: a slider of featured photos above a grid of thumbnails. The last data from
 * the photo server is shown at once from Cache, then refreshed from the server.
 */
public class PhotographFragment extends BaseTabFragment {
    private static final String TAG = PhotographFragment.class.getSimpleName();

    private RecyclerView slider;
    private RecyclerView grid;
    private TextView message;
    /**
     * Lives on the fragment instance, not on the view, so it survives view re-creation from the
     * back stack; a new instance asks again.
     */
    private boolean requested;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_photograph, container, false);
        Analytics.screen(TAG);
        AmaroidAnalytics.screen(getActivity(), TAG);

        TextView titleToolbar = layout.findViewById(R.id.title_toolbar);
        titleToolbar.setText(getResources().getString(R.string.photograph_title));
        AppCompatImageButton toolbarAction = layout.findViewById(R.id.toolbar_action);
        toolbarAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        });
        message = layout.findViewById(R.id.photograph_message);
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, titleToolbar, message);

        slider = layout.findViewById(R.id.photograph_slider);
        // reverseLayout true lays items out from the right, matching right-to-left reading.
        slider.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));
        // Stops each fling on one whole item, like a pager.
        new PagerSnapHelper().attachToRecyclerView(slider);
        grid = layout.findViewById(R.id.photograph_list);
        grid.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // Shows whatever is cached before any request, so a repeat visit is not blank while the
        // refresh runs.
        showData();
        // The server is asked once per visit; coming back from a photo shows the cached data.
        if (requested)
            return layout;
        requested = true;
        PhotographRequest.request(getActivity(), new PhotographRequest.ResultRequest() {
            @Override
            public void success() {
                if (isAdded())
                    showData();
            }

            @Override
            public void error() {
                // With cached data already on screen, a failed refresh stays silent.
                if (isAdded() && !PhotographRequest.hasCache()) {
                    message.setText(getResources().getString(R.string.connection_error));
                    message.setVisibility(View.VISIBLE);
                }
            }
        });
        return layout;
    }

    private void showData() {
        // Both lists are read again on each call, so after a successful request the new data
        // replaces the old.
        ArrayList<PhotographModel> sliderList = PhotographRequest.getSlider();
        ArrayList<PhotographModel> list = PhotographRequest.getList();

        SliderAdapter sliderAdapter = new SliderAdapter();
        // The cast needs the host activity to be MainActivity; any other host throws
        // ClassCastException.
        sliderAdapter.setActivity((MainActivity) getActivity());
        // The copy widens the element type to CarouselModel for the adapter, which compiles only
        // because PhotographModel is a CarouselModel subtype.
        sliderAdapter.addAll(new ArrayList<CarouselModel>(sliderList));
        slider.setAdapter(sliderAdapter);
        // Hidden when empty so no blank strip stays above the grid.
        slider.setVisibility(sliderList.isEmpty() ? View.GONE : View.VISIBLE);

        PhotographListAdapter listAdapter = new PhotographListAdapter();
        listAdapter.setActivity((MainActivity) getActivity());
        listAdapter.setList(list);
        grid.setAdapter(listAdapter);

        // Cache state is checked first: with no cache, the page still reads as loading even if the
        // list is empty; with a cache and an empty list, the empty note shows.
        if (!PhotographRequest.hasCache()) {
            message.setText(getResources().getString(R.string.photograph_loading));
            message.setVisibility(View.VISIBLE);
        } else if (list.isEmpty()) {
            message.setText(getResources().getString(R.string.photograph_empty));
            message.setVisibility(View.VISIBLE);
        } else {
            message.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        removeFragmentPopBackStack();
    }
}
