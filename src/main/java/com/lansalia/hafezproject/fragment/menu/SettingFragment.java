/*
 * Shows the settings screen, where the user picks one of three poem fonts, one of three text
 * sizes, a background track and whether music plays, with a sample poem previewing the chosen font
 * and size. Every choice is written to Cache under fixed keys (SELECT_FONT, SELECT_TEXT_SIZE,
 * SELECT_MUSIC, MUTE_MUSIC, SHARE_FONT). The static getters turn the stored indexes into a size or
 * font file that other code can read without this screen. onCreateView calls initView, which binds
 * the views, loads the share count and then wires the font, size, track and toggle controls. The
 * third font is gated behind a share dialog, and each accept raises the persisted share count.
 */
package com.lansalia.hafezproject.fragment.menu;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.helper.Utility;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;

import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Font;

public class SettingFragment extends BaseTabFragment {

    /**
     * Used both as the analytics screen name and as the log tag.
     */
    private final String TAG = SettingFragment.class.getSimpleName();
    /**
     * The arrays are filled from the layout in initView. Index i is the value
     * stored under SELECT_FONT or SELECT_TEXT_SIZE, so both must stay in the range 0..2.
     */
    private final TextView[] TEXT_FONT = new TextView[3];
    private final TextView[] TEXT_SIZE = new TextView[3];
    private TextView poem_sample, background_music, track, select_music;
    private ToggleButton item_toggle;
    private FrameLayout toolbarlayout;
    private View layout;
    private ImageView pertTrack, nextTrack;
    ImageView Settingsbtn, Searchbtn;
    /**
     * selectedFont and selectedSize are only assigned in click handlers; the Cache values, not
     * these fields, drive the highlights and the getters.
     */
    private int selectedFont = 0;
    /**
     * count mirrors SHARE_FONT: it is loaded in initView, incremented by the share dialog, and
     * read by the font lock at click time.
     */
    private int selectedSize = 0, selectedMusic = 0, count = 0;

    /**
     * Maps the stored size index to a size in sp: 0 gives 14, 1 gives 15 and 2 gives 17. A missing
     * key reads as 0, and any other stored value also falls through to 14.
     */
    public static int getTextSize() {
        int size = 14;
        switch (Cache.get("SELECT_TEXT_SIZE", 0)) {
            case 1:
                size = 15;
                break;
            case 2:
                size = 17;
                break;
        }
        return size;
    }

