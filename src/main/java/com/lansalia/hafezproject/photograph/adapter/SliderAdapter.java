/*
 * Feeds PhotographModel items to a carousel, showing each image at full screen width with a height
 * of seven tenths of that width, and opens the full image screen on a tap. setActivity must be
 * called before holders are created, because the image loader is built from the activity and
 * clicks use it to present the fragment. Items come from CarouselAdapter's getItems(), and every
 * one of them must be a PhotographModel.
 */
package com.lansalia.hafezproject.photograph.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.photograph.fragment.ImagePhotographFragment;
import com.lansalia.hafezproject.photograph.model.PhotographModel;

import ir.acharkit.android.component.carousel.adapter.CarouselAdapter;
import ir.acharkit.android.imageLoader.ImageLoader;
import ir.acharkit.android.util.helper.ViewHelper;

public class SliderAdapter extends CarouselAdapter
{
    private static final String TAG = "SliderAdapter";

    private MainActivity activity;
    /**
     * Rebuilt on each holder creation; binds use the most recent one.
     */
    private ImageLoader.Builder imageLoader;

    @Override
    public CarouselAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_carousel_photograph , parent , false);
        imageLoader = new ImageLoader.Builder(getActivity() , null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CarouselAdapter.ViewHolder viewHolder, int position)
    {
        MyViewHolder holder = (MyViewHolder) viewHolder;
        // The cast requires every carousel item to be a PhotographModel.
        final PhotographModel model = (PhotographModel) getItems().get(position);

        // Loads the full image URL, not the thumbnail, with the shared placeholder.
        imageLoader.setPlaceHolder(R.drawable.place_holder).load(holder.image_photographed , model.getImageUrl());

        // The listener captures this model rather than the position, so a tap opens the item that
        // was bound to this view.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ImagePhotographFragment imagePhotographFragment = new ImagePhotographFragment();
                imagePhotographFragment.setInstantiate(false);
                imagePhotographFragment.setPoemId(model.getImagePoemId());
                imagePhotographFragment.setModel(model);
                getActivity().presentFragment(imagePhotographFragment , true);

                // Both services get the same text, for example "select image:12" for image 12.
                AmaroidAnalytics.event(getActivity() , "select image:" + model.getImageId(), "select image:" + model.getImageId());
                Analytics.event("event" , "select image:" + model.getImageId() , "select image:" + model.getImageId());
            }
        });

    }

    public class MyViewHolder extends CarouselAdapter.ViewHolder
    {
        ImageView image_photographed;

        MyViewHolder(View itemView)
        {
            super(itemView);
            // The root of the inflated layout must itself be the ImageView, or this cast fails.
            image_photographed = (ImageView) itemView;
            imageOption(image_photographed);
        }
    }

    private void imageOption(ImageView view)
    {
        view.getLayoutParams().width = ViewHelper.getScreenWidth();
        // Height is seven tenths of the width, rounded, so a 1080 pixel width gives a height of
        // 756.
        view.getLayoutParams().height = (int) Math.round(view.getLayoutParams().width * .7);
        view.requestLayout();
    }

    @Override
    public int getItemCount()
    {
        // Same count as CarouselAdapter.
        return super.getItemCount();
    }

    public MainActivity getActivity()
    {
        return activity;
    }

    public void setActivity(MainActivity activity)
    {
        this.activity = activity;
    }

}
