/*
 * Runs a three-page intro pager that collects the user's mobile number and operator before letting
 * them into the app. onCreateView binds the views and adds three IntroFragmentPreview pages to an
 * IndicatorPager. It routes every page change through pageSelected, which calls actionPageOne,
 * actionPageTwo or actionPageThree to reshape one shared set of views under the pager. The
 * operator choice and the number live in Cache under PHONE_NUMBER_TYPE and PHONE_NUMBER, so page
 * one rebuilds itself from them each time it is shown. The final button validates the number,
 * opens MainActionFragment, starts either the after-intro message flow or a purchase, and removes
 * this fragment.
 */
package com.lansalia.hafezproject.fragment.intro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.MainActionFragment;
import com.lansalia.hafezproject.helper.ConnectionHelper;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.payment.Payment;
import com.lansalia.hafezproject.view.dialog.BaseDialog;
import com.lansalia.message.Message;

import ir.acharkit.android.component.IndicatorPager;
import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Font;
import ir.acharkit.android.util.Util;
import ir.zenvadex.helper.StringHelper;

/**
 * Holds no separate views per page: the title, image, phone field and buttons exist once in
 * activity_new_intro, and each actionPage method rewrites their text and visibility for the
 * current page.
 */
public class NewIntroFragment extends BaseIntroFragment {

    /**
     * Used as the screen name for both analytics screen calls in onCreateView.
     */
    private static final String TAG = "NewIntroFragment";
    private TextView title;
    private ImageView imageView;
    private View layout;
    private TextView introopolicy;
    LinearLayout nottextcontaner;
    private ImageView notintrooicon;
    private FrameLayout container_new_intro;
    private EditText intro_phone_number;
    private Button enter_to_app;
    private Button enter_phone_number;
    private Button next_page;
    private ViewPager viewPager;
    /**
     * This fragment sets nothing on the previews besides setInstantiate(false); the text and image
     * shown for each page are written to this fragment's own views.
     */
    private IntroFragmentPreview introFragmentOne;
    private IntroFragmentPreview introFragmentTwo;
    private IntroFragmentPreview introFragmentThree;
    private int count = 4;
    /**
     * Index of the page last reported to pageSelected; the phone and next buttons pre-increment it
     * to move forward one page.
     */
    private int lastIndex;
    /**
     * Last value read from PHONE_NUMBER, an empty string when nothing was saved; read again in
     * onCreateView and on each actionPageOne call.
     */
    private String cachePhoneNumber;
    /**
     * Operator chosen on page one, read back from PHONE_NUMBER_TYPE in actionPageOne; it stays
     * empty until an operator button is tapped.
     */
    private String cachePhoneNumbertype;
    private IndicatorPager indicatorPager;
    LinearLayout opratorsselection;
    private Button hamrahaval;
    private Button irancell;

    private void addPage() {
        indicatorPager.add(introFragmentOne);
        indicatorPager.add(introFragmentTwo);
        indicatorPager.add(introFragmentThree);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false, so the container adds the view itself; the same layout is
        // returned at the end.
        layout = inflater.inflate(R.layout.activity_new_intro, container, false);
        setInstantiate(false);
        ((MainActivity) getActivity()).setTabVisible(View.GONE);
        Analytics.screen(TAG);
        AmaroidAnalytics.screen(getActivity(), TAG);
        simulatedOnBackPress(layout);


        title = layout.findViewById(R.id.textView);
        imageView = layout.findViewById(R.id.appCompatImageView);
        introopolicy = layout.findViewById(R.id.introopolicy);
        nottextcontaner = layout.findViewById(R.id.nottextcontaner);
        notintrooicon = layout.findViewById(R.id.introonoticon);
        container_new_intro = layout.findViewById(R.id.container_new_intro);
        intro_phone_number = layout.findViewById(R.id.intro_phone_number);
        enter_to_app = layout.findViewById(R.id.enter_to_hafezname);
        enter_phone_number = layout.findViewById(R.id.enter_phone_number);
        next_page = layout.findViewById(R.id.next_page);
        opratorsselection = layout.findViewById(R.id.opratorsselection);
        hamrahaval = layout.findViewById(R.id.hamrahaval);
        irancell = layout.findViewById(R.id.irancell);
        introFragmentOne = new IntroFragmentPreview();
        introFragmentTwo = new IntroFragmentPreview();
        introFragmentThree = new IntroFragmentPreview();
        // Looked up from the same R.id.intro_pager id that the IndicatorPager is built on; the
        // buttons move pages through this reference.
        viewPager = layout.findViewById(R.id.intro_pager);


        indicatorPager = new IndicatorPager((MainActivity) getActivity(), layout, R.id.intro_pager, R.id.intro_indicator);
        // offScreen for all 3 page intros
        indicatorPager.setOffscreenPageLimit(3);
        // setInstantiate(false) is applied to each preview before it is added to the pager, as it
        // is to this fragment above.
        introFragmentOne.setInstantiate(false);
        introFragmentTwo.setInstantiate(false);
        introFragmentThree.setInstantiate(false);

        //auto import number
        cachePhoneNumber = Cache.get("PHONE_NUMBER", "");

        // Only a non-empty cached number is copied in, so the field keeps its layout content when
        // nothing was saved.
        if (!cachePhoneNumber.isEmpty()) {
            this.intro_phone_number.setText(cachePhoneNumber);
        }

        // Pages are added in the order pageSelected relies on: one at position 0, two at 1, three
        // at 2.
        addPage();
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, title);

