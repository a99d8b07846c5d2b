/*
 * Runs a two-finger hold screen: two Lottie fingerprint views share one press counter and one
 * press timestamp. When both are held, the finger animations move to a middle segment. Once the
 * hold passes about two seconds, any later non-press, non-release event runs BeginCalculate2. That
 * method plays a heart meter to a random percentage, slides the start button into view and
 * disables the fingers. The start button and onStop put every flag, count and animation back to
 * the idle looping segment.
 */
package com.lansalia.hafezproject.fragment;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

public class fingerprint_testFragment extends BaseTabFragment {
    /**
     * Bundle keys used by newInstance to store the two string arguments and by onCreate to read
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    LottieAnimationView lovemeter,finger1,finger2,heartsup;
    TextView startPrinting,fingertxt1,fingertxt2;
    /**
     * lastlevelflg becomes true once a result has been shown and keeps later move events from
     * running BeginCalculate2 again; midlevelflg stops the both-pressed segment from restarting on
     * every extra press.
     */
    boolean lastlevelflg = false,midlevelflg = false;
    private float scale;
    /**
     * Number of finger views currently pressed, changed by both touch listeners; a byte clamped at
     * zero on release.
     */
    byte TouchCount = 0;
    /**
     * Wall-clock time of the most recent press on either finger, so the two-second hold is timed
     * from the second finger's press, not the first.
     */
    long begintimeMilli;
    private String mParam1;
    private String mParam2;

    public fingerprint_testFragment() {
        // Required empty public constructor
    }

