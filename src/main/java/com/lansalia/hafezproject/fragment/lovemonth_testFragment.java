/*
 * Runs a two-picker test screen: up and down arrows move two indices through 0..11, and
 * updateMonthesStatus shows the matching image and label for each from two parallel arrays.
 * Tapping begintest calls BeginCalculate2, which draws a random score from 71 to 96, plays the
 * lovemeter animation up to that fraction and locks and hides both pickers. It then copies the
 * chosen labels into text3 and text4 and slides the retry button in through showtryAgain. Tapping
 * startPrinting undoes all of this through hidetryAgain and resets both indices to 0. The indices,
 * scale and the view fields are shared between these handlers, and scale must be set in
 * onCreateView before any animator runs.
 */
package com.lansalia.hafezproject.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.fragment.tab.MenuFragment;
import com.lansalia.hafezproject.helper.analytics.Analytics;

import ir.acharkit.android.util.Font;

import java.util.Date;
import java.util.Random;

public class lovemonth_testFragment extends BaseTabFragment {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String img1;
    String img2;
    CoordinatorLayout mma;
    CoordinatorLayout wma;
    TextView startPrinting;
    LottieAnimationView heartsup;
    boolean lastlevelflg = false;
    long begintimeMilli;
    TextView wmonth;
    TextView mmonth;
    TextView begintest;
    TextView text3;
    TextView text4;
    ImageView wmup;
    ImageView wmdown;
    ImageView mmup;
    ImageView mmdown;
    ImageView image1;
    ImageView image2;
    boolean midlevelflg = false;
    private String mParam1;
    private String mParam2;
    /**
     * Parallel to resurces: the same index selects a label here and a drawable there. Both arrays
     * need exactly twelve entries, because the arrow handlers wrap with the fixed values 12 and
     * 11.
     */
    private String[] months = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private int[] resurces = {R.drawable.farvardin, R.drawable.rodibehesht, R.drawable.ic_khordad, R.drawable.ic_siktir, R.drawable.ic_mordad, R.drawable.ic_shahrivar, R.drawable.ic_mehr, R.drawable.ic_aban, R.drawable.ic_azar, R.drawable.ic_dey, R.drawable.ic_bahman, R.drawable.ic_esfand};
    /**
     * Current picker indices, the w side and the m side. The arrow handlers keep each one in
     * 0..11.
     */
    private int tmpIndexw = 0;
    private int tmpIndexm = 0;
    /**
     * Screen density from onCreateView. Every animator multiplies its dp values by it, so it stays
     * 0 until the view has been created.
     */
    private float scale;
    LottieAnimationView lovemeter;
    byte TouchCount = 0;

