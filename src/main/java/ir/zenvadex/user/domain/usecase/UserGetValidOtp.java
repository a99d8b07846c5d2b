/*
 * Looks up the stored pending sign-in for a number and key and returns it only while it is fresh.
 * The result always comes through onSuccess. An unknown or expired sign-in, or a request with a
 * null number, gives a ResponseValue whose isValid is false and whose getters return null or 0.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.TimeHelper;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;
import ir.zenvadex.user.data.source.local.UserLocalDataSource.LoginOtp;

/**
 * Local: the pending sign-in of this number and key, valid for OTP_LIFETIME seconds after it was
 * asked for.
 */
public class UserGetValidOtp extends UseCase<UserGetValidOtp.RequestValues, UserGetValidOtp.ResponseValue, UserGetValidOtp.ResponseError> {

    /**
     * Compared against the difference of two TimeHelper timestamps, so it is counted in their
     * unit.
     */
    public static final int OTP_LIFETIME = 60;

    private final UserLocalDataSource mLocalDataSource;

    public UserGetValidOtp(UserLocalDataSource localDataSource) {
        this.mLocalDataSource = localDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        // A null number skips the lookup entirely.
        LoginOtp otp = values.number == null ? null : mLocalDataSource.getLoginOtp(values.number, values.key);
        // Math.abs also accepts a createAt up to OTP_LIFETIME in the future. Example: with
        // createAt 1000, now 1059 gives 59 < 60, which is valid; now 1060 gives 60, which is not.
        boolean valid = otp != null && Math.abs(TimeHelper.getCurrentTimeStamp() - otp.createAt) < OTP_LIFETIME;
        callback.onSuccess(new ResponseValue(valid ? otp : null));
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String number;
        private final String key;

        public RequestValues(String number, String key) {
            this.number = number;
            this.key = key;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final LoginOtp otp;

        public ResponseValue(LoginOtp otp) {
            this.otp = otp;
        }

        public boolean isValid() {
            return otp != null;
        }

        public String getTransactionId() {
            return otp == null ? null : otp.transactionId;
        }

        /**
         * 0 stands for no pending sign-in; check isValid rather than this value.
         */
        public long getCreateAt() {
            return otp == null ? 0 : otp.createAt;
        }

        public String getPhoneNumber() {
            return otp == null ? null : otp.phoneNumber;
        }

        public String getKey() {
            return otp == null ? null : otp.key;
        }

        /**
         * Also null for a valid sign-in saved by RegisterResume, which stores no code.
         */
        public String getOtpCode() {
            return otp == null ? null : otp.otpCode;
        }
    }

    public static final class ResponseError implements UseCase.ResponseError {
    }
}
