/*
 * Drives the premium paths end to end. BillingScreen helpers work the billing screen against a
 * server started once for the class. CafebazaarAggregator runs against store answers that
 * IabHelper.setStoreAnswer fixes, and HamrahvasAggregator runs through its SMS dialogs. Purchases
 * report to one listener that records success or the error code in outcomes, in arrival order.
 * Premium state is read from the Payment singleton and from the server's purchase records, and
 * closeStore resets the store answers after each test.
 */
package com.lansalia.hafezproject.payment;

import static com.lansalia.hafezproject.Screen.click;
import static ir.zenvadex.payment.module.billing.BillingScreen.openLoveOmen;
import static ir.zenvadex.payment.module.billing.BillingScreen.server;
import static ir.zenvadex.payment.module.billing.BillingScreen.start;
import static ir.zenvadex.payment.module.billing.BillingScreen.startHome;
import static ir.zenvadex.payment.module.billing.BillingScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.R;
import com.lansalia.hafezproject.helper.payment.cafebazaar.util.IabHelper;
import com.lansalia.hafezproject.payment.aggregator.CafebazaarAggregator;
import com.lansalia.hafezproject.payment.aggregator.HamrahvasAggregator;
import com.lansalia.hafezproject.payment.aggregator.ZenvadexAggregator;

