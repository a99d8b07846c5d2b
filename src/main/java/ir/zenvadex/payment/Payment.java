package ir.zenvadex.payment;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Payment module; Zenvadex.initialize starts it by reflection.
 */
public class Payment {

    public enum GatewayEnum {
        mci, irancell
    }

    /**
     * The MTN (Irancell) and MCI flags come from the app's manifest meta-data. The gateways
     * switched on are the only ones the billing screen offers; with neither switched on, every
     * gateway of a product is offered.
     */
    public static void initialize(Context context, String[] charkhoneSecrets, String charkhoonePublicKey,
                                  boolean isActiveConfirmOTP, boolean isActiveGatewayMTN, boolean isActiveGatewayMCI) {
        List<GatewayEnum> gateways = new ArrayList<GatewayEnum>();
        if (isActiveGatewayMCI) {
            gateways.add(GatewayEnum.mci);
        }
        if (isActiveGatewayMTN) {
            gateways.add(GatewayEnum.irancell);
        }
        Config config = Config.getInstance();
        config.setGateways(gateways);
        config.setCharkhoneSecrets(charkhoneSecrets);
        config.setCharkhoonePublicKey(charkhoonePublicKey);
        config.setActiveConfirmOTP(isActiveConfirmOTP);
    }
}
