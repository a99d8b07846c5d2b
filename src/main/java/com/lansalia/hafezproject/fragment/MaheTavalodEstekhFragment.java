/*
 * Lets the user pick a man's and a woman's birth month with up and down arrows, then grows the
 * begintest view into a panel showing the matching text from Query.getMahTavalod, and shrinks it
 * back when home is tapped. The two chosen months are held as indexes into parallel month-name and
 * drawable arrays, and updateMonthesStatus pushes both to the views. The animflg flag gates the
 * two animations: showCirclefaal resizes only while it is true and clears it at the end, and
 * hideCirclefaal resizes only while it is false and sets it again when done. setOnClickListener
 * builds the listener the share dialog's buttons use, so it must run before setDialogShare.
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
import com.lansalia.hafezproject.model.MahTavalodModel;

import ir.acharkit.android.util.helper.ViewHelper;

public class MaheTavalodEstekhFragment extends BaseTabFragment {
    CoordinatorLayout mma;
    ImageView mmdown;
    TextView mmonth;
    ImageView mmup;
    View.OnClickListener onClickListener;
    CoordinatorLayout wma;
    ImageView wmdown;
    TextView wmonth;
    ImageView wmup;
    /**
     * animflg is true while the panel is collapsed and a show animation may run, and false once it
     * has fully expanded.
     */
    boolean lastlevelflg = false;
    boolean midlevelflg = false;
    byte TouchCount = 0;
    boolean animflg = true;
    private ImageView Searchbtn;
    private ImageView sharebtn;
    private ImageView Settingsbtn;
    private ImageView homebtn;
    private ImageView poetrybtn;
    private ImageView fhshomebtn;
    private ImageView fhspoetrybtn;
    private ImageView fhssharebtn;
    int poemNumber = 0;
    ImageView image1, image2;
    TextView text3, text4;
    private TextView FallToShow, falJavab, begintest;
    TextView startPrinting;
    private TextView Dailyfall;
    private LinearLayout textLayout;
    private TextView title_toolbar, title_share_dialog;
    /**
     * months and resurces are parallel, so index i gives the name and drawable of the same month;
     * tmpIndexm and tmpIndexw must stay within 0..11 for both lookups.
     */
    private String[] months = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    private int[] resurces = {R.drawable.farvardin, R.drawable.rodibehesht, R.drawable.ic_khordad, R.drawable.ic_siktir, R.drawable.ic_mordad, R.drawable.ic_shahrivar, R.drawable.ic_mehr, R.drawable.ic_aban, R.drawable.ic_azar, R.drawable.ic_dey, R.drawable.ic_bahman, R.drawable.ic_esfand};

    float paddingvar = 0;
    private Button btn_share_image;
    private Button btn_share_poem;
    private Button btn_share_interpretation;
    private Button btn_share_all;
    private LinearLayout dialogbkg;
    private CoordinatorLayout shardialogbkg;
    private TextView type_poem;
    /**
     * Display density, used to turn dp sizes such as 700 into pixels; it is set in onCreateView,
     * so the animations and dialog sizing depend on that having run.
     */
    private float scale;
    private String ipoem = "";
    private Dialog dialog;
    private int tmpIndexw = 0;
    private int tmpIndexm = 0;
    boolean poetmode = false;
    private boolean dailyfaalcircle = false;
    /**
     * Stays null until a show animation reaches its final size; getShareText reads it.
     */
    private MahTavalodModel mahTavalodModel;
    private String mParam1;
    private String mParam2;
    long begintimeMilli;

    public MaheTavalodEstekhFragment() {
    }

    /**
     * The two strings go into the arguments Bundle under the keys below and are read back in
     * onCreate.
     */
    public static MaheTavalodEstekhFragment newInstance(String param1, String param2) {
        MaheTavalodEstekhFragment fragment = new MaheTavalodEstekhFragment();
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

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";



    /**
     * Builds a new Dialog on each call; the poem and interpretation buttons are hidden, so only
     * the image and text share choices are offered, both routed to onClickListener.
     */
    private void setDialogShare() {

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_share);

        dialogbkg = dialog.findViewById(R.id.dialogbkg);
        shardialogbkg = dialog.findViewById(R.id.sharedialog);

        // Backs the dialog with a blurred copy of the activity background rather than a plain
        // colour.
        shardialogbkg.setBackground(Blur.createBlurredDrawableActivityBackground(getActivity()));

        title_share_dialog = dialog.findViewById(R.id.title_share_dialog);
        title_share_dialog.setText("اشتراک\u200c گذاری");

        btn_share_image = dialog.findViewById(R.id.share_image_dialog);
        btn_share_poem = dialog.findViewById(R.id.share_poem_dialog);
        btn_share_interpretation = dialog.findViewById(R.id.share_interpretation_dialog);
        btn_share_poem.setVisibility(View.GONE);
        btn_share_interpretation.setVisibility(View.GONE);
        btn_share_all = dialog.findViewById(R.id.share_all);
        btn_share_all.setText("بصورت متنی");

        // Height is 160 dp in pixels, e.g. density 2.0 gives 320 px.
        dialogbkg.getLayoutParams().height = (int) (scale * 160.0F);
        btn_share_image.setOnClickListener(onClickListener);
        btn_share_all.setOnClickListener(onClickListener);
        dialog.show();
    }

    /**
     * Refreshes the image and label for both months from the current indexes; an index outside
     * 0..11 would throw ArrayIndexOutOfBoundsException here.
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

        View view = inflater.inflate(R.layout.fragment_mahe_tavalod_estekh, container, false);

        //初始化数据
        Searchbtn = view.findViewById(R.id.searchbtn);
        Dailyfall = view.findViewById(R.id.begintest);
        Settingsbtn = view.findViewById(R.id.settingbtn);
        sharebtn = view.findViewById(R.id.sharebtn);
        homebtn = view.findViewById(R.id.homebtn);
        poetrybtn = view.findViewById(R.id.poetrybtn);

        fhshomebtn = view.findViewById(R.id.fhshomebtn);
        fhspoetrybtn = view.findViewById(R.id.fhspoetrybtn);
        fhssharebtn = view.findViewById(R.id.fhssharebtn);

        FallToShow = view.findViewById(R.id.FallToShow);
        textLayout = view.findViewById(R.id.textLayout);
        image1 = view.findViewById(R.id.image1);
        image2 = view.findViewById(R.id.image2);
        text3 = view.findViewById(R.id.text3);
        text4 = view.findViewById(R.id.text4);
        wmup = view.findViewById(R.id.wmup);
        wmdown = view.findViewById(R.id.wmdown);
        mmup = view.findViewById(R.id.mmup);
        mmdown = view.findViewById(R.id.mmdown);
        mma = view.findViewById(R.id.mma);
        wma = view.findViewById(R.id.wma);
        wmonth = view.findViewById(R.id.wmonth);
        mmonth = view.findViewById(R.id.mmonth);
        // Flags are reset each time the view is rebuilt, so a recreated view starts collapsed and
        // out of poet mode.
        animflg = true;
        poetmode = false;
        scale = getResources().getDisplayMetrics().density;
        title_toolbar = view.findViewById(R.id.title_toolbar);
        title_toolbar.setText("فال ازدواج ماه تولد");

        falJavab = view.findViewById(R.id.falJavab);
        begintest = view.findViewById(R.id.begintest);

        // backBtn is the same view as Searchbtn; it is turned into a back arrow, rotated 180
        // degrees, that pops this fragment.
        ImageView backBtn = view.findViewById(R.id.searchbtn);
        ImageView settingsBtn = view.findViewById(R.id.settingbtn);

        settingsBtn.setVisibility(View.GONE);
        backBtn.setImageResource(R.drawable.ic_back);
        backBtn.setRotation(180);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFragmentPopBackStack();
            }
        });
        // Must come before any share dialog is built, since setDialogShare attaches this listener
        // to its buttons.
        setOnClickListener();


        // Both selections start at the first month and are shown at once.
        tmpIndexw = 0;
        tmpIndexm = 0;
        updateMonthesStatus();

        wmup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps forward, e.g. 11 becomes 12, then 12 % 12 gives 0.
                tmpIndexw++;
                tmpIndexw = tmpIndexw % 12;
                updateMonthesStatus();
            }
        });
        wmdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Wraps backward, e.g. 0 becomes -1, which is reset to 11.
                tmpIndexw--;
                if (tmpIndexw < 0)
                    tmpIndexw = 11;
                updateMonthesStatus();
            }
        });
        mmup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tmpIndexm++;
                tmpIndexm = tmpIndexm % 12;
                updateMonthesStatus();
            }
        });
        mmdown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tmpIndexm--;
                if (tmpIndexm < 0)
                    tmpIndexm = 11;
                updateMonthesStatus();
            }
        });

        // Dailyfall is bound to the same begintest view, so the listener set on it just below
        // replaces this empty one.
        begintest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Tapping the begintest view starts the grow animation and, at its end, loads the result.
        Dailyfall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCirclefaal(view);
            }
        });

        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Home shrinks the panel back to the month pickers.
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
     * Joins the result's name and text with a newline; it needs mahTavalodModel to have been
     * loaded by showCirclefaal.
     */
    private String getShareText() {
        return mahTavalodModel.getName() + "\n" + mahTavalodModel.getResult();
    }

    private void setOnClickListener() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One listener serves all share buttons and tells them apart by view id; each
                // branch shares or presents content, then logs the same event to both analytics
                // services.
                switch (view.getId()) {
                    case R.id.share_all:
                        Utility.share(getShareText() + "\n", getActivity());
                        Analytics.event("event", "select share all poem + interpretation dialog", "select share all poem + interpretation dialog");
                        AmaroidAnalytics.event(getActivity(), "select share all poem + interpretation dialog", "select share all poem + interpretation dialog");
                        break;
                    case R.id.share_image_dialog:
                        // The dialog is dismissed before the screenshot is taken and
                        // ShareImageFragment is presented with the tab bar hidden.
                        dialog.dismiss();
                        ShareImageFragment fragment = new ShareImageFragment();
                        fragment.setScreenView(ViewHelper.screenShot((MainActivity) getActivity()));
                        ((MainActivity) getActivity()).presentFragment(fragment, true);
                        ((MainActivity) getActivity()).setTabVisible(View.GONE);
                        Analytics.event("event", "select share image dialog", "select share image dialog");
                        AmaroidAnalytics.event(getActivity(), "select share image dialog", "select share image dialog");
                        break;
                    case R.id.share_interpretation_dialog:
                        // Builds the text from a prefix symbol, a string resource and the
                        // interpretation for getPoemNumber, which reads poemNumber.
                        Utility.share(
                                "\u2618\ufe0f"
                                        + getResources().getString(R.string.share_interpretation)
                                        + "\n" + Query.getInterpretation(getPoemNumber()) + "\n", getActivity());
                        Analytics.event("event", "select share interpretation dialog", "select share interpretation dialog");
                        AmaroidAnalytics.event(getActivity(), "select share interpretation dialog", "select share interpretation dialog");
                        break;
                    case R.id.share_poem_dialog:
                        Utility.share(getShareText() + "\n", getActivity());
                        Analytics.event("event", "select share poem dialog", "select share poem dialog");
                        AmaroidAnalytics.event(getActivity(), "select share poem dialog", "select share poem dialog");
                        break;
                }
            }
        };
    }


    public void showCirclefaal(final View view) {
        // Animates from the tapped view's current width to 700 dp, e.g. at density 2.0 from its
        // width up to 1400 px over 1500 ms.
        final ValueAnimator Va = ValueAnimator.ofInt(view.getWidth(), (int) (scale * 700));

        Analytics.event("event", "click mahe tavalod fal show ", "click mahe tavalod fal show  ");

        // The flag is set only when collapsed, so a tap while expanded leaves it alone.
        if (animflg) {

            setDailyfaalcircle(true);
        }
        Va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Once animflg is false the update callbacks do nothing, so repeated taps on an
                // expanded panel do not resize it again.
                if (animflg) {

                    int CurValue = (Integer) valueAnimator.getAnimatedValue();
                    // Width and height get the same value, so the view grows evenly in both
                    // directions.
                    ViewGroup.LayoutParams LP = Dailyfall.getLayoutParams();
                    LP.width = CurValue;
                    LP.height = CurValue;

                    Log.d("sdfsdfsd", "" + (int) (paddingvar * CurValue * scale));
                    Dailyfall.setLayoutParams(LP);

                    // At density 2.0 home and share appear above 1300 px, and the result loads
                    // once the size reaches 1380 px.
                    if (CurValue > (int) (scale * 650))
                    {
                        homebtn.setVisibility(View.VISIBLE);
                        sharebtn.setVisibility(View.VISIBLE);
                    }
                    if (CurValue >= (int) (scale * 690)) {
                        // Clearing animflg here makes every later update skip this block, so the
                        // query and text setup run only once per expansion.
                        animflg = false;
                        textLayout.setVisibility(View.VISIBLE);

                        // The man's month (tmpIndexm) and the woman's month (tmpIndexw) are passed
                        // by name, and the title shows both choices.
                        mahTavalodModel = Query.getMahTavalod(months[tmpIndexm], months[tmpIndexw]);
                        title_toolbar.setText("مرد " + months[tmpIndexm] + "ی" + " - " + "زن " + months[tmpIndexw] + "ی");
                        falJavab.setText(mahTavalodModel.getName());
                        // The result is wrapped in small HTML text after an empty big block and a
                        // line break.
                        FallToShow.setText(Html.fromHtml("<big></big><br><small>" + mahTavalodModel.getResult() + "</small>"));

                    }
                }
            }
        });

        Va.setDuration(1500);
        Va.start();
    }

    public void hideCirclefaal(final View view) {

        // Always starts from 700 dp, not the current size, and ends at 267 dp, the collapsed size.
        ValueAnimator Va = ValueAnimator.ofInt((int) (scale * 700), (int) (scale * 267));

        // The flag is cleared only if the panel was expanded.
        if (!animflg) {
            setDailyfaalcircle(false);
        }
        Va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Works only while expanded; called while collapsed, the method just hides
                // textLayout below.
                if (!animflg) {

                    int CurValue = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams LP = Dailyfall.getLayoutParams();
                    LP.width = CurValue;
                    LP.height = CurValue;

                    Log.d("sdfsdfsd>", "" + (int) (paddingvar * CurValue * scale));
                    Dailyfall.setLayoutParams(LP);

                    // Below 310 dp the text is cleared, the action buttons are hidden and the
                    // poetry button is reset to its default icon and mode.
                    if (CurValue < (int) (scale * 310)) {
                        FallToShow.setText("");
                        homebtn.setVisibility(View.GONE);
                        sharebtn.setVisibility(View.GONE);
                        poetrybtn.setVisibility(View.GONE);
                        poetrybtn.setImageResource(R.drawable.ic_poetry);
                        poetmode = false;
                    }


                    // An animator's last value equals its end value, so this is reached; it
                    // re-enables showing and restores the default title.
                    if (CurValue <= (int) (scale * 267)) {

                        animflg = true;
                        title_toolbar.setText("فال ازدواج ماه تولد");
                    }

                }
            }
        });

        Va.setDuration(1500);
        Va.start();
        // The text area hides as soon as the shrink starts, not when it ends.
        textLayout.setVisibility(View.GONE);

    }


    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        // The fragment is popped from the back stack before the base class handles the back press.
        removeFragmentPopBackStack();
        super.onBackPressed();
    }
}
