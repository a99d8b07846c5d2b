/*
 * Posts the product, number and gateway to the purchase-check endpoint and turns two booleans of
 * the answer into a ResponseValue. The caller decides what to do from the pair, for example
 * offering the purchase only when purchase_exists is false.
 */
package ir.zenvadex.payment.domain.usecase;

import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ApiClient;
import ir.zenvadex.helper.JsonHelper;

/**
 * Remote: whether the product is already bought for this number (purchase owner), or bought on
 * this installation with another number (purchase exists, not owner).
 */
public class CheckHasPurchase extends UseCase<CheckHasPurchase.RequestValues, CheckHasPurchase.ResponseValue, CheckHasPurchase.ResponseError> {

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("sku", values.sku);
        body.addProperty("number", values.number);
        body.addProperty("gateway", values.gateway);
        try {
            JsonObject answer = ApiClient.post("payment/purchase/check", body);
            // Both flags are read by JsonHelper.getBoolean from the top level of the answer, each
            // on its own. The pair is passed on exactly as the server sends it, with no check that
            // owner implies exists.
            callback.onSuccess(new ResponseValue(JsonHelper.getBoolean(answer, "purchase_exists"),
                    JsonHelper.getBoolean(answer, "purchase_owner")));
        } catch (Exception e) {
            // The callback gets either both flags or a ResponseError, never part of an answer.
            callback.onError(new ResponseError(ApiClient.toError(e)));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String sku;
        private final String number;
        private final String gateway;

        public RequestValues(String sku, String number, String gateway) {
            this.sku = sku;
            this.number = number;
            this.gateway = gateway;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final boolean purchaseExists;
        private final boolean purchaseOwner;

        public ResponseValue(boolean purchaseExists, boolean purchaseOwner) {
            this.purchaseExists = purchaseExists;
            this.purchaseOwner = purchaseOwner;
        }

        public boolean isPurchaseExists() {
            return purchaseExists;
        }

        public boolean isPurchaseOwner() {
            return purchaseOwner;
        }
    }

    public static final class ResponseError extends UseCase.ErrorValue {
        public ResponseError(ErrorModel errorModel) {
            super(errorModel);
        }
    }
}
