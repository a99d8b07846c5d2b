/*
 * Sends the product id and purchase token as a JSON body to the cancel endpoint and reports an
 * empty ResponseValue. Any exception from the call becomes a ResponseError through
 * ApiClient.toError.
 */
package ir.zenvadex.payment.domain.usecase;

import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ApiClient;

/**
 * Remote: ends the signed-in user's subscription given by its purchase token.
 */
public class CancelSubscription extends UseCase<CancelSubscription.RequestValues, CancelSubscription.ResponseValue, CancelSubscription.ResponseError> {

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("sku", values.sku);
        body.addProperty("purchase_token", values.purchaseToken);
        try {
            // The answer is ignored, so success means only that post returned without throwing.
            ApiClient.post("payment/subscription/cancel", body);
            callback.onSuccess(new ResponseValue());
        } catch (Exception e) {
            callback.onError(new ResponseError(ApiClient.toError(e)));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String sku;
        private final String purchaseToken;

        public RequestValues(String sku, String purchaseToken) {
            this.sku = sku;
            this.purchaseToken = purchaseToken;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }

    public static final class ResponseError extends UseCase.ErrorValue {
        public ResponseError(ErrorModel errorModel) {
            super(errorModel);
        }
    }
}
