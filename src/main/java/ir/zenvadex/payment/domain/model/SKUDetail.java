/*
 * Is filled only by Gson from the server's product answer, as in GetPurchasesBySKU, since it has
 * no setters or constructor taking values. Boxed Boolean and Long fields stay null when their key
 * is missing, and type is null for a string that matches neither SKUTypeEnum name.
 */
package ir.zenvadex.payment.domain.model;

import com.google.gson.annotations.SerializedName;

import ir.zenvadex.payment.domain.PaymentVariable.SKUTypeEnum;

import java.util.List;

/**
 * A product as the server describes it, with the user's purchase of it and the server's
 * signature of that purchase when the signed-in user owns it.
 */
public class SKUDetail {

    @SerializedName("title")
    private String title;
    @SerializedName("application_title")
    private String application_title;
    @SerializedName("type")
    private SKUTypeEnum type;
    @SerializedName("renewable")
    private Boolean renewable;
    /**
     * A whole number exactly as the server sends it; no currency or scaling is applied here.
     */
    @SerializedName("price")
    private Long price;
    @SerializedName("introductory_price")
    private String introductoryPrice;
    @SerializedName("introductory_price_period")
    private String introductory_price_period;
    @SerializedName("payment_gateways")
    private List<SKUGateway> paymentGateways;
    /**
     * Null unless the answer carries a purchase object, and signature is read from the same
     * answer.
     */
    @SerializedName("purchase")
    private SKUPurchase purchase;
    @SerializedName("signature")
    private String signature;

    public String getTitle() {
        return title;
    }

    public String getApplication_title() {
        return application_title;
    }

    public SKUTypeEnum getType() {
        return type;
    }

    public Boolean getRenewable() {
        return renewable;
    }

    public Long getPrice() {
        return price;
    }

    public String getIntroductoryPrice() {
        return introductoryPrice;
    }

    public String getIntroductory_price_period() {
        return introductory_price_period;
    }

    public List<SKUGateway> getPaymentGateways() {
        return paymentGateways;
    }

    public SKUPurchase getPurchase() {
        return purchase;
    }

    public String getSignature() {
        return signature;
    }
}