    /**
     * Maps the stored font index to an asset file name. A missing key defaults to index 1, and any
     * value outside 0..2 keeps the initial second font, so the result is never null.
     */
    public static String getTextFont() {
        String typeFace = "B Mitra Bold.ttf";
        switch (Cache.get("SELECT_FONT", 1)) {
            case 0:
                typeFace = "IRANSansMobile_Medium.ttf";
                break;
            case 1:
                typeFace = "B Mitra Bold.ttf";
                break;
            case 2:
                typeFace = "IranNastaliq.ttf";
                break;
        }
        return typeFace;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_setting, container, false);
        Analytics.screen(TAG);
        AmaroidAnalytics.screen(getActivity(), TAG);
        // initView looks up every view through layout, so it must run after the inflate above.
        initView();
        return layout;
    }

    /**
     * Attaches the tile listeners, highlights the stored choices and applies them to the preview;
     * it indexes TEXT_FONT and TEXT_SIZE, so it may only run after initView has filled them.
     */
    private void textCondition() {
        onClickFont();
        onClickSize();
        updateIconsFont();
        updateIconsSize();
        poem_sample.setTextSize(getTextSize());
        Font.fromAsset(getActivity(), getTextFont(), Typeface.NORMAL, poem_sample);
    }

    private void initView() {
        pertTrack = layout.findViewById(R.id.pertTrack);
        nextTrack = layout.findViewById(R.id.nextTrack);
        track = layout.findViewById(R.id.track);
        background_music = layout.findViewById(R.id.background_music);
        select_music = layout.findViewById(R.id.select_music);
        poem_sample = layout.findViewById(R.id.poem_sample);
        item_toggle = layout.findViewById(R.id.item_toggle);
        TextView text_size = layout.findViewById(R.id.text_size);
        TextView text_font = layout.findViewById(R.id.text_font);
        toolbarlayout = layout.findViewById(R.id.toolbarlayout);
        TEXT_FONT[0] = layout.findViewById(R.id.text_font_1);
        TEXT_FONT[1] = layout.findViewById(R.id.text_font_2);
        TEXT_FONT[2] = layout.findViewById(R.id.text_font_3);
        TEXT_SIZE[0] = layout.findViewById(R.id.size_small);
        TEXT_SIZE[1] = layout.findViewById(R.id.size_medium);
        TEXT_SIZE[2] = layout.findViewById(R.id.size_large);
        // Labels and size tiles share the first font file, while each font tile below is drawn in
        // the font it selects, so the tiles preview themselves.
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, track,select_music,background_music,text_size,text_font,TEXT_SIZE[0],TEXT_SIZE[1],TEXT_SIZE[2]);
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, TEXT_FONT[0]);
        Font.fromAsset(getActivity(), "B Mitra Bold.ttf", Typeface.NORMAL, TEXT_FONT[1]);
        Font.fromAsset(getActivity(), "IranNastaliq.ttf", Typeface.NORMAL, TEXT_FONT[2]);
        // ARGB literal; the leading FF makes the colour fully opaque.
        toolbarlayout.setBackgroundColor(0xFFF85D3F);
        TextView titleToolbar = layout.findViewById(R.id.title_toolbar);
        titleToolbar.setText(AppController.applicationContext.getResources().getString(R.string.item_menu_sound_text_setting));
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, titleToolbar);
        // Loaded before textCondition so the font lock sees the stored number of accepted shares;
        // on a first run the count starts at 0.
        count = Cache.get("SHARE_FONT", 0);
        textCondition();
        setMusic();
        muteMusic();

        Searchbtn = layout.findViewById(R.id.searchbtn);
        Settingsbtn=layout.findViewById(R.id.settingbtn);

        // The toolbar layout is shared: the settings icon is hidden, and the search button is
        // reused as a back arrow, rotated to point the right way.
        Settingsbtn.setVisibility(View.GONE);

        Searchbtn.setImageResource(R.drawable.ic_back);
        Searchbtn.setRotation(180);
        Searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        });


        // A second back control; both leave the screen by popping the back stack.
        AppCompatImageButton toolbarAction = layout.findViewById(R.id.toolbar_action);
        toolbarAction.setImageResource(R.drawable.ic_back);
        toolbarAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        });


    }

    /**
     * Builds a new dialog on each tap of the locked font; no reference is kept in a field.
     */
    private void setDialogShare() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawable visible around the
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_share_font);
        TextView title = dialog.findViewById(R.id.title_font_dialog);
        TextView description = dialog.findViewById(R.id.description_font_dialog);
        description.setText(getActivity().getResources().getString(R.string.share_friend));
        Button accept = dialog.findViewById(R.id.accept_font_dialog);
        Button cancel = dialog.findViewById(R.id.cancel_font_dialog);
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, title, description, accept, cancel);
        // Taps outside the dialog do not close it, so the user has to choose one of the two
        // buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utility.share("", getActivity());
                // The pre-increment updates the field and stores the new value together. With
                // count starting at 0, the third accept makes it 3, which passes the count <= 2
                // check; the accept does not select the font itself, so the user taps the tile
                // again.
                Cache.put("SHARE_FONT", ++count);
                AmaroidAnalytics.event(getActivity(), "accept share font dialog", "accept share font dialog");
                Analytics.event("event", "accept share font dialog", "accept share font dialog");
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmaroidAnalytics.event(getActivity(), "cancel share font dialog", "cancel share font dialog");
                Analytics.event("event", "cancel share font dialog", "cancel share font dialog");
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the stored track number (default 1) and wires the previous and next arrows, which step
     * it within 1..2 and persist it.
     */
    private void setMusic() {
        selectedMusic = Cache.get("SELECT_MUSIC", 1);
        track.setText(String.valueOf(selectedMusic));
        pertTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rereads Cache instead of the field, so each step starts from the stored value.
                // For example, previous from 1 stays at 1, next from 1 gives 2, and next again
                // stays at 2.
                selectedMusic = Cache.get("SELECT_MUSIC", 1);
                if (selectedMusic > 1)
                    selectedMusic = selectedMusic - 1;
                Analytics.event("event", "select sound " + selectedMusic, "select sound " + selectedMusic);
                AmaroidAnalytics.event(getActivity(), "select sound " + selectedMusic, "select sound " + selectedMusic);
                Cache.put("SELECT_MUSIC", selectedMusic);
                track.setText(String.valueOf(selectedMusic));
                // MUTE_MUSIC true is the toggle's checked state, meaning music is on. In that case
                // music is switched off and on again after the new track is stored; when music is
                // off, only the stored number changes.
                if (Cache.get("MUTE_MUSIC", true)) {
                    ((MainActivity) getActivity()).setBackgroundMusic(false);
                    ((MainActivity) getActivity()).setBackgroundMusic(true);
                }
            }
        });
        nextTrack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedMusic = Cache.get("SELECT_MUSIC", 1);
                // Upper bound of the range, matching the lower bound of 1 in the previous handler.
                if (selectedMusic < 2)
                    selectedMusic = selectedMusic + 1;
                Analytics.event("event", "select sound " + selectedMusic, "select sound " + selectedMusic);
                AmaroidAnalytics.event(getActivity(), "select sound " + selectedMusic, "select sound " + selectedMusic);
                Cache.put("SELECT_MUSIC", selectedMusic);
                track.setText(String.valueOf(selectedMusic));
                if (Cache.get("MUTE_MUSIC", true)) {
                    ((MainActivity) getActivity()).setBackgroundMusic(false);
                    ((MainActivity) getActivity()).setBackgroundMusic(true);
                }
            }
        });
    }

    /**
     * The stored state is applied before the listener is attached, so restoring it does not fire
     * the callback or switch music. When checked, the listener stores true and turns music on; the
     * analytics labels read the other way round, so checked logs "mute false".
     */
    private void muteMusic() {
        item_toggle.setChecked(Cache.get("MUTE_MUSIC", true));
        item_toggle.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Cache.put("MUTE_MUSIC", true);
                    ((MainActivity) getActivity()).setBackgroundMusic(true);
                    Analytics.event("event", "select sound mute false", "select sound mute false");
                    AmaroidAnalytics.event(getActivity(), "select sound mute false", "select sound mute false");
                } else {
                    Cache.put("MUTE_MUSIC", false);
                    ((MainActivity) getActivity()).setBackgroundMusic(false);
                    Analytics.event("event", "select sound mute true", "select sound mute true");
                    AmaroidAnalytics.event(getActivity(), "select sound mute true", "select sound mute true");
                }
            }
        });
    }

    /**
     * Reads SELECT_FONT with the same default as getTextFont, so the highlighted tile matches the
     * font in use. Exactly one tile is highlighted when the stored value is 0..2, and none
     * otherwise.
     */
    private void updateIconsFont() {
        for (int i = 0; i < 3; i++) {
            if (i == Cache.get("SELECT_FONT", 1)) {
                TEXT_FONT[i].setBackgroundResource(R.drawable.square_selected);
            } else {
                TEXT_FONT[i].setBackgroundResource(R.drawable.square);
            }
        }
    }

    private void onClickFont() {
        for (int i = 0; i < 3; i++) {
            // The anonymous listener can only capture an effectively final copy of the loop index,
            // so each tile keeps its own position.
            final int position = i;
            TEXT_FONT[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedFont = position;
                    Log.d(TAG, count + " :count");
                    // the third font stays locked until the app has been shared more than twice
                    if (position == 2 && count <= 2) {
                        setDialogShare();
                    } else {
                        // Stored first, so updateIconsFont and getTextFont both read the new
                        // index.
                        Cache.put("SELECT_FONT", position);
                        updateIconsFont();
                        String fontFile = getTextFont();
                        Analytics.event("event", "select text font" + fontFile, "select text font" + fontFile);
                        AmaroidAnalytics.event(getActivity(), "select text font" + fontFile, "select text font" + fontFile);
                        Font.fromAsset(getActivity(), getTextFont(), Typeface.NORMAL, poem_sample);
                    }
                }
            });
        }
    }

    /**
     * Uses the same default of 0 as getTextSize, so a first run highlights the small tile.
     */
    private void updateIconsSize() {
        for (int i = 0; i < 3; i++) {
            if (i == Cache.get("SELECT_TEXT_SIZE", 0)) {
                TEXT_SIZE[i].setBackgroundResource(R.drawable.square_selected);
            } else {
                TEXT_SIZE[i].setBackgroundResource(R.drawable.square);
            }
        }
    }

    private void onClickSize() {
        for (int i = 0; i < 3; i++) {
            final int position = i;
            TEXT_SIZE[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedSize = position;
                    // Stored before the refresh, so updateIconsSize and getTextSize see the new
                    // value. Tapping the large tile stores 2, logs "select text size17" and sets
                    // the preview to 17 sp.
                    Cache.put("SELECT_TEXT_SIZE", position);
                    updateIconsSize();
                    int size = getTextSize();
                    Analytics.event("event", "select text size" + size, "select text size" + size);
                    AmaroidAnalytics.event(getActivity(), "select text size" + size, "select text size" + size);
                    poem_sample.setTextSize(getTextSize());
                }
            });
        }
    }

    /**
     * Only delegates; listeners and dialogs get no extra cleanup here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
