/*
 * Drives the first-launch intro flows on a Robolectric MainActivity by clicking views, then
 * checking the ViewPager page, the latest toast or dialog, and values read back through Cache. The
 * helpers type and title write the phone field and read the page heading. purchaseStarted takes
 * the next activity started for result from the activity's shadow and checks it is BillingActivity
 * with request code 1001. Each test that reaches home consumes that one intent, and MenuTest
 * reuses the same check.
 */
package com.lansalia.hafezproject;

import static com.lansalia.hafezproject.Screen.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lansalia.hafezproject.fragment.MainActionFragment;
import com.lansalia.hafezproject.fragment.intro.IntroHafezFragment;
import com.lansalia.hafezproject.fragment.intro.NewIntroFragment;


import ir.acharkit.android.util.Cache;
import ir.zenvadex.payment.module.billing.BillingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The first-launch intros: the operator intro of this flavour and the feature-page intro of the others.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

    /**
     * Replaces the whole text of the phone field; an empty string clears it.
     */
    private static void type(MainActivity activity, String number) {
        ((EditText) activity.findViewById(R.id.intro_phone_number)).setText(number);
    }

    /**
     * Reads the heading view of the current intro page, which changes with the page and with the
     * chosen operator.
     */
    private static String title(MainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textView)).getText().toString();
    }

    /** The billing screen the purchase opened, checked to be the SDK's subscription screen. */
    static ShadowActivity.IntentForResult purchaseStarted(MainActivity activity) {
        // Taking the intent removes it from the shadow's queue, so a later call sees the next one
        // or null, which the refusal tests rely on.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BillingActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1001, started.requestCode);
        return started;
    }

    @Test
    public void operatorIntroTakesAnOperatorNumberThenEntersHomeAndBuysWithThatNumber() {
        MainActivity activity = StartTest.start();
        ViewPager pager = activity.findViewById(R.id.intro_pager);
        // The phone field stays hidden until an operator is chosen.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.intro_phone_number).getVisibility());

        // Choosing an operator stores its type string in Cache and reveals the phone field.
        click(activity, R.id.hamrahaval);
        assertEquals("MCI", Cache.get(AppController.PHONE_NUMBER_TYPE, ""));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.intro_phone_number).getVisibility());

        // The policy link opens a dialog, and MenuTest.button also asserts that its close button
        // is fully on screen.
        click(activity, R.id.introopolicy);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        click(MenuTest.button(terms, "بستن"));
        assertFalse(terms.isShowing());

        // The chosen operator refuses this number: a toast shows, the pager stays on page 0 and no
        // number is stored.
        type(activity, "09211234567");
        click(activity, R.id.enter_phone_number);
        assertEquals("لطفا شماره ایرانسلی یا همراه اولی خود را به صورت صحیح وارد نمایید",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());
        assertEquals("", Cache.get(AppController.PHONE_NUMBER, ""));

        // Spaces inside the number are accepted and kept verbatim in Cache.
        type(activity, "0912 123 4567");
        click(activity, R.id.enter_phone_number);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("0912 123 4567", Cache.get(AppController.PHONE_NUMBER, ""));
        // After the field is cleared and the pager goes back to page 0, the field shows the stored
        // number again, so enter succeeds without retyping.
        type(activity, "");
        pager.setCurrentItem(0);
        assertEquals("0912 123 4567", ((EditText) activity.findViewById(R.id.intro_phone_number)).getText().toString());
        click(activity, R.id.enter_phone_number);
        // From page 1 the next button reaches page 2, and entering home starts the purchase with
        // the stored number as EXTRA_PHONE.
        click(activity, R.id.next_page);
        assertEquals(2, pager.getCurrentItem());
        click(activity, R.id.enter_to_hafezname);

        assertTrue(activity.getCurrentFragment() instanceof MainActionFragment);
        assertEquals("0912 123 4567", purchaseStarted(activity).intent.getStringExtra(BillingActivity.EXTRA_PHONE));
    }

    @Test
    public void operatorIntroSwipedPastThePhonePageDoesNotEnterWithANumberOfAnotherOperator() {
        MainActivity activity = StartTest.start();
        click(activity, R.id.irancell);
        assertEquals("IRANCELL", Cache.get(AppController.PHONE_NUMBER_TYPE, ""));
        assertEquals("لطفا شماره موبایل خود را وارد کنید", title(activity));
        type(activity, "09211234567");

        ViewPager pager = activity.findViewById(R.id.intro_pager);
        // Setting the page directly skips the enter button, so the number is checked only when
        // entering home.
        pager.setCurrentItem(1);
        click(activity, R.id.next_page);
        assertEquals(2, pager.getCurrentItem());
        // Entering is refused: the intro stays current, the phone error toast shows and no
        // purchase starts.
        click(activity, R.id.enter_to_hafezname);

        assertTrue(activity.getCurrentFragment() instanceof NewIntroFragment);
        assertEquals("لطفا شماره تلفن را به صورت صحیح وارد نمایید", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void hafezIntroTakesThePhoneFirstThenShowsTheFeaturePagesAndEntersHome() {
        MainActivity activity = StartTest.startHome();
        // The main looper is idled so the fragment transaction has run before views are looked up.
        activity.presentFragment(new IntroHafezFragment(), false);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.intro_pager);
        // The tab bar is hidden while this intro shows and is visible again once home is entered.
        assertEquals(View.GONE, activity.findViewById(R.id.tab_bar).getVisibility());
        assertEquals("لطفا برای ورود شمارتون رو وارد کنید", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.enter_to_hafezname).getVisibility());

        // Seven digits are refused with a toast, and the pager stays on page 0.
        type(activity, "0912123");
        click(activity, R.id.enter_phone_number);
        assertEquals("لطفا شماره تلفن را به صورت صحیح وارد نمایید", ShadowToast.getTextOfLatestToast());
        assertEquals(0, pager.getCurrentItem());

        // Extended Arabic-Indic digits are accepted and stored exactly as typed, with no
        // conversion to ASCII digits.
        type(activity, "۰۹۳۵۱۲۳۴۵۶۷");
        click(activity, R.id.enter_phone_number);
        assertEquals("۰۹۳۵۱۲۳۴۵۶۷", Cache.get(AppController.PHONE_NUMBER, ""));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("حس هر لحظت رو از زبان حافظ بشنو", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.enter_phone_number).getVisibility());

        // Pages are stepped one at a time to index 3, the last feature page, where the enter
        // button is offered.
        pager.setCurrentItem(2);
        pager.setCurrentItem(3);
        assertEquals("تصویر زیبای حست رو با یه حرکت با بقیه شریک شو", title(activity));
        click(activity, R.id.enter_to_hafezname);

        assertTrue(activity.getCurrentFragment() instanceof MainActionFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tab_bar).getVisibility());
        // Only the assertions inside purchaseStarted matter here; its result is not used.
        purchaseStarted(activity);
    }
}
