/*
 * Stands in for AcharKit's Tag (ir.acharkit.android.component), a library no registry serves: fills a
 * TagView with one chip per item through a TagAdapter, with the members the app calls or overrides,
 * written from its callers.
 */
package ir.acharkit.android.component;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import ir.acharkit.android.component.tag.TagView;
import ir.acharkit.android.component.tag.model.TagModel;

public class Tag {

    private final TagView tagView;
    private final TagAdapter<ViewHolder> adapter;
    private final List<TagModel> tagList = new ArrayList<>();

    /**
     * Finds the TagView tagViewId inside view; its chips come from adapter.
     */
    public Tag(Context context, View view, @IdRes int tagViewId, TagAdapter<ViewHolder> adapter) {
        tagView = view.findViewById(tagViewId);
        if (tagView == null) {
            throw new NullPointerException("tagView is Null");
        }
        this.adapter = adapter;
        adapter.tagList = tagList;
    }

    /**
     * Replaces the items with a copy of items; notifyDataSetChanged() shows them.
     */
    public void addAll(List<? extends TagModel> items) {
        List<TagModel> copy = new ArrayList<TagModel>(items);
        tagList.clear();
        tagList.addAll(copy);
    }

    /**
     * Rebuilds the chips: one view holder created and bound per item, in order.
     */
    public void notifyDataSetChanged() {
        tagView.removeAllViews();
        for (int i = 0; i < tagList.size(); i++) {
            ViewHolder holder = adapter.onCrateTagViewItem(tagView);
            adapter.onBindTagViewItem(holder, i);
            tagView.addView(holder.itemView);
        }
    }

    public abstract static class TagAdapter<VH extends ViewHolder> {

        private List<TagModel> tagList = new ArrayList<>();

        /**
         * Makes the view holder of one chip (not yet added to parent).
         */
        public abstract VH onCrateTagViewItem(ViewGroup parent);

        public abstract void onBindTagViewItem(VH holder, int position);

        /**
         * The items of the Tag this adapter serves.
         */
        public List<TagModel> getTagList() {
            return tagList;
        }
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
