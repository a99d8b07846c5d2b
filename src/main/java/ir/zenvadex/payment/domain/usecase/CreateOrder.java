/*
 * Posts the product, developer payload, number and gateway to the order endpoint. It reads the new
 * order id and any purchase with its signature from the answer, then stores a pending order
 * locally before reporting. The stored record has no OTP code yet and is stamped with the current
 * time, which starts the window that GetValidOtp checks. Nothing is stored when post throws.
 */
package ir.zenvadex.payment.domain.usecase;

import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ApiClient;
import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.helper.TimeHelper;
import ir.zenvadex.payment.data.source.local.PaymentLocalDataSource;
import ir.zenvadex.payment.domain.model.SonPurchase;

/**
 * Remote: opens an order for the product on the number's gateway; the server sends the payment
 * OTP by SMS (MCI gateways). The pending order is stored, so GetValidOtp finds it.
 */
public class CreateOrder extends UseCase<CreateOrder.RequestValues, CreateOrder.ResponseValue, CreateOrder.ResponseError> {

    private final PaymentLocalDataSource mLocalDataSource;

    public CreateOrder(PaymentLocalDataSource localDataSource) {
        this.mLocalDataSource = localDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("sku", values.sku);
        body.addProperty("developer_payload", values.developerPayload);
        body.addProperty("number", values.number);
        body.addProperty("gateway", values.gateway);
        try {
            JsonObject answer = ApiClient.post("payment/order", body);
            String orderId = JsonHelper.getString(answer, "order_id");
            SonPurchase purchase = new SonPurchase();
            // The purchase is kept as raw JSON text only when the answer holds an object under
            // that key; otherwise getPurchase stays null and the caller gets just the order id and
            // signature.
            if (answer.has("purchase") && answer.get("purchase").isJsonObject()) {
                purchase.setPurchase(answer.get("purchase").toString());
            }
            purchase.setSignature(JsonHelper.getString(answer, "signature"));
            // The save runs only after post succeeded and the answer was read, and the OTP code is
            // left null. If saving throws, the catch reports an error even though the server has
            // already opened the order.
            mLocalDataSource.savePaymentOtp(new PaymentLocalDataSource.PaymentOtp(values.sku, orderId, null,
                    TimeHelper.getCurrentTimeStamp(), values.number, values.gateway));
            callback.onSuccess(new ResponseValue(orderId, purchase));
        } catch (Exception e) {
            callback.onError(new ResponseError(ApiClient.toError(e)));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String sku;
        private final String developerPayload;
        private final String number;
        private final String gateway;

        public RequestValues(String sku, String developerPayload, String number, String gateway) {
            this.sku = sku;
            this.developerPayload = developerPayload;
            this.number = number;
            this.gateway = gateway;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final String orderId;
        private final SonPurchase purchaseDetail;

        public ResponseValue(String orderId, SonPurchase purchaseDetail) {
            this.orderId = orderId;
            this.purchaseDetail = purchaseDetail;
        }

        public String getOrderId() {
            return orderId;
        }

        public SonPurchase getPurchaseDetail() {
            return purchaseDetail;
        }
    }

    public static final class ResponseError extends UseCase.ErrorValue {
        public ResponseError(ErrorModel errorModel) {
            super(errorModel);
        }
    }
}
