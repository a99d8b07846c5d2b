/*
 * Sends a purchase token and an e-mail address to the invoice endpoint. The answer body is not
 * read, so success only means the call returned without throwing, and any error is converted by
 * ApiClient.toError into a ResponseError.
 */
package ir.zenvadex.payment.domain.usecase;

import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ApiClient;

/**
 * Remote: asks the server to e-mail the invoice of a paid purchase.
 */
public class FactorEmail extends UseCase<FactorEmail.RequestValues, FactorEmail.ResponseValue, FactorEmail.ResponseError> {

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("purchase_token", values.purchaseToken);
        body.addProperty("email", values.email);
        try {
            ApiClient.post("payment/purchase/factor", body);
            callback.onSuccess(new ResponseValue());
        } catch (Exception e) {
            callback.onError(new ResponseError(ApiClient.toError(e)));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String purchaseToken;
        private final String email;

        /**
         * Neither value is checked here; an empty or null address goes to the server as given.
         */
        public RequestValues(String purchaseToken, String email) {
            this.purchaseToken = purchaseToken;
            this.email = email;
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
