/*
 * Sends the carrier purchase to the carrier confirm endpoint, together with the order id and
 * product, as a nested JSON object built from its Gson names. Success follows the same steps as
 * ConfirmOrder: store the returned user token, remove the pending order, then report the purchase
 * and user tokens. Unlike ConfirmOrder, every failure leaves the pending order stored, whatever
 * the error code.
 */
package ir.zenvadex.payment.domain.usecase;

import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ApiClient;
import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.payment.data.source.local.PaymentLocalDataSource;
import ir.zenvadex.payment.domain.model.CharkhonePurchase;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;

/**
 * Remote: pays the order with a carrier (Irancell) purchase, which the server checks with the
 * carrier. Answers as ConfirmOrder does.
 */
public class ConfirmOrderCharkhoone extends UseCase<ConfirmOrderCharkhoone.RequestValues, ConfirmOrderCharkhoone.ResponseValue, ConfirmOrderCharkhoone.ResponseError> {

    private final PaymentLocalDataSource mPaymentLocalDataSource;
    private final UserLocalDataSource mUserLocalDataSource;

    public ConfirmOrderCharkhoone(PaymentLocalDataSource paymentLocalDataSource, UserLocalDataSource userLocalDataSource) {
        this.mPaymentLocalDataSource = paymentLocalDataSource;
        this.mUserLocalDataSource = userLocalDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("order_id", values.orderId);
        body.addProperty("sku", values.sku);
        // The purchase is nested as an object, not as a string, so the server gets keys such as
        // order_id and original_json from the annotations in CharkhonePurchase.
        body.add("purchase", JsonHelper.toJsonObject(values.purchase));
        try {
            JsonObject answer = ApiClient.post("payment/order/charkhoone", body);
            String userToken = JsonHelper.getString(answer, "user_token");
            // As in ConfirmOrder, the token is saved before the order is dropped and before
            // onSuccess, and an exception in either step is reported as an error after post has
            // succeeded.
            mUserLocalDataSource.setUserToken(userToken);
            mPaymentLocalDataSource.removeOrder(values.orderId);
            callback.onSuccess(new ResponseValue(JsonHelper.getString(answer, "purchase_token"), userToken));
        } catch (Exception e) {
            // No error code is inspected here, so this use case never removes the order on
            // failure.
            callback.onError(new ResponseError(ApiClient.toError(e)));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String orderId;
        private final CharkhonePurchase purchase;
        private final String sku;

        public RequestValues(String orderId, CharkhonePurchase purchase, String sku) {
            this.orderId = orderId;
            this.purchase = purchase;
            this.sku = sku;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final String purchase_token;
        private final String user_token;

        public ResponseValue(String purchaseToken, String userToken) {
            this.purchase_token = purchaseToken;
            this.user_token = userToken;
        }

        public String getPurchase_token() {
            return purchase_token;
        }

        public String getUser_token() {
            return user_token;
        }
    }

    public static final class ResponseError extends UseCase.ErrorValue {
        public ResponseError(ErrorModel errorModel) {
            super(errorModel);
        }
    }
}
