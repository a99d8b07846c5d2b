package ir.zenvadex.payment.module.billing;

import static com.lansalia.hafezproject.Screen.click;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lansalia.hafezproject.AppController;
import com.lansalia.hafezproject.MainActivity;

import ir.acharkit.android.util.Cache;
import ir.zenvadex.base.baseprovider.remote.ApiClient;
import ir.zenvadex.payment.R;
import ir.zenvadex.server.BillingServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Test helper: the billing stand-in server, the app started as a phone would (with the access key
 * of its own resources), and the SDK billing screen it opens, read and tapped as a user would.
 */
public class BillingScreen {

    public static BillingServer server;
    private static BillingScreen last;

    public static void startServer() throws Exception {
        server = new BillingServer();
        server.start(0);
        System.setProperty(ApiClient.BASE_URL_PROPERTY, server.getBaseUrl());
    }

    public static void stopServer() {
        server.stop();
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
    }

    /** Idles the main looper until the condition holds (the SDK answers on worker threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail(last == null ? "timed out" : "timed out on: " + last.text(R.id.zenvadex_billing_accept) + " | "
                + last.text(R.id.zenvadex_billing_error) + " | " + last.text(R.id.zenvadex_billing_loading_message));
    }

    /** Starts the app; the start restores the premium flag from the SDK's purchases. */
    public static MainActivity start(boolean premium) throws InterruptedException {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> Cache.get(AppController.PREMIUM, !premium) == premium);
        return main;
    }

    public static MainActivity startHome() throws InterruptedException {
        Cache.put(AppController.FIRST_LAUNCH, false);
        return start(false);
    }

    /** Taps the gated love omen on the home screen; a purchase prompt comes back, or null. */
    public static IntentForResult openLoveOmen(MainActivity main) {
        click(main.findViewById(com.lansalia.hafezproject.R.id.falhafezbtn));
        click(main.findViewById(com.lansalia.hafezproject.R.id.lovef));
        return shadowOf(main).getNextStartedActivityForResult();
    }

    public final BillingActivity activity;

    public BillingScreen(Intent intent) {
        activity = Robolectric.buildActivity(BillingActivity.class, intent).setup().get();
        last = this;
    }

    public String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public boolean shows(int id) {
        return activity.findViewById(id).isShown();
    }

    /** Waits until the accept button carries the title, e.g. "ورود" on the login code step. */
    public void waitForAccept(String title) throws InterruptedException {
        waitFor(() -> text(R.id.zenvadex_billing_accept).equals(title) && activity.findViewById(R.id.zenvadex_billing_input).isEnabled());
    }

    public void type(String input) {
        ((TextView) activity.findViewById(R.id.zenvadex_billing_input)).setText(input);
    }

    public void accept() {
        activity.findViewById(R.id.zenvadex_billing_accept).performClick();
    }

    /** Waits for a closing message containing the text, taps "back to app" and returns the result. */
    public Intent finishWith(String message) throws InterruptedException {
        waitFor(() -> text(R.id.zenvadex_billing_loading_message).contains(message) && shows(R.id.zenvadex_billing_retry));
        activity.findViewById(R.id.zenvadex_billing_retry).performClick();
        return shadowOf(activity).getResultIntent();
    }
}
