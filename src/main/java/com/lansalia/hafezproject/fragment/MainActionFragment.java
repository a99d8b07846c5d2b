/*
 * Runs the home screen: it binds the widgets of fragment_main_action, shows today's date in
 * Persian and Gregorian form, counts the days since a stored LOVE_DATE, and wires each tile to an
 * omen draw, a move to another fragment through MainActivity.presentFragment, or a share dialog.
 * An omen draw asks Query.getOmen for a poem number, loads that poem's verses with Query.getPoem,
 * joins their titles into the HTML string ipoem and copies them into poemList, which getShareText
 * later reads. poemNumber and poetmode are shared by every omen view and decide whether verses or
 * the interpretation are on screen. Two panels grow and shrink by ValueAnimator: the daily circle,
 * where animflg makes opening and closing alternate, and the omen selection panel. For non-premium
 * users, some options go through Payment.purchase on early launches or through a rewarded Tapsell
 * video later, whose completion grants a one-shot pass that the next click reads.
 */
package com.lansalia.hafezproject.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.adapter.PoemAdapter;
import com.lansalia.hafezproject.fragment.tab.BaseTabFragment;
import com.lansalia.hafezproject.fragment.tab.MenuFragment;
import com.lansalia.hafezproject.fragment.tab.PoemListFragment;
import com.lansalia.hafezproject.fragment.tab.SearchFragment;
import com.lansalia.hafezproject.helper.Blur;
import com.lansalia.hafezproject.helper.Query;
import com.lansalia.hafezproject.helper.Utility;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.helper.calenderConverter;
import com.lansalia.hafezproject.model.ListModel;
import com.lansalia.hafezproject.payment.Payment;
import com.lansalia.hafezproject.photograph.fragment.ImagePhotographFragment;
import com.lansalia.hafezproject.photograph.fragment.PhotographFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Font;
import ir.acharkit.android.util.helper.ViewHelper;
import ir.mirrajabi.persiancalendar.core.PersianCalendarHandler;
import ir.mirrajabi.persiancalendar.core.models.PersianDate;
import ir.tapsell.sdk.Tapsell;
import ir.tapsell.sdk.TapsellAd;
import ir.tapsell.sdk.TapsellAdRequestListener;
import ir.tapsell.sdk.TapsellAdRequestOptions;
import ir.tapsell.sdk.TapsellAdShowListener;
import ir.tapsell.sdk.TapsellRewardListener;
import ir.tapsell.sdk.TapsellShowOptions;
import ir.tapsell.sdk.bannerads.TapsellBannerType;
import ir.tapsell.sdk.bannerads.TapsellBannerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class MainActionFragment extends BaseTabFragment {


    private TextView thelist;
    private TextView imagewrite;
    private TextView problemf;
    private TextView helperf;
    private TextView dailyhf;
    private TextView lovef;
    private TextView falhafez;
    private ImageView Searchbtn;
    private TextView Dailyfall;
    private ImageView Settingsbtn;
    private ImageView homebtn;
    private ImageView poetrybtn;
    private ImageView sharebtn;
    private TextView otherfall;
    private TextView lovemetter;
    private ImageView fhsHomebtn;
    private TranslateAnimation mAnimation;
    /**
     * True while the daily circle is closed and may be opened. showCirclefaal clears it when the
     * circle reaches full size, and hideCirclefaal sets it again when the circle is back at its
     * small size, so each animation acts only after the other has finished.
     */
    boolean animflg=true;
    /**
     * False while verses are shown and true while the interpretation is shown. poetrybtn,
     * fhspoetrybtn, fhsHomebtn and hideCirclefaal all read or reset it, so the daily circle and
     * the omen view share one mode.
     */
    boolean poetmode=false;
    private LinearLayout Maincentercycle;
    private CoordinatorLayout falhafezSelections;
    private LinearLayout fallmenulayout;
    private LinearLayout falllayout;
    private ImageView fhspoetrybtn;
    private ImageView fhssharebtn;
    private RelativeLayout Mainleftcycle;
    private RelativeLayout Mainrightcycle;
    private TextView fallimagetext;
    private TextView fallcontenttext;
    private TextView todayeng1;
    private TextView todayeng2;
    private TextView todayeng3;
    private TextView todaypers1;
    private TextView todaypers2;
    private TextView todaypers3;
    private TextView lovecount;
    private CircleImageView loveImage;
    private TextView FallToShow;
    private LinearLayout textLayout;
    /**
     * Number of the poem drawn by the latest omen. It stays 0 until the first draw, and the
     * interpretation and share queries read it as it is.
     */
    int poemNumber=0;
    float paddingvar=0;
    /**
     * Holds the dialog built last by setDialogShare or setDialogWaitForVideoAds. The Tapsell
     * callbacks and the share listener dismiss it through this field.
     */
    Dialog dialog;
    /**
     * Verses of the omen on screen. Each draw clears and refills it, a click on falhafez swaps in
     * a new empty list, and getShareText reads it.
     */
    private ArrayList<ListModel> poemList = new ArrayList<>();
    private PoemAdapter poemAdapter;
    /**
     * Display density, set in onCreateView. The animations multiply their dp sizes by it; for
     * example, 640 dp at density 2.0 gives 1280 px.
     */
    private float scale;
    /**
     * Verse titles of the latest draw joined with <br>. They are kept so that toggling back from
     * the interpretation can show the verses again without a new query.
     */
    private String ipoem="";
    /**
     * One-shot passes for the problem, love and image-writer options. A completed reward video
     * sets a pass, and the next click on that option clears it.
     */
    private boolean tproblem=false;
    private boolean tlove=false;
    private boolean timagetext=false;
    /**
     * True while the omen view replaces the omen menu inside the selection panel.
     */
    private boolean fallLayoutShown=false;
    /**
     * True from the moment the falhafez click starts opening the selection panel until
     * hidemainfalldialog starts closing it.
     */
    private boolean fallSelectionsOpen=false;
    /**
     * Set true when showCirclefaal starts from the closed state and false when hideCirclefaal
     * starts from the open state.
     */
    private boolean dailyfaalcircle=false;
    /**
     * Image views on the problem, love and image-writer options. They are hidden for premium
     * users, after a completed reward video for their own option, or by RunnableAdsHiden, and each
     * option's click shows its image again for non-premium users once the pass is spent.
     */
    private ImageView imageView;
    private ImageView imageView2;
    private ImageView imageView3;
    /**
     * Exposes the open-state flags to callers outside this fragment; dailyfaalcircle tracks the
     * expanded circle.
     */
    public boolean isFallLayoutShown() {
        return fallLayoutShown;
    }

    public void setFallLayoutShown(boolean fallLayoutShown) {
        this.fallLayoutShown = fallLayoutShown;
    }

    public boolean isFallSelectionsOpen() {
        return fallSelectionsOpen;
    }

    public void setFallSelectionsOpen(boolean fallSelectionsOpen) {
        this.fallSelectionsOpen = fallSelectionsOpen;
    }

    public boolean isDailyfaalcircle() {
        return dailyfaalcircle;
    }

    public void setDailyfaalcircle(boolean dailyfaalcircle) {
        this.dailyfaalcircle = dailyfaalcircle;
    }

    /**
     * Switches from the omen menu to the omen view and records this in fallLayoutShown.
     * hideFallLayout does the exact reverse.
     */
    private void showFallLayout(){
        fallmenulayout.setVisibility(View.GONE);
        falllayout.setVisibility(View.VISIBLE);
        fhspoetrybtn.setVisibility(View.VISIBLE);
        fhssharebtn.setVisibility(View.VISIBLE);
        fallimagetext.setVisibility(View.VISIBLE);
        setFallLayoutShown(true);


    }
    /**
     * fhsHomebtn calls this after resetting poetmode, so the next omen opens in verse mode.
     */
    public void hideFallLayout(){
        falllayout.setVisibility(View.GONE);
        fhspoetrybtn.setVisibility(View.GONE);
        fhssharebtn.setVisibility(View.GONE);
        fallimagetext.setVisibility(View.GONE);
        fallmenulayout.setVisibility(View.VISIBLE);
        setFallLayoutShown(false);
    }
    private TextView type_poem, poem_number,title_share_dialog,monthyear,memorieseditText;
    private Button btn_share_image, btn_share_poem, btn_share_interpretation,btn_share_all;
    private int getPoemNumber() {
        return poemNumber;
    }

    /**
     * banner1 belongs to the daily circle and banner2 to the omen view in the selection panel.
     * Both are loaded in onCreateView but start hidden.
     */
    private TapsellBannerView banner1,banner2;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Shows the wait dialog, requests a rewarded video and plays it when one is available. The
     * type string decides which one-shot pass a completed view grants. Each failure callback, and
     * the reward callback, dismisses the wait dialog through the shared dialog field.
     */
    private void showTapsellVideoAds(final String type) {
        final TapsellShowOptions mTapsellShowOptions = new TapsellShowOptions();
        mTapsellShowOptions.setBackDisabled(false);
        mTapsellShowOptions.setRotationMode(1);
        // The wait dialog has to exist before the request starts, because every callback below
        // dismisses it through dialog.
        setDialogWaitForVideoAds();
        Tapsell.requestAd(getContext(), "YOUR_TAPSELL_VIDEO_ZONE_ID", new TapsellAdRequestOptions(), new TapsellAdRequestListener() {
            @Override
            public void onError(String message) {
                Log.d("lls",message);
                dialog.dismiss();
            }

            @Override
            public void onAdAvailable(TapsellAd ad) {
                ad.show(getContext(), mTapsellShowOptions, new TapsellAdShowListener() {
                    @Override
                    public void onOpened(TapsellAd ad) {
                    }

                    @Override
                    public void onClosed(TapsellAd ad) {

                    }
                });
            }

            @Override
            public void onNoAdAvailable() {
                Log.d("lls","err");
                dialog.dismiss();
            }

            @Override
            public void onNoNetwork() {
                Log.d("lls","err");
                dialog.dismiss();
            }

            @Override
            public void onExpiring(TapsellAd ad) {
                Log.d("lls","err");
                dialog.dismiss();
            }
        });
        // The listener captures this call's type, so the pass it grants matches the option that
        // asked for the video.
        Tapsell.setRewardListener(new TapsellRewardListener() {
            @Override
            public void onAdShowFinished(TapsellAd ad, boolean completed) {
                // The wait dialog is dismissed whether or not the video ran to the end. Only a
                // completed view grants a pass.
                dialog.dismiss();
                if (completed){
                    // These strings have to match the callers exactly ("problem", "love",
                    // "imagewriter"). Any other type grants nothing.
                    switch (type) {
                        //problem
                        case "problem": {
                            Analytics.event("event", "click  faal hafez problem_video", "click  faal hafez problem video");
                            // Setting tproblem lets the next click on problemf get past the video
                            // gate in its listener. Hiding imageView shows that the pass is held.
                            tproblem = true;
                            imageView.setVisibility(View.INVISIBLE);
                            break;
                        }
                        //love
                        case "love": {
                            Analytics.event("event", "click  faal hafez love video", "click  faal hafez love video");
                            tlove = true;
                            imageView2.setVisibility(View.INVISIBLE);
                            break;
                        }
                        //imagepoem
                        case "imagewriter": {
                            Analytics.event("event", "click image poem video ", "click image poem video");
                            timagetext=true;
                            imageView3.setVisibility(View.INVISIBLE);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds every view, sets up the banners and the two dates, fills the love counter, then
     * attaches all click listeners. No omen is drawn here; drawing waits for a click.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_action, container, false);
        Log.d("hgfjhg", ",kjhkj");
        thelist = view.findViewById(R.id.thelist);
        imagewrite = view.findViewById(R.id.imagewrite);
        problemf = view.findViewById(R.id.problemf);
        helperf = view.findViewById(R.id.helperf);
        dailyhf = view.findViewById(R.id.dailyhf);
        lovef = view.findViewById(R.id.lovef);
        falhafez = view.findViewById(R.id.falhafezbtn);
        Searchbtn = view.findViewById(R.id.searchbtn);
        Dailyfall = view.findViewById(R.id.daillyfall);
        Settingsbtn = view.findViewById(R.id.settingbtn);
        sharebtn = view.findViewById(R.id.sharebtn);
        homebtn = view.findViewById(R.id.homebtn);
        poetrybtn = view.findViewById(R.id.poetrybtn);
        otherfall = view.findViewById(R.id.otherfall);
        lovemetter = view.findViewById(R.id.lovemetter);
        falhafezSelections = view.findViewById(R.id.hafezfalselections);
        fhsHomebtn = view.findViewById(R.id.fhshomebtn);
        Mainleftcycle = view.findViewById(R.id.mainleftCircle);
        Maincentercycle = view.findViewById(R.id.mainCenterCircle);
        Mainrightcycle = view.findViewById(R.id.mainrightCircle);
        fallmenulayout=view.findViewById(R.id.fallmenulayout);
        falllayout=view.findViewById(R.id.falllayout);
        fhspoetrybtn=view.findViewById(R.id.fhspoetrybtn);
        fhssharebtn=view.findViewById(R.id.fhssharebtn);
        fallimagetext=view.findViewById(R.id.fallimagetext);
        fallcontenttext=view.findViewById(R.id.fallcontenttext);
        todayeng1 = view.findViewById(R.id.todayeng1);
        todayeng2 = view.findViewById(R.id.todayeng2);
        todayeng3 = view.findViewById(R.id.todayeng3);
        todaypers1 = view.findViewById(R.id.todaypers1);
        todaypers2 = view.findViewById(R.id.todaypers2);
        todaypers3 = view.findViewById(R.id.todaypers3);
        lovecount = view.findViewById(R.id.lovecount);
        loveImage = view.findViewById(R.id.loveImage);
        FallToShow=view.findViewById(R.id.FallToShow);
        textLayout=view.findViewById(R.id.textLayout);
        // These flags are reset on each view creation, so a recreated view starts with the daily
        // circle closed and in verse mode, the state the animations expect.
        animflg=true;
        poetmode=false;
        poem_number=view.findViewById(R.id.fallnumber);
        imageView=view.findViewById(R.id.imageView);
        imageView2=view.findViewById(R.id.imageView2);
        imageView3=view.findViewById(R.id.imageView3);
        banner1=view.findViewById(R.id.banner1);
        banner2=view.findViewById(R.id.banner2);
        // Both banners are loaded now and hidden at once. The click handlers show them later, and
        // only for non-premium users.
        banner1.loadAd(getActivity(), "YOUR_TAPSELL_BANNER_ZONE_ID",TapsellBannerType.BANNER_320x100);
        banner1.hideBannerView();
        banner2.loadAd(getActivity(), "YOUR_TAPSELL_BANNER_ZONE_ID",TapsellBannerType.BANNER_320x100);
        banner2.hideBannerView();
        // Premium users never see the three gate images. For other users the images keep their
        // layout visibility until a reward video or RunnableAdsHiden hides them.
        if (Payment.getInstance().isPremium()){
            imageView.setVisibility(View.INVISIBLE);
            imageView2.setVisibility(View.INVISIBLE);
            imageView3.setVisibility(View.INVISIBLE);
        }

        PersianCalendarHandler mPersianCalendarHandler = PersianCalendarHandler.getInstance(getContext());

        PersianDate pdate = mPersianCalendarHandler.getToday();
        SimpleDateFormat format1 = new SimpleDateFormat("MMMM-dd-yyyy");
        Date date1 = new Date();
        // The pattern yields month name, day and year joined by dashes, so "March-05-2020" splits
        // into ["March", "05", "2020"]. The month name follows the default locale and is cut to
        // at most its first three letters below.
        String[] dateDisplay =format1.format(date1).split("-");
        // The Persian day, month name and year come from the calendar library, which formats the
        // digits with formatNumber. The Gregorian fields come from dateDisplay.
        todaypers1.setText(mPersianCalendarHandler.formatNumber(pdate.getDayOfMonth()));
        todaypers2.setText(mPersianCalendarHandler.getMonthName(pdate));
        todaypers3.setText(mPersianCalendarHandler.formatNumber(pdate.getYear()));
        todayeng1.setText(dateDisplay[1]);
        // Math.min keeps substring from throwing on a month name shorter than three letters: "May"
        // stays "May" and "September" becomes "Sep".
        todayeng2.setText(dateDisplay[0].substring(0, Math.min(3, dateDisplay[0].length())));
        todayeng3.setText(dateDisplay[2]);
        // The same asset font is applied to every view in this list. A text view added to the
        // layout has to be added here to match.
        Font.fromAsset(getActivity(),"IRANSansMobile_Medium.ttf",0,Dailyfall,falhafez,lovemetter,otherfall,thelist,imagewrite
                ,problemf,helperf,dailyhf,lovef,fallimagetext,fallcontenttext,poem_number);


        // Paddings below are given in dp and converted with scale; for example, 25 dp at density
        // 3.0 becomes 75 px.
        scale = getResources().getDisplayMetrics().density;
        // The scrolling movement method lets the circle's text scroll when it is longer than the
        // circle.
        Dailyfall.setMovementMethod(new ScrollingMovementMethod());
        Dailyfall.setPadding((int) (25 * scale), (int) (65 * scale), (int) (25 * scale), 0);
        // This has to run before any share dialog opens, because setDialogShare attaches the
        // onClickListener field built here.
        setOnClickListener();

        // LOVE_DATE is read as a Jalali year-month-day string split on dashes. An empty value
        // means no date was stored, and the counter shows 0.
        String loveDate = Cache.get("LOVE_DATE", "");
        if (!loveDate.equals("")) {
            String[] dateCut = loveDate.split("-");
            // Indices 0, 1 and 2 of the result are used as year, month and day when the Gregorian
            // date is rebuilt below.
            int[] greogrianDate = calenderConverter.jalali_to_gregorian(Integer.valueOf(dateCut[0]), Integer.valueOf(dateCut[1]), Integer.valueOf(dateCut[2]));
            SimpleDateFormat sdf1 = new SimpleDateFormat("MM-dd-yyyy");
            sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Month and day are not zero-padded, so the result can look like 3-5-2020. The
            // MM-dd-yyyy parser still reads it, because the dashes separate the numeric fields.
            String date = greogrianDate[1] + "-" + greogrianDate[2] + "-" + greogrianDate[0];
            // Today is formatted in the default time zone and then parsed as UTC, so both ends of
            // the difference are midnight of their own calendar date.
            String currentDate = new SimpleDateFormat("MM-dd-yyyy").format(new Date());
            try {
                // Both dates are parsed with the same pattern at UTC midnight, so the difference
                // counts calendar days, whatever daylight saving change lies between. For example,
                // 3-21-2020 to 3-31-2020 gives 10. TimeUnit.DAYS.convert drops any remainder.
                long diff = sdf1.parse(currentDate).getTime() - sdf1.parse(date).getTime(); //result in millis
                long dys = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);
                lovecount.setText(dys + "");
            } catch (ParseException e) {
                e.printStackTrace();
                lovecount.setText("0");
            }

            // LOVE_IMAGE holds the location string of the chosen image. When it is empty,
            // loveImage keeps its layout image.
            if (!Cache.get("LOVE_IMAGE", "").equals("")) {
                ImageLoader loader = ImageLoader.getInstance();
                // The image loader singleton has to be configured before loadImage is called, so
                // it is initialised right here.
                loader.init(ImageLoaderConfiguration.createDefault(getContext()));
                loader.loadImage(Cache.get("LOVE_IMAGE", ""),
                        new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                loveImage.setImageBitmap(bitmap);

                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
            }

        } else {
            lovecount.setText("0");
        }

        // Non-premium users are always sent to checkAggregatorType from here. Premium users open
        // ImagePhotographFragment for the poem currently in poemNumber.
        fallimagetext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Payment.getInstance().isPremium()) {
                    checkAggregatorType();
                }else {
                ImagePhotographFragment fragment = new ImagePhotographFragment();
                fragment.setInstantiate(false);
                fragment.setPoemId(getPoemNumber());
                ((MainActivity) getActivity()).presentFragment(fragment, true);
                Analytics.event("event", getPoemNumber() + " : poem transition to imagePhotograph", getPoemNumber() + " : poem transition to imagePhotograph");
                AmaroidAnalytics.event(getActivity(), getPoemNumber() + " : poem transition to imagePhotograph", getPoemNumber() + " : poem transition to imagePhotograph");
            }}
        });
        // Draws a general omen with no gate. The problem, love and guide handlers repeat these
        // steps and change only the omen type and how banner2 is handled.
        dailyhf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFallLayout();
                poemNumber = Query.getOmen(Query.TYPE_ALL);
                String allpoems="";
                ArrayList<ListModel> poems;
                poems = Query.getPoem(poemNumber);
                // Titles are joined with <br> so that Html.fromHtml puts one verse per line. For
                // example, titles A and B give "A<br>B<br>".
                for(int i=0;i<poems.size();i++){

                    allpoems=allpoems+poems.get(i).getTitle()+"<br>";
                }
                // ipoem and poemList are both refreshed, so the interpretation toggle and the
                // share dialog reflect this draw.
                ipoem=allpoems;
                poemList.clear();
                poemList.addAll(poems);
                Analytics.event("event", "click daily hafez faal", "click daily hafez faal");
                poem_number.setText("شماره غزل "+getPoemNumber());
                if (!Payment.getInstance().isPremium()){

                   banner2.showBannerView();
                }else {
                    banner2.hideBannerView();
                }
                // The leading <br> adds an empty line above the first verse.
                fallcontenttext.setText(Html.fromHtml("<br>" + allpoems));

            }
        });
        // Uses the shared poetmode to toggle the omen view between interpretation and verses. The
        // interpretation is queried again on each switch, while the verses come back from ipoem.
        // The poem number label is blanked in interpretation mode and restored on the way back.
        fhspoetrybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (poetmode==false) {
                    String interpretation= Query.getInterpretation(poemNumber);
                    fhspoetrybtn.setImageResource(R.drawable.ic_poem);
                    poetmode=true;
                    poem_number.setText(" ");
                    // <big> and <small> give the heading and the body text different sizes inside
                    // one TextView.
                    fallcontenttext.setText(Html.fromHtml("<big>"+"تعبیر"+"</big>"+"<br><small>" + interpretation + "</small>"));
                    Analytics.event("event", "click tabir faal hafez", "click tabir faal hafez");
                    if (!Payment.getInstance().isPremium()){

                        banner2.showBannerView();
                    }
                }
                else
                {
                    fhspoetrybtn.setImageResource(R.drawable.ic_poetry);
                    poetmode=false;
                    poem_number.setText("شماره غزل "+getPoemNumber());
                    if (!Payment.getInstance().isPremium()){

                        banner2.showBannerView();
                    }else {
                        banner2.hideBannerView();
                    }
                    fallcontenttext.setText(Html.fromHtml("<br>" + ipoem));

                }
            }
        });
        // Opens the share dialog for the omen now in poemList and poemNumber.
        fhssharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialogShare();
                Analytics.event("event", "click  faal hafez", "click  faal hafez");
            }
        });

        // Gives this gated omen three paths: the purchase flow, a reward video, or the omen
        // itself.
        problemf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // COUNT_LUNCH_APP defaults to 0 when it is missing, so a fresh install takes the
                // purchase path. Premium users skip both gates and never need a pass.
                if (!Payment.getInstance().isPremium()&&Cache.get("COUNT_LUNCH_APP",0)<3) {
                    checkAggregatorType();
                }else {
                    // For non-premium users with three or more COUNT_LUNCH_APP launches, this
                    // omen is gated by a one-shot pass. The first click starts a video, and a completed video sets
                    // tproblem. The next click consumes the pass, resets it to false and shows the
                    // omen, so each later view needs a new video.
                    if (!Payment.getInstance().isPremium()&&Cache.get("COUNT_LUNCH_APP",0)>=3&& !tproblem){
                        showTapsellVideoAds("problem");
                    }else {
                        // The pass is spent here. Premium users also arrive here, and resetting
                        // the flag changes nothing for them.
                        tproblem =false;

                // Since the pass is spent, the gate image returns for non-premium users, and the
                // next view needs another video.
                if (!Payment.getInstance().isPremium()){
                    imageView.setVisibility(View.VISIBLE);
                }
                showFallLayout();
                Analytics.event("event", "click  faal hafez problem", "click  faal hafez problem");
                poemNumber = Query.getOmen(Query.TYPE_PROBLEM);
                String allpoems="";
                ArrayList<ListModel> poems;
                poems = Query.getPoem(poemNumber);
                for(int i=0;i<poems.size();i++){

                    allpoems=allpoems+poems.get(i).getTitle()+"<br>";
                }
                ipoem=allpoems;
                poemList.clear();
                poemList.addAll(poems);
                poem_number.setText("شماره غزل "+getPoemNumber());
                // banner2 stays hidden for this gated omen, unlike the daily and guide draws,
                // which show it to non-premium users.
                banner2.hideBannerView();
                fallcontenttext.setText(Html.fromHtml("<br>" + allpoems));

            }}
            }
        });
        // Follows the same gate and flow as problemf, using tlove, imageView2 and the love omen
        // type.
        lovef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Payment.getInstance().isPremium()&&Cache.get("COUNT_LUNCH_APP",0)<3) {
                    checkAggregatorType();
                }else {
                    if (!Payment.getInstance().isPremium()&&Cache.get("COUNT_LUNCH_APP", 0) >= 3&& !tlove) {
                        showTapsellVideoAds("love");
                    }
                    else{
                        tlove =false;

                if (!Payment.getInstance().isPremium()){
                    imageView2.setVisibility(View.VISIBLE);
                }
                showFallLayout();
                Analytics.event("event", "click  faal hafez love", "click  faal hafez love");
                poemNumber = Query.getOmen(Query.TYPE_LOVE);
                String allpoems="";
                ArrayList<ListModel> poems;
                poems = Query.getPoem(poemNumber);
                for(int i=0;i<poems.size();i++){

                    allpoems=allpoems+poems.get(i).getTitle()+"<br>";
                }
                ipoem=allpoems;
                poemList.clear();
                poemList.addAll(poems);
                poem_number.setText("شماره غزل "+getPoemNumber());
                banner2.hideBannerView();
                fallcontenttext.setText(Html.fromHtml("<br>" + allpoems));

            }
                }
            }
        });
        // Like dailyhf, this has no gate; it draws a guide omen with Query.TYPE_GUIDE.
        helperf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFallLayout();
                Analytics.event("event", "click  faal hafez helper", "click  faal hafez helper");
                poemNumber = Query.getOmen(Query.TYPE_GUIDE);
                String allpoems="";
                ArrayList<ListModel> poems;
                poems = Query.getPoem(poemNumber);
                for(int i=0;i<poems.size();i++){

                    allpoems=allpoems+poems.get(i).getTitle()+"<br>";
                }
                ipoem=allpoems;
                poemList.clear();
                poemList.addAll(poems);
                poem_number.setText("شماره غزل "+getPoemNumber());
                if (!Payment.getInstance().isPremium()){

                    banner2.showBannerView();
                }else {
                    banner2.hideBannerView();
                }
                fallcontenttext.setText(Html.fromHtml("<br>" + allpoems));

            }
        });

        // The left and right date circles and the love image all open CalenderFragment and log the
        // same analytics event.
        Mainleftcycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).presentFragment(new CalenderFragment(), true);
                Analytics.event("event", "click calender and date place", "click calender and date place");

            }
        });

        Mainrightcycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).presentFragment(new CalenderFragment(), true);
                Analytics.event("event", "click calender and date place", "click calender and date place");

            }
        });

        loveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity)getActivity()).presentFragment(new CalenderFragment(), true);
                Analytics.event("event", "click calender and date place", "click calender and date place");

            }
        });
        // Uses the same gate as problemf, with timagetext and imageView3, but a successful pass
        // opens PhotographFragment instead of drawing an omen.
        imagewrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!Payment.getInstance().isPremium()&&Cache.get("COUNT_LUNCH_APP",0)<3) {
                    checkAggregatorType();
                }else {

                    if (!Payment.getInstance().isPremium()&&Cache.get("COUNT_LUNCH_APP", 0) >= 3 && !timagetext) {
                        showTapsellVideoAds("imagewriter");
                    }else{
                        timagetext = false;

                if (!Payment.getInstance().isPremium()) {
                    imageView3.setVisibility(View.VISIBLE);
                }
                    ((MainActivity) getActivity()).presentFragment(new PhotographFragment(), true);
                    Analytics.event("event", "click image poem ", "click image poem ");
                }}
            }
        });

        // Opens the full poem list.
        thelist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).presentFragment(new PoemListFragment(), true);
                Analytics.event("event", "click poems list ", "click poems list");

            }
        });





        // Opens the omen selection panel by animating its width from its current value to 665 dp
        // over 1.5 seconds.
        falhafez.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)  {

                falhafezSelections.setVisibility(View.VISIBLE);
                // A fresh list is made for each opening. Each omen shown replaces its content, so
                // getShareText builds from the omen on screen.
                poemList = new ArrayList<>();

                // At density 2.0 the target is 1330 px. The final frame delivers exactly that
                // value, and the width then becomes MATCH_PARENT so the panel fills its parent on
                // any screen size.
                ValueAnimator anim = ValueAnimator.ofInt(falhafezSelections.getWidth(), (int) (665 * scale));
                paddingvar = falhafezSelections.getPaddingLeft() * 1.0f / (falhafezSelections.getMeasuredWidth() * 1.0f);
                Analytics.event("event", "click hafez faal animable button", "click hafez faal animable button");
                // The panel is marked open when the animation starts, not when it ends.
                setFallSelectionsOpen(true);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int val = (Integer) valueAnimator.getAnimatedValue();
                        ViewGroup.LayoutParams layoutParams = falhafezSelections.getLayoutParams();
                        layoutParams.width = val;
                        if (val == (int) (665 * scale)) {
                            layoutParams.width = CoordinatorLayout.LayoutParams.MATCH_PARENT;
                        }
                        falhafezSelections.setLayoutParams(layoutParams);
                    }

                });
                anim.setDuration(1500);
                anim.start();
            }
        });

        // Works as a back step: from the omen view it returns to the omen menu, and from the menu
        // it closes the panel. The visibility of fallimagetext tells the two apart, since
        // showFallLayout and hideFallLayout set it.
        fhsHomebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // poetmode and the icon are reset together, so the next omen opens in verse mode
                // with a matching button.
                poetmode=false;
                fhspoetrybtn.setImageResource(R.drawable.ic_poetry);
                if (fallimagetext.getVisibility()==View.VISIBLE ){
                    hideFallLayout();
                    setFallLayoutShown(false);
                }else
                hidemainfalldialog(view);

            }
        });


        Searchbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).presentFragment(new SearchFragment(), true);
                Analytics.event("event", "click home Search ", "click home Search ");

            }
        });
        Settingsbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MainActivity) getActivity()).presentFragment(new MenuFragment(), true);
                Analytics.event("event", "click home Setting ", "click home Setting ");
            }
        });
        otherfall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).presentFragment(new variosfallsfrg(),true);

            }
        });
        lovemetter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).presentFragment(new lovemeterfrg(),true);

            }
        });


        // Opens the daily circle. While the circle is open, animflg is false, so another click
        // starts an animation whose frames change nothing.
        Dailyfall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showCirclefaal(view);
            }
        });

        // Closes the daily circle. Its frames act only while the circle is open.
        homebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideCirclefaal(view);

            }
        });








        // Works like fhspoetrybtn, but on the daily circle's FallToShow text and banner1.
        // Switching back to verses always hides banner1.
        poetrybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (poetmode==false) {
                    String interpretation= Query.getInterpretation(poemNumber);
                    poetrybtn.setImageResource(R.drawable.ic_poem);
                    poetmode=true;
                    FallToShow.setText(Html.fromHtml("<big>"+"تعبیر"+"</big>"+"<br><small>" + interpretation + "</small>"));
                    if (!Payment.getInstance().isPremium())
                        banner1.showBannerView();
                }

                else
                {
                    poetrybtn.setImageResource(R.drawable.ic_poetry);
                    poetmode=false;
                    FallToShow.setText(Html.fromHtml("<big>"+"فال روزانه"+"</big>"+"<br><small>" + ipoem + "</small>"));
                    banner1.hideBannerView();
                }
            }
        });
        sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setDialogShare();
            }
        });
        return view;
    }

    /**
     * Hides the three gate images. checkAggregatorType hands it to Payment.purchase.
     */
    Runnable RunnableAdsHiden=new Runnable() {
        @Override
        public void run() {
            imageView.setVisibility(View.INVISIBLE);
            imageView2.setVisibility(View.INVISIBLE);
            imageView3.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Starts the purchase flow for non-premium users. For premium users it does nothing.
     */
    private void checkAggregatorType() {
        if (!Payment.getInstance().isPremium()) {

                Payment.getInstance().purchase(RunnableAdsHiden);

        }
    }

    private void ShowCommingSoonMessage() {
        Toast.makeText(getContext(), "بزودی . . .", Toast.LENGTH_SHORT).show();
    }
    CoordinatorLayout shardialogbkg;
    View.OnClickListener onClickListener;
    /**
     * Builds a new untitled dialog over a blurred copy of the activity background and wires its
     * four buttons to onClickListener. The dialog is stored in dialog so the share listener can
     * dismiss it.
     */
    private void setDialogShare() {

        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background means only the blurred layout is seen, with no frame of
        // the dialog's own.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_share);
        shardialogbkg = dialog.findViewById(R.id.sharedialog);
        shardialogbkg.setBackground(Blur.createBlurredDrawableActivityBackground(getActivity()));
        title_share_dialog = dialog.findViewById(R.id.title_share_dialog);
        btn_share_image = dialog.findViewById(R.id.share_image_dialog);
        btn_share_poem = dialog.findViewById(R.id.share_poem_dialog);
        btn_share_interpretation = dialog.findViewById(R.id.share_interpretation_dialog);
        btn_share_all = dialog.findViewById(R.id.share_all);
        btn_share_image.setOnClickListener(onClickListener);
        btn_share_all.setOnClickListener(onClickListener);
        btn_share_poem.setOnClickListener(onClickListener);
        btn_share_interpretation.setOnClickListener(onClickListener);

        dialog.show();
    }
    /**
     * Built the same way as the share dialog, but with the video wait layout. Its root also uses
     * the sharedialog id, so shardialogbkg is overwritten.
     */
    private void setDialogWaitForVideoAds(){
         dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_lodervideo);
        shardialogbkg = dialog.findViewById(R.id.sharedialog);
        shardialogbkg.setBackground(Blur.createBlurredDrawableActivityBackground(getActivity()));

        dialog.show();
    }
    private void fetchData() {
        poemList.clear();
        poemList.addAll(Query.getPoem(getPoemNumber() == 0 ? 1 : getPoemNumber()));
        poemAdapter = new PoemAdapter(poemList, Query.getInterpretation(getPoemNumber()) + "\n\n\n\n");
        poemAdapter.setActivity(getActivity());

    }

    /**
     * Closes the selection panel by shrinking its width to 1 dp over 1.5 seconds, then setting it
     * GONE. The view parameter is replaced by the panel itself, so the caller's view only decides
     * nothing beyond the call.
     */
    public void hidemainfalldialog(View view){
        Analytics.event("event","click home faal hafez list ", "click home faal hafez list ");
        setFallSelectionsOpen(false);
        // The panel is made visible first so the shrink can be seen even if it had been hidden.
        falhafezSelections.setVisibility(View.VISIBLE);

        view = falhafezSelections;

        ValueAnimator anim = ValueAnimator.ofInt(view.getWidth(), (int) (1 * scale));
        paddingvar = falhafezSelections.getPaddingLeft() * 1.0f / (falhafezSelections.getMeasuredWidth() * 1.0f);


        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = falhafezSelections.getLayoutParams();
                layoutParams.width = val;
                // At density 2.0 the end value is 2 px. Only the final frame equals it, so the
                // panel disappears just as the animation ends.
                if (val == (int) (1 * scale)) {
                    falhafezSelections.setVisibility(View.GONE);
                }
                falhafezSelections.setLayoutParams(layoutParams);
            }

        });
        anim.setDuration(1500);
        anim.start();
    }
    /**
     * Grows the daily circle from its current width to 640 dp and keeps it square. Past 600 dp it
     * swaps in the open-state controls; at 640 dp it draws a general omen and shows it in
     * FallToShow.
     */
    public void showCirclefaal(View view){

        ValueAnimator anim = ValueAnimator.ofInt(view.getWidth(), (int) (640 * scale));
        paddingvar = Dailyfall.getPaddingLeft() * 1.0f / (Dailyfall.getMeasuredWidth() * 1.0f);
        Analytics.event("event", "click home Setting ", "click home Setting ");
        // Only a closed circle marks itself open. A click on an open circle leaves the flag alone.
        if (animflg) {
            setDailyfaalcircle(true);
        }
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (animflg)
                {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = Dailyfall.getLayoutParams();
                    layoutParams.width = val;
                    layoutParams.height = val;
                    Dailyfall.setLayoutParams(layoutParams);
                    // This block runs on every frame above 600 dp, not just once. Setting the same
                    // visibilities and empty text again changes nothing.
                    if (val > (int) (600 * scale)) {
                        homebtn.setVisibility(View.VISIBLE);
                        sharebtn.setVisibility(View.VISIBLE);
                        poetrybtn.setVisibility(View.VISIBLE);
                        lovemetter.setVisibility(View.GONE);
                        otherfall.setVisibility(View.GONE);
                        Dailyfall.setText("");
                    }
                    // The final frame delivers exactly 640 * scale, so this block runs once per
                    // opening. Clearing animflg stops further updates and lets hideCirclefaal act.
                    if (val >= (int) (640 * scale)) {
                        animflg=false;
                        textLayout.setVisibility(View.VISIBLE);
                        poemNumber = Query.getOmen(Query.TYPE_ALL);
                        String allpoems="";
                        ArrayList<ListModel> poems;
                        poems = Query.getPoem(poemNumber);
                        for(int i=0;i<poems.size();i++){
                            if (poems.size()>i) {
                                allpoems=allpoems+poems.get(i).getTitle()+"<br>";
                            }
                        }
                        // ipoem and poemList are refreshed, as in the other draws, so poetrybtn
                        // and sharing use this omen.
                        ipoem=allpoems;
                        poemList.clear();
                        poemList.addAll(poems);



                        FallToShow.setText(Html.fromHtml("<big>"+"فال روزانه"+"</big>"+"<br><small>" + allpoems + "</small>"));
                        // The circle opens in verse mode, so banner1 starts hidden until the
                        // interpretation is shown.
                        banner1.hideBannerView();
                        Analytics.event("event","intent to get omen","intent to get omen");

                    }


                }

            }

        });
        anim.setDuration(1500);
        anim.start();

    }

    /**
     * Shrinks the circle from a fixed 640 dp, the open size, down to 267 dp. Below 310 dp it
     * restores the closed-state controls and verse mode; at 267 dp it sets animflg so the circle
     * can open again.
     */
    public void hideCirclefaal(View view){
        ValueAnimator anim = ValueAnimator.ofInt((int) (640 * scale), (int) (267 * scale));

        // Only an open circle marks itself closed.
        if (!animflg) {
            setDailyfaalcircle(false);
        }
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (animflg==false) {
                    int val = (Integer) valueAnimator.getAnimatedValue();
                    ViewGroup.LayoutParams layoutParams = Dailyfall.getLayoutParams();
                    layoutParams.width = val;
                    layoutParams.height = val;
                    Dailyfall.setLayoutParams(layoutParams);


                    // Like the opening case, this runs on every frame below 310 dp, and the
                    // repeated sets change nothing after the first.
                    if (val < (int) (310 * scale)) {
                        FallToShow.setText("");
                        Dailyfall.setText("فال روزانه");
                        homebtn.setVisibility(View.GONE);
                        sharebtn.setVisibility(View.GONE);
                        poetrybtn.setVisibility(View.GONE);
                        lovemetter.setVisibility(View.VISIBLE);
                        otherfall.setVisibility(View.VISIBLE);
                        poetrybtn.setImageResource(R.drawable.ic_poetry);
                        poetmode=false;
                    }
                    if (val <= (int) (267 * scale)) {
                        animflg=true;
                    }
               }
            }

        });
        anim.setDuration(1500);
        anim.start();
        // textLayout is hidden before the first frame runs, so the omen text disappears as soon as
        // the shrink begins.
        textLayout.setVisibility(View.GONE);
    }
    /**
     * Builds the share text from poemList: a heading line, then each title on its own line. A
     * blank line and a marker come before every even index, so verses are grouped in pairs; four
     * titles give two blocks of two lines. An empty poemList yields only the heading.
     */
    private String getShareText() {
        StringBuilder shareTextBuilder = new StringBuilder();
        shareTextBuilder.append("\uD83D\uDCDC" + getResources().getString(R.string.omen) + "\n");
        for (int i = 0; i < poemList.size(); i++) {
            if (i%2 == 0){
                shareTextBuilder.append("\n");
                shareTextBuilder.append("\uD83D\uDD39");
            }
            shareTextBuilder.append(poemList.get(i).getTitle());
            shareTextBuilder.append("\n");
        }
        return shareTextBuilder.toString();
    }

    /**
     * Builds the one listener shared by the four share-dialog buttons, which picks its action from
     * the view id. The caller has to run this before setDialogShare attaches the listener.
     */
    private void setOnClickListener() {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.share_image_dialog:
                        // Only the image choice dismisses the dialog here. The three text choices
                        // leave it open.
                        dialog.dismiss();
                        ShareImageFragment shareImageFragment = new ShareImageFragment();
                        // A screenshot of the activity is handed to ShareImageFragment. The tab
                        // bar is hidden after the fragment is presented.
                        shareImageFragment.setScreenView(ViewHelper.screenShot((MainActivity)getActivity()));
                        ((MainActivity) getActivity()).presentFragment(shareImageFragment, true);
                        ((MainActivity) getActivity()).setTabVisible(View.GONE);

                        Analytics.event("event", "select share image dialog", "select share image dialog");
                        AmaroidAnalytics.event(getActivity(), "select share image dialog", "select share image dialog");
                        break;
                    case R.id.share_poem_dialog:
                        Utility.share(getShareText()+"\n", getActivity());

                        Analytics.event("event", "select share poem dialog", "select share poem dialog");
                        AmaroidAnalytics.event(getActivity(), "select share poem dialog", "select share poem dialog");
                        break;
                    case R.id.share_interpretation_dialog:
                        // The interpretation is queried again for the current poemNumber and
                        // placed after a fixed heading.
                        Utility.share("☘️"+getResources().getString(R.string.share_interpretation)+"\n"
                                +Query.getInterpretation(getPoemNumber())
                                +"\n"
                                , getActivity());
                        Analytics.event("event", "select share interpretation dialog", "select share interpretation dialog");
                        AmaroidAnalytics.event(getActivity(), "select share interpretation dialog", "select share interpretation dialog");
                        break;
                    case R.id.share_all:
                        // Joins the verse text from getShareText with the interpretation block
                        // used by the interpretation choice.
                        Utility.share(getShareText()+"\n"
                                +"☘️"+getResources().getString(R.string.share_interpretation)+"\n"
                                +Query.getInterpretation(getPoemNumber())
                                +"\n"
                                , getActivity());
                        Analytics.event("event", "select share all poem + interpretation dialog", "select share all poem + interpretation dialog");
                        AmaroidAnalytics.event(getActivity(), "select share all poem + interpretation dialog", "select share all poem + interpretation dialog");
                        break;
                }
            }
        };
    }
}
