/*
 * Lets the user enter four names (a man, a woman and each one's mother) and adds up the abjad
 * letter values of each name. It then grows a round view to show one of five results, picked from
 * the total of all four sums. Touching any name field, or tapping the round view, reruns the sum.
 * Tapping the view also starts the grow animation, and the home button shrinks it back. The
 * animflg field decides which of the two animations may act. The share button opens a dialog whose
 * buttons go to a single click listener, which shares the result as text or opens a
 * screenshot-sharing fragment.
 */
package com.lansalia.hafezproject.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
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
import com.lansalia.hafezproject.model.AbjadResultModel;

import ir.acharkit.android.util.helper.ViewHelper;

import java.util.HashMap;

/**
 * Keeps each field's abjad sum in its own int, plus a running total in abjadAll. calculateAbjads
 * keeps abjadAll equal to the sum of the four per-field values.
 */
public class AbjadFalFragment extends BaseTabFragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private TextView falJavab;
    private TextView FallToShow;

    private TextView Dailyfall;
    TextView begintest;
    private EditText manmom;
    /**
     * Screen density, read in onCreateView. Every size below is written in dp and multiplied by
     * this to get pixels: at density 2.0, 700 dp becomes 1400 px. It must be set before a share
     * dialog is built or an animation runs.
     */
    private float scale;
    private EditText womanmom;
    private EditText manname;
    private EditText womanname;
    private Button btn_share_all;
    private Button btn_share_image;
    private Button btn_share_interpretation;
    private Button btn_share_poem;
    LinearLayout dialogbkg;
    CoordinatorLayout shardialogbkg;
    private TextView title_share_dialog;

    /**
     * Maps each letter to its abjad value. It is filled in onCreateView, and letters missing from
     * it count as zero in calculateAbjads.
     */
    private HashMap<Character, Integer> abjadCods = new HashMap<Character, Integer>();
    private TextView manabjad;
    private TextView womanabjad;
    private TextView manmomabjad;
    private TextView womanmomabjad;
    private LinearLayout textLayout;
    boolean lastlevelflg = false;
    boolean midlevelflg = false;
    byte TouchCount = 0;
    /**
     * True while the round view is small and may grow. showCirclefaal's updates act only while it
     * is true and set it false once growing ends. hideCirclefaal's updates act only while it is
     * false and set it back to true at the smallest size.
     */
    boolean animflg = true;
    int poemNumber = 0;
    float paddingvar = 0;
    private int abjadman, abjadwoman, abjadAll, abjadmanmom, abjadwomanmom;
    private ImageView homebtn;
    private ImageView sharebtn;
    private ImageView poetrybtn;
    private ImageView Settingsbtn;
    private ImageView Searchbtn;
    /**
     * Set only when the grow animation reaches its last stage. getShareText reads its title and
     * info.
     */
    private AbjadResultModel abjadResultModel;
    private String ipoem = "";
    private ImageView fhsHomebtn;
    private ImageView fhspoetrybtn;
    private ImageView fhssharebtn;
    /**
     * A new dialog is built on every share tap. The image option dismisses it before moving to the
     * screenshot fragment.
     */
    Dialog dialog;
    boolean poetmode = false;
    /**
     * Set true when a grow starts from the ready state and false when a shrink starts from the
     * grown state. Other code can read or change it through the public accessors below.
     */
    private boolean dailyfaalcircle = false;

    public AbjadFalFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings in the argument bundle so onCreate can read them back after the fragment
     * is recreated.
     */
    public static AbjadFalFragment newInstance(String param1, String param2) {
        AbjadFalFragment fragment = new AbjadFalFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    long begintimeMilli;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Builds a title-less dialog with a transparent window over a blurred copy of the activity
     * background. Only the image and text buttons stay visible, and both get the shared
     * onClickListener. That field must already exist, which setOnClickListener in onCreateView
     * ensures.
     */
    private void setDialogShare() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_share);

        dialogbkg = dialog.findViewById(R.id.dialogbkg);
        shardialogbkg = dialog.findViewById(R.id.sharedialog);
        shardialogbkg.setBackground(Blur.createBlurredDrawableActivityBackground(getActivity()));
        title_share_dialog = dialog.findViewById(R.id.title_share_dialog);
        title_share_dialog.setText("اشتراک‌ گذاری");
        btn_share_image = dialog.findViewById(R.id.share_image_dialog);
        btn_share_poem = dialog.findViewById(R.id.share_poem_dialog);
        btn_share_interpretation = dialog.findViewById(R.id.share_interpretation_dialog);

        // These two buttons are hidden and given no listener, so only the image and text options
        // can act from this dialog.
        btn_share_poem.setVisibility(View.GONE);
        btn_share_interpretation.setVisibility(View.GONE);
        btn_share_all = dialog.findViewById(R.id.share_all);
        btn_share_all.setText("بصورت متنی");

        // The dialog's container height is 160 dp in pixels, for example 320 px at density 2.0.
        dialogbkg.getLayoutParams().height = (int)(160 * scale);
        btn_share_image.setOnClickListener(onClickListener);
        btn_share_all.setOnClickListener(onClickListener);
        dialog.show();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_abjad_fal, container, false);

        Searchbtn = view.findViewById(R.id.searchbtn);
        // Dailyfall and begintest are found by the same id, so both refer to the same view. Its
        // empty click listener set below is replaced by the Dailyfall listener, because a view
        // holds only one click listener.
        Dailyfall = view.findViewById(R.id.begintest);
        Settingsbtn = view.findViewById(R.id.settingbtn);
        sharebtn = view.findViewById(R.id.sharebtn);
        homebtn = view.findViewById(R.id.homebtn);
        poetrybtn = view.findViewById(R.id.poetrybtn);
        fhsHomebtn = view.findViewById(R.id.fhshomebtn);
        fhspoetrybtn = view.findViewById(R.id.fhspoetrybtn);
        fhssharebtn = view.findViewById(R.id.fhssharebtn);
        FallToShow = view.findViewById(R.id.FallToShow);


        textLayout = view.findViewById(R.id.textLayout);

        // Refilled on each onCreateView, but put overwrites existing keys, so a recreated view
        // leaves one entry per letter.
        abjadCods.put('ا', 1);
        abjadCods.put('آ', 1);
        abjadCods.put('ک', 20);
        abjadCods.put('ر', 200);
        abjadCods.put('ب', 2);
        abjadCods.put('ل', 30);
        abjadCods.put('ش', 300);
        abjadCods.put('ج', 3);
        abjadCods.put('م', 40);
        abjadCods.put('ت', 400);
        abjadCods.put('د', 4);
        abjadCods.put('ن', 50);
        abjadCods.put('ث', 500);
        abjadCods.put('ه', 5);
        abjadCods.put('س', 60);
        abjadCods.put('خ', 600);
        abjadCods.put('و', 6);
        abjadCods.put('ع', 70);
        abjadCods.put('ذ', 700);
        abjadCods.put('ز', 7);
        abjadCods.put('ف', 80);
        abjadCods.put('ض', 800);
        abjadCods.put('ح', 8);
        abjadCods.put('ص', 90);
        abjadCods.put('ظ', 900);
        abjadCods.put('ط', 9);
        abjadCods.put('ق', 100);
        abjadCods.put('غ', 1000);
        abjadCods.put('ی', 10);
        abjadCods.put('ئ', 10);
        abjadCods.put('ء', 1);
        // These four letters are listed with value 0, so they add nothing, just like letters that
        // are not in the map.
        abjadCods.put('پ', 0);
        abjadCods.put('گ', 0);
        abjadCods.put('ژ', 0);
        abjadCods.put('چ', 0);


        manname = view.findViewById(R.id.maname);
        manabjad = view.findViewById(R.id.manobje);
        womanname = view.findViewById(R.id.womaname);
        womanabjad = view.findViewById(R.id.womanobje);
        manmom = view.findViewById(R.id.manmom);
        manmomabjad = view.findViewById(R.id.manmomobje);
        womanmom = view.findViewById(R.id.womanmom);
        womanmomabjad = view.findViewById(R.id.womanmomobje);
        animflg = true;
        poetmode = false;
        scale = getResources().getDisplayMetrics().density;
        ((TextView) view.findViewById(R.id.title_toolbar)).setText("فال ابجد");

        falJavab = view.findViewById(R.id.falJavab);
        begintest = view.findViewById(R.id.begintest);

        // Looks up the same views as Searchbtn and Settingsbtn: the search icon becomes a back
        // arrow and the settings icon is hidden.
        ImageView backBtn = view.findViewById(R.id.searchbtn);
        ImageView settingsBtn = view.findViewById(R.id.settingbtn);
        settingsBtn.setVisibility(View.GONE);
        backBtn.setImageResource(R.drawable.ic_back);
        backBtn.setRotation(180f);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFragmentPopBackStack();
            }
        });


        // Must run before any share tap, since setDialogShare attaches the listener this creates.
        setOnClickListener();

        begintest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });


        // Sums are recomputed on every touch event in any of the four fields. Text typed into a
        // field counts once any field is touched again or the round view is tapped. Returning
        // false lets the EditText still take focus and place the cursor.
        manmom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                calculateAbjads();
                return false;
            }
        });

        manname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                calculateAbjads();
                return false;
            }
        });

        womanmom.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                calculateAbjads();
                return false;
            }
        });

        womanname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                calculateAbjads();
                return false;
            }
        });


        // Recomputes first so the result picked at the end of the animation uses the latest text
        // in every field.
        Dailyfall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calculateAbjads();
                showCirclefaal(view);
            }
        });

        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCirclefaal(view);
            }
        });

        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDialogShare();


            }
        });
        return view;

    }

    public boolean isDailyfaalcircle() {
        return dailyfaalcircle;
    }

    public void setDailyfaalcircle(boolean dailyfaalcircle) {
        this.dailyfaalcircle = dailyfaalcircle;
    }

    private int getPoemNumber() {
        return poemNumber;
    }

    /**
     * Joins the result title and info with the four name and value pairs, two pairs per line, for
     * plain-text sharing.
     */
    private String getShareText() {
        return abjadResultModel.getTitle() + "\n" + abjadResultModel.getInfo()
                + "\n" + manname.getText() + " : " + abjadman + "    \t\t    " + manmom.getText() + " : " + abjadmanmom + " \n"
                + womanname.getText() + " : " + abjadwoman + "    \t\t    " + womanmom.getText() + " : " + abjadwomanmom + " \n";
    }

    View.OnClickListener onClickListener;

    /**
     * Creates one listener shared by the share dialog's buttons and branches on the id of the
     * clicked button.
     */
    private void setOnClickListener() {
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.share_all:

                        Utility.share(getShareText() + "\n", getActivity());
                        Analytics.event("event", "select share all poem + interpretation dialog", "select share all poem + interpretation dialog");
                        AmaroidAnalytics.event(getActivity(), "select share all poem + interpretation dialog", "select share all poem + interpretation dialog");

                        break;
                    // Dismisses the dialog and takes a screenshot of the activity through
                    // ViewHelper. It then hands the screenshot to a new ShareImageFragment,
                    // presents that fragment and hides the tab bar.
                    case R.id.share_image_dialog:
                        dialog.dismiss();
                        ShareImageFragment shareImageFragment = new ShareImageFragment();
                        shareImageFragment.setScreenView(ViewHelper.screenShot(((MainActivity) getActivity())));
                        ((MainActivity) getActivity()).presentFragment(shareImageFragment, true);
                        ((MainActivity) getActivity()).setTabVisible(View.GONE);
                        Analytics.event("event", "select share image dialog", "select share image dialog");
                        AmaroidAnalytics.event(getActivity(), "select share image dialog", "select share image dialog");

                        break;
                    case R.id.share_poem_dialog:
                        Utility.share(getShareText() + "\n", getActivity());
                        Analytics.event("event", "select share poem dialog", "select share poem dialog");
                        AmaroidAnalytics.event(getActivity(), "select share poem dialog", "select share poem dialog");

                        break;
                    case R.id.share_interpretation_dialog:
                        // Prefixes the shared text with a string resource and adds the
                        // interpretation Query returns for the current poem number.
                        Utility.share("☘️" + getResources().getString(R.string.share_interpretation) + "\n" + Query.getInterpretation(getPoemNumber()) + "\n", getActivity());
                        Analytics.event("event", "select share interpretation dialog", "select share interpretation dialog");
                        AmaroidAnalytics.event(getActivity(), "select share interpretation dialog", "select share interpretation dialog");

                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * Animates the tapped view's width and height together, keeping it square, from its current
     * width to 700 dp over 1500 ms. Past 650 dp the home and share buttons appear. At 690 dp or
     * more, animflg turns false, which stops later frames of this animator, and the result is
     * shown. At density 2.0 those thresholds are 1300 px and 1380 px.
     */
    public void showCirclefaal(final View view) {
        ValueAnimator va = ValueAnimator.ofInt(view.getWidth(), (int) (700 * scale));
        Analytics.event("event", "click  anbia fal show ", "click  anbia fal show  ");
        // If the view is already grown, a new animator still starts, but animflg is false, so its
        // frames change nothing.
        if (animflg) {
            setDailyfaalcircle(true);
        }
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animflg) {
                    int value = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = Dailyfall.getLayoutParams();
                    layoutParams.width = value;
                    layoutParams.height = value;
                    Log.d("sdfsdfsd", "" + (int) (paddingvar * value * scale));
                    Dailyfall.setLayoutParams(layoutParams);
                    if (value > (int) (650 * scale)) {
                        homebtn.setVisibility(View.VISIBLE);
                        sharebtn.setVisibility(View.VISIBLE);
                    }
                    if (value >= (int) (690 * scale)) {
                        animflg = false;
                        textLayout.setVisibility(View.VISIBLE);
                        // The total abjad value picks one of five results
                        int resultIndex = (abjadAll) % 5;
                        // abjadAll is a sum of non-negative letter values, so the index stays
                        // between 0 and 4. For example, a total of 523 picks result 3.
                        abjadResultModel = Query.getAbjad(resultIndex);
                        falJavab.setText(abjadResultModel.getTitle());
                        // Shows the result info and the four name and value pairs in small text,
                        // rendered as HTML so the br tags become line breaks.
                        FallToShow.setText(Html.fromHtml("<big></big><br><small>"
                                + abjadResultModel.getInfo()
                                + "<br>" + manname.getText() + " : " + abjadman + "   \t\t  " + manmom.getText() + " : " + abjadmanmom + " <br>"
                                + womanname.getText() + " : " + abjadwoman + "  \t\t   " + womanmom.getText() + " : " + abjadwomanmom + " <br>" + "</small>"));
                    }
                }


            }
        });
        va.setDuration(1500);
        va.start();
    }

    /**
     * Goes through the four fields in a fixed order. For each one, it takes that field's old sum
     * out of abjadAll, adds up the field's letter values, stores and displays the new sum, then
     * adds it back to abjadAll. For example, if the man's name holds letters worth 70, 30 and 10
     * and the other fields are empty, abjadman becomes 110 and abjadAll becomes 110.
     */
    private void calculateAbjads() {

        TextView[] nameFields = {manname, womanname, manmom, womanmom};
        TextView[] abjadViews = {manabjad, womanabjad, manmomabjad, womanmomabjad};
        // The old values are copied before the loop. Each pass reads only its own entry, so
        // updating the fields inside the loop does not change what is subtracted.
        int[] previousValues = {abjadman, abjadwoman, abjadmanmom, abjadwomanmom};
        for (int j = 0; j < 4; j++) {
            abjadAll = abjadAll - previousValues[j];
            char[] letters = nameFields[j].getText().toString().toCharArray();
            int sum = 0;
            for (char letter : letters) {
                // Spaces, digits, Latin letters and any other unmapped character add 0, and an
                // empty field sums to 0.
                sum += (abjadCods.get(letter) == null) ? 0 : abjadCods.get(letter);
            }
            // Maps the loop index back to the field holding that sum, in the same order as the
            // arrays above.
            switch (j) {
                case 0:
                    abjadman = sum;
                    break;
                case 1:
                    abjadwoman = sum;
                    break;
                case 2:
                    abjadmanmom = sum;
                    break;
                case 3:
                    abjadwomanmom = sum;
                    break;
                default:
                    break;

            }
            abjadViews[j].setText("عدد ابجد: " + sum + "");
            abjadAll = abjadAll + sum;
        }


    }

    /**
     * Always animates from 700 dp down to 267 dp over 1500 ms, whatever the current size, and only
     * while animflg is false. Below 310 dp it clears the result text, hides the home, share and
     * poetry buttons and resets the poetry icon and mode. At 267 dp animflg turns true, so the
     * view can grow again.
     */
    public void hideCirclefaal(final View view) {
        ValueAnimator va = ValueAnimator.ofInt((int) (700 * scale), (int) (267 * scale));
        if (!animflg) {
            setDailyfaalcircle(false);
        }

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!animflg) {
                    int value = (Integer) animation.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = Dailyfall.getLayoutParams();
                    layoutParams.width = value;
                    layoutParams.height = value;
                    Log.d("sdfsdfsd>", "" + (int) (paddingvar * value * scale));
                    Dailyfall.setLayoutParams(layoutParams);
                    if (value < (int) (310 * scale)) {
                        FallToShow.setText("");
                        homebtn.setVisibility(View.GONE);
                        sharebtn.setVisibility(View.GONE);
                        poetrybtn.setVisibility(View.GONE);
                        poetrybtn.setImageResource(R.drawable.ic_poetry);
                        poetmode = false;
                    }
                    if (value <= (int) (267 * scale))
                        animflg = true;
                }
            }
        });
        va.setDuration(1500);
        va.start();
        // Hidden right after the animator starts, so the result block vanishes as soon as
        // shrinking begins, not at its end.
        textLayout.setVisibility(View.GONE);


    }

    /**
     * Removes this fragment from the back stack before the base class handles the back press.
     */
    @Override
    public void onBackPressed() {
        removeFragmentPopBackStack();
        super.onBackPressed();
    }

    /**
     * Adds nothing beyond the base class's stop handling.
     */
    @Override
    public void onStop() {
        super.onStop();

    }


}
