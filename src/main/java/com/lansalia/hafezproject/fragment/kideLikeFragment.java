/*
 * Shows one circular view that, when tapped, grows by animation and then loads a record from
 * Query.getAnbia and shows its name and text; the home button shrinks it back and hides the text.
 * The two animations are coordinated through animflg: the grow listener acts only while it is true
 * and clears it near the end, and the shrink listener acts only while it is false and sets it at
 * the end, so each must finish before the other takes effect. The share button opens a dialog
 * whose buttons share the onClickListener built in onCreateView, and the text share reads the
 * record loaded by the grow.
 */
package com.lansalia.hafezproject.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.util.Log;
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
import com.lansalia.hafezproject.model.AnbiaModel;

import ir.acharkit.android.util.helper.ViewHelper;

/**
 * A simple {@link android.app.Fragment} subclass.
 * Use the {@link kideLikeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class kideLikeFragment extends BaseTabFragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled from the fragment arguments in onCreate.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Bound in onCreateView; homebtn, sharebtn and poetrybtn are shown or hidden by the two
     * animations.
     */
    private ImageView Settingsbtn ,Searchbtn,sharebtn,homebtn,poetrybtn ,fhsHomebtn, fhspoetrybtn ,fhssharebtn;
    boolean lastlevelflg = false;
    boolean midlevelflg = false;
    /**
     * True while the circle is collapsed and ready to grow, false once it is expanded;
     * onCreateView resets it to true.
     */
    boolean animflg = true;
    /**
     * Read through getPoemNumber by the interpretation share case.
     */
    int poemNumber = 0 ;
    /**
     * Enters only the debug log value in the animation listeners; at 0 that logged product is 0.
     */
    float paddingvar = 0;
    private String ipoem = "";
    byte TouchCount = 0;
    boolean poetmode = false;
    /**
     * Set true when a grow starts from the collapsed state and false when a shrink starts from the
     * expanded state; read by callers through isDailyfaalcircle.
     */
    private boolean dailyfaalcircle = false;
    /**
     * Screen density from onCreateView; every dp size below is multiplied by it, so it must be set
     * before showCirclefaal, hideCirclefaal or setDialogShare run.
     */
    private float scale;
    private TextView FallToShow,falJavab,Dailyfall ;
    private LinearLayout textLayout ;

    Dialog dialog ;
    TextView begintest;
    LinearLayout dialogbkg ;
    private TextView title_share_dialog ,type_poem ;
    private Button btn_share_poem ,btn_share_interpretation , btn_share_image ,btn_share_all;
    CoordinatorLayout shardialogbkg ;
    /**
     * Single listener that dispatches on view id; created by setOnClickListener and attached to
     * the dialog buttons each time setDialogShare runs.
     */
    View.OnClickListener onClickListener;
    /**
     * Loaded when the grow animation reaches its end; getShareText reads it.
     */
    private AnbiaModel anbiaFal ;
    long  begintimeMilli ;

    public kideLikeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment kideLikeFragment.
     */
    public static kideLikeFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments bundle so onCreate can read them back, including
        // after the fragment is recreated.
        kideLikeFragment fragment = new kideLikeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Builds a new Dialog on every call and stores it in dialog, which the image case later
     * dismisses. Only the image and text buttons stay visible and get the listener, and the
     * content height is fixed at 160dp, for example 320px at density 2.
     */
    private void setDialogShare()
    {
        dialog = new Dialog( getActivity());
        dialog.requestWindowFeature( Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable( Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_share);
        dialogbkg = dialog.findViewById(R.id.dialogbkg);
        shardialogbkg = dialog.findViewById(R.id.sharedialog);
        // The dialog background is a blurred copy of the activity background.
        shardialogbkg.setBackground(Blur.createBlurredDrawableActivityBackground(getActivity()));
        title_share_dialog = dialog.findViewById(R.id.title_share_dialog);
        title_share_dialog.setText("\u0627\u0634\u062a\u0631\u0627\u06a9\u200c \u06af\u0630\u0627\u0631\u06cc");
        btn_share_image = dialog.findViewById(R.id.share_image_dialog);
        btn_share_poem = dialog.findViewById(R.id.share_poem_dialog);
        btn_share_interpretation = dialog.findViewById(R.id.share_interpretation_dialog);
        btn_share_poem.setVisibility(View.GONE);
        btn_share_interpretation.setVisibility(View.GONE);
        btn_share_all = dialog.findViewById(R.id.share_all);
        btn_share_all.setText("\u0628\u0635\u0648\u0631\u062a \u0645\u062a\u0646\u06cc");
        // The height is changed on the existing layout params before show, so it applies at the
        // first layout.
        dialogbkg.getLayoutParams().height = (int) (160*scale);
        btn_share_image.setOnClickListener(onClickListener);
        btn_share_all.setOnClickListener(onClickListener);
        dialog.show();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v =inflater.inflate(R.layout.fragment_kide_like_faal, container, false);
        Searchbtn = v.findViewById(R.id.searchbtn);
        Dailyfall =  v.findViewById(R.id.begintest);
        Settingsbtn =  v.findViewById(R.id.settingbtn);
        sharebtn =  v.findViewById(R.id.sharebtn);
        homebtn =  v.findViewById(R.id.homebtn);
        poetrybtn = v.findViewById(R.id.poetrybtn);
        fhsHomebtn = v.findViewById(R.id.fhshomebtn);
        fhspoetrybtn = v.findViewById(R.id.fhspoetrybtn);
        fhssharebtn = v.findViewById(R.id.fhssharebtn);
        FallToShow = v.findViewById(R.id.FallToShow);
        textLayout = v.findViewById(R.id.textLayout);
        // Reset so a newly created view starts in the collapsed, non-poet state.
        animflg = true;
        poetmode = false;
        scale = getResources().getDisplayMetrics().density;
        TextView titletoolbar = v.findViewById(R.id.title_toolbar);
        titletoolbar.setText("\u0641\u0627\u0644 \u0627\u0646\u0628\u06cc\u0627");

        falJavab = v.findViewById(R.id.falJavab);
        begintest = v.findViewById(R.id.begintest);

        // Same id as Searchbtn, so this is the same view; it gets a back icon rotated 180 degrees
        // and pops this fragment.
        ImageView back_imageview = v.findViewById(R.id.searchbtn);
        ImageView setting_imageview = v.findViewById(R.id.settingbtn);
        setting_imageview.setVisibility(View.GONE);
        back_imageview.setImageResource(R.drawable.ic_back);
        back_imageview.setRotation(180);


        back_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFragmentPopBackStack();
            }
        });

        // Creates onClickListener during view creation, before the share button can call
        // setDialogShare, which attaches it.
        setOnClickListener();

        begintest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


            }
        });
        // A tap on the circle starts the grow animation.
        Dailyfall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showCirclefaal(v);
             }
        });
        // The home button, visible only after a grow, starts the shrink.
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

        return  v;
    }

    public boolean isDailyfaalcircle() {
        return dailyfaalcircle;
    }

    public void setDailyfaalcircle(boolean dailyfaalcircle) {
        this.dailyfaalcircle = dailyfaalcircle;
    }

    private int getPoemNumber()
    {
        return poemNumber;
    }

    /**
     * Name and text joined by a newline; needs anbiaFal to have been loaded by a completed grow.
     */
    private String getShareText()
    {
        return anbiaFal.getName() + "\n" + anbiaFal.getFal() ;
    }

    private void setOnClickListener()
    {
        onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId())
                {
                    case R.id.share_image_dialog:
                        // The dialog is dismissed before the screenshot is taken for the image
                        // share screen.
                        dialog.dismiss();
                        ShareImageFragment shareImageFragment = new ShareImageFragment();
                        // Casts the host to MainActivity, so this case needs that activity as
                        // host; the tab bar is hidden while the share screen is shown.
                        shareImageFragment.setScreenView(ViewHelper.screenShot((MainActivity) getActivity()));
                        ((MainActivity)getActivity()).presentFragment(shareImageFragment ,true);
                        ((MainActivity)getActivity()).setTabVisible(View.GONE);
                        Analytics.event("event" , "select share image dialog" , "select share image dialog");
                        AmaroidAnalytics.event(getActivity()  ,"select share image dialog" ,"select share image dialog");
                        break;
                    case R.id.share_all :
                        Utility.share(getShareText() + "\n", getActivity());
                        Analytics.event("event" , "select share all poem + interpretation dialog" , "select share all poem + interpretation dialog");
                        AmaroidAnalytics.event(getActivity()  ,"select share all poem + interpretation dialog" ,"select share all poem + interpretation dialog");
                        break;
                    case R.id.share_interpretation_dialog:
                        // Builds the text from a leading symbol, the share_interpretation string
                        // resource and the interpretation that Query returns for getPoemNumber.
                        Utility.share(("\u2618\ufe0f" + getResources().getString(R.string.share_interpretation) + "\n" + Query.getInterpretation(getPoemNumber()) + "\n"), getActivity());
                        Analytics.event("event" , "select share interpretation dialog" , "select share interpretation dialog");
                        AmaroidAnalytics.event(getActivity()  ,"select share interpretation dialog" ,"select share interpretation dialog");
                        break;
                    case R.id.share_poem_dialog:
                        Utility.share(getShareText() + "\n", getActivity());
                        Analytics.event("event" , "select share poem dialog" , "select share poem dialog");
                        AmaroidAnalytics.event(getActivity()  ,"select share poem dialog" ,"select share poem dialog");
                        break;
                }
            }
        };
    }

    /**
     * Animates the circle from its current width to 700dp over 1500ms, setting width and height to
     * the same value on each frame so it stays square. At density 2 the target is 1400px: the home
     * and share buttons appear above 1300px, and at 1380px or more the record is loaded and shown.
     */
    public void showCirclefaal(final View view) {
        ValueAnimator va = ValueAnimator.ofInt(view.getWidth(), (int) (700*scale));
        Analytics.event("event" , "click  anbia fal show " ,"click  anbia fal show  ");
        // Marks the circle open only when it starts from the collapsed state.
        if (animflg) {
            setDailyfaalcircle(true);
        }
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // When the circle is already expanded, every frame does nothing, so a second tap
                // neither grows it again nor reloads the text.
                if (animflg) {
                    Integer value = (Integer) animator.getAnimatedValue();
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
                        // Clearing the flag here makes later frames of this run skip their work,
                        // so Query.getAnbia runs once per grow and the circle stays at the first
                        // value at or above the threshold.
                        animflg = false;
                        textLayout.setVisibility(View.VISIBLE);
                        anbiaFal = Query.getAnbia();
                        falJavab.setText(anbiaFal.getName());
                        // The name goes in falJavab; the text is wrapped as small HTML after an
                        // empty big tag and a line break.
                        FallToShow.setText(Html.fromHtml( "<big></big>" +"<br>" + "<small>" + anbiaFal.getFal() + "</small>"));
                    }

                }
            }
        });

        va.setDuration(1500);
        va.start();

    }
    /**
     * Always animates from 700dp down to 267dp over 1500ms, whatever the current size. At density
     * 2 that is 1400px to 534px: below 620px the text is cleared, the buttons are hidden and poet
     * mode is reset, and at 534px or less animflg becomes true again.
     */
    public void hideCirclefaal(final View view) {
        ValueAnimator va = ValueAnimator.ofInt((int) (700*scale) ,(int) (267*scale));
        if (!animflg) {
            setDailyfaalcircle(false);
        }
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                // When the circle is collapsed, every frame does nothing, so the home button has
                // no visible effect.
                if (!animflg) {
                    Integer value = (Integer) animator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = Dailyfall.getLayoutParams();
                    layoutParams.width = value;
                    layoutParams.height = value;
                    Log.d("sdfsdfsd>" ,""+(int) (paddingvar * value * scale));
                    Dailyfall.setLayoutParams(layoutParams);

                    if (value < (int) (310 * scale)) {
                        FallToShow.setText("");
                        homebtn.setVisibility(View.GONE);
                        sharebtn.setVisibility(View.GONE);
                        poetrybtn.setVisibility(View.GONE);
                        poetrybtn.setImageResource(R.drawable.ic_poetry);
                        poetmode = false;

                    }

                    // The last animated value equals the end value, so this check is met on the
                    // final frame and the circle can grow again.
                    if (value <= (int) (267 * scale)) {
                        animflg = true;
                    }
                }
            }
        });

        va.setDuration(1500);
        va.start();
        // Runs at once, not when the animation ends, so the text disappears as the shrink begins.
        textLayout.setVisibility(View.GONE);
    }
    @Override
    public void onBackPressed() {
        // Pops this fragment before the base back handling runs.
        removeFragmentPopBackStack();
        super.onBackPressed();

    }

    @Override
    public void onStop() {
        super.onStop();

    }
}
