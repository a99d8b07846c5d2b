/*
 * Completes a login by posting the transaction id, the code and the number to the server. It then
 * saves the token from the answer and deletes the pending login OTP for that transaction. The
 * storage steps run only after the post succeeds. A failed verification therefore leaves the
 * stored OTP in place for another attempt. Every exception, including a missing token field, goes
 * to onError through ApiClient.toError.
 */
package ir.zenvadex.user.domain.usecase;

import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ApiClient;
import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;

/**
 * Remote: finishes the sign-in with the login OTP; the user's token is kept and the transaction
 * dropped.
 */
public class ConfirmResume extends UseCase<ConfirmResume.RequestValues, ConfirmResume.ResponseValue, ConfirmResume.ResponseError> {

    private final UserLocalDataSource mLocalDataSource;

    public ConfirmResume(UserLocalDataSource localDataSource) {
        this.mLocalDataSource = localDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("transaction_id", values.transactionId);
        body.addProperty("code", values.verifyCode);
        body.addProperty("number", values.number);
        try {
            // The token is read from the answer's "token" member.
            String token = JsonHelper.getString(ApiClient.post("user/verify", body), "token");
            mLocalDataSource.setUserToken(token);
            // Removal goes by transaction id, so every stored OTP with that id is dropped,
            // whatever its number or key.
            mLocalDataSource.removeLoginOtp(values.transactionId);
            callback.onSuccess(new ResponseValue(token));
        } catch (Exception e) {
            // If the post succeeded but the removal threw, the new token is already saved when
            // this error is reported.
            callback.onError(new ResponseError(ApiClient.toError(e)));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String transactionId;
        private final String verifyCode;
        private final String number;

        public RequestValues(String transactionId, String verifyCode, String number) {
            this.transactionId = transactionId;
            this.verifyCode = verifyCode;
            this.number = number;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final String token;

        public ResponseValue(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }

    public static final class ResponseError extends UseCase.ErrorValue {
        public ResponseError(ErrorModel errorModel) {
            super(errorModel);
        }
    }
}
