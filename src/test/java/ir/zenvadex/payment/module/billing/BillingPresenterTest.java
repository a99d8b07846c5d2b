/*
 * Drives the SDK billing activity through the BillingScreen helper against a local billing server
 * that is shared by all tests in the class. Each test starts the app at its home screen and taps
 * the gated love omen to get the purchase prompt intent. It then builds the billing activity from
 * that intent and steps through the phone and code screens by typing and tapping. The tests cover
 * input checks and backing out, a developer payload round trip, and an unknown product.
 */
package ir.zenvadex.payment.module.billing;

import static ir.zenvadex.payment.module.billing.BillingScreen.openLoveOmen;
import static ir.zenvadex.payment.module.billing.BillingScreen.server;
import static ir.zenvadex.payment.module.billing.BillingScreen.startHome;
import static ir.zenvadex.payment.module.billing.BillingScreen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lansalia.hafezproject.MainActivity;
import com.lansalia.hafezproject.payment.Payment;

import ir.zenvadex.payment.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The SDK billing screen's steps as the app's purchase prompt opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingPresenterTest {

    /**
     * The server must be running, and its base URL published as a system property, before any
     * test's SDK client makes a request, so it is started once for the class.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        BillingScreen.startServer();
    }

    @AfterClass
    public static void stopServer() {
        BillingScreen.stopServer();
    }

    @Test
    public void eachStepChecksItsInputAndBackingOutPaysNothing() throws Exception {
        // Callbacks are recorded in order so the final toString check proves exactly one error and
        // no success.
        List<String> outcome = new ArrayList<>();
        Payment.getInstance().setPayListener(new Payment.PayListener() {
            @Override
            public void success() {
                outcome.add("success");
            }

            @Override
            public void error() {
                outcome.add("error");
            }
        });
        MainActivity main = startHome();
        IntentForResult prompt = openLoveOmen(main);
        // Robolectric does not start the prompted activity, so the billing screen is built
        // directly from the prompt's own intent.
        BillingScreen billing = new BillingScreen(prompt.intent);
        View accept = billing.activity.findViewById(R.id.zenvadex_billing_accept);
        billing.waitForAccept("ادامه");
        // Too short: accept stays disabled. The next number has the right length but a 0921 prefix
        // and is refused too, while the +98 form of a 0912 number enables accept.
        billing.type("0912123");
        assertFalse(accept.isEnabled());
        billing.type("09211234567");
        assertFalse(accept.isEnabled());
        billing.type("+989121234567");
        assertTrue(accept.isEnabled());
        billing.accept();

        billing.waitForAccept("تکمیل عضویت");
        // The code step shows the number in its normalized 0-prefixed form, not as typed.
        assertEquals("09121234567", billing.text(R.id.zenvadex_billing_number_info));
        billing.type("12");
        assertFalse(accept.isEnabled());
        // Picks a code sure to differ from the last OTP the server issued for this number: 1111 if
        // that OTP was 0000, else 0000.
        billing.type("0000".equals(server.getLastOtp("09121234567")) ? "1111" : "0000");
        billing.accept();
        String wrongCode = billing.activity.getString(ir.zenvadex.R.string.zenvadex_httpResponse_invalid_otp_pin);
        waitFor(() -> billing.text(R.id.zenvadex_billing_error).equals(wrongCode));
        // Resend is hidden right after the rejection and is shown once the main looper's clock has
        // advanced 300 seconds.
        assertFalse(billing.shows(R.id.zenvadex_billing_resend));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
        assertTrue(billing.shows(R.id.zenvadex_billing_resend));

        // Back on the code step asks for confirmation, and its positive button returns to the
        // phone step ("ادامه"). A second back there finishes the activity.
        billing.activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        billing.waitForAccept("ادامه");
        billing.activity.onBackPressed();
        assertTrue(billing.activity.isFinishing());
        Intent result = shadowOf(billing.activity).getResultIntent();
        // Backing out yields response code -1005 instead of the default 0.
        assertEquals(-1005, result.getIntExtra("RESPONSE_CODE", 0));
        // The result is handed to MainActivity as cancelled so the app's own handler reports to
        // the listener; premium must stay off.
        shadowOf(main).receiveResult(prompt.intent, Activity.RESULT_CANCELED, result);
        assertEquals("[error]", outcome.toString());
        assertFalse(Payment.getInstance().isPremium());
    }

    @Test
    public void aPayloadWithAPercentSignComesBackInThePaidPurchase() throws Exception {
        IntentForResult prompt = openLoveOmen(startHome());
        // Copies the prompt intent and overrides only the payload, using a percent sign that must
        // survive the request and reply unchanged.
        BillingScreen billing = new BillingScreen(new Intent(prompt.intent).putExtra(BillingActivity.EXTRA_DEVELOPER_PAYLOAD, "50%"));
        billing.waitForAccept("ادامه");
        billing.type("09127778888");
        billing.accept();
        billing.waitForAccept("تکمیل عضویت");
        // Types the real OTP the server recorded for this number, so the purchase completes.
        billing.type(server.getLastOtp("09127778888"));
        billing.accept();
        // finishWith waits for the success message, taps the button that returns to the app and
        // reads the result, whose purchase JSON must carry the payload as sent.
        assertTrue(billing.finishWith("موفقیت").getStringExtra("INAPP_PURCHASE_DATA").contains("\"developerPayload\":\"50%\""));
    }

    @Test
    public void anUnknownProductShowsNotFoundWithRetry() throws Exception {
        IntentForResult prompt = openLoveOmen(startHome());
        // Overriding the SKU with an unknown product stops the flow at loading: the not-found
        // message appears with the retry button visible.
        BillingScreen billing = new BillingScreen(new Intent(prompt.intent).putExtra(BillingActivity.EXTRA_SKU, "unknown"));
        String notFound = billing.activity.getString(R.string.payment_info_notfound_message);
        waitFor(() -> billing.text(R.id.zenvadex_billing_loading_message).equals(notFound));
        assertTrue(billing.shows(R.id.zenvadex_billing_retry));
    }
}
