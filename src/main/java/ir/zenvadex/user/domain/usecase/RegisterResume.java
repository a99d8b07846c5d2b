/*
 * Starts a sign-in for a phone number at the server and keeps the pending transaction locally.
 * executeUseCase posts the number and sku to user/register and reads transaction_id from the
 * reply. It stores that id as a LoginOtp stamped with the current time, then hands the id to the
 * callback. Any failure along the way becomes a ResponseError built by ApiClient.toError.
 */
package ir.zenvadex.user.domain.usecase;

import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ApiClient;
import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.helper.TimeHelper;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;

/**
 * Remote: starts a sign-in of the number's owner; the server sends a login OTP by SMS. The
 * transaction is stored, so UserGetValidOtp finds it.
 */
public class RegisterResume extends UseCase<RegisterResume.RequestValues, RegisterResume.ResponseValue, RegisterResume.ResponseError> {

    private final UserLocalDataSource mLocalDataSource;

    public RegisterResume(UserLocalDataSource localDataSource) {
        this.mLocalDataSource = localDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("number", values.number);
        body.addProperty("sku", values.sku);
        try {
            // A failed request throws here, so neither the local save nor onSuccess runs.
            String transactionId = JsonHelper.getString(ApiClient.post("user/register", body), "transaction_id");
            // The code slot is null because the code is not known yet. The timestamp starts the
            // window that UserGetValidOtp checks. The sku fills the key slot, so number and sku
            // together are what a later lookup must pass.
            mLocalDataSource.saveLoginOtp(new UserLocalDataSource.LoginOtp(transactionId, null,
                    TimeHelper.getCurrentTimeStamp(), values.number, values.sku));
            callback.onSuccess(new ResponseValue(transactionId));
        } catch (Exception e) {
            // Every exception in the try is reported through onError, including one from the local
            // save.
            callback.onError(new ResponseError(ApiClient.toError(e)));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String number;
        private final String sku;

        public RequestValues(String number, String sku) {
            this.number = number;
            this.sku = sku;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final String transactionId;

        public ResponseValue(String transactionId) {
            this.transactionId = transactionId;
        }

        public String getTransactionId() {
            return transactionId;
        }
    }

    public static final class ResponseError extends UseCase.ErrorValue {
        public ResponseError(ErrorModel errorModel) {
            super(errorModel);
        }
    }
}
