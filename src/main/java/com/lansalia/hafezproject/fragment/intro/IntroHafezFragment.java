/*
 * Builds the first-launch intro as a pager of three feature pages plus an optional phone-number
 * page, placed first or last as isGetPhoneNumberFirst decides. onCreateView adds the pages, then
 * sets the state for the starting page by hand. A page-change listener then sets the title and
 * which of the phone field and two buttons show, using the count and lastIndex fields it shares
 * with the setup code. Both buttons can check the typed number, save it, open MainActionFragment,
 * start a purchase for non-premium users and remove the intro, in that order.
 */
package com.lansalia.hafezproject.fragment.intro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.fragment.MainActionFragment;
import com.lansalia.hafezproject.helper.ConnectionHelper;
import com.lansalia.hafezproject.helper.analytics.AmaroidAnalytics;
import com.lansalia.hafezproject.helper.analytics.Analytics;
import com.lansalia.hafezproject.payment.Payment;

import ir.acharkit.android.component.IndicatorPager;
import ir.acharkit.android.util.Cache;
import ir.acharkit.android.util.Font;
import ir.acharkit.android.util.Util;
import ir.zenvadex.helper.StringHelper;

/**
 * Intro pager shown on first launch. It walks feature pages and, when enabled, a phone number
 * page, then hands over to the home screen (MainActionFragment).
 */
public class IntroHafezFragment extends BaseIntroFragment {

    private static final String TAG = IntroHafezFragment.class.getSimpleName();

    private TextView title;
    private ImageView imageView;
    private EditText intro_phone_number;
    private Button enter_to_app, enter_phone_number;

    private IntroFragmentPreview introFragmentOne, introFragmentTwo, introFragmentFour, introFragmentThree;
    private IndicatorPager indicatorPager;
    /**
     * Position selected before the current one; it starts at 0 and is compared with the new
     * position in onPageSelected.
     */
    private int lastIndex;
    /**
     * Number of pages in the pager. It starts at 3 for the feature pages and rises to 4 when the
     * phone page is added, so count - 1 is always the last position.
     */
    private int count = 3;
    private ViewPager viewPager;
    private String cachePhoneNumber;
    private View layout;

    private void addPhoneNumberPage() {
        // When phone entry is off, neither the page nor count changes, so the pager holds only the
        // three feature pages.
        if (isEnablePhoneNumber()) {
            indicatorPager.add(introFragmentFour);
            count++;
        }
    }

    private void addOtherPage() {
        // The order of these adds fixes which feature page maps to switch cases 1, 2 and 3 in
        // onPageSelected.
        indicatorPager.add(introFragmentOne);
        indicatorPager.add(introFragmentTwo);
        indicatorPager.add(introFragmentThree);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.activity_intro_hafez, container, false);
        setInstantiate(false);
        ((MainActivity) getActivity()).setTabVisible(View.GONE);
        Analytics.screen(TAG);
        AmaroidAnalytics.screen(getActivity(), TAG);
        simulatedOnBackPress(layout);
        title = layout.findViewById(R.id.textView);
        imageView = layout.findViewById(R.id.appCompatImageView);
        // The first-launch flag is cleared as soon as the intro view is built, before the user
        // leaves the intro.
        Cache.put("FIRST_LAUNCH", false);

        intro_phone_number = layout.findViewById(R.id.intro_phone_number);
        enter_to_app = layout.findViewById(R.id.enter_to_hafezname);
        enter_phone_number = layout.findViewById(R.id.enter_phone_number);

        introFragmentOne = new IntroFragmentPreview();
        introFragmentTwo = new IntroFragmentPreview();
        introFragmentThree = new IntroFragmentPreview();
        introFragmentFour = new IntroFragmentPreview();
        viewPager = layout.findViewById(R.id.intro_pager);
        indicatorPager = new IndicatorPager((MainActivity) getActivity(), layout, R.id.intro_pager, R.id.intro_indicator);
        // With at most four pages, three on each side keeps every page alive, so swiping back
        // never recreates a page.
        indicatorPager.setOffscreenPageLimit(3);

        introFragmentOne.setInstantiate(false);
        introFragmentTwo.setInstantiate(false);
        introFragmentThree.setInstantiate(false);
        introFragmentFour.setInstantiate(false);

        // A number cached on an earlier run is put back into the field, so the user does not have
        // to type it again.
        cachePhoneNumber = Cache.get("PHONE_NUMBER", "");
        if (!cachePhoneNumber.isEmpty()) {
            intro_phone_number.setText(cachePhoneNumber);
        }
        // The order of these two calls decides where the phone page sits. count is final after
        // this block, which the listener relies on.
        if (isGetPhoneNumberFirst()) {
            addPhoneNumberPage();
            addOtherPage();
        } else {
            addOtherPage();
            addPhoneNumberPage();
        }

