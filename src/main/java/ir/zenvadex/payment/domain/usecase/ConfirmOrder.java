/*
 * Posts the order id, OTP code, e-mail and product to the confirm endpoint. On success it stores
 * the returned user token, drops the stored pending order and then reports both tokens. On failure
 * it maps the exception to an ErrorModel and drops the pending order only for three error codes;
 * any other failure, such as a wrong code or a lost connection, leaves the order stored for
 * another try.
 */
package ir.zenvadex.payment.domain.usecase;

import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ApiClient;
import ir.zenvadex.base.baseprovider.remote.ErrorHandler;
import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.payment.data.source.local.PaymentLocalDataSource;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;

/**
 * Remote: pays the order with the OTP the user received. The server answers the purchase token
 * and a token of the user (the number's owner), which is kept as the signed-in user. The pending
 * order is dropped once paid, expired or out of tries.
 */
public class ConfirmOrder extends UseCase<ConfirmOrder.RequestValues, ConfirmOrder.ResponseValue, ConfirmOrder.ResponseError> {

    private final PaymentLocalDataSource mPaymentLocalDataSource;
    private final UserLocalDataSource mUserLocalDataSource;

    public ConfirmOrder(PaymentLocalDataSource paymentLocalDataSource, UserLocalDataSource userLocalDataSource) {
        this.mPaymentLocalDataSource = paymentLocalDataSource;
        this.mUserLocalDataSource = userLocalDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("order_id", values.orderId);
        body.addProperty("code", values.verifyCode);
        body.addProperty("email", values.email);
        body.addProperty("sku", values.sku);
        try {
            JsonObject answer = ApiClient.post("payment/order/confirm", body);
            String userToken = JsonHelper.getString(answer, "user_token");
            // The token is stored before the order is removed and before onSuccess, so a listener
            // that reads the signed-in user already sees the new one. If this step or removeOrder
            // throws, the catch below reports a ResponseError even though post has already
            // returned.
            mUserLocalDataSource.setUserToken(userToken);
            mPaymentLocalDataSource.removeOrder(values.orderId);
            callback.onSuccess(new ResponseValue(JsonHelper.getString(answer, "purchase_token"), userToken));
        } catch (Exception e) {
            ErrorModel error = ApiClient.toError(e);
            // getCode returns a boxed Integer, and the null check keeps unboxing from throwing
            // inside the catch block.
            Integer code = error.getCode();
            // An order with one of these three codes is removed; with any other code, or with
            // none, the order stays stored.
            if (code != null && (code == ErrorHandler.MAX_RETRY_EXCITED || code == ErrorHandler.EXPIRED_ORDER
                    || code == ErrorHandler.INVALID_ORDER)) {
                mPaymentLocalDataSource.removeOrder(values.orderId);
            }
            callback.onError(new ResponseError(error));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String orderId;
        private final String verifyCode;
        private final String email;
        private final String sku;

        public RequestValues(String orderId, String verifyCode, String email, String sku) {
            this.orderId = orderId;
            this.verifyCode = verifyCode;
            this.email = email;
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
