/*
 * Runs a two-name "love meter" test that shows a random score with a Lottie animation. The begin
 * button checks both names, then BeginCalculate2 picks a score and plays the meter up to it. It
 * also plays a hearts animation for high scores, calls showtryAgain to slide startPrinting up into
 * view, and locks the name fields. Tapping startPrinting undoes all of this: hidetryAgain slides
 * the control back down, the meter and flags are reset, and the names are cleared and re-enabled.
 * onStop performs the same reset, so the screen is fresh when the user comes back to it.
 */
package com.lansalia.hafezproject.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.fragment.tab.MenuFragment;
import com.lansalia.hafezproject.helper.analytics.Analytics;

import ir.acharkit.android.util.Font;

import java.util.Date;
import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link name_testFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class name_testFragment extends BaseTabFragment {


    /**
     * Bundle keys written by newInstance and read back into mParam1 and mParam2 in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Plays the score as a fill level. Its top margin is moved by the show and hide animators.
     */
    LottieAnimationView lovemeter;
    /**
     * Extra hearts animation that BeginCalculate2 plays only when the score is above 89.
     */
    LottieAnimationView heartsup;
    LottieAnimationView finger1, finger2;
    TextView begintest, startPrinting, fingertxt1, fingertxt2;
    EditText name1, name2;
    long begintimeMilli;
    boolean lastlevelflg = false, midlevelflg = false;
    byte TouchCount = 0;

    public name_testFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment name_testFragment.
     */
    public static name_testFragment newInstance(String param1, String param2) {
        name_testFragment fragment = new name_testFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Computes and displays one score. r.nextInt(26) + 71 gives 71 to 96. For example, a draw of
     * 20 gives 91, so the meter stops at 0.91 and the hearts also play.
     */
    private void BeginCalculate2() {


        // The elapsed time is used only in the debug log below and plays no part in the score.
        long differences = new Date().getTime() - begintimeMilli;
        Log.d("sdcsdca", differences + "---" + begintimeMilli + "---" + new Date().getTime());
        Random r = new Random();
        int Maxpoint = r.nextInt((97) - 71) + 71;// score between 71 and 96
        Log.d("dcsdfcsrf", "now");

        // Lottie max progress is a 0–1 fraction, so dividing by 100 makes playAnimation stop at
        // the score. For example, 75 stops three quarters of the way through heart_louding.
        lovemeter.setMaxProgress(((float) Maxpoint / 100));
        lovemeter.playAnimation();
        // Only 90 to 96 pass this check, which is 7 of the 26 possible scores.
        if (Maxpoint>89) {
            heartsup.playAnimation();
            // Turns off looping so the hearts burst plays once.
            heartsup.loop(false);
        }
        // Locks the names so the shown score stays tied to them until startPrinting resets the
        // screen.
        showtryAgain();
        name1.setEnabled(false);
        name2.setEnabled(false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_name_test, container, false);
        // Density converts the dp offsets in the margin animators to pixels. At density 2, -148 dp
        // becomes -296 px. This must be set before either animator runs.
        scale = getResources().getDisplayMetrics().density;
        TextView titleToolbar = view.findViewById(R.id.title_toolbar);
        titleToolbar.setText("تست از روی نام");
        lovemeter = view.findViewById(R.id.av_from_code3);
        startPrinting = view.findViewById(R.id.startPrinting);
        heartsup = view.findViewById(R.id.heartsup);
        begintest = view.findViewById(R.id.begintest);
        name1 = view.findViewById(R.id.name1);
        name2 = view.findViewById(R.id.name2);
        heartsup.setAnimation(R.raw.heart_up);
        heartsup.setEnabled(false);

        begintest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each name needs at least three characters. Otherwise a toast asks for proper
                // names and no score is drawn. Hiding begintest stops a second run on the same
                // names.
                if (name1.getText().length()>2 && name2.getText().length()>2) {
                    BeginCalculate2();
                    begintest.setVisibility(View.GONE);
                }else
                {
                    Toast.makeText(getContext(), "لطفا نام مناسب را در محل مشخص شده بنویسید", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // The shared toolbar is reused: the search button becomes a back arrow, rotated 180, that
        // pops this fragment, and the settings button is hidden.
        ImageView searchBtn = view.findViewById(R.id.searchbtn);
        ImageView settingBtn = view.findViewById(R.id.settingbtn);
        settingBtn.setVisibility(View.GONE);
        searchBtn.setImageResource(R.drawable.ic_back);
        searchBtn.setRotation(180);

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();

            }
        });
        settingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new MenuFragment(), true);

            }
        });

        // Applies the bundled asset font to the reset control and the title.
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", 0, startPrinting, titleToolbar);
        lovemeter.setAnimation(R.raw.heart_louding);


        // Reset path. hidetryAgain starts the slide-out first, then the meter is stopped and
        // emptied, the flags are cleared, and begintest and the name fields are restored.
        startPrinting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidetryAgain();
                lovemeter.pauseAnimation();
                lovemeter.setProgress(0f);
                lastlevelflg = false;
                midlevelflg = false;
                begintest.setVisibility(View.VISIBLE);
                name1.setText("");
                name2.setText("");
                name1.setEnabled(true);
                name2.setEnabled(true);
            }
        });

        return view;
    }

    /**
     * Pixels per dp, assigned in onCreateView and read by showtryAgain and hidetryAgain.
     */
    private float scale;

    /**
     * Runs two 1200 ms animators at once. startPrinting's bottom margin goes from -148 dp to 0,
     * which slides it up from below the edge. The meter's top margin goes from -10 dp to -25 dp,
     * which lifts it. The casts require startPrinting to sit in a CoordinatorLayout and the meter
     * in a LinearLayout, or they throw ClassCastException.
     */
    private void showtryAgain() {
        ValueAnimator slideAnimator = ValueAnimator.ofInt((int) (-148 * scale), 0);
        Analytics.event("event", "click home Setting ", "click home Setting ");
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = startPrinting.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) layoutParams).bottomMargin = val;
                startPrinting.setLayoutParams(layoutParams);
                Analytics.event("event", "intent to get omen", "intent to get omen");


            }
        });
        slideAnimator.setDuration(1200);
        slideAnimator.start();
