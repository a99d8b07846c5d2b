/*
 * Looks up the stored pending order by product and number, and reports it only while the gap
 * between its createAt and the current timestamp is below OTP_LIFETIME. It always succeeds: a
 * missing or stale order is reported as a ResponseValue holding null. Every getter of that value
 * then returns null, except getCreateAt, which returns 0.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.helper.TimeHelper;
import ir.zenvadex.payment.data.source.local.PaymentLocalDataSource;
import ir.zenvadex.payment.data.source.local.PaymentLocalDataSource.PaymentOtp;

/**
 * Local: the pending order of this product and number, valid for OTP_LIFETIME seconds after it
 * was made.
 */
public class GetValidOtp extends UseCase<GetValidOtp.RequestValues, GetValidOtp.ResponseValue, GetValidOtp.ResponseError> {

    /**
     * Compared directly with the difference of two getCurrentTimeStamp values, so it must share
     * their unit.
     */
    public static final int OTP_LIFETIME = 300;

    private final PaymentLocalDataSource mLocalDataSource;

    public GetValidOtp(PaymentLocalDataSource localDataSource) {
        this.mLocalDataSource = localDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        // A null number skips the lookup, so the result is always invalid.
        PaymentOtp otp = values.number == null ? null : mLocalDataSource.getPaymentOtp(values.sku, values.number);
        // Taking the absolute difference also rejects a record stamped far in the future. With
        // createAt 1000, a current time of 1299 gives 299 and the order is valid; 1300 gives 300,
        // which is not below the limit.
        boolean valid = otp != null && Math.abs(TimeHelper.getCurrentTimeStamp() - otp.createAt) < OTP_LIFETIME;
        callback.onSuccess(new ResponseValue(valid ? otp : null));
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String sku;
        private final String number;

        public RequestValues(String sku, String number) {
            this.sku = sku;
            this.number = number;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final PaymentOtp otp;

        public ResponseValue(PaymentOtp otp) {
            this.otp = otp;
        }

        public boolean isValid() {
            return otp != null;
        }

        public String getOrderId() {
            return otp == null ? null : otp.orderId;
        }

        public long getCreateAt() {
            return otp == null ? 0 : otp.createAt;
        }

        public String getPhoneNumber() {
            return otp == null ? null : otp.phoneNumber;
        }

        public String getGateWay() {
            return otp == null ? null : otp.gateWay;
        }

        public String getOtpCode() {
            return otp == null ? null : otp.otpCode;
        }

        @Override
        public String toString() {
            return "GetValidOtp{valid=" + isValid() + ", orderId=" + getOrderId() + ", createAt=" + getCreateAt()
                    + ", phoneNumber=" + getPhoneNumber() + ", gateWay=" + getGateWay() + ", otpCode=" + getOtpCode() + "}";
        }
    }

    public static final class ResponseError implements UseCase.ResponseError {
    }
}
