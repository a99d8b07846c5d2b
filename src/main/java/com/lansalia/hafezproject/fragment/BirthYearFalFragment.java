/*
 * The arrows change the man's and woman's years and relabel both with their animal years. A tap on
 * the circle runs a growth animation whose listener, once near full size, looks up the pair's
 * reading with Query.getSalFal and fills the text views; the home button runs the shrink animation
 * and clears them. The animflg field decides which of the two listeners acts: true while the
 * circle is small, false once it is expanded. The share dialog's two buttons use onClickListener,
 * which onCreateView builds before any dialog can open, and both share paths read salFalModel as
 * set by the last expansion.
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
import com.lansalia.hafezproject.model.SalFalModel;

import ir.acharkit.android.util.helper.ViewHelper;

/**
 * Birth-year marriage omen. The man's and the woman's Jalali birth years are picked with the
 * arrows; each year falls in one of the twelve animal years (1399 was the year of the mouse), and
 * the pair of animal years (sal_info ids 1..12, mouse first) selects the sal_tavalod reading.
 */
public class BirthYearFalFragment extends BaseTabFragment {

    /**
     * Indexed by animalOf(year) - 1, since the ids run 1..12 and the array 0..11.
     */
    private String[] animals = {"موش", "گاو", "ببر", "خرگوش", "نهنگ", "مار", "اسب", "گوسفند", "میمون", "مرغ", "سگ", "خوک"};
    /**
     * Both years start at 1370, which animalOf maps to 8, the eighth name.
     */
    private int yearm = 1370;
    private int yearw = 1370;
    private TextView falJavab, FallToShow, Dailyfall, myear, wyear, title_toolbar;
    private LinearLayout textLayout;
    private ImageView homebtn, sharebtn;
    /**
     * Screen density, used to turn dp sizes into pixels: 700dp at density 2 is 1400px.
     */
    private float scale;
    /**
     * True while the circle is small and may grow, false while it is expanded and may shrink.
     */
    boolean animflg = true;
    private Dialog dialog;
    /**
     * Null until the first expansion; afterwards holds the last reading for display and sharing.
     */
    private SalFalModel salFalModel;
    /**
     * One listener for both share buttons, dispatching on the view id.
     */
    View.OnClickListener onClickListener;

    public BirthYearFalFragment() {
        // Required empty public constructor
    }

    /**
     * The animal year of a Jalali year as a sal_info id: 1399 gives 1 (mouse), 1400 gives 2.
     */
    static int animalOf(int year) {
        // The double modulo keeps the result in 1..12 for any int. 1370: 1375 % 12 = 7, so the
        // result is 8. -10: -5 % 12 = -5, +12 = 7, % 12 = 7, so the result is 8.
        return ((year + 5) % 12 + 12) % 12 + 1;
    }

