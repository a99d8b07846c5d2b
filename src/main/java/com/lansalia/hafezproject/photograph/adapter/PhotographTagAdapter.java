/*
 * Supplies tag items to a Tag component. It inflates one view per tag, writes the
 * PhotographTagModel title in the Medium font and reports a tap with that title to the OnClick
 * listener. ImagePhotographAdapter creates one of these for each row holder and sets the listener
 * on every bind.
 */
package com.lansalia.hafezproject.photograph.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.photograph.model.PhotographTagModel;

import ir.acharkit.android.component.Tag;
import ir.acharkit.android.util.Font;

import java.util.ArrayList;

public class PhotographTagAdapter extends Tag.TagAdapter< Tag.ViewHolder >
{
    private OnClick onClick;

    public interface OnClick
    {
        void click(String title);
    }

    /**
     * Holds the holder most recently created or bound; each create and each bind overwrites it.
     */
    private MyViewHolder viewHolder;
    private ArrayList< PhotographTagModel > tagList;
    private Context context;

    public PhotographTagAdapter(Context context)
    {
        this.context = context;
    }

    @Override
    public Tag.ViewHolder onCrateTagViewItem(ViewGroup parent)
    {
        // Inflates with the context given to the constructor rather than the parent's context.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tag_photograph, parent, false);
        viewHolder = new MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindTagViewItem(Tag.ViewHolder holder, final int position)
    {
        // The cast holds because holders come from onCrateTagViewItem, and the inherited tag list
        // must contain PhotographTagModel items.
        viewHolder = (MyViewHolder) holder;
        final PhotographTagModel tagModel = (PhotographTagModel) getTagList().get(position);

        viewHolder.textView.setText(tagModel.getTitle());
        viewHolder.textView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The listener is looked up at tap time, so a setOnClick made after binding still
                // takes effect; with no listener set, a tap does nothing.
                if (getOnClick() != null)
                    getOnClick().click(tagModel.getTitle());
            }
        });

    }

    private Context getContext()
    {
        return context;
    }

    private class MyViewHolder extends Tag.ViewHolder
    {

        private TextView textView;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            textView = itemView.findViewById(R.id.tag_view_item_title);
            Font.fromAsset(getContext(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, textView);
        }
    }

    private OnClick getOnClick()
    {
        return onClick;
    }

    public void setOnClick(OnClick onClick)
    {
        this.onClick = onClick;
    }
}
