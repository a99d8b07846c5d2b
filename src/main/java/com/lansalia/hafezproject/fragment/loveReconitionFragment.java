/*
 * Runs a four-page quiz: one person enters six favourites, then two names are entered, then a
 * second person's guesses for the same six favourites. The begintest listener moves through the
 * pages by checking which page is visible, so the visibility of page1 to page4 is the only record
 * of progress. After the third page it counts exact matches, shows the count with a caption, and
 * plays a Lottie heart clipped in proportion to the score. startPrinting slides into place with
 * the results; tapping it slides it back out, clears everything and returns to page one.
 */
package com.lansalia.hafezproject.fragment;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.fragment.tab.MenuFragment;

public class loveReconitionFragment extends BaseTabFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * av_from_code3 shows the score as a partly played heart, and heartsup plays only on a perfect
     * score.
     */
    private LottieAnimationView av_from_code3 ,heartsup;
    /**
     * Each unsuffixed field pairs with its "2" field, and the score compares each pair; uname and
     * yarname only feed the result caption.
     */
    private EditText favcolor,uname,yarname,favfood,favfruit,favhoby,favsinger,favseason,favcolor2,favfood2,favfruit2,favhoby2,favsinger2,favseason2;
    /**
     * Screen density captured in onCreateView, which converts the dp slide offset in showtryAgain
     * and hidetryAgain into pixels; it is zero until onCreateView has run.
     */
    private float scale;
    private TextView begintest , theScore , scoretext,startPrinting;
    /**
     * Exactly one of these pages is meant to be visible at a time, since both click listeners
     * branch on which one is.
     */
    private FrameLayout page1,page2,page3,page4;

    private String mParam1;
    private String mParam2;

    public loveReconitionFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle, so onCreate reads them back from the arguments
     * rather than from the constructor.
     */
    public static loveReconitionFragment newInstance(String param1, String param2) {
        loveReconitionFragment fragment = new loveReconitionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor instead of
        // newInstance, so the fields then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_love_reconition, container, false);
        // Density is read here, before any listener can start the slide animations that depend on
        // it.
        scale = getResources().getDisplayMetrics().density;

        /*EditText Init*/
        favcolor = view.findViewById(R.id.favcolor);
        favcolor2 = view.findViewById(R.id.favcolor2);
        favfood = view.findViewById(R.id.favfood);
        favfood2 = view.findViewById(R.id.favfood2);
        favfruit = view.findViewById(R.id.favfruit);
        favfruit2 = view.findViewById(R.id.favfruit2);
        favhoby = view.findViewById(R.id.favhoby);
        favhoby2 = view.findViewById(R.id.favhoby2);
        favseason = view.findViewById(R.id.favseason);
        favseason2 = view.findViewById(R.id.favseason2);
        favsinger = view.findViewById(R.id.favsinger);
        favsinger2 = view.findViewById(R.id.favsinger2);

        uname = view.findViewById(R.id.uname);
        yarname = view.findViewById(R.id.yarname);
        theScore = view.findViewById(R.id.theScore);
        scoretext = view.findViewById(R.id.scortext);
        av_from_code3 = view.findViewById(R.id.av_from_code3);
        heartsup = view.findViewById(R.id.heartsup);

        begintest = view.findViewById(R.id.begintest);
        startPrinting = view.findViewById(R.id.startPrinting);
        page1 = view.findViewById(R.id.recpage1);
        page2 = view.findViewById(R.id.recpage2);
        page3 = view.findViewById(R.id.recpage3);
        page4 = view.findViewById(R.id.recpage4);

        av_from_code3.setAnimation(R.raw.heart_louding);
        heartsup.setAnimation(R.raw.heart_up);

        // The search button view is reused as a back button by swapping its icon and rotating it
        // half a turn.
        ImageView backbtn = view.findViewById(R.id.searchbtn);
        ImageView settingbtn = view.findViewById(R.id.settingbtn);
        settingbtn.setVisibility(View.GONE);
        backbtn.setImageResource(R.drawable.ic_back);
        backbtn.setRotation(180);

        backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates leaving this screen to removeFragmentPopBackStack from
                // BaseTabFragment.
                removeFragmentPopBackStack();
            }
        });

        settingbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).presentFragment(new MenuFragment() , true);
            }
        });

        begintest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each branch checks that every field on the current page is non-empty before
                // hiding that page and showing the next; otherwise a toast is shown and the page
                // stays.
                if (page1.getVisibility() == View.VISIBLE){
                    if (favcolor.getText().length() > 0 && favfood.getText().length() > 0 && favfruit.getText().length() > 0 && favhoby.getText().length() > 0 && favseason.getText().length() > 0 && favsinger.getText().length() > 0){
                        page1.setVisibility(View.GONE);
                        page2.setVisibility(View.VISIBLE);
                        begintest.setText("ادامه");
                    } else
                    Toast.makeText(getContext(), "همه فیلد ها را تکمیل کنید", Toast.LENGTH_SHORT).show();
                } else if (page2.getVisibility() == View.VISIBLE){
                    if (uname.getText().length() > 0 && yarname.getText().length() > 0){
                        page2.setVisibility(View.GONE);
                        page3.setVisibility(View.VISIBLE);
                    } else
                    Toast.makeText(getContext(), "همه فیلد ها را تکمیل کنید", Toast.LENGTH_SHORT).show();
                } else if(page3.getVisibility() == View.VISIBLE){
                    if (favcolor2.getText().length() > 0 && favfood2.getText().length() > 0 && favfruit2.getText().length() > 0 && favhoby2.getText().length() > 0 && favseason2.getText().length() > 0 && favsinger2.getText().length() > 0){
                        page3.setVisibility(View.GONE);
                        page4.setVisibility(View.VISIBLE);
                        // Each of the six pairs adds one when the texts are exactly equal as
                        // strings, with case and spaces counting, so score ranges from 0 to 6.
                        byte score = 0;
                        if (favsinger.getText().toString().equals(favsinger2.getText().toString())){
                            score++;
                        }
                        if (favcolor.getText().toString().equals(favcolor2.getText().toString())){
                            score++;
                        }
                        if (favfood.getText().toString().equals(favfood2.getText().toString())){
                            score++;
                        }

                        if (favfruit.getText().toString().equals(favfruit2.getText().toString())){
                            score++;
                        }

                        if (favhoby.getText().toString().equals(favhoby2.getText().toString())){
                            score++;
                        }

                        if (favseason.getText().toString().equals(favseason2.getText().toString())){
                            score++;
                        }

                        // Since score is at most 6, this holds only when all six pairs match.
                        if (score > 5){
                            heartsup.playAnimation();
                            heartsup.loop(false);
                        }

                        theScore.setText(score + "");
                        scoretext.setText("میزان شناخت " + yarname.getText() + " از " + uname.getText());
                        // The heart plays up to score/10 of its length, so 3 matches stop it at
                        // 0.3 and 6 at 0.6; a score of 0 falls back to 0.1 so a little of the
                        // animation still plays.
                        float maxProgress = 0.1f;
                        if (score > 0)
                        maxProgress = (float) score / 10;
                        av_from_code3.setMaxProgress(maxProgress);
                        av_from_code3.playAnimation();
                        av_from_code3.loop(false);

                        // Slides in the button that restarts the quiz and hides begintest, so from
                        // the result page only startPrinting leads back.
                        showtryAgain();
                        begintest.setVisibility(View.GONE);
                    } else
                    Toast.makeText(getContext(), "همه فیلد ها را تکمیل کنید", Toast.LENGTH_SHORT).show();
                }
            }
        });

        startPrinting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored unless the result page is showing, which only happens after
                // begintest has finished the third page.
                if (page4.getVisibility() == View.VISIBLE){
                    hidetryAgain();
                    resetAction();
                    begintest.setVisibility(View.VISIBLE);
                    page1.setVisibility(View.VISIBLE);
                    page4.setVisibility(View.GONE);
                }
            }
        });

        return view;
    }

    private void showtryAgain(){
        // Animates startPrinting's bottom margin from -148 dp, in pixels, up to 0 over 1.2 s; at
        // density 2.0 that is -296 px to 0. The cast assumes the button sits in a
        // CoordinatorLayout.
        ValueAnimator animator = ValueAnimator.ofInt((int) (-37 * 4 * scale), 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                // Layout params are fetched and set again on every frame so the new margin is
                // applied and relaid out each step.
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) startPrinting.getLayoutParams();
                layoutParams.bottomMargin = val;
                startPrinting.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(1200);
        animator.start();
    }

    private void hidetryAgain(){
        // The reverse of showtryAgain: margin goes from 0 down to -148 dp in pixels over 1.1 s,
        // moving the button back down.
        ValueAnimator animator = ValueAnimator.ofInt(0 , (int) (-37 * 4 * scale));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) startPrinting.getLayoutParams();
                layoutParams.bottomMargin = val;
                startPrinting.setLayoutParams(layoutParams);
            }
        });
        animator.setDuration(1100);
        animator.start();
    }

    /**
     * Clears all fourteen inputs and both result texts so the next run starts with empty fields
     * and the page checks must be met again; the heart animations and the begintest label are left
     * as they were.
     */
    private void resetAction(){
        favcolor.setText("");
        favcolor2.setText("");
        favfood.setText("");
        favfood2.setText("");
        favfruit.setText("");
        favfruit2.setText("");
        favhoby.setText("");
        favhoby2.setText("");
        favseason.setText("");
        favseason2.setText("");
        favsinger.setText("");
        favsinger2.setText("");

        uname.setText("");
        yarname.setText("");
        theScore.setText("");
        scoretext.setText("");
    }
}