    private void updateYears() {
        // Each label shows the year on one line and its animal name on the next.
        myear.setText(yearm + "\n" + "سال " + animals[animalOf(yearm) - 1]);
        wyear.setText(yearw + "\n" + "سال " + animals[animalOf(yearw) - 1]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_birth_year_fal, container, false);
        Dailyfall = v.findViewById(R.id.begintest);
        sharebtn = v.findViewById(R.id.sharebtn);
        homebtn = v.findViewById(R.id.homebtn);
        FallToShow = v.findViewById(R.id.FallToShow);
        falJavab = v.findViewById(R.id.falJavab);
        textLayout = v.findViewById(R.id.textLayout);
        myear = v.findViewById(R.id.myear);
        wyear = v.findViewById(R.id.wyear);
        // Reset on every view creation, so a screen rebuilt from the back stack starts with a
        // small circle.
        animflg = true;
        scale = getResources().getDisplayMetrics().density;
        title_toolbar = v.findViewById(R.id.title_toolbar);
        title_toolbar.setText("فال ازدواج سال تولد");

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
        // Years have no bounds; each press moves a year by one, and animalOf accepts any int.
        View.OnClickListener arrows = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.myup:
                        yearm++;
                        break;
                    case R.id.mydown:
                        yearm--;
                        break;
                    case R.id.wyup:
                        yearw++;
                        break;
                    case R.id.wydown:
                        yearw--;
                        break;
                }
                updateYears();
            }
        };
        v.findViewById(R.id.myup).setOnClickListener(arrows);
        v.findViewById(R.id.mydown).setOnClickListener(arrows);
        v.findViewById(R.id.wyup).setOnClickListener(arrows);
        v.findViewById(R.id.wydown).setOnClickListener(arrows);
        // Fills both labels before any arrow is pressed.
        updateYears();

        // Must run before setDialogShare, which attaches onClickListener to the dialog buttons.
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

    private String getPairTitle() {
        return "مرد سال " + animals[animalOf(yearm) - 1] + " - زن سال " + animals[animalOf(yearw) - 1];
    }

    /**
     * The pair's reading, then what each of the two animal years brings.
     */
    private String getFalText() {
        SalFalModel m = salFalModel;
        // HTML with <br> breaks: the pair reading, then each partner's animal-year text and
        // traits. Reads salFalModel, so it assumes an expansion has found a row.
        return m.getResult()
                + "<br><br>مرد: " + m.getTitle1() + "<br>" + m.getInfo1()
                + "<br>رنگ: " + m.getColor1() + " - گل: " + m.getFlower1() + " - سنگ: " + m.getJewellery1()
                + " - فلز: " + m.getMetal1() + " - مزه: " + m.getTast1() + " - عدد شانس: " + m.getChanceNo1()
                + "<br><br>زن: " + m.getTitle2() + "<br>" + m.getInfo2()
                + "<br>رنگ: " + m.getColor2() + " - گل: " + m.getFlower2() + " - سنگ: " + m.getJewellery2()
                + " - فلز: " + m.getMetal2() + " - مزه: " + m.getTast2() + " - عدد شانس: " + m.getChanceNo2();
    }

    private String getShareText() {
        // Html.fromHtml(...).toString() drops the tags, so the shared text is plain, headed by the
        // pair title.
        return getPairTitle() + "\n" + Html.fromHtml(getFalText()).toString();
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
        // With the poem and interpretation options hidden, the dialog background is set to 160dp,
        // e.g. 320px at density 2.
        dialog.findViewById(R.id.dialogbkg).getLayoutParams().height = (int) (160 * scale);
        // Both remaining buttons use one listener, which tells them apart by view id.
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
                        // The dialog is closed, then a screenshot of the activity goes to
                        // ShareImageFragment, which is shown on the back stack with the tab bar
                        // hidden.
                        dialog.dismiss();
                        ShareImageFragment shareImageFragment = new ShareImageFragment();
                        shareImageFragment.setScreenView(ViewHelper.screenShot((MainActivity) getActivity()));
                        ((MainActivity) getActivity()).presentFragment(shareImageFragment, true);
                        ((MainActivity) getActivity()).setTabVisible(View.GONE);
                        Analytics.event("event", "select share image dialog", "select share image dialog");
                        AmaroidAnalytics.event(getActivity(), "select share image dialog", "select share image dialog");
                        break;
                    case R.id.share_all:
                        // Shares the pair title and the reading as plain text.
                        Utility.share(getShareText() + "\n", getActivity());
                        Analytics.event("event", "select share all poem + interpretation dialog", "select share all poem + interpretation dialog");
                        AmaroidAnalytics.event(getActivity(), "select share all poem + interpretation dialog", "select share all poem + interpretation dialog");
                        break;
                }
            }
        };
    }

    /**
     * Grows the circle to 700dp over 1.5s; at 690dp the pair's reading is looked up once.
     */
    public void showCirclefaal(final View view) {
        // Grows from the circle's current width, so a tap during a shrink starts from wherever it
        // is.
        ValueAnimator va = ValueAnimator.ofInt(view.getWidth(), (int) (700 * scale));
        Analytics.event("event", "click Birth Year fal show ", "click Birth Year fal show ");
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // After the threshold sets animflg to false, later frames of this animation do
                // nothing, so the lookup runs only once per expansion.
                if (animflg) {
                    int value = (Integer) animator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = Dailyfall.getLayoutParams();
                    layoutParams.width = value;
                    layoutParams.height = value;
                    Dailyfall.setLayoutParams(layoutParams);
                    // The home button appears past 650dp, slightly before the text does.
                    if (value > (int) (650 * scale)) {
                        homebtn.setVisibility(View.VISIBLE);
                    }
                    // The threshold is 690dp rather than 700 so it is crossed before the final
                    // frame; at density 3 that is 2070px.
                    if (value >= (int) (690 * scale)) {
                        animflg = false;
                        textLayout.setVisibility(View.VISIBLE);
                        title_toolbar.setText(getPairTitle());
                        // Looks up the reading by the two animal-year ids, man first.
                        salFalModel = Query.getSalFal(animalOf(yearm), animalOf(yearw));
                        // getSalFal never returns null; with no row for the pair its result is null.
                        if (salFalModel.getResult() == null) {
                            // The share button stays hidden, so a missing reading can never be
                            // shared.
                            falJavab.setText("فالی برای این دو سال پیدا نشد");
                            return;
                        }
                        sharebtn.setVisibility(View.VISIBLE);
                        falJavab.setText(getPairTitle());
                        // The reading is wrapped in small text after a line break.
                        FallToShow.setText(Html.fromHtml("<big></big><br><small>" + getFalText() + "</small>"));
                    }
                }
            }
        });
        // Both animations last 1.5 seconds.
        va.setDuration(1500);
        va.start();
    }

    /**
     * Shrinks the circle back to 267dp, clears the reading and restores the title.
     */
    public void hideCirclefaal(final View view) {
        // Always shrinks from 700dp, not from the current width.
        ValueAnimator va = ValueAnimator.ofInt((int) (700 * scale), (int) (267 * scale));
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // Acts only while expanded; a shrink run while the circle is small changes
                // nothing.
                if (!animflg) {
                    int value = (Integer) animator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = Dailyfall.getLayoutParams();
                    layoutParams.width = value;
                    layoutParams.height = value;
                    Dailyfall.setLayoutParams(layoutParams);
                    // Below 310dp the texts and both buttons are cleared; later frames repeat this
                    // harmlessly.
                    if (value < (int) (310 * scale)) {
                        FallToShow.setText("");
                        falJavab.setText("");
                        homebtn.setVisibility(View.GONE);
                        sharebtn.setVisibility(View.GONE);
                    }
                    // At the end the circle may grow again, and the toolbar gets its fixed title
                    // back in place of the pair title.
                    if (value <= (int) (267 * scale)) {
                        animflg = true;
                        title_toolbar.setText("فال ازدواج سال تولد");
                    }
                }
            }
        });
        va.setDuration(1500);
        va.start();
        // The text panel is hidden at once, before the first animation frame.
        textLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Pops this screen, then runs the base class handling.
        removeFragmentPopBackStack();
        super.onBackPressed();
    }
}
