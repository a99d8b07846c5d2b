/*
 * Holds the payment module's settings in one process-wide instance filled by Payment.initialize.
 * Until that call, the gateways, secrets and public key are null and OTP confirmation is off.
 */
package ir.zenvadex.payment;

import java.util.List;

/**
 * Settings of the payment module, set by Payment.initialize.
 */
public class Config {

    private static Config Instance = null;

    /**
     * After initialize this is an empty list, not null, when neither gateway flag is set.
     */
    private List<Payment.GatewayEnum> gateways = null;
    private String[] charkhoneSecrets = null;
    private String charkhoonePublicKey = null;
    private boolean activeConfirmOTP = false;

    public static synchronized Config getInstance() {
        if (Instance == null) {
            Instance = new Config();
        }
        return Instance;
    }

    public List<Payment.GatewayEnum> getGateways() {
        return gateways;
    }

    public void setGateways(List<Payment.GatewayEnum> gateways) {
        this.gateways = gateways;
    }

    public boolean isDeveloperDebugMode() {
        // This value is not stored here. It is taken from the SDK's main Config, which has the
        // same simple name, so the full package name is needed.
        return ir.zenvadex.Config.getInstance().isDeveloperDebugMode();
    }

    public String[] getCharkhoneSecrets() {
        return charkhoneSecrets;
    }

    public void setCharkhoneSecrets(String[] charkhoneSecrets) {
        this.charkhoneSecrets = charkhoneSecrets;
    }

    public String getCharkhoonePublicKey() {
        return charkhoonePublicKey;
    }

    public void setCharkhoonePublicKey(String charkhoonePublicKey) {
        this.charkhoonePublicKey = charkhoonePublicKey;
    }

    public boolean isActiveConfirmOTP() {
        return activeConfirmOTP;
    }

    public void setActiveConfirmOTP(boolean activeConfirmOTP) {
        this.activeConfirmOTP = activeConfirmOTP;
    }
}