        // Only onPageSelected does work and the scroll callbacks are ignored, so the views switch
        // once a page is selected, not while dragging.
        indicatorPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL,
                enter_to_app, enter_phone_number, next_page);

        enter_to_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The validator returns null for a number it rejects, so only a non-null result
                // stores the number and leaves the intro.
                if (StringHelper.getValidOperatorPhoneNumber(intro_phone_number.getText().toString()) != null) {

                    // The raw field text is stored, not the validator's return value, so the cache
                    // holds exactly what was typed.
                    Cache.put("PHONE_NUMBER", intro_phone_number.getText().toString());

                    ((MainActivity) getActivity()).presentFragment(new MainActionFragment(), false);

                    // The second and third arguments are built from the same string: the payment
                    // type cached under CHANCE_INTRO_PAYMENT (0 when missing) and the activity's
                    // session.
                    Analytics.event(" VPN status is : " + ConnectionHelper.isEnableVpn(), "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + " enter as a guest: " + " in session " + ((MainActivity) getActivity()).session, "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + " enter as a guest: " + " in session " + ((MainActivity) getActivity()).session);
                    AmaroidAnalytics.event(getActivity(), "select enter to app", "select enter to app");
                    // Either the after-intro message flow runs or, when there is no such message
                    // and the user is not premium, a purchase starts with a null argument; a
                    // premium user with no message gets neither.
                    if (Message.getInstance((MainActivity) getActivity()).hasAfterIntroMessage()) {
                        Message.getInstance((MainActivity) getActivity()).lunchMessageFlowAfterIntro();
                    } else {
                        if (!Payment.getInstance().isPremium()) {
                            Payment.getInstance().purchase(null);
                        }
                    }
                    // Runs last, after the new fragment is presented and the follow-up flow has
                    // been started.
                    removeFragmentPopBackStack();
                } else {
                    Util.showToast(getActivity(), "لطفا شماره تلفن را به صورت صحیح وارد نمایید", Toast.LENGTH_LONG, "IRANSansMobile_Medium.ttf", Typeface.NORMAL);
                }

            }
        });
        enter_phone_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same operator check as the enter button; on failure the page does not move and
                // only a toast is shown.
                if (StringHelper.getValidOperatorPhoneNumber(intro_phone_number.getText().toString()) != null) {
                    savePhoneNumber(intro_phone_number.getText().toString());
                    // lastIndex follows the selected page (see pageSelected), so this moves one
                    // page on.
                    viewPager.setCurrentItem(++lastIndex, true);
                } else {
                    Util.showToast(getActivity(), "لطفا شماره ایرانسلی یا همراه اولی خود را به صورت صحیح وارد نمایید", Toast.LENGTH_LONG, "IRANSansMobile_Medium.ttf", Typeface.NORMAL);
                }
            }
        });

        next_page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This button validates with getValidMobileNumber(text, true) instead of the
                // operator check used on page one. On page two the phone field is GONE, but its
                // text still holds the number entered on page one, so that number is checked and
                // saved again.
                if (StringHelper.getValidMobileNumber(intro_phone_number.getText().toString(), true) != null) {
                    savePhoneNumber(intro_phone_number.getText().toString());
                    viewPager.setCurrentItem(++lastIndex, true);
                } else {
                    Util.showToast(getActivity(), "لطفا شماره ایرانسلی یا همراه اولی خود را به صورت صحیح وارد نمایید", Toast.LENGTH_LONG, "IRANSansMobile_Medium.ttf", Typeface.NORMAL);
                }
            }
        });

        // The listener above only reacts to page changes, so page one's state is applied here for
        // its first showing.
        actionPageOne();
        return layout;
    }

    /**
     * Layout used after the hamrahaval button is tapped or when its type is cached. It hides the
     * operator choice and shows the phone field, the confirm button, the notice container with its
     * icon and the policy link; the text size of 18 is in scaled pixels.
     */
    private void hamrahavallayout() {

        opratorsselection.setVisibility(View.GONE);

        enter_phone_number.setVisibility(View.VISIBLE);
        enter_phone_number.setVisibility(View.VISIBLE);
        enter_phone_number.setText("تایید");
        intro_phone_number.setHint("لطفا برای ورود شماره خود را وارد کنید");
        intro_phone_number.setTextSize(18);
        nottextcontaner.setVisibility(View.VISIBLE);
        notintrooicon.setVisibility(View.VISIBLE);
        intro_phone_number.setVisibility(View.VISIBLE);
        introopolicy.setVisibility(View.VISIBLE);

    }

    /**
     * Variant for the irancell choice: it puts the prompt in the title rather than the field hint,
     * clears the notice container's background and hides its icon. Unlike hamrahavallayout it
     * changes neither the confirm button's text nor the policy link's visibility, so both keep
     * what actionPageOne left.
     */
    private void irancelllayout() {

        opratorsselection.setVisibility(View.GONE);
        enter_phone_number.setVisibility(View.VISIBLE);
        enter_phone_number.setVisibility(View.VISIBLE);
        title.setText("لطفا شماره موبایل خود را وارد کنید");
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        nottextcontaner.setVisibility(View.VISIBLE);
        nottextcontaner.setBackground(null);
        notintrooicon.setVisibility(View.GONE);
        intro_phone_number.setVisibility(View.VISIBLE);

    }

    private void actionPageOne() {
        // This runs every time page one is selected, not only on creation. Returning to the first
        // page puts the cached number back and drops any edit that was not saved. An empty cache
        // clears the field. The cache is read again so a number saved since creation is kept.
        cachePhoneNumber = Cache.get("PHONE_NUMBER", "");
        intro_phone_number.setText(cachePhoneNumber);
        imageView.setImageResource(R.drawable.page01);

        // Html.fromHtml turns the u tag into an underline span, so the policy text reads as a
        // link; tapping it opens the terms dialog.
        introopolicy.setText(Html.fromHtml("<u>" + "با شرایط سرویس موافقم!" + "</u>"));
        title.setText("عضویت در اپلیکیشن عاشق‌نامه با تعرفه روزانه 500 تومان");

        introopolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDialogFeedBack();
            }
        });
        cachePhoneNumbertype = Cache.get("PHONE_NUMBER_TYPE", "");

        // When neither stored value matches, no operator has been chosen yet and the else branch
        // shows only the operator selection. An empty string fails both equals checks anyway, so
        // the isEmpty tests do not change the outcome.
        if (!cachePhoneNumbertype.isEmpty() && cachePhoneNumbertype.equals("MCI")) {
            hamrahavallayout();
        } else if (!cachePhoneNumbertype.isEmpty() && cachePhoneNumbertype.equals("IRANCELL")) {
            irancelllayout();
        } else {
            // The phone field and confirm button are set INVISIBLE right after, overriding these
            // calls. The net state is: operator selection visible; phone field, confirm button,
            // notice container, icon and policy link INVISIBLE, which keeps their space in the
            // layout, unlike GONE.
            intro_phone_number.setVisibility(View.VISIBLE);
            enter_phone_number.setVisibility(View.VISIBLE);
            opratorsselection.setVisibility(View.VISIBLE);

            enter_phone_number.setVisibility(View.INVISIBLE);
            nottextcontaner.setVisibility(View.INVISIBLE);
            notintrooicon.setVisibility(View.INVISIBLE);
            intro_phone_number.setVisibility(View.INVISIBLE);
            introopolicy.setVisibility(View.INVISIBLE);
            // Listeners are set only in this branch. Each applies its layout first, then stores
            // the type, so the next actionPageOne call goes straight to the same layout.
            hamrahaval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hamrahavallayout();
                    Cache.put("PHONE_NUMBER_TYPE", "MCI");

                }
            });

            irancell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    irancelllayout();
                    Cache.put("PHONE_NUMBER_TYPE", "IRANCELL");

                }
            });
        }


        // Page one never shows next_page or enter_to_app; the way forward is enter_phone_number.
        next_page.setVisibility(View.GONE);
        enter_to_app.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes page one's input controls: the phone field and confirm button are GONE and the
     * notice container loses its background, while the container's own visibility stays as page
     * one left it. next_page becomes the way forward.
     */
    private void actionPageTwo() {
        imageView.setImageResource(R.drawable.page02);
        title.setText("با اپلیکیشن عاشقانه می‌توانید انواع تست‌های عشق سنجی و راه‌های بهبود رابطه عاطفی را دریافت کنید");


        notintrooicon.setVisibility(View.GONE);
        nottextcontaner.setBackground(null);
        intro_phone_number.setVisibility(View.GONE);
        enter_phone_number.setVisibility(View.GONE);

        next_page.setVisibility(View.VISIBLE);
        enter_to_app.setVisibility(View.INVISIBLE);
    }

    /**
     * Final page: enter_to_app is the only visible button. next_page is INVISIBLE here, not GONE
     * as on page one, so it keeps its space in the layout.
     */
    private void actionPageThree() {
        imageView.setImageResource(R.drawable.page03);
        title.setText("با اپلیکیشن عاشقانه می‌توانید فال عاشقانه حافظ و انواع فال‌های دیگر را داشته باشید و مراد دلتان را بگیرید");
        intro_phone_number.setVisibility(View.GONE);
        notintrooicon.setVisibility(View.GONE);
        nottextcontaner.setBackground(null);
        enter_phone_number.setVisibility(View.GONE);
        next_page.setVisibility(View.INVISIBLE);
        enter_to_app.setVisibility(View.VISIBLE);
    }

    /**
     * Builds and shows the terms dialog opened from the policy link on page one, with a single
     * close button in a vertical button row.
     */
    private void setDialogFeedBack() {

        // Declared final so the close button's anonymous listener can call dismiss on it.
        final BaseDialog.Builder dialog = new BaseDialog.Builder(getActivity());
        dialog.setBackgroundResource(R.drawable.privecydialogbkg).setcolorTitle("با شرایط سرویس موافقم!", R.color.white)
                .setcolorMessage("اپلیکیشن عاشق‌نامه در شرکت نمونه پیاده‌سازی و راه‌اندازی شد.\n" +
                        "در این اپلیکیشن شما می‌توانید دیوان حافظ را به صورت کامل با تفصیر و تعبیرهای دقیق در اختیار داشته باشید. همچنین شما می‌توانید از تست‌های مختلف روانشانسی که مناسب زوج‌های جوان است در بستر این اپلیکیشن استفاده کنید. در کنار این‌ها، امکان استخاره ازدواج و فال انبیا نیز برای کاربران وجود دارد.\n" +
                        "کاربران می‌توانند انتقادات و پیشنهادات خود را از طریق مکاتبه با آدرس ایمیل support@company.example و یا تماس تلفنی با شماره 02100000000 به ما منتقل کنند.\n" +
                        "از جمله امکانات این اپ می‌توان به:\n" +
                        "• فال اثر انگشت\n" +
                        "• فال عاشقانه\n" +
                        "• فال روزانه\n" +
                        "• تشخیص چهره کودک\n" +
                        "• فال مشکل گشا\n" +
                        "\n" +
                        "اشاره کرد.\n" +
                        "این نرم افزاراز طریق پلتفرم همراه اول و ایرانسل برای کاربران قابل دسترسی است و فقط دارندگان سیم‌کارت این اپراتورها می‌توانند با پرداخت هزینه‌های استفاده از تمام امکانات سامانه که هزینه سرویس برای مشترکین دائمی روی قبض اعمال می‌گردد و مشترکین اعتباری از شارژ سیم کارت کسر می‌شود، به همه امکانات نرم‌افزار دسترسی داشته باشند. برای رفاه حال کاربرانی که به هر دلیل موفق به پرداخت هزینه نمی‌شوند، برخی از امکانات برنامه بدون پرداخت هزینه برای کاربران فعال خواهد بود. لازم به ذکر است که استفاده از این سامانه فقط برای مخاطبین و استفاده‌ی اشخاص مجاز است و هرگونه استفاده تجاری از محتوای این نرم‌افزار طبق قوانین و حقوق مالکیت معنوی جمهوری اسلامی ایران غیرقانونی و قابل پیگیری است.", R.color.white)
                .setButtonsViewOrientation(LinearLayout.VERTICAL)
                .addButton("بستن", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismisses first, then logs the event under its own fixed labels.
                        dialog.dismiss();
                        Analytics.event("event", "support email dialog", "support email dialog");
                    }
                })
                .show();
    }

    /**
     * Positions follow the order addPage() adds the previews, so 0, 1 and 2 map to the three intro
     * pages. Any other position is ignored and leaves the views as they were. The buttons step on
     * from lastIndex, so a swipe updates it too.
     */
    private void pageSelected(int position) {
        lastIndex = position;
        // Example: swiping from page two back to page one sets lastIndex to 0 and reruns
        // actionPageOne, which reloads the cached number and the operator layout.
        switch (position) {
            case 0:
                actionPageOne();
                break;
            case 1:
                actionPageTwo();
                break;
            case 2:
                actionPageThree();
                break;
        }
    }
}