//animating the love meter's top margin to slide it up
        ValueAnimator meterAnimator = ValueAnimator.ofInt((int) (-10 * scale), (int) (-25 * scale));
        Analytics.event("event", "click home Setting ", "click home Setting ");
        meterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = lovemeter.getLayoutParams();
                ((LinearLayout.LayoutParams) layoutParams).topMargin = val;
                lovemeter.setLayoutParams(layoutParams);
                // Values start at -10 dp, which is above -20 dp, so this holds from the first
                // frame and begintest is hidden at once. At density 2 the start value is -20 px,
                // which is above -40 px.
                if (val> (int) (-20 * scale))
                {
                    begintest.setVisibility(View.GONE);
                }
                Analytics.event("event", "intent to get omen", "intent to get omen");
            }
        });
        meterAnimator.setDuration(1200);
        meterAnimator.start();
    }


    /**
     * Mirror of showtryAgain over 1100 ms. The bottom margin goes from 0 to -148 dp, pushing
     * startPrinting below the edge, and the meter margin goes from -25 dp back to -10 dp.
     */
    private void hidetryAgain() {

        ValueAnimator slideAnimator = ValueAnimator.ofInt(0, (int) (-148 * scale));
        Analytics.event("event", "click home Setting ", "click home Setting ");
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = startPrinting.getLayoutParams();
                ((CoordinatorLayout.LayoutParams) layoutParams).bottomMargin = val;
                startPrinting.setLayoutParams(layoutParams);
                Analytics.event("event", "intent to get omen", "intent to get omen");


            }
        });
        slideAnimator.setDuration(1100);
        slideAnimator.start();
//animating the love meter's top margin to slide it back down
        ValueAnimator meterAnimator = ValueAnimator.ofInt((int) (-25 * scale), (int) (-10 * scale));
        Analytics.event("event", "click home Setting ", "click home Setting ");
        meterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {

                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = lovemeter.getLayoutParams();
                ((LinearLayout.LayoutParams) layoutParams).topMargin = val;
                lovemeter.setLayoutParams(layoutParams);
                // Zeroing the progress on every frame keeps the meter empty while it moves back.
                lovemeter.setProgress(0);
                // The start value of -25 dp is already below -15 dp, so begintest is shown from
                // the first frame. At density 2, -50 px is below -30 px.
                if (val < (int) (-15 * scale))
                {
                    begintest.setVisibility(View.VISIBLE);
                }

                Analytics.event("event", "intent to get omen", "intent to get omen");
            }
        });
        meterAnimator.setDuration(1100);
        meterAnimator.start();
    }

    /**
     * Repeats the startPrinting reset when the fragment stops, so a returning user sees empty,
     * editable names and the begin button. super.onStop runs last.
     */
    @Override
    public void onStop() {
        hidetryAgain();
        lovemeter.pauseAnimation();
        lovemeter.setProgress(0f);
        name1.setText("");
        name2.setText("");
        name1.setEnabled(true);
        name2.setEnabled(true);
        begintest.setVisibility(View.VISIBLE);
        super.onStop();
    }

    /**
     * Pops this fragment off the back stack before the base class handles the back press.
     */
    @Override
    public void onBackPressed() {
        removeFragmentPopBackStack();
        super.onBackPressed();
    }


}
