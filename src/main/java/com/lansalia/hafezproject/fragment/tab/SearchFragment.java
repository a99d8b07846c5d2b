/*
 * Builds the search page and reruns the search on every edit. Each edit sends the field's whole
 * text to search, which strips it to letters, marks, digits, spaces and the zero-width non-joiner.
 * It then asks Query.searchPoem for hits and hands the list to the adapter. The adapter and the
 * empty-message view are fields because search runs both from onCreateView and from the text
 * watcher. The adapter must therefore exist before the first search call, which comes before the
 * adapter is attached to the list.
 */
package com.lansalia.hafezproject.fragment.tab;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.adapter.list.SearchListAdapter;
import com.lansalia.hafezproject.helper.Query;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.model.ListModel;

import ir.acharkit.android.util.Font;

import java.util.ArrayList;

/**
 * Full-text search in the poems: the hits (up to 20 hemistichs) follow the text as it is typed,
 * and a hit opens its poem.
 */
public class SearchFragment extends BaseTabFragment {
    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Created in onCreateView before the first search; every later search replaces its list.
     */
    private SearchListAdapter searchListAdapter;
    private TextView emptyText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_search, container, false);
        Analytics.screen(TAG);
        AmaroidAnalytics.screen(getActivity(), TAG);

        TextView titleToolbar = layout.findViewById(R.id.title_toolbar);
        titleToolbar.setText(getResources().getString(R.string.search_title));
        AppCompatImageButton toolbarAction = layout.findViewById(R.id.toolbar_action);
        toolbarAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        });

        final EditText searchText = layout.findViewById(R.id.search_text);
        // Kept as a field so search can show or hide it on each edit.
        emptyText = layout.findViewById(R.id.search_empty);
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, titleToolbar, searchText, emptyText);

        RecyclerView recyclerView = layout.findViewById(R.id.search_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        searchListAdapter = new SearchListAdapter();
        // Runs once with whatever the field already holds; an empty field gives an empty list and
        // a hidden message. It must come after the adapter is created above.
        search(searchText.getText().toString());
        recyclerView.setAdapter(searchListAdapter);

        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Searches the whole current text, not just the changed part, so each keystroke
                // replaces the previous hits.
                search(s.toString());
            }
        });
        return layout;
    }

    /**
     * Only letters, marks, digits, the zero-width non-joiner and spaces reach the full-text match;
     * other characters would be read as query syntax.
     */
    private void search(String text) {
        // Anything else becomes a space and the ends are trimmed, e.g. "love? (x)" becomes "love
        // x".
        String words = text.replaceAll("[^\\p{L}\\p{M}\\p{N}\\s\u200c]", " ").trim();
        // Text with nothing left after stripping never reaches the database, e.g. "?!" becomes ""
        // and gives an empty list.
        ArrayList<ListModel> list = words.isEmpty() ? new ArrayList<ListModel>() : Query.searchPoem(words);
        searchListAdapter.setList(list, getActivity());
        // The message appears only when there was something to search and nothing matched; blank
        // input shows neither hits nor message.
        emptyText.setVisibility(!words.isEmpty() && list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the page, as the toolbar button does.
        removeFragmentPopBackStack();
    }
}
