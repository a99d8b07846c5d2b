/*
 * Works like the other omen screens but needs no input. A tap on the circle runs a growth
 * animation whose listener, once near full size, takes one row from Query.getEstekhareh and writes
 * its name and reading; the home button shrinks the circle and clears them. The animflg field
 * gates the two listeners so that only one acts at a time. The share dialog's two buttons use
 * onClickListener, built in onCreateView, and both share paths read estekhareModel from the last
 * expansion.
 */
package com.lansalia.hafezproject.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.helper.Blur;
import com.lansalia.hafezproject.helper.Query;
import com.lansalia.hafezproject.helper.Utility;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.model.MarrieEstekhareModel;

import ir.acharkit.android.util.helper.ViewHelper;

/**
 * Marriage estekhareh: a tap on the circle draws one random estekh row and shows its verdict,
 * the marriage reading and the verse, in the same expanding circle as the other omens.
 */
public class MarryEstekharehFragment extends BaseTabFragment {

    /**
     * The circle is the view with id begintest; the other two text views hold the verdict title
     * and the reading.
     */
    private TextView falJavab, FallToShow, Dailyfall;
    private LinearLayout textLayout;
    private ImageView homebtn, sharebtn;
    /**
     * Density for dp to pixel sizes: 267dp at density 2 is 534px.
     */
    private float scale;
    /**
     * True while the circle is small and may grow, false while expanded.
     */
    boolean animflg = true;
    private Dialog dialog;
    /**
     * Set on each expansion; null when no row was found, and null before the first expansion.
     */
    private MarrieEstekhareModel estekhareModel;
    /**
     * Shared by both share buttons and dispatched on the view id.
     */
    View.OnClickListener onClickListener;

