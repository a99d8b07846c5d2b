package ir.zenvadex.payment.domain.model;

/**
 * Purchase data (JSON text) and its signature, as handed back to the app.
 */
public class SonPurchase {

    private String purchase;
    private String signature;

    public String getPurchase() {
        return purchase;
    }

    public void setPurchase(String purchase) {
        this.purchase = purchase;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