    /**
     * The parameters go into the arguments Bundle so that they survive the fragment being
     * recreated. onCreate reads them back.
     */
    public static lovemonth_testFragment newInstance(String param1, String param2) {
        lovemonth_testFragment fragment = new lovemonth_testFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built without newInstance has no arguments, so both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Produces the random result and switches the screen to result mode. showtryAgain only starts
     * its animators and returns, so the state changes below it run at once while the animations
     * play.
     */
    private void BeginCalculate2() {
        Date dd = new Date();
        Log.d("sdcsdca", (dd.getTime() - begintimeMilli) + "---" + begintimeMilli + "---" + dd.getTime());
        {
            // nextInt(26) yields 0..25, so percent is always 71..96 and the meter stops between
            // 0.71 and 0.96 of its animation. For example, a draw of 19 gives percent 90, which
            // stops at 0.90.
            int percent = new Random().nextInt(26) + 71;
            Log.d("dcsdfcsrf", "now");

            // Caps the animation at the drawn fraction. The animation itself was loaded once in
            // onCreateView.
            lovemeter.setMaxProgress((float) (percent / 100.0));
            lovemeter.playAnimation();

            // Only draws of 90 to 96 pass, which is 7 of the 26 possible values. Those play the
            // one-shot hearts animation.
            if (percent > 89) {
                heartsup.playAnimation();
                heartsup.loop(false);
            }
            showtryAgain();
            mma.setEnabled(false);
            wma.setEnabled(false);
            image2.setEnabled(false);
            image1.setEnabled(false);
            // Copies the picker labels before their containers are hidden, so the result keeps the
            // chosen pair: text3 gets the m side and text4 gets the w side.
            text3.setText(mmonth.getText());
            text4.setText(wmonth.getText());

            mma.setVisibility(View.GONE);
            wma.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws both images and labels from the two indices. It must run after every index change.
     * An index outside 0..11 would throw ArrayIndexOutOfBoundsException.
     */
    private void updateMonthesStatus() {
        Log.d("nvsdhcmv", tmpIndexm + "");
        image1.setImageResource(resurces[tmpIndexm]);
        image2.setImageResource(resurces[tmpIndexw]);
        mmonth.setText(months[tmpIndexm]);
        wmonth.setText(months[tmpIndexw]);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_lovemonth_test, container, false);
        // Read here, before any listener can start an animator that depends on it.
        scale = getResources().getDisplayMetrics().density;
        TextView title = view.findViewById(R.id.title_toolbar);
        title.setText("تست ماه تولد");

        lovemeter = view.findViewById(R.id.av_from_code3);
        startPrinting = view.findViewById(R.id.startPrinting);
        heartsup = view.findViewById(R.id.heartsup);
        begintest = view.findViewById(R.id.begintest);
        wmonth = view.findViewById(R.id.wmonth);
        mmonth = view.findViewById(R.id.mmonth);
        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        text3 = view.findViewById(R.id.text3);
        text4 = view.findViewById(R.id.text4);
        wmup = view.findViewById(R.id.wmup);
        wmdown = view.findViewById(R.id.wmdown);
        mmup = view.findViewById(R.id.mmup);
        mmdown = view.findViewById(R.id.mmdown);
        // Loaded here but played only from BeginCalculate2 when the score is high.
        heartsup.setAnimation(R.raw.heart_up);
        heartsup.setEnabled(false);
        img1 = "";
        img2 = "";
        mma = view.findViewById(R.id.mma);
        wma = view.findViewById(R.id.wma);
        ImageView searchbtn = view.findViewById(R.id.searchbtn);
        ImageView settingbtn = view.findViewById(R.id.settingbtn);

        // With settingbtn gone, its listener below cannot receive taps. searchbtn is reused as the
        // back button, rotated 180 degrees.
        settingbtn.setVisibility(View.GONE);
        searchbtn.setImageResource(R.drawable.ic_back);
        searchbtn.setRotation(180);
        searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFragmentPopBackStack();
            }
        });
        settingbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).presentFragment(new MenuFragment(), true);
            }
        });
        // The fragment instance keeps its fields when the view is recreated, so both indices are
        // reset to match a fresh view.
        tmpIndexw = 0;
        tmpIndexm = 0;
        updateMonthesStatus();
        wmup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tmpIndexw++;
                // Wraps forward. For example, index 11 becomes 12 and then 12 % 12 = 0.
                tmpIndexw = tmpIndexw % (12);
                updateMonthesStatus();
            }
        });
        wmdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tmpIndexw--;
                // Java's % keeps the sign of a negative operand, so wrapping backward from 0 to 11
                // is done with an explicit check.
                if (tmpIndexw < 0) tmpIndexw = 11;
                updateMonthesStatus();

            }
        });
        mmup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tmpIndexm++;
                tmpIndexm = (tmpIndexm % 12);
                updateMonthesStatus();

            }
        });
        mmdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tmpIndexm--;
                if (tmpIndexm < 0) tmpIndexm = 11;
                updateMonthesStatus();

            }
        });
        begintest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the result animations first, then swaps the start button for the meter.
                // showtryAgain's meter listener also hides begintest during the first frames.
                BeginCalculate2();
                begintest.setVisibility(View.GONE);
                lovemeter.setVisibility(View.VISIBLE);
                Analytics.event("event", "click Test lovemonth test ", "click Test lovemonth test ");
            }
        });
        // Applies the typeface to the listed text views only.
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", 0, startPrinting, text3, text4, mmonth, wmonth, title);
        lovemeter.setAnimation(R.raw.heart_louding);
        // Reset handler: returns the screen to picking mode.
        startPrinting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // hidetryAgain hides the meter at once. The pause and the zero progress make the
                // next run start from empty.
                hidetryAgain();
                lovemeter.pauseAnimation();
                lovemeter.setProgress((float) (0.0));
                lastlevelflg = false;
                midlevelflg = false;
                begintest.setVisibility(View.VISIBLE);
                mma.setEnabled(true);
                wma.setEnabled(true);
                // Clears both images. updateMonthesStatus at the end loads them again for index 0.
                image2.setImageBitmap(null);
                image1.setImageBitmap(null);
                image1.setVisibility(View.VISIBLE);
                image2.setVisibility(View.VISIBLE);
                // Restores the header labels that BeginCalculate2 replaced with the chosen labels.
                text3.setText("ماه تولد مرد");
                text4.setText("ماه تولد زن");

                mma.setVisibility(View.VISIBLE);
                wma.setVisibility(View.VISIBLE);
                tmpIndexw = 0;
                tmpIndexm = 0;
                Analytics.event("event", "click tryAgain lovemonth test ", "click tryAgain lovemonth test ");

                updateMonthesStatus();

            }
        });
        return view;
    }

    /**
     * Starts three 1200 ms animators that run together: the retry button slides up, both images
     * shrink and the meter moves up.
     */
    private void showtryAgain() {

        final float offset = 20 * scale;

        // Bottom margin goes from -(20 + 128) dp up to 0, bringing startPrinting on screen. At
        // scale 2 this runs from -296 px to 0. The cast needs startPrinting's parent to be a
        // CoordinatorLayout.
        ValueAnimator valueAnimator = ValueAnimator.ofInt((int) (-offset - 128 * scale), 0);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                final int val = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams lp = startPrinting.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) lp).bottomMargin = val;
                startPrinting.setLayoutParams(lp);
            }
        });

        valueAnimator.setDuration(1200);
        valueAnimator.start();
        // Scales the 146 by 136 dp base size by a factor from 1.0 down to 0.6. At scale 2 the
        // images end at (int) 175.2 = 175 px wide and (int) 163.2 = 163 px high.
        ValueAnimator imageAnimator = ValueAnimator.ofInt(100, 60);
        imageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                final int val = (Integer) animator.getAnimatedValue();
                float factor = val / (float) 100.0;
                ViewGroup.LayoutParams lp = image1.getLayoutParams();
                ((LinearLayout.LayoutParams) lp).width = (int) (146 * scale * factor);
                ((LinearLayout.LayoutParams) lp).height = (int) (136 * scale * factor);
                image1.setLayoutParams(lp);
                lp = image2.getLayoutParams();
                ((LinearLayout.LayoutParams) lp).width = (int) (146 * scale * factor);
                ((LinearLayout.LayoutParams) lp).height = (int) (136 * scale * factor);
                image2.setLayoutParams(lp);

            }
        });
        imageAnimator.setDuration(1200);

        imageAnimator.start();
        // Top margin falls from -10 dp to -45 dp, which pulls the meter upward.
        ValueAnimator meterAnimator = ValueAnimator.ofInt((int) (-10 * scale), (int) (-45 * scale));
        meterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                final int val = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams lp = lovemeter.getLayoutParams();
                ((LinearLayout.LayoutParams) lp).topMargin = val;
                lovemeter.setLayoutParams(lp);

                // Values fall from -10 dp, so this holds only for the frames above -20 dp, at the
                // start of the run.
                if (val > (int) (-20 * scale)) begintest.setVisibility(View.GONE);

            }
        });

        meterAnimator.setDuration(1200);
        meterAnimator.start();

    }

    /**
     * Reverses showtryAgain. The button and the meter take 1100 ms and the images take 1200 ms,
     * all started together.
     */
    private void hidetryAgain() {

        final float offset = 20 * scale;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, (int) (-offset - 128 * scale));
        // Hidden before its margin animates back, so the meter's move is not visible.
        lovemeter.setVisibility(View.GONE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                final int val = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams lp = startPrinting.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) lp).bottomMargin = val;
                startPrinting.setLayoutParams(lp);


            }
        });

        valueAnimator.setDuration(1100);
        valueAnimator.start();
        // Factor grows from 0.6 back to 1.0, restoring the full 146 by 136 dp size.
        ValueAnimator imageAnimator = ValueAnimator.ofInt(60, 100);
        imageAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                final int val = (Integer) animator.getAnimatedValue();
                float factor = val / (float) 100.0;
                ViewGroup.LayoutParams lp = image1.getLayoutParams();
                ((LinearLayout.LayoutParams) lp).width = (int) (146 * scale * factor);
                ((LinearLayout.LayoutParams) lp).height = (int) (136 * scale * factor);
                image1.setLayoutParams(lp);
                lp = image2.getLayoutParams();
                ((LinearLayout.LayoutParams) lp).width = (int) (146 * scale * factor);
                ((LinearLayout.LayoutParams) lp).height = (int) (136 * scale * factor);
                image2.setLayoutParams(lp);

            }
        });
        imageAnimator.setDuration(1200);
        imageAnimator.start();
        ValueAnimator meterAnimator = ValueAnimator.ofInt((int) (-45 * scale), (int) (-10 * scale));
        meterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                final int val = (Integer) animator.getAnimatedValue();
                ViewGroup.LayoutParams lp = lovemeter.getLayoutParams();
                ((LinearLayout.LayoutParams) lp).topMargin = val;
                lovemeter.setLayoutParams(lp);
                // Set on every frame, so the meter stays at zero for the whole reverse animation.
                lovemeter.setProgress((float) 0.0);
                // Values rise from -45 dp toward -10 dp, so this holds for all but the last
                // frames. The click handler has already made begintest visible as well.
                if (val < (int) (-15 * scale)) {

                    begintest.setVisibility(View.VISIBLE);
                }
            }

        });

        meterAnimator.setDuration(1100);
        meterAnimator.start();


    }

    /**
     * Pops this fragment off the back stack, then runs the base class handling.
     */
    @Override
    public void onBackPressed() {
        removeFragmentPopBackStack();
        super.onBackPressed();
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
