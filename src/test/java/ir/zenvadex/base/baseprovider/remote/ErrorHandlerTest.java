/*
 * Checks how ErrorHandler.mapError turns a failed request, either a response body with its HTTP
 * status or an exception thrown before any answer, into an ErrorModel code and a localized detail.
 * Each expected message is a string resource resolved through the test application. Both the
 * client-token check and the offline check reach shared SDK state through the Config singleton's
 * context: the token store it backs and its connectivity service.
 */
package ir.zenvadex.base.baseprovider.remote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import ir.zenvadex.Config;
import ir.zenvadex.R;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.data.source.local.ClientLocalDataSource;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Failed SDK requests become the code and the message the billing screen shows. The SDK keeps the
 * context it was first started with (one per process on a phone, the first test's here).
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorHandlerTest {

    /**
     * Only used to turn expected string resource ids into text, so comparisons follow the current
     * resources and not fixed wording.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private void assertError(int code, int message, ErrorModel error) {
        assertEquals(code, (int) error.getCode());
        assertEquals(app.getString(message), error.getDetail());
    }

    /**
     * Every body is labelled JSON, even the HTML and the empty one, so any fallback comes from the
     * body's content and not from its media type.
     */
    private static ResponseBody body(String text) {
        return ResponseBody.create(MediaType.parse("application/json"), text);
    }

    @Test
    public void serverAnswersMapByTheirCodeStatusOrHttpStatus() {
        // A JSON "code" wins over the HTTP status: 400 in, 1003 out.
        assertError(1003, R.string.zenvadex_httpResponse_invalid_otp_pin,
                ErrorHandler.mapError(body("{\"code\":1003,\"detail\":\"server text\"}"), 400));
        // With no "code", a "status" given as a string ("1005") still selects the code.
        assertError(1005, R.string.zenvadex_httpResponse_expired_order,
                ErrorHandler.mapError(body("{\"status\":\"1005\"}"), 400));
        assertError(3011, R.string.zenvadex_max_retry_exited, ErrorHandler.mapError(body("{\"code\":3011}"), 400));
        // A body that is not JSON falls back to the HTTP status, 502, with the gateway message.
        assertError(502, R.string.zenvadex_httpResponseNGINXError,
                ErrorHandler.mapError(body("<html><body>Bad Gateway</body></html>"), 502));
        // JSON with neither field also falls back to the HTTP status, here 404.
        assertError(404, R.string.zenvadex_httpResponseClientErrorNotFound,
                ErrorHandler.mapError(body("{\"message\":\"no such product\"}"), 404));
        // A null body still maps, by the status alone.
        assertError(503, R.string.zenvadex_httpResponseServerError, ErrorHandler.mapError(null, 503));
        assertError(418, R.string.zenvadex_httpResponseClientError, ErrorHandler.mapError(body(""), 418));

        // The token goes into the store built on the context the SDK keeps, so the mapping of 1007
        // acts on this same token.
        ClientLocalDataSource client = ClientLocalDataSource.getInstance(Config.getInstance().getContext());
        client.setClientToken("token");
        assertError(1007, R.string.zenvadex_httpResponse_invalid_client_token,
                ErrorHandler.mapError(body("{\"code\":1007}"), 401));
        // Mapping 1007 has a side effect: the stored client token is cleared.
        assertNull(client.getClientToken());
    }

    @Test
    public void failuresWithoutAnAnswerMapToTimeoutBlockedOrConnectionMessages() {
        assertError(603, R.string.zenvadex_httpResponseTimeOut, ErrorHandler.mapError(new SocketTimeoutException()));
        assertError(4003, R.string.blocked_ip, ErrorHandler.mapError(new ConnectException()));
        assertError(601, R.string.zenvadex_httpResponseConnectionFailure, ErrorHandler.mapError(new IOException()));
        assertError(602, R.string.zenvadex_httpResponseUnexpectedError, ErrorHandler.mapError(new IllegalStateException()));

        // Dropping the active network changes the mapping of the same ConnectException from 4003
        // to 604, so the handler checks connectivity before choosing.
        shadowOf(Config.getInstance().getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertError(604, R.string.zenvadex_httpResponseConnectionFailure, ErrorHandler.mapError(new ConnectException()));
    }
}
