package com.lansalia.hafezproject.adapter.list;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the RecyclerView list adapters: keeps the rows and the activity they are shown in.
 * Subclasses inflate their own rows and cast each item of getList() to their model.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseListAdapter.ViewHolder> {
    private List list = new ArrayList();
    private Activity activity;

    /**
     * Sets the rows and the activity together and redraws the list.
     */
    public void setList(List list, Activity activity) {
        this.list = list == null ? new ArrayList() : list;
        this.activity = activity;
        notifyDataSetChanged();
    }

    public List getList() {
        return list;
    }

    public Activity getActivity() {
        return activity;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
