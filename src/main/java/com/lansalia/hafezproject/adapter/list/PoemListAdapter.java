/*
 * Binds a list of ListModel items into item_list rows that show each item's title and numeric id.
 * Tapping a row opens a PoemFragment for that id through MainActivity's presentFragment and logs
 * the selection to both analytics helpers. The item list and the activity come from
 * BaseListAdapter, so both must be available before rows are created, bound or tapped.
 */
package com.lansalia.hafezproject.adapter.list;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.PoemFragment;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.model.ListModel;

import ir.acharkit.android.util.Font;

public class PoemListAdapter extends BaseListAdapter {
    private static final String TAG = "PoemListAdapter";

    public PoemListAdapter() {

    }


    @Override
    public BaseListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseListAdapter.ViewHolder holder, final int position) {
        // The cast holds because every holder this adapter receives was made by onCreateViewHolder
        // above.
        PoemListAdapter.ViewHolder viewHolder = (PoemListAdapter.ViewHolder) holder;
        viewHolder.title.setText(((ListModel) getList().get(position)).getTitle());
        viewHolder.id_poem.setText(String.valueOf(((ListModel) getList().get(position)).getId()));
        // The listener looks the item up again at the bound position when tapped, instead of
        // keeping the item it had at bind time.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PoemFragment poemFragment = new PoemFragment();
                poemFragment.setPoemNumber(((ListModel) getList().get(position)).getId());
                ((MainActivity) getActivity()).presentFragment(poemFragment, true);
                AmaroidAnalytics.event(getActivity(),"select form poemList","select form poemList");
                Analytics.event("event", "select form poemList", "select form poemList");
            }
        });
    }

    /**
     * Declared as an inner class so its constructor can call the adapter's getActivity() and apply
     * the font once per created row. The layout root is cast to LinearLayout, so item_list must
     * have one as its root.
     */
    public class ViewHolder extends BaseListAdapter.ViewHolder {
        private LinearLayout root;
        public TextView title;
        private TextView id_poem;

        public ViewHolder(View itemView) {
            super(itemView);
            root =(LinearLayout) itemView;
            title = itemView.findViewById(R.id.title_item);
            id_poem = itemView.findViewById(R.id.id_poem_item);
            Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, title, id_poem);
        }
    }
}
