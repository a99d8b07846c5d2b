/*
 * Checks the Zenvadex SDK as the application sets it up at startup: the API key from resources, an
 * RSA permission key, the app's tags, an empty gateway list, debug mode off and the normal base
 * URL. A VPN transport on the active network switches the base URL. Initializing again with
 * developer and gateway meta-data in the manifest turns on the mci gateway and debug mode and
 * selects the staging URL.
 */
package ir.zenvadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;

import com.lansalia.hafezproject.R;

import ir.zenvadex.base.baseprovider.remote.ApiClient;
import ir.zenvadex.payment.Payment;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * The SDK as the app starts it (AppController.onCreate): keys from the app's resources, the app's
 * tag, switches from the manifest's meta-data, and the server chosen from them.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenvadexTest {

    @Test
    public void theAppStartsTheSdkWithItsKeysTagAndManifestSwitches() {
        // Without this override, ApiClient derives the base URL from configuration and network
        // state.
        System.clearProperty(ApiClient.BASE_URL_PROPERTY);
        Application app = RuntimeEnvironment.getApplication();
        Config config = Config.getInstance();
        assertEquals(app.getString(R.string.zenvadex_api_key), config.getAPIKey());
        assertEquals("RSA", config.getPermissionKey().getAlgorithm());
        assertEquals(5, config.getTags().get("payment-type").getAsInt());
        assertFalse(config.getTags().get("vpn-status").getAsBoolean());
        assertTrue(ir.zenvadex.payment.Config.getInstance().getGateways().isEmpty());
        assertFalse(config.isDeveloperDebugMode());
        // With no VPN, the base URL is BuildConfig.BASE_URL plus the API path.
        assertEquals(BuildConfig.BASE_URL + "hermes/v1/", ApiClient.getBaseUrl());

        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // Gives the active network a VPN transport, which makes ApiClient pick the out-of-country
        // server.
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), vpn);
        assertEquals(BuildConfig.BASE_URL_OUT_OF_IRAN + "hermes/v1/", ApiClient.getBaseUrl());

        Bundle meta = new Bundle();
        meta.putString("zenvadex_developer_key", "developer");
        meta.putBoolean("zenvadex_active_gateway_mci", true);
        // Replaces the manifest's meta-data with a developer key and an mci gateway switch. These
        // are read when initialize runs, so it is called again.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        Zenvadex.initialize(new Zenvadex.Configuration.Builder(app)
                .apiKey("key").accessKey(app.getString(R.string.zenvadex_access_key)).build());
        // Only the switched-on gateway appears in the list.
        assertEquals(Collections.singletonList(Payment.GatewayEnum.mci),
                ir.zenvadex.payment.Config.getInstance().getGateways());
        assertTrue(config.isDeveloperDebugMode());
        // The same Config instance is updated in place, and the developer key selects the staging
        // server over the VPN choice.
        assertEquals(Config.BaseStagingUrl + "hermes/v1/", ApiClient.getBaseUrl());
    }
}
