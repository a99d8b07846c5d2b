/*
 * Builds the love-test hub: a toolbar whose search icon becomes a back arrow, and five tiles. Each
 * tile presents a new test fragment through MainActivity.presentFragment with true, then logs an
 * Analytics event naming that test. Both the arrow and the back key pop this screen from the
 * fragment manager's back stack. The tile views are kept in package-private fields that are filled
 * and wired only in onCreateView.
 */
package com.lansalia.hafezproject.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.helper.analytics.Analytics;

/**
 * Hub of the love tests, opened from the home screen's lovemetter button. Each tile presents one
 * test screen.
 */
public class lovemeterfrg extends BaseTabFragment {

    /**
     * These fields are assigned on every inflation, so they refer to the views of the latest
     * onCreateView. They are only used there to attach click listeners.
     */
    LinearLayout fingerprinttest, nametest, lovemonthtest, kideimagetest, lovereconition;

    public lovemeterfrg() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lovemeterfrg, container, false);
        ImageView Searchbtn = view.findViewById(R.id.searchbtn);
        ImageView Settingsbtn = view.findViewById(R.id.settingbtn);
        ((TextView) view.findViewById(R.id.title_toolbar)).setText("عشق سنج");
        fingerprinttest = view.findViewById(R.id.fingerprinttest);
        nametest = view.findViewById(R.id.nametest);
        lovemonthtest = view.findViewById(R.id.lovemonthtest);
        kideimagetest = view.findViewById(R.id.kideimagetest);
        lovereconition = view.findViewById(R.id.lovereconition);
        // Same toolbar as the other hubs: settings hidden, search turned into a back arrow.
        Settingsbtn.setVisibility(View.GONE);
        // The search slot is reused as the back button: it gets the back icon here, and the
        // rotation below flips it 180 degrees to set the arrow's direction.
        Searchbtn.setImageResource(R.drawable.ic_back);
        Searchbtn.setRotation(180);
        Searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow only pops; unlike ShareImageFragment, this screen does not touch the
                // tab bar.
                removeFragmentPopBackStack();
            }
        });
        fingerprinttest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new fingerprint_testFragment(), true);
                // Each tap builds a fresh test fragment instance. The event is sent only after
                // presentFragment returns.
                Analytics.event("event", "click fingerPrint test ", "click fingerPrint test ");
            }
        });
        nametest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new name_testFragment(), true);
                Analytics.event("event", "click name test ", "click name test ");
            }
        });
        lovemonthtest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new lovemonth_testFragment(), true);
                Analytics.event("event", "click lovemonth test ", "click lovemonth test ");
            }
        });
        kideimagetest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new kideimage_testFragment(), true);
                Analytics.event("event", "click kidimage test ", "click kidimage test ");
            }
        });
        lovereconition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new loveReconitionFragment(), true);
                // Each event passes the same text as its second and third argument, for example
                // "click love reconition test " for this tile.
                Analytics.event("event", "click love reconition test ", "click love reconition test ");
            }
        });
        return view;
    }

    @Override
    public void onBackPressed() {
        // removeFragmentPopBackStack sets the popped flag before popping. The base onBackPressed
        // called next therefore sees the flag set and does not pop a second time.
        removeFragmentPopBackStack();
        super.onBackPressed();
    }
}