    public MarryEstekharehFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_marry_estekhareh, container, false);
        Dailyfall = v.findViewById(R.id.begintest);
        sharebtn = v.findViewById(R.id.sharebtn);
        homebtn = v.findViewById(R.id.homebtn);
        FallToShow = v.findViewById(R.id.FallToShow);
        falJavab = v.findViewById(R.id.falJavab);
        textLayout = v.findViewById(R.id.textLayout);
        // Reset on view creation, so a screen rebuilt from the back stack starts small.
        animflg = true;
        scale = getResources().getDisplayMetrics().density;
        ((TextView) v.findViewById(R.id.title_toolbar)).setText("استخاره ازدواج");

        ImageView back_imageview = v.findViewById(R.id.searchbtn);
        v.findViewById(R.id.settingbtn).setVisibility(View.GONE);
        back_imageview.setImageResource(R.drawable.ic_back);
        // The back icon is turned 180 degrees to point the other way.
        back_imageview.setRotation(180);
        back_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        });
        // Builds onClickListener before the share button can open the dialog.
        setOnClickListener();
        Dailyfall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCirclefaal(v);
            }
        });
        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCirclefaal(v);
            }
        });
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialogShare();
            }
        });
        return v;
    }

    /**
     * The reading as HTML: the marriage text, then the surah name, the verse and its translation.
     */
    private String getFalText() {
        // Reads estekhareModel, so it must only run after a successful draw.
        return estekhareModel.getMarriage() + "<br><br>" + "سوره " + estekhareModel.getSore()
                + "<br>" + estekhareModel.getAyehText() + "<br>" + estekhareModel.getPerText();
    }

    private String getShareText() {
        // The plain-text share: the verdict name, then the reading with its HTML tags removed by
        // Html.fromHtml.
        return estekhareModel.getName() + "\n" + Html.fromHtml(getFalText()).toString();
    }

    private void setDialogShare() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_share);
        CoordinatorLayout shardialogbkg = dialog.findViewById(R.id.sharedialog);
        shardialogbkg.setBackground(Blur.createBlurredDrawableActivityBackground(getActivity()));
        ((TextView) dialog.findViewById(R.id.title_share_dialog)).setText("اشتراک\u200c گذاری");
        dialog.findViewById(R.id.share_poem_dialog).setVisibility(View.GONE);
        dialog.findViewById(R.id.share_interpretation_dialog).setVisibility(View.GONE);
        Button btn_share_all = dialog.findViewById(R.id.share_all);
        btn_share_all.setText("بصورت متنی");
        // The background is shrunk to 160dp because only two share options stay visible.
        dialog.findViewById(R.id.dialogbkg).getLayoutParams().height = (int) (160 * scale);
        // The image option and the text option are told apart inside the listener by view id.
        dialog.findViewById(R.id.share_image_dialog).setOnClickListener(onClickListener);
        btn_share_all.setOnClickListener(onClickListener);
        dialog.show();
    }

    private void setOnClickListener() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_image_dialog:
                        // The dialog is closed, then a screenshot of the activity opens
                        // ShareImageFragment on the back stack with the tab bar hidden.
                        dialog.dismiss();
                        ShareImageFragment shareImageFragment = new ShareImageFragment();
                        shareImageFragment.setScreenView(ViewHelper.screenShot((MainActivity) getActivity()));
                        ((MainActivity) getActivity()).presentFragment(shareImageFragment, true);
                        ((MainActivity) getActivity()).setTabVisible(View.GONE);
                        Analytics.event("event", "select share image dialog", "select share image dialog");
                        AmaroidAnalytics.event(getActivity(), "select share image dialog", "select share image dialog");
                        break;
                    case R.id.share_all:
                        // Shares the verdict name and the reading as plain text.
                        Utility.share(getShareText() + "\n", getActivity());
                        Analytics.event("event", "select share all poem + interpretation dialog", "select share all poem + interpretation dialog");
                        AmaroidAnalytics.event(getActivity(), "select share all poem + interpretation dialog", "select share all poem + interpretation dialog");
                        break;
                }
            }
        };
    }

    /**
     * Grows the circle to 700dp over 1.5s; at 690dp the estekhareh is drawn once and shown.
     */
    public void showCirclefaal(final View view) {
        // Grows from the current width, so a tap during a shrink continues from there.
        ValueAnimator va = ValueAnimator.ofInt(view.getWidth(), (int) (700 * scale));
        Analytics.event("event", "click marrieg estekhare show ", "click marrieg estekhare show ");
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Once the threshold sets animflg to false, the remaining frames are ignored, so
                // only one row is drawn per expansion.
                if (animflg) {
                    int value = (Integer) animator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = Dailyfall.getLayoutParams();
                    layoutParams.width = value;
                    layoutParams.height = value;
                    Dailyfall.setLayoutParams(layoutParams);
                    // The home button shows past 650dp, before the reading at 690dp.
                    if (value > (int) (650 * scale)) {
                        homebtn.setVisibility(View.VISIBLE);
                    }
                    // 690dp is crossed before the final 700dp frame; at density 2 that is 1380px.
                    if (value >= (int) (690 * scale)) {
                        animflg = false;
                        textLayout.setVisibility(View.VISIBLE);
                        estekhareModel = Query.getEstekhareh();
                        // With no row, only the not-found text is shown and the share button stays
                        // hidden.
                        if (estekhareModel == null) {
                            falJavab.setText("استخاره‌ای پیدا نشد");
                            return;
                        }
                        sharebtn.setVisibility(View.VISIBLE);
                        falJavab.setText(estekhareModel.getName());
                        // The reading sits in small text after a line break.
                        FallToShow.setText(Html.fromHtml("<big></big><br><small>" + getFalText() + "</small>"));
                    }
                }
            }
        });
        // Growth and shrink both last 1.5 seconds.
        va.setDuration(1500);
        va.start();
    }

    /**
     * Shrinks the circle back to 267dp and clears the reading.
     */
    public void hideCirclefaal(final View view) {
        // Always starts the shrink from 700dp, not from the current width.
        ValueAnimator va = ValueAnimator.ofInt((int) (700 * scale), (int) (267 * scale));
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Acts only while expanded; pressing home on a small circle changes nothing.
                if (!animflg) {
                    int value = (Integer) animator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = Dailyfall.getLayoutParams();
                    layoutParams.width = value;
                    layoutParams.height = value;
                    Dailyfall.setLayoutParams(layoutParams);
                    // Below 310dp the texts and both buttons are cleared; this repeats on each
                    // later frame.
                    if (value < (int) (310 * scale)) {
                        FallToShow.setText("");
                        falJavab.setText("");
                        homebtn.setVisibility(View.GONE);
                        sharebtn.setVisibility(View.GONE);
                    }
                    // At the end the circle may grow again; the title is fixed here, so it needs
                    // no reset.
                    if (value <= (int) (267 * scale)) {
                        animflg = true;
                    }
                }
            }
        });
        va.setDuration(1500);
        va.start();
        // The text panel is hidden at once, while the circle is still large.
        textLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Pops this screen before the base class handling runs.
        removeFragmentPopBackStack();
        super.onBackPressed();
    }
}
