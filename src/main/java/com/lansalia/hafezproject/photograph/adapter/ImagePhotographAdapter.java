/*
 * Binds photograph models into rows of a RecyclerView, each with a screen-wide square image, a
 * load progress, comma-separated tags, a caption and a poem number. The host must call setActivity
 * and setList before the first layout, because holder creation, image loading, fonts and
 * navigation all go through getActivity(). onCreateViewHolder builds a Tag and
 * PhotographTagAdapter for each holder, and onBindViewHolder fills them from the row's tag string
 * and routes tag taps to the OnClickTag listener. The poem number and the poem icon both open a
 * PoemFragment. The share icon passes the row's loaded bitmap to Utility.shareBitmap on a
 * background thread.
 */
package com.lansalia.hafezproject.photograph.adapter;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.PoemFragment;
import com.lansalia.hafezproject.helper.Utility;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.photograph.model.PhotographModel;
import com.lansalia.hafezproject.photograph.model.PhotographTagModel;

import ir.acharkit.android.component.Progress;
import ir.acharkit.android.component.Tag;
import ir.acharkit.android.component.progress.FadeProgress;
import ir.acharkit.android.component.tag.TagView;
import ir.acharkit.android.imageLoader.ImageLoader;
import ir.acharkit.android.imageLoader.OnImageLoaderListener;
import ir.acharkit.android.util.ConnectChecker;
import ir.acharkit.android.util.Font;
import ir.acharkit.android.util.Log;
import ir.acharkit.android.util.Util;
import ir.acharkit.android.util.helper.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImagePhotographAdapter extends RecyclerView.Adapter<ImagePhotographAdapter.ViewHolder>
{
    private static final String TAG = "ImagePhotographAdapter";

    private MainActivity activity;
    private List< PhotographModel > list;
    private ImageLoader.Builder imageLoader;
    private Tag tag;
    private PhotographTagAdapter photographTagAdapter;
    /**
     * Scratch list shared by every bind; each bind that has tags clears and refills it before
     * handing it to that row's Tag.
     */
    private ArrayList< PhotographTagModel > tagModelList = new ArrayList<>();

    private Progress fade;

    /**
     * Receives the title of a tapped tag from any row; it may stay null, in which case tag taps
     * only log and send analytics.
     */
    public interface OnClickTag
    {
        void onClick(String tag);
    }

    private OnClickTag onClickTag;

    public MainActivity getActivity()
    {
        return activity;
    }

    /**
     * Must be set before the first holder is created, since the loader, progress, tag adapter and
     * font loading all take this activity.
     */
    public void setActivity(MainActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated against the parent without attaching, because RecyclerView adds the item view
        // itself; the layout params still come from the parent.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_photograph, parent, false);
        // The loader and fade progress are rebuilt on each holder creation and kept in fields, so
        // binds use the ones from the most recently created holder. The tag adapter and Tag belong
        // to this holder's TagView, so each holder keeps its own.
        imageLoader = new ImageLoader.Builder(getActivity() , null);
        fade = new Progress(getActivity());

        photographTagAdapter = new PhotographTagAdapter(getActivity());
        // The Tag is tied to the TagView with id tag_view inside this row and draws its items
        // through the new tag adapter.
        tag = new Tag(getActivity() , view , R.id.tag_view , photographTagAdapter);

        ViewHolder holder = new ViewHolder(view);
        // Keeping them on the holder lets a bind reach the Tag of the row it fills; the adapter
        // fields change with every creation.
        holder.tag = tag;
        holder.photographTagAdapter = photographTagAdapter;
        return holder;
    }

    /**
     * Makes the image square at screen width: on a 1080 pixel wide screen the view becomes 1080 by
     * 1080, and requestLayout applies the changed params.
     */
    private void imageOption(ImageView view)
    {
        view.getLayoutParams().width = ViewHelper.getScreenWidth();
        view.getLayoutParams().height = ViewHelper.getScreenWidth();
        view.requestLayout();

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        // The progress on this row is shown on start and hidden on both completion and failure, so
        // it never stays visible after a load ends. A recycled holder drops the bitmap of the row
        // it showed before.
        holder.bitmap = null;
        // The listener is set on the shared builder just before load, so this load's callbacks
        // capture this holder; onCompleted keeps the bitmap there for the share button.
        imageLoader.setPlaceHolder(R.drawable.place_holder)
                .setImageLoaderListener(new OnImageLoaderListener()
                {
                    @Override
                    public void onStart(ImageView imageView, String uri)
                    {
                        fade.setProgress(holder.loading_image).load();
                    }

                    @Override
                    public void onCompleted(ImageView imageView, String uri, Bitmap bitmap)
                    {
                        holder.bitmap = bitmap;
                        fade.setProgress(holder.loading_image).hide();
                    }

                    @Override
                    public void onFailure(String uri)
                    {
                        fade.setProgress(holder.loading_image).hide();
                    }
                })
                .load(holder.image_photograph_original , getList().get(position).getImageUrl());

        // Tags are skipped when the field is null or holds the literal text null.
        if (getList().get(position).getImageTag() != null && !getList().get(position).getImageTag().equals("null"))
        {
            // Trims the ends and then splits on commas along with any whitespace around them, so "
            // sky , sea,sky " gives sky, sea and sky.
            List< String > tagList = Arrays.asList(getList().get(position).getImageTag().trim().split("\\s*,\\s*"));
            // Each row shows only its own tags.
            tagModelList.clear();

            for (int i = 0; i < tagList.size(); i++)
            {
                PhotographTagModel tagModel = new PhotographTagModel();
                tagModel.setTitle(tagList.get(i));

                // Duplicates are filtered with contains, so whether two tags with the same title
                // count as one depends on PhotographTagModel's equals.
                if (!tagModelList.contains(tagModel))
                    tagModelList.add(tagModel);

            }

            // The Tag receives the rebuilt list, and notifyDataSetChanged redraws its TagView.
            holder.tag.addAll(tagModelList);
            holder.tag.notifyDataSetChanged();

        }
        else
        {
            // A row without tags shows none, also when its holder showed another row's tags.
            holder.tag.addAll(new ArrayList< PhotographTagModel >());
            holder.tag.notifyDataSetChanged();
        }

        // Replaced on every bind; PhotographTagAdapter reads its listener at tap time, so taps go
        // to the row most recently bound into this holder.
        holder.photographTagAdapter.setOnClick(new PhotographTagAdapter.OnClick()
        {
            @Override
            public void click(String title)
            {
                Log.d(TAG, "click: " + title);

                if (getOnClickTag() != null)
                    getOnClickTag().onClick(title);

                // The event text names the tag and the image id: tag sea on image 12 gives "select
                // tag sea from image:12".
                Analytics.event("event" , "select tag " + title + " from image:" + getList().get(position).getImageId() , "select tag " + title + " from image:" + getList().get(position).getImageId());

            }
        });

        // Fixed label text followed by the row's poem id.
        holder.poem_id_photograph.setText("غزل شماره " + getList().get(position).getImagePoemId());
        // Tapping the poem number and tapping the poem icon open the same PoemFragment, but only
        // the icon also sends analytics.
        holder.poem_id_photograph.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PoemFragment poemFragment = new PoemFragment();
                poemFragment.setPoemNumber(getList().get(position).getImagePoemId());
                getActivity().presentTabFragment(poemFragment);
            }
        });

        holder.photograph_to_poem.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                PoemFragment poemFragment = new PoemFragment();
                poemFragment.setPoemNumber(getList().get(position).getImagePoemId());
                getActivity().presentTabFragment(poemFragment);

                Analytics.event("event" , "open poem from image:" + getList().get(position).getImageId() , "open poem from image:" + getList().get(position).getImageId());
                AmaroidAnalytics.event(getActivity() , "open poem from image:" + getList().get(position).getImageId() , "open poem from image:" + getList().get(position).getImageId());

            }
        });

        holder.caption_photograph.setText(getList().get(position).getImageCaption());
        holder.share_photograph.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // With no connection the share stops here with a toast, before any analytics event
                // is sent or any thread is started.
                if (!ConnectChecker.isInternetAvailable(getActivity()))
                {
                    Util.showToast(getActivity(), getActivity().getResources().getString(R.string.connection_error), Toast.LENGTH_LONG, "IRANSansMobile_Medium.ttf", Typeface.NORMAL);
                    return;
                }

                Analytics.event("event" , "share full image:" +getList().get(position).getImageId() , "share full image:" +getList().get(position).getImageId());
                AmaroidAnalytics.event(getActivity() , "share full image:" +getList().get(position).getImageId() , "share full image:" +getList().get(position).getImageId());

                // The share runs off the main thread. It reads holder.bitmap only when the thread
                // runs and passes the external files directory downloadImagePhotographed together
                // with the image id.
                Thread thread = new Thread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Utility.shareBitmap(getActivity() , holder.bitmap , String.valueOf(getActivity().getExternalFilesDir("downloadImagePhotographed")) , String.valueOf(getList().get(position).getImageId()));
                    }
                });
                thread.start();

            }
        });

    }

    private OnClickTag getOnClickTag()
    {
        return onClickTag;
    }

    public void setOnClickTag(OnClickTag onClickTag)
    {
        this.onClickTag = onClickTag;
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
     * Looks up the row's views once, sets the tag view to right gravity, sizes the image through
     * imageOption and applies the Medium font to the caption and the poem number.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        private ImageView image_photograph_original;
        private AppCompatImageView share_photograph;
        private TextView poem_id_photograph;
        private TextView caption_photograph;
        private FadeProgress loading_image;
        private final TagView tagView;
        private AppCompatImageView photograph_to_poem;
        /**
         * Tag and its adapter are assigned by onCreateViewHolder right after construction, not by
         * the constructor.
         */
        private Tag tag;
        private PhotographTagAdapter photographTagAdapter;
        /**
         * Set by the loader's onCompleted and read by the share thread; it stays null until a load
         * completes after the last bind cleared it.
         */
        private Bitmap bitmap;

        ViewHolder(View itemView)
        {
            super(itemView);
            image_photograph_original = itemView.findViewById(R.id.image_photograph_original);
            share_photograph = itemView.findViewById(R.id.share_photograph);
            photograph_to_poem = itemView.findViewById(R.id.photograph_to_poem);
            poem_id_photograph = itemView.findViewById(R.id.poem_id_photograph);
            caption_photograph = itemView.findViewById(R.id.caption_photograph);
            loading_image = itemView.findViewById(R.id.loading_image);
            tagView = itemView.findViewById(R.id.tag_view);
            tagView.setGravity(Gravity.RIGHT);
            imageOption(image_photograph_original);

            Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, caption_photograph, poem_id_photograph);

        }
    }
}
