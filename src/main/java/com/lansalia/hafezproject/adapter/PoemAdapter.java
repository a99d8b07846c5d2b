/*
 * Lays out a poem as list rows 0..n-1 followed by one interpretation row at index n, choosing the
 * row type from the position alone. Font and text size are applied when a row holder is created,
 * not when it is bound, so a recycled row keeps the font it was built with. Binding only writes
 * text.
 */
package com.lansalia.hafezproject.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.menu.SettingFragment;
import com.lansalia.hafezproject.model.ListModel;

import ir.acharkit.android.util.Font;

import java.util.ArrayList;

/**
 * Shows a poem one hemistich a row, in the font and size chosen in the settings, followed by one
 * last row with its interpretation. setActivity must be called before rows are created.
 */
public class PoemAdapter extends RecyclerView.Adapter<PoemAdapter.ViewHolder> {
    /**
     * Row types: verse rows use item_poem_verse and the chosen font; the single last row uses
     * item_poem_interpretation.
     */
    private static final int TYPE_VERSE = 0;
    private static final int TYPE_INTERPRETATION = 1;

    private ArrayList<ListModel> list;
    private String interpretation;
    private Activity activity;

    public PoemAdapter(ArrayList<ListModel> list, String interpretation) {
        this.list = list;
        this.interpretation = interpretation;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 hemistichs, positions 0 to 2 are verses and position 3 is the interpretation.
        return position < list.size() ? TYPE_VERSE : TYPE_INTERPRETATION;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType == TYPE_VERSE
                ? R.layout.item_poem_verse : R.layout.item_poem_interpretation, parent, false);
        ViewHolder holder = new ViewHolder(view);
        if (viewType == TYPE_VERSE) {
            Font.fromAsset(activity, SettingFragment.getTextFont(), Typeface.NORMAL, holder.text);
            holder.text.setTextSize(TypedValue.COMPLEX_UNIT_SP, SettingFragment.getTextSize());
        } else {
            // The interpretation row has a fixed font and keeps its layout's text size, whatever
            // the settings say.
            Font.fromAsset(activity, "IRANSansMobile_Medium.ttf", Typeface.NORMAL, holder.text);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_VERSE) {
            // Only positions below list.size() reach here, so list.get cannot run past the end.
            holder.text.setText(list.get(position).getTitle());
        } else {
            holder.text.setText(interpretation);
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the interpretation; an empty list still gives a single interpretation
        // row.
        return list.size() + 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.poem_text_item);
        }
    }
}
