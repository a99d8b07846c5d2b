/*
 * Gets the product endpoint for one product id, optionally with a type query taken from the wire
 * string of SKUTypeEnum, and lets Gson build an SKUDetail from the whole answer. Any exception,
 * from the request or from parsing, ends in a ResponseError.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ApiClient;
import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.payment.domain.PaymentVariable.SKUTypeEnum;
import ir.zenvadex.payment.domain.model.SKUDetail;

/**
 * Remote: the product, its gateways and prices, and the signed-in user's purchase of it if any.
 */
public class GetPurchasesBySKU extends UseCase<GetPurchasesBySKU.RequestValues, GetPurchasesBySKU.ResponseValue, GetPurchasesBySKU.ResponseError> {

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        try {
            // For sku "coins" and type inApp the path is payment/sku/coins?type=inapp. The product
            // id is inserted as given, and a null type leaves out the query.
            String path = "payment/sku/" + values.sku + (values.type == null ? "" : "?type=" + values.type.getStringValue());
            callback.onSuccess(new ResponseValue(JsonHelper.fromJson(ApiClient.get(path), SKUDetail.class)));
        } catch (Exception e) {
            callback.onError(new ResponseError(ApiClient.toError(e)));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String sku;
        private final SKUTypeEnum type;

        public RequestValues(String sku, SKUTypeEnum type) {
            this.sku = sku;
            this.type = type;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final SKUDetail skuDetail;

        public ResponseValue(SKUDetail skuDetail) {
            this.skuDetail = skuDetail;
        }

        public SKUDetail getSKUDetail() {
            return skuDetail;
        }
    }

    public static final class ResponseError extends UseCase.ErrorValue {
        public ResponseError(ErrorModel errorModel) {
            super(errorModel);
        }
    }
}
