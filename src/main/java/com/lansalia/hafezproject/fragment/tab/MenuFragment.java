/*
 * Builds the menu screen: a toolbar whose two back controls pop this screen, and a ListView. The
 * list's first row is a settings header inflated by hand, and its other rows come from a
 * MenuListAdapter created anew in every onCreateView. Tapping the header presents SettingFragment
 * and logs an event.
 */
package com.lansalia.hafezproject.fragment.tab;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.adapter.list.MenuListAdapter;
import com.lansalia.hafezproject.fragment.menu.SettingFragment;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;

import ir.acharkit.android.util.Font;

/**
 * The menu: a text and sound settings row above the MenuListAdapter rows (reminder, support,
 * clear relation, subscription). The adapter is built each time the view is, so it reflects the
 * current relation and premium state.
 */
public class MenuFragment extends BaseTabFragment {

    private static final String TAG = MenuFragment.class.getSimpleName();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_menu, container, false);
        // The screen is reported to both analytics helpers under the class's simple name each time
        // the view is built.
        Analytics.screen(TAG);
        AmaroidAnalytics.screen(getActivity(), TAG);

        TextView titleToolbar = layout.findViewById(R.id.title_toolbar);
        titleToolbar.setText(getResources().getString(R.string.menu));
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, titleToolbar);
        layout.findViewById(R.id.settingbtn).setVisibility(View.GONE);
        ImageView searchbtn = layout.findViewById(R.id.searchbtn);
        searchbtn.setRotation(180);
        // One listener is shared by the rotated search button and the toolbar action, so both
        // close the menu the same way.
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        };
        searchbtn.setOnClickListener(back);
        layout.findViewById(R.id.toolbar_action).setOnClickListener(back);

        ListView list = layout.findViewById(R.id.menu_list);
        // The header row is inflated with the ListView as parent but not attached, so it gets
        // list-row layout params; addHeaderView attaches it later.
        View settingRow = inflater.inflate(R.layout.item_list_menu, list, false);
        TextView settingTitle = settingRow.findViewById(R.id.title_item);
        settingTitle.setText(getResources().getString(R.string.item_menu_sound_text_setting));
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, settingTitle);
        ((ImageView) settingRow.findViewById(R.id.img_item)).setImageResource(R.drawable.ic_setting);
        settingRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new SettingFragment(), true);
                Analytics.event("event", "select setting fragment", "select setting fragment");
            }
        });
        // The header is added before setAdapter because older Android versions reject
        // addHeaderView once an adapter is set. It takes list position 0, so the adapter's rows
        // start at position 1.
        list.addHeaderView(settingRow);
        list.setAdapter(new MenuListAdapter(getActivity()));
        return layout;
    }
}
