/*
 * Builds the screen for the poem number given by setPoemNumber. Query supplies the verses, the
 * interpretation, the favourite and history ids and the recitation URL, and PoemAdapter shows the
 * verses. Recitation uses a single MediaPlayer field that doubles as the playing flag: non-null
 * means a stream is active. stopSound releases the player, and it turns background music back on
 * when the cached MUTE_MUSIC value, default true, is true. onDestroyView calls stopSound, so
 * playback ends with the view.
 */
package com.lansalia.hafezproject.fragment.tab;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.adapter.PoemAdapter;
import com.lansalia.hafezproject.helper.Query;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.model.ListModel;

import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Font;
import ir.acharkit.android.util.Log;

import java.util.ArrayList;

/**
 * One poem: its verses and interpretation. Opening it marks the poem in the history; the star
 * adds it to or removes it from the favourites. With setPlaySound(true) the recitation from the
 * poem's download url starts at once; the sound button starts and stops it.
 */
public class PoemFragment extends BaseTabFragment {
    private static final String TAG = PoemFragment.class.getSimpleName();

    /**
     * poemNumber and playSound are read only in onCreateView, so both setters should run before
     * the view is built.
     */
    private int poemNumber;
    private boolean playSound;
    private MediaPlayer mediaPlayer;
    private ImageView soundButton;

    public void setPoemNumber(int poemNumber) {
        this.poemNumber = poemNumber;
    }

    public void setPlaySound(boolean playSound) {
        this.playSound = playSound;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_poem, container, false);
        Analytics.screen(TAG);
        AmaroidAnalytics.screen(getActivity(), TAG);

        TextView titleToolbar = layout.findViewById(R.id.title_toolbar);
        titleToolbar.setText("غزل شماره " + poemNumber);
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, titleToolbar);
        AppCompatImageButton toolbarAction = layout.findViewById(R.id.toolbar_action);
        toolbarAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        });

        ArrayList<ListModel> poemList = Query.getPoem(poemNumber);
        // Four newlines are appended to the interpretation text before it is handed to the
        // adapter.
        PoemAdapter poemAdapter = new PoemAdapter(poemList, Query.getInterpretation(poemNumber) + "\n\n\n\n");
        poemAdapter.setActivity(getActivity());
        RecyclerView recyclerView = layout.findViewById(R.id.poem_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(poemAdapter);

        // This runs on every view creation, not only on the first visit, so each rebuild records
        // the poem again.
        Query.addHistory(poemNumber);

        final ImageView favoriteButton = layout.findViewById(R.id.poem_favorite);
        setFavoriteIcon(favoriteButton, Query.getIdFavorite().contains(poemNumber));
        favoriteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read fresh from Query, not from the icon. The icon is then set from
                // a second read after the change, so it shows what was actually stored.
                boolean favorite = !Query.getIdFavorite().contains(poemNumber);
                if (favorite)
                    Query.addFavorite(poemNumber);
                else
                    Query.removeFavorite(poemNumber);
                setFavoriteIcon(favoriteButton, Query.getIdFavorite().contains(poemNumber));
                // For example, adding poem 12 sends "add favorite 12" as both string arguments.
                Analytics.event("event", (favorite ? "add favorite " : "remove favorite ") + poemNumber, (favorite ? "add favorite " : "remove favorite ") + poemNumber);
            }
        });

        final String url = Query.getDownloadUrl(poemNumber);
        soundButton = layout.findViewById(R.id.poem_sound);
        // A null or empty URL hides the button, so its click handler only runs when the url is
        // non-empty.
        soundButton.setVisibility(url == null || url.isEmpty() ? View.GONE : View.VISIBLE);
        soundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null player means nothing is playing, so a tap starts playback; otherwise the
                // same tap stops and releases the player.
                if (mediaPlayer == null)
                    playSound(url);
                else
                    stopSound();
            }
        });
        // Autoplay needs both the request and a usable URL, the same condition that makes the
        // button visible.
        if (playSound && url != null && !url.isEmpty())
            playSound(url);
        return layout;
    }

    private void setFavoriteIcon(ImageView favoriteButton, boolean favorite) {
        favoriteButton.setImageResource(favorite ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off);
    }

    /**
     * Streams the recitation; the background music is paused while it plays.
     */
    private void playSound(String url) {
        // A new player is made on each call, and the field is what the button and stopSound check.
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback starts only after the asynchronous preparation finishes, so the UI
                    // thread is not blocked while the stream buffers.
                    mp.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stopSound();
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener for it.
                    stopSound();
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, e);
            mediaPlayer.release();
            mediaPlayer = null;
            return;
        }
        ((MainActivity) getActivity()).setBackgroundMusic(false);
        soundButton.setImageResource(R.drawable.ic_stop_sound);
        Analytics.event("event", "play sound " + poemNumber, "play sound " + poemNumber);
    }

    private void stopSound() {
        // The null guard makes repeated calls do nothing. Completion, error, the button and
        // onDestroyView may each call stopSound.
        if (mediaPlayer == null)
            return;
        mediaPlayer.release();
        mediaPlayer = null;
        soundButton.setImageResource(R.drawable.ic_play_sound);
        // getActivity can be null when the fragment is detached. Music resumes only when the
        // cached MUTE_MUSIC value, default true, is true.
        if (getActivity() != null && Cache.get(AppController.MUTE_MUSIC, true))
            ((MainActivity) getActivity()).setBackgroundMusic(true);
    }

    @Override
    public void onDestroyView() {
        // Stopping first releases the player and restores the music before the view and its
        // soundButton go away.
        stopSound();
        super.onDestroyView();
    }

    @Override
    public void onBackPressed() {
        // Pops without the base class's check of the popped flag; any playing sound ends in
        // onDestroyView when the view is torn down.
        removeFragmentPopBackStack();
    }
}
