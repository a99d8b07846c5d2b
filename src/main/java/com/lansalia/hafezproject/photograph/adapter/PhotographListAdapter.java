/*
 * Shows photograph thumbnails in rows whose height is a third of the screen width, and opens the
 * full image screen when one is tapped. setActivity and setList must be called first, because
 * holder creation, clicks and the item count use them. Each bind loads the model's thumbnail with
 * a placeholder. A tap hands the model and its poem id to a new ImagePhotographFragment and
 * records the selection in both analytics services.
 */
package com.lansalia.hafezproject.photograph.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.photograph.fragment.ImagePhotographFragment;
import com.lansalia.hafezproject.photograph.model.PhotographModel;

import ir.acharkit.android.imageLoader.ImageLoader;
import ir.acharkit.android.util.helper.ViewHelper;

import java.util.List;

public class PhotographListAdapter extends RecyclerView.Adapter< PhotographListAdapter.ViewHolder >
{
    private static final String TAG = "PhotographListAdapter";

    private MainActivity activity;
    /**
     * Rebuilt on each holder creation and then used by every bind that follows.
     */
    private ImageLoader.Builder imageLoader;
    private List< PhotographModel > list;

    public MainActivity getActivity()
    {
        return activity;
    }

    public void setActivity(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_photograph , parent , false);
        // Row height is a third of the screen width, so a 1080 pixel wide screen gives 360 pixel
        // rows; the width comes from the layout.
        view.getLayoutParams().height = ViewHelper.getScreenWidth() / 3;
        imageLoader = new ImageLoader.Builder(getActivity() , null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        // Loads the thumbnail URL, not the full image URL that the detail rows use.
        imageLoader.setPlaceHolder(R.drawable.place_holder).load(holder.image_photographed , getList().get(position).getImageThumbnail());

        holder.root.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ImagePhotographFragment imagePhotographFragment = new ImagePhotographFragment();
                imagePhotographFragment.setInstantiate(false);
                // The fragment receives both the poem id and the whole model of the tapped row
                // before it is presented.
                imagePhotographFragment.setPoemId(getList().get(position).getImagePoemId());
                imagePhotographFragment.setModel(getList().get(position));
                getActivity().presentFragment(imagePhotographFragment , true);

                // Both analytics calls send the same text, which joins the image id directly to
                // "form list", so image 12 gives "select image:12form list".
                AmaroidAnalytics.event(getActivity() , "select image:" + getList().get(position).getImageId() + "form list" , "select image:" + getList().get(position).getImageId() + "form list");
                Analytics.event("event" , "select image:" + getList().get(position).getImageId() + "form list" , "select image:" + getList().get(position).getImageId() + "form list");
            }
        });

    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty, so the adapter can be attached before setList is called.
        return getList() == null ? 0 : getList().size();
    }

    public List< PhotographModel > getList()
    {
        return list;
    }

    public void setList(List< PhotographModel > list)
    {
        this.list = list;
    }

    /**
     * Holds the clickable root layout and the thumbnail view of a row.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        private RelativeLayout root;
        private ImageView image_photographed;

        ViewHolder(View itemView)
        {
            super(itemView);
            root = itemView.findViewById(R.id.root_item);
            image_photographed = itemView.findViewById(R.id.image_photographed);
        }
    }
}