    public static fingerprint_testFragment newInstance(String param1, String param2) {
        fingerprint_testFragment fragment = new fingerprint_testFragment();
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
    // Shows a random result once both fingers have been held for about two seconds
    private void BeginCalculate2()
    {
        // Needs at least two pressed views and more than 1999 ms since the last press; with fewer
        // presses or a shorter hold, the method only clears lastlevelflg.
        if (TouchCount >= 2 && new Date().getTime() - begintimeMilli > 1999)
        {
            Random rn = new Random();
            // nextInt(26) yields 0 to 25, so the result is 71 to 96; for example 84 sets the
            // meter's maximum progress to 0.84.
            int randompercent = rn.nextInt(26) + 71;
            lovemeter.setMaxProgress((float)randompercent/100);
            lovemeter.playAnimation();
            // Only 90 to 96, seven of the 26 possible values, also play the rising-hearts
            // animation once.
            if (randompercent > 89)
            {
                heartsup.playAnimation();
                heartsup.loop(false);
            }
            // Progress 0.5 to 0.6 is the result segment of the fingerprint animation, played once
            // without looping.
            finger1.setMinAndMaxProgress(0.5f, (float)0.6);
            finger1.playAnimation();
            finger1.loop(false);
            finger2.setMinAndMaxProgress(0.5f, (float)0.6);
            finger2.playAnimation();
            finger2.loop(false);
            fingertxt1.setVisibility( View.GONE );
            fingertxt2.setVisibility( View.GONE );
            showtryAgain();
            finger2.setEnabled (false);
            finger1.setEnabled (false);
            // Disabling both fingers and setting this flag freezes the result until the start
            // button or onStop resets them.
            lastlevelflg = true;
        }
        else
        {
            lastlevelflg = false;
        }
        // Logged on every call, whether or not a result was shown.
        Analytics.event("event", "click  Test fingerPrint test ok", "click Test fingerPrint test ");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fingerprint_test, container, false);
        // Screen density used by the slide animators to turn dp offsets into pixels, for example
        // -148 dp at density 2 becomes -296 px.
        scale = getResources().getDisplayMetrics().density;
        TextView title = view.findViewById(R.id.title_toolbar);
        title.setText("تست از روی اثر انگشت" );
        lovemeter = view.findViewById(R.id.av_from_code3);
        finger1 = view.findViewById(R.id.av_from_codel1);
        finger2 = view.findViewById(R.id.av_from_code2l1);
        fingertxt1 = view.findViewById(R.id.fingertxt1);
        fingertxt2 = view.findViewById(R.id.fingertxt2);
        startPrinting = view.findViewById(R.id.startPrinting);
        heartsup = view.findViewById(R.id.heartsup);
        ImageView back_image = view.findViewById(R.id.searchbtn );
        ImageView setting_image = view.findViewById(R.id.settingbtn );
        setting_image.setVisibility( View.GONE );
        back_image.setImageResource(R.drawable.ic_back);
        // Rotating the icon by 180 degrees flips it to point the other way.
        back_image.setRotation(180);
        back_image.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                removeFragmentPopBackStack();
            }
        });
        setting_image.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).presentFragment(new MenuFragment(),true);
            }
        } );
        // heartsup only plays in BeginCalculate2 for high results; it is disabled here so it does
        // not react to touches.
        heartsup.setAnimation(R.raw.heart_up);
        heartsup.setEnabled(false);
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, startPrinting , title);

        finger1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each finger view gets its own ACTION_DOWN, so two fingers on the two views raise
                // TouchCount to 2.
                if (event.getAction() == event.ACTION_DOWN) {
                    TouchCount++;
                    begintimeMilli = new Date().getTime();
                    // Both views get the 0.2 to 0.5 segment together, whichever finger was pressed
                    // second.
                    if (TouchCount >= 2 && !midlevelflg)
                    {
                        finger1.setMinAndMaxProgress(0.2f, (float)0.5);
                        finger1.playAnimation();
                        finger2.setMinAndMaxProgress(0.2f, (float)0.5);
                        finger2.playAnimation();
                        midlevelflg = true;
                    }
                } else if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL) {
                    TouchCount--;
                    // The clamp keeps a release with no counted press from making the count
                    // negative, for example a finger still held when onStop sets the count to 0.
                    TouchCount = TouchCount < 0 ? (byte)0 : TouchCount;
                    midlevelflg = false;
                    // A release within two seconds of the last press rolls both animations back to
                    // the idle 0 to 0.2 segment; a longer hold leaves them where they are.
                    if (new Date().getTime() - begintimeMilli < 1999)
                    {
                        finger1.setMinAndMaxProgress(0.0f, (float)0.2);
                        finger1.playAnimation();
                        finger2.setMinAndMaxProgress(0.0f, (float)0.2);
                        finger2.playAnimation();
                    }
                }
                else
                {
                    // Any other action, such as a move while held, is where the result check runs;
                    // a still finger that produces no such events never reaches it.
                    if (!lastlevelflg) BeginCalculate2();

                }
                // Returning true consumes the gesture, so this view keeps getting its move and up
                // events.
                return true;
            }
        });
        // Mirrors finger1's listener exactly; both listeners drive both animations and share
        // TouchCount, begintimeMilli and the two flags.
        finger2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == event.ACTION_DOWN)
                {
                    TouchCount++;
                    begintimeMilli = new Date().getTime();
                    if (TouchCount >= 2 && !midlevelflg)
                    {
                        finger1.setMinAndMaxProgress(0.2f, (float)0.5);
                        finger1.playAnimation();
                        finger2.setMinAndMaxProgress(0.2f, (float)0.5);
                        finger2.playAnimation();
                        midlevelflg = true;
                    }
                }
                else if (event.getAction() == event.ACTION_UP || event.getAction() == event.ACTION_CANCEL)
                {
                    TouchCount--;
                    TouchCount = TouchCount < 0 ? (byte)0 : TouchCount;
                    midlevelflg = false;
                    if (new Date().getTime() - begintimeMilli < 1999)
                    {
                        finger1.setMinAndMaxProgress(0.0f, (float)0.2);
                        finger1.playAnimation();
                        finger2.setMinAndMaxProgress(0.0f, (float)0.2);
                        finger2.playAnimation();
                    }
                }
                else
                {
                    if (!lastlevelflg) BeginCalculate2();

                }
                return true;
            }
        });
        lovemeter.setAnimation(R.raw.heart_louding);
        finger1.setAnimation(R.raw.fingerprinter);

        // Progress 0 to 0.2 is the idle segment, looped while waiting for presses.
        finger1.setMinAndMaxProgress(0.0f, (float)0.2);
        finger1.playAnimation();
        finger1.loop(true);
        finger2.setAnimation(R.raw.fingerprinter);
        finger2.setMinAndMaxProgress(0.0f, (float)0.2);
        finger2.playAnimation();
        finger2.loop(true);
        // Acts as the try-again button: it clears the result and puts the count, flags,
        // animations, enabled states and hint texts back to their start values.
        startPrinting.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hidetryAgain();
                lovemeter.pauseAnimation();
                // The meter is paused and set to zero so the next result plays from an empty
                // meter.
                lovemeter.setProgress((float)0);
                finger1.setMinAndMaxProgress(0.0f, (float)0.2);
                finger1.playAnimation();
                finger1.loop(true);
                finger2.setMinAndMaxProgress(0.0f, (float)0.2);
                finger2.playAnimation();
                finger2.loop(true);
                lastlevelflg = false;
                midlevelflg = false;
                TouchCount = 0;
                finger2.setEnabled (true);
                finger1.setEnabled (true);
                fingertxt2.setVisibility( View.VISIBLE );
                fingertxt1.setVisibility( View.VISIBLE );
                Analytics.event("event", "click  tryAgain fingerPrint test ok", "click tryAgain fingerPrint test ");
            }
        } );
        return view;
    }

    /**
     * Over 1200 ms, slides the start button's bottom margin from -148 dp to 0 and raises the meter
     * by moving its top margin from -10 dp to -125 dp. The casts need startPrinting inside a
     * CoordinatorLayout and lovemeter inside a LinearLayout, or they throw ClassCastException.
     */
    private void showtryAgain()
    {
        ValueAnimator slideAnimator = ValueAnimator.ofInt((int)(-148 * scale), 0);
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt animators give Integer values, so the cast to int is exact and each frame
                // writes a whole-pixel margin.
                int margin = (int) animation.getAnimatedValue();
                CoordinatorLayout.LayoutParams  layoutParams = (CoordinatorLayout.LayoutParams) startPrinting.getLayoutParams();
                layoutParams.bottomMargin = margin;
                startPrinting.setLayoutParams(layoutParams);
            }
        });
        slideAnimator.setDuration(1200);
        slideAnimator.start();
        ValueAnimator meterAnimator = ValueAnimator.ofInt((int)(-10 * scale), (int)(-125 * scale));
        meterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) lovemeter.getLayoutParams();
                layoutParams.topMargin = margin;
                lovemeter.setLayoutParams(layoutParams);
            }
        });
        meterAnimator.setDuration(1200);
        meterAnimator.start();
    }

    /**
     * Reverses showtryAgain over a shorter 1100 ms: the button slides back to -148 dp and the
     * meter returns to -10 dp.
     */
    private void hidetryAgain()
    {
        ValueAnimator slideAnimator = ValueAnimator.ofInt(0, (int)(-148 * scale));
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();
                CoordinatorLayout.LayoutParams  layoutParams = (CoordinatorLayout.LayoutParams) startPrinting.getLayoutParams();
                layoutParams.bottomMargin = margin;
                startPrinting.setLayoutParams(layoutParams);
            }
        });
        slideAnimator.setDuration(1100);
        slideAnimator.start();
        ValueAnimator meterAnimator = ValueAnimator.ofInt((int)(-125 * scale), (int)(-10 * scale));
        meterAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int margin = (int) animation.getAnimatedValue();
                LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) lovemeter.getLayoutParams();
                layoutParams.topMargin = margin;
                lovemeter.setLayoutParams(layoutParams);
                // Meter progress is set to zero on every frame, so it stays empty while it moves
                // back.
                lovemeter.setProgress((float)0);
            }
        });
        meterAnimator.setDuration(1100);
        meterAnimator.start();
    }
    @Override
    public void onBackPressed()
    {
        // Pops this fragment off the back stack before the base class handles the back press.
        removeFragmentPopBackStack();
        super.onBackPressed();
    }
    @Override
    public void onStop() {
        // Resets the screen the same way the start button does, so the fragment starts again from
        // idle when it is shown after being stopped.
        hidetryAgain();
        lovemeter.pauseAnimation();
        lovemeter.setProgress((float)0);
        finger1.setMinAndMaxProgress(0.0f, (float)0.2);
        finger1.playAnimation();
        finger1.loop(true);
        finger2.setMinAndMaxProgress(0.0f, (float)0.2);
        finger2.playAnimation();
        finger2.loop(true);
        lastlevelflg = false;
        midlevelflg = false;
        TouchCount = 0;
        finger2.setEnabled (true);
        finger1.setEnabled (true);
        fingertxt2.setVisibility( View.VISIBLE );
        fingertxt1.setVisibility( View.VISIBLE );
        super.onStop();
    }
}