import ir.acharkit.android.util.Cache;
import ir.zenvadex.payment.module.billing.BillingScreen;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Premium bought, restored and ended through the flavour's SDK billing (against the billing
 * stand-in server), and through the Cafe Bazaar and SMS aggregators.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    /**
     * The product id the server is expected to hold an active purchase of after a payment through
     * the billing screen.
     */
    private static final String SKU = "hafeznameeshterak300";

    /**
     * JUnit makes a new test instance for each test, so this list starts empty every time and its
     * first entry is the first outcome reported.
     */
    private final List<String> outcomes = new ArrayList<>();
    /**
     * Records the literal string success or the error code as given, so each outcome is one
     * comparable string.
     */
    private final OnPurchaseListener listener = new OnPurchaseListener() {
        @Override
        public void success() {
            outcomes.add("success");
        }

        @Override
        public void error(String code) {
            outcomes.add(code);
        }
    };

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once for the class and shared by all tests, which each use a different phone
        // number so their purchases stay apart.
        BillingScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        BillingScreen.stopServer();
    }

    @After
    public void closeStore() {
        // Puts IabHelper's store answers back to false, false, so a store purchase made in one
        // test cannot carry into the next.
        IabHelper.setStoreAnswer(false, false);
    }

    @Test
    public void aNumberTypedInPersianDigitsAtTheIntroPaysWithTheSmsCode() throws Exception {
        MainActivity main = start(false);
        assertTrue(Payment.getInstance().getAggregator() instanceof ZenvadexAggregator);
        ((TextView) main.findViewById(R.id.intro_phone_number)).setText("۰۹۱۲ ۱۲۳ ۴۵۶۷");
        // The number was typed with Persian digits and spaces; the billing screen must show it as
        // 09121234567.
        click(main.findViewById(R.id.enter_to_hafezname));

        // The tap opens the billing screen for a result, and its intent drives the BillingScreen
        // helper.
        IntentForResult prompt = shadowOf(main).getNextStartedActivityForResult();
        BillingScreen billing = new BillingScreen(prompt.intent);
        billing.waitForAccept("تکمیل عضویت");
        assertEquals("09121234567", billing.text(ir.zenvadex.payment.R.id.zenvadex_billing_number_info));
        // Types the last code the server issued for this number.
        billing.type(server.getLastOtp("09121234567"));
        billing.accept();
        // Robolectric does not deliver activity results by itself, so the billing screen's
        // finishing intent is handed to the main activity here.
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, billing.finishWith("موفقیت"));

        // Premium is set asynchronously after the result arrives, so the test polls instead of
        // asserting at once.
        waitFor(() -> Payment.getInstance().isPremium());
        assertEquals("ZENVADEX_AGGREGATOR", Payment.getInstance().getPremiumType());
        assertTrue(server.hasActivePurchase("09121234567", SKU));
        // Once premium, opening the love omen starts no billing prompt, and the omen layout is
        // shown.
        assertNull(openLoveOmen(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.falllayout).getVisibility());
    }

    @Test
    public void anOwnerSigningInOnTheBillingScreenGetsPremiumBack() throws Exception {
        // The purchase already exists on the server, so signing in with the issued code restores
        // premium without a new payment.
        server.setPurchase("09191112233", SKU);
        MainActivity main = startHome();
        IntentForResult prompt = openLoveOmen(main);
        BillingScreen billing = new BillingScreen(prompt.intent);
        billing.waitForAccept("ادامه");
        billing.type("09191112233");
        billing.accept();
        billing.waitForAccept("ورود");
        billing.type(server.getLastOtp("09191112233"));
        billing.accept();
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, billing.finishWith("شما مالک محصول هستید."));

        waitFor(() -> Payment.getInstance().isPremium());
    }

    @Test
    public void aUserPaysWithTheIssuedCodeKeepsPremiumAtTheNextStartAndEndsItInTheMenu() throws Exception {
        MainActivity main = startHome();
        IntentForResult prompt = openLoveOmen(main);
        BillingScreen billing = new BillingScreen(prompt.intent);
        billing.waitForAccept("ادامه");
        billing.type("09125556666");
        billing.accept();
        billing.waitForAccept("تکمیل عضویت");
        String code = server.getLastOtp("09125556666");
        // Types a code that cannot match the issued one: 0000, or 1111 when the issued code is
        // itself 0000.
        billing.type("0000".equals(code) ? "1111" : "0000");
        billing.accept();
        String wrongCode = main.getString(ir.zenvadex.R.string.zenvadex_httpResponse_invalid_otp_pin);
        // Waits until the billing screen shows the app's invalid-code message; premium must still
        // be off at that point.
        waitFor(() -> billing.text(ir.zenvadex.payment.R.id.zenvadex_billing_error).equals(wrongCode));
        assertFalse(Payment.getInstance().isPremium());
        // Typing the correct code on the same screen then completes the payment.
        billing.type(code);
        billing.accept();
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_OK, billing.finishWith("موفقیت"));
        waitFor(() -> Payment.getInstance().isPremium());
        assertNull(openLoveOmen(main));

        // the next start sets the flag from the purchases at the stand-in, whatever was stored
        Cache.put(AppController.PREMIUM, false);
        main = start(true);
        click(main.findViewById(R.id.settingbtn));
        ListView menu = main.findViewById(R.id.menu_list);
        // The item at index header count plus 2 is tapped; counting the list's header views keeps
        // the index pointing at the same menu row.
        click(menu.getChildAt(menu.getHeaderViewsCount() + 2));

        // Ending the subscription clears premium in the app, and the server no longer holds an
        // active purchase for this number.
        waitFor(() -> !Payment.getInstance().isPremium());
        assertFalse(server.hasActivePurchase("09125556666", SKU));
    }

    @Test
    public void cafeBazaarAsksForTheStoreAndAnUnpaidPurchaseLeavesTheUserUnpaid() throws Exception {
        MainActivity main = startHome();
        // Without the store package installed, purchase only shows the install-the-store toast.
        new CafebazaarAggregator(main).purchase(listener);
        assertEquals(main.getString(R.string.installCafeBazaar), ShadowToast.getTextOfLatestToast());

        installBazaar(main);
        // With the store answers still false, false, the purchase reports ERROR_FAIL_PURCHASE and
        // premium stays off.
        buyAtBazaar(main);
        assertEquals("ERROR_FAIL_PURCHASE", outcomes.get(0));
        assertFalse(Payment.getInstance().isPremium());
    }

    @Test
    public void cafeBazaarPurchaseMakesPremiumAndSetupRestoresOrRevokesItFromTheStore() throws Exception {
        MainActivity main = startHome();
        installBazaar(main);
        // With the store answers set to true, true, the purchase below is expected to make
        // premium.
        IabHelper.setStoreAnswer(true, true);
        buyAtBazaar(main);
        assertTrue(Payment.getInstance().isPremium());
        // a new install: the flag is gone while the store holds hafeznamehsub6000
        Cache.put(AppController.PREMIUM, false);
        // Building the aggregator runs its setup, and idling lets that setup read the store and
        // set premium from what the store holds.
        new CafebazaarAggregator(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Payment.getInstance().isPremium());

        IabHelper.setStoreAnswer(true, false); // the store holds nothing now
        // The same setup, run again, now turns premium off.
        new CafebazaarAggregator(main);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Payment.getInstance().isPremium());
    }

    private static void installBazaar(MainActivity main) {
        PackageInfo bazaar = new PackageInfo();
        bazaar.packageName = "com.farsitel.bazaar";
        // Registering the package with the shadow package manager makes the aggregator find the
        // store app installed.
        shadowOf(main.getPackageManager()).installPackage(bazaar);
    }

    private void buyAtBazaar(MainActivity main) {
        CafebazaarAggregator bazaar = new CafebazaarAggregator(main);
        // Idling between construction and purchase lets setup finish before the purchase starts.
        shadowOf(Looper.getMainLooper()).idle();
        bazaar.purchase(listener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void smsSubscriptionTextsTheShortCodeAfterBothDialogsAndOffToEndIt() throws Exception {
        HamrahvasAggregator sms = new HamrahvasAggregator(startHome());
        sms.purchase(listener);
        // Each of the two dialogs needs its own confirmation before the text is sent.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send_sms_payment));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send_sms_payment));

        // The shadow SmsManager keeps only the parameters of the last text sent, so each check
        // below reads the latest message.
        SmsManager manager = SmsManager.getDefault();
        assertEquals("98307544", shadowOf(manager).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("1", shadowOf(manager).getLastSentTextMessageParams().getText());
        assertEquals("success", outcomes.get(0));

        // Ending the subscription also goes through a dialog, and confirming it texts off.
        sms.unSubscribe(listener);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.send_sms_payment));
        assertEquals("off", shadowOf(manager).getLastSentTextMessageParams().getText());
    }
}
