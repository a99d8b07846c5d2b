/*
 * Returns an empty list without calling the server when no user token is stored. Otherwise it gets
 * the purchases endpoint, optionally filtered by type, and turns each element of the answer's
 * purchases array into a SonPurchase holding the purchase object as JSON text and its signature. A
 * missing array, or an element without a purchase, makes the loop throw, and that is reported as a
 * ResponseError rather than as a partial list.
 */
package ir.zenvadex.payment.domain.usecase;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ApiClient;
import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.payment.domain.model.SonPurchase;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Remote: the signed-in user's active purchases (of one type, or all when type is null), each as
 * purchase data and the server's signature. With nobody signed in there is nothing owned.
 */
public class GetPurchases extends UseCase<GetPurchases.RequestValues, GetPurchases.ResponseValue, GetPurchases.ResponseError> {

    private final UserLocalDataSource mUserLocalDataSource;

    public GetPurchases(UserLocalDataSource userLocalDataSource) {
        this.mUserLocalDataSource = userLocalDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        List<SonPurchase> purchases = new ArrayList<SonPurchase>();
        if (mUserLocalDataSource.getUserToken() == null) {
            callback.onSuccess(new ResponseValue(purchases));
            return;
        }
        try {
            // The type is appended as given: "subs" gives payment/purchases?type=subs, and null
            // asks for every type.
            JsonObject answer = ApiClient.get("payment/purchases" + (values.type == null ? "" : "?type=" + values.type));
            for (JsonElement element : answer.getAsJsonArray("purchases")) {
                SonPurchase purchase = new SonPurchase();
                // toString on the JsonElement gives its compact JSON text, and that text is handed
                // back together with the signature.
                purchase.setPurchase(element.getAsJsonObject().get("purchase").toString());
                purchase.setSignature(JsonHelper.getString(element.getAsJsonObject(), "signature"));
                purchases.add(purchase);
            }
            callback.onSuccess(new ResponseValue(purchases));
        } catch (Exception e) {
            callback.onError(new ResponseError(ApiClient.toError(e)));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String type;

        public RequestValues(String type) {
            this.type = type;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final List<SonPurchase> purchases;

        public ResponseValue(List<SonPurchase> purchases) {
            this.purchases = purchases;
        }

        public List<SonPurchase> getPurchases() {
            return purchases;
        }
    }

    public static final class ResponseError extends UseCase.ErrorValue {
        public ResponseError(ErrorModel errorModel) {
            super(errorModel);
        }
    }
}