        // The title gets the bundled font here. The two buttons get it further down, once the
        // listener is attached.
        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, title);

        // ViewPager does not call onPageSelected for the initial page, so the state for position 0
        // is set here by hand: the phone page when it comes first, else the first feature page.
        boolean phoneFirst = isEnablePhoneNumber() && isGetPhoneNumberFirst();
        setData(phoneFirst ? "لطفا برای ورود شمارتون رو وارد کنید" : "حس هر لحظت رو از زبان حافظ بشنو");
        intro_phone_number.setVisibility(phoneFirst ? View.VISIBLE : View.INVISIBLE);
        enter_phone_number.setVisibility(phoneFirst ? View.VISIBLE : View.GONE);
        // At start, the enter button shows only when the phone page comes first and may be
        // skipped. When a feature page comes first, that page is not the last, so the button stays
        // hidden.
        enter_to_app.setVisibility(phoneFirst && isSkipAble() ? View.VISIBLE : View.GONE);

        indicatorPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The UI state is keyed by the page at this position: case 0 is the phone page
                // (first or last), cases 1 to 3 the feature pages in the order they were added.
                switch (isEnablePhoneNumber() && isGetPhoneNumberFirst() ? position : (position + 1) % 4) {
                    case 0:
                        if (lastIndex < position) {
                            setData("لطفا برای ورود شمارتون رو وارد کنید");
                        } else {
                            setData("لطفا برای ورود شمارتون رو وارد کنید");
                        }
                        intro_phone_number.setVisibility(View.VISIBLE);
                        if (isSkipAble()) {
                            enter_to_app.setVisibility(View.VISIBLE);
                        } else {
                            enter_to_app.setVisibility(View.GONE);
                        }
                        enter_phone_number.setVisibility(View.VISIBLE);
                        // Logs one event per page view, with the VPN state, the cached
                        // payment-chance value, the page position and the activity session. The
                        // same text is passed twice.
                        Analytics.event(" VPN status is : " + ConnectionHelper.isEnableVpn(), "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + "intro page: " + position + " in session " + ((MainActivity) getActivity()).session, "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + "intro page: " + position + " in session " + ((MainActivity) getActivity()).session);
                        break;
                    case 1:
                        if (lastIndex < position) {
                            setData("حس هر لحظت رو از زبان حافظ بشنو");
                        } else {
                            setData("حس هر لحظت رو از زبان حافظ بشنو");
                        }
                        // On feature pages the phone field is INVISIBLE rather than GONE. It keeps
                        // its space, so the layout does not shift between pages.
                        intro_phone_number.setVisibility(View.INVISIBLE);
                        enter_to_app.setVisibility(View.GONE);
                        enter_phone_number.setVisibility(View.GONE);
                        Analytics.event(" VPN status is : " + ConnectionHelper.isEnableVpn(), "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + "intro page: " + position + " in session " + ((MainActivity) getActivity()).session, "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + "intro page: " + position + " in session " + ((MainActivity) getActivity()).session);
                        break;
                    case 2:
                        if (lastIndex < position) {
                            setData("تجربه فال گرفتن , با همون حس و حال قدیمی");
                        } else {
                            setData("تجربه فال گرفتن , با همون حس و حال قدیمی");
                        }
                        intro_phone_number.setVisibility(View.INVISIBLE);
                        enter_to_app.setVisibility(View.GONE);
                        enter_phone_number.setVisibility(View.GONE);
                        Analytics.event(" VPN status is : " + ConnectionHelper.isEnableVpn(), "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + "intro page: " + position + " in session " + ((MainActivity) getActivity()).session, "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + "intro page: " + position + " in session " + ((MainActivity) getActivity()).session);
                        break;
                    // The last feature page. Its title changes only when arriving from a lower index;
                    // the enter button shows when no phone page follows it.
                    case 3:
                        if (lastIndex < position) {
                            setData("تصویر زیبای حست رو با یه حرکت با بقیه شریک شو");
                        }
                        intro_phone_number.setVisibility(View.INVISIBLE);
                        // Worked example: with phone entry off, count is 3 and this page is at
                        // position 2, so the button shows. With the phone page first, count is 4
                        // and the position is 3, so it shows. With the phone page last, the
                        // position is 2 and 2 != 3, so it stays hidden.
                        enter_to_app.setVisibility(position == count - 1 ? View.VISIBLE : View.GONE);
                        enter_phone_number.setVisibility(View.GONE);
                        Analytics.event(" VPN status is : " + ConnectionHelper.isEnableVpn(), "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + "intro page: " + position + " in session " + ((MainActivity) getActivity()).session, "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + "intro page: " + position + " in session " + ((MainActivity) getActivity()).session);
                        break;

                }
                // Updated after the switch, so every case above compares against the previous page
                // and not the current one.
                lastIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        Font.fromAsset(getActivity(), "IRANSansMobile_Medium.ttf", Typeface.NORMAL, enter_to_app, enter_phone_number);
        enter_to_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering the app requires a valid mobile number unless phone entry is off or
                // may be skipped. Only a valid number is cached, as the raw field text.
                if (!isEnablePhoneNumber() || isSkipAble() || StringHelper.getValidMobileNumber(intro_phone_number.getText().toString(), true) != null) {
                    // Reached also when the number is invalid but entry is off or skippable. In
                    // that case the unchecked field text is still passed to savePhoneNumber.
                    savePhoneNumber(intro_phone_number.getText().toString());
                    // Shown like NewIntroFragment does: the intro is not on the back stack, so
                    // nothing is pushed for removeFragmentPopBackStack below to undo.
                    ((MainActivity) getActivity()).presentFragment(new MainActionFragment(), false);
                    ((MainActivity) getActivity()).setTabVisible(View.VISIBLE);
                    Analytics.event(" VPN status is : " + ConnectionHelper.isEnableVpn(), "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + " enter as a guest:  in session " + ((MainActivity) getActivity()).session, "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + " enter as a guest:  in session " + ((MainActivity) getActivity()).session);
                    AmaroidAnalytics.event(getActivity(), "select enter to app", "select enter to app");
                    // Non-premium users start a purchase flow with a null argument right after the
                    // home screen is requested.
                    if (!Payment.getInstance().isPremium()) {
                        Payment.getInstance().purchase(null);
                    }
                    // Runs after presentFragment, so the intro is removed only once the next
                    // screen is already requested.
                    removeFragmentPopBackStack();
                } else {
                    Util.showToast(getActivity(), "لطفا شماره تلفن را به صورت صحیح وارد نمایید", Toast.LENGTH_LONG, "IRANSansMobile_Medium.ttf", Typeface.NORMAL);
                }
            }
        });
        enter_phone_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // savePhoneNumber runs before the check below, so it also gets text that fails
                // validation. Only the cache write below is limited to valid numbers.
                savePhoneNumber(intro_phone_number.getText().toString());
                if (StringHelper.getValidMobileNumber(intro_phone_number.getText().toString(), true) != null) {
                    // This cached value is what onCreateView reads back to fill the field on a
                    // later launch.
                    Cache.put("PHONE_NUMBER", intro_phone_number.getText().toString());
                    Analytics.event(" VPN status is : " + ConnectionHelper.isEnableVpn(), "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + " insert phoneNumber:  in session " + ((MainActivity) getActivity()).session, "payment-type : " + Cache.get("CHANCE_INTRO_PAYMENT", 0) + " insert phoneNumber:  in session " + ((MainActivity) getActivity()).session);
                    Analytics.event(" VPN status is : " + ConnectionHelper.isEnableVpn(), "accept phoneNumber", "accept phoneNumber");
                    if (isGetPhoneNumberFirst()) {
                        // With the phone page first, a valid number moves on to position 1, the
                        // first feature page, with a smooth scroll. That scroll triggers
                        // onPageSelected, which updates the title and buttons.
                        viewPager.setCurrentItem(1, true);
                    } else {
                        ((MainActivity) getActivity()).presentFragment(new MainActionFragment(), false);
                        ((MainActivity) getActivity()).setTabVisible(View.VISIBLE);
                        if (!Payment.getInstance().isPremium()) {
                            Payment.getInstance().purchase(null);
                        }
                        // With the phone page last, this button ends the intro the same way the
                        // enter button does, but sends no guest analytics event.
                        removeFragmentPopBackStack();
                    }
                } else {
                    Util.showToast(getActivity(), "لطفا شماره تلفن را به صورت صحیح وارد نمایید", Toast.LENGTH_LONG, "IRANSansMobile_Medium.ttf", Typeface.NORMAL);
                }
            }
        });

        return layout;
    }


    /**
     * The only place that writes the title text. Both the initial setup and onPageSelected go
     * through it.
     */
    private void setData(String stringData) {
        title.setText(stringData);
    }

    @Override
    public void onDestroy() {
        // Only hands off to the base class; this fragment releases no views or listeners itself.
        super.onDestroy();
    }
}
