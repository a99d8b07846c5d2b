/*
 * Shows one of three poem lists in a single RecyclerView: all poems, favourites or history, chosen
 * by tabs whose array index matches the LIST_ constants. showList is the one path for switching.
 * It loads the list from Query, hands it to the shared PoemListAdapter, and updates the tab
 * backgrounds, the empty message and the clear-history button. selectedList lives on the fragment
 * instance, so a rebuilt view on the same instance reopens the last tab.
 */
package com.lansalia.hafezproject.fragment.tab;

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

import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.adapter.list.PoemListAdapter;
import com.lansalia.hafezproject.helper.Query;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.model.ListModel;

import ir.acharkit.android.util.Font;

import java.util.ArrayList;

/**
 * The list of poems, with two more tabs for the favourite poems and the poems already read
 * (history). A row opens the poem. The chosen tab is kept when the user comes back.
 */
public class PoemListFragment extends BaseTabFragment {
    private static final String TAG = PoemListFragment.class.getSimpleName();
    /**
     * These values double as indexes into tabs, so their order must match the array built in
     * onCreateView.
     */
    private static final int LIST_ALL = 0;
    private static final int LIST_FAVORITE = 1;
    private static final int LIST_HISTORY = 2;

    /**
     * Kept across view rebuilds on this instance. It is not saved in a Bundle, so a new instance
     * starts at LIST_ALL.
     */
    private int selectedList = LIST_ALL;
    private TextView[] tabs;
    private TextView emptyText;
    private TextView clearHistory;
    private PoemListAdapter poemListAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_poem_list, container, false);
        Analytics.screen(TAG);
        AmaroidAnalytics.screen(getActivity(), TAG);

        TextView titleToolbar = layout.findViewById(R.id.title_toolbar);
        titleToolbar.setText(getResources().getString(R.string.poem_list_title));
        AppCompatImageButton toolbarAction = layout.findViewById(R.id.toolbar_action);
        toolbarAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        });

        tabs = new TextView[]{(TextView) layout.findViewById(R.id.poem_list_all),
                (TextView) layout.findViewById(R.id.poem_list_favorite),
                (TextView) layout.findViewById(R.id.poem_list_history)};
        for (int i = 0; i < tabs.length; i++) {
            // The loop variable is copied into a final local so each anonymous listener keeps its
            // own index.
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showList(index);
                }
            });
        }
        emptyText = layout.findViewById(R.id.poem_list_empty);
        clearHistory = layout.findViewById(R.id.poem_list_clear_history);
        clearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each id returned by getIdHistory is removed one by one. Then the history tab is
                // redrawn, which shows the empty message and hides this button once no history is
                // left.
                for (Integer id : Query.getIdHistory())
                    Query.removeHistory(id);
                showList(LIST_HISTORY);
                Analytics.event("event", "clear history", "clear history");
            }
        });
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, titleToolbar, tabs[0], tabs[1], tabs[2], emptyText, clearHistory);

        RecyclerView recyclerView = layout.findViewById(R.id.poem_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        poemListAdapter = new PoemListAdapter();
        // showList needs poemListAdapter, tabs, emptyText and clearHistory already assigned, so it
        // must come after them. It fills the adapter before the adapter is attached.
        showList(selectedList);
        recyclerView.setAdapter(poemListAdapter);
        return layout;
    }

    private void showList(int list) {
        selectedList = list;
        ArrayList<ListModel> poems;
        // Any value other than LIST_FAVORITE or LIST_HISTORY, including LIST_ALL, loads the full
        // poem list.
        if (list == LIST_FAVORITE)
            poems = Query.listFavorite(Query.getIdFavorite());
        else if (list == LIST_HISTORY)
            poems = Query.listHistory(Query.getIdHistory());
        else
            poems = Query.listPoem();
        poemListAdapter.setList(poems, getActivity());

        for (int i = 0; i < tabs.length; i++)
            tabs[i].setBackgroundResource(i == list ? R.drawable.poem_tab_selected : R.drawable.poem_tab);
        // Example: list 2 (history) with no entries. Tab 2 gets the selected background, the
        // history-empty text is shown, and the clear button stays hidden because it needs a
        // non-empty history.
        emptyText.setText(getResources().getString(list == LIST_FAVORITE ? R.string.poem_list_favorite_empty
                : list == LIST_HISTORY ? R.string.poem_list_history_empty : R.string.poem_list_empty));
        emptyText.setVisibility(poems.isEmpty() ? View.VISIBLE : View.GONE);
        clearHistory.setVisibility(list == LIST_HISTORY && !poems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Each back press pops this screen directly.
        removeFragmentPopBackStack();
    }
}
