/*
 * Registers a purchase made through the carrier by posting the SKU, the gateway and the purchase
 * object to the server. It saves the returned user token locally and hands both tokens to the
 * callback. Everything runs in one pass inside executeUseCase: build the body, call
 * ApiClient.post, write the token to UserLocalDataSource, then call onSuccess. A caller reading
 * the stored token from onSuccess therefore already sees the new one. Any exception ends in
 * onError with the model from ApiClient.toError.
 */
package ir.zenvadex.payment.domain.usecase;

import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ApiClient;
import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.payment.domain.model.CharkhonePurchase;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;

/**
 * Remote: registers a carrier purchase made without an order of ours (the product was already
 * bought at the carrier); the server checks it with the carrier and answers the purchase token
 * and the user's token.
 */
public class PurchaseConfirmCharkhoone extends UseCase<PurchaseConfirmCharkhoone.RequestValues, PurchaseConfirmCharkhoone.ResponseValue, PurchaseConfirmCharkhoone.ResponseError> {

    /**
     * Receives the user token from the answer; it is written before the callback fires.
     */
    private final UserLocalDataSource mUserLocalDataSource;

    public PurchaseConfirmCharkhoone(UserLocalDataSource userLocalDataSource) {
        this.mUserLocalDataSource = userLocalDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("sku", values.sku);
        body.addProperty("gateway", values.gateway);
        // The purchase goes in as a nested JSON object built by JsonHelper, not as a string field.
        body.add("purchase", JsonHelper.toJsonObject(values.purchase));
        try {
            JsonObject answer = ApiClient.post("payment/purchase/charkhoone", body);
            String userToken = JsonHelper.getString(answer, "user_token");
            // The token is saved before purchase_token is read on the next line. If only that read
            // throws, the caller gets onError while the new user token is already stored.
            mUserLocalDataSource.setUserToken(userToken);
            callback.onSuccess(new ResponseValue(JsonHelper.getString(answer, "purchase_token"), userToken));
        } catch (Exception e) {
            // Network failures and JSON failures both reach the caller as one ResponseError. If
            // the post or the user_token read fails, nothing is stored.
            callback.onError(new ResponseError(ApiClient.toError(e)));
        }
    }

    /**
     * Immutable inputs. The outer class reads the private fields directly, which Java allows for
     * nested classes.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private final String sku;
        private final String gateway;
        private final CharkhonePurchase purchase;

        public RequestValues(String sku, String gateway, CharkhonePurchase purchase) {
            this.sku = sku;
            this.gateway = gateway;
            this.purchase = purchase;
        }
    }

    /**
     * The two tokens as returned by the server; userToken is the same value just saved locally.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final String purchaseToken;
        private final String userToken;

        public ResponseValue(String purchaseToken, String userToken) {
            this.purchaseToken = purchaseToken;
            this.userToken = userToken;
        }

        public String getPurchaseToken() {
            return purchaseToken;
        }

        public String getUserToken() {
            return userToken;
        }
    }

    public static final class ResponseError extends UseCase.ErrorValue {
        public ResponseError(ErrorModel errorModel) {
            super(errorModel);
        }
    }
}
