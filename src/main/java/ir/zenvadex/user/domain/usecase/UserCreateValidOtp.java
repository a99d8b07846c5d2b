/*
 * Saves a pending sign-in with its OTP code into the local source; the caller chooses every field,
 * including the creation time that UserGetValidOtp measures the lifetime from. This use case never
 * calls onError.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;

/**
 * Local: stores the pending sign-in together with the login OTP received for it.
 */
public class UserCreateValidOtp extends UseCase<UserCreateValidOtp.RequestValues, UserCreateValidOtp.ResponseValue, UserCreateValidOtp.ResponseError> {

    private final UserLocalDataSource mLocalDataSource;

    public UserCreateValidOtp(UserLocalDataSource localDataSource) {
        this.mLocalDataSource = localDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        // The key slot is the same one RegisterResume fills with the sku, so phoneNumber and key
        // must match what a later UserGetValidOtp lookup passes.
        mLocalDataSource.saveLoginOtp(new UserLocalDataSource.LoginOtp(values.transactionId, values.otp,
                values.createAt, values.phoneNumber, values.key));
        callback.onSuccess(new ResponseValue());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String transactionId;
        private final String otp;
        /**
         * Must be on the same scale as TimeHelper.getCurrentTimeStamp, because UserGetValidOtp
         * subtracts it from that value; a value on another scale breaks the lifetime check.
         */
        private final long createAt;
        private final String phoneNumber;
        private final String key;

        public RequestValues(String transactionId, String otp, long createAt, String phoneNumber, String key) {
            this.transactionId = transactionId;
            this.otp = otp;
            this.createAt = createAt;
            this.phoneNumber = phoneNumber;
            this.key = key;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }

    public static final class ResponseError implements UseCase.ResponseError {
    }
}
