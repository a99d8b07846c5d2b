/*
 * Builds a PaymentOtp from the request, OTP code included, and saves it through the local data
 * source. It always reports success: nothing is checked and there is no error path. GetValidOtp
 * measures validity from the createAt passed here, so an old value shortens the window or ends it.
 */
package ir.zenvadex.payment.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.payment.data.source.local.PaymentLocalDataSource;

/**
 * Local: stores the pending order together with the OTP received for it.
 */
public class CreateValidOtp extends UseCase<CreateValidOtp.RequestValues, CreateValidOtp.ResponseValue, CreateValidOtp.ResponseError> {

    private final PaymentLocalDataSource mLocalDataSource;

    public CreateValidOtp(PaymentLocalDataSource localDataSource) {
        this.mLocalDataSource = localDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        // An exception from savePaymentOtp is not caught here; it goes to whatever runs the use
        // case.
        mLocalDataSource.savePaymentOtp(new PaymentLocalDataSource.PaymentOtp(values.sku, values.orderId,
                values.otp, values.createAt, values.phoneNumber, values.gateWay));
        callback.onSuccess(new ResponseValue());
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String sku;
        private final String orderId;
        private final String otp;
        private final long createAt;
        private final String phoneNumber;
        private final String gateWay;

        public RequestValues(String sku, String orderId, String otp, long createAt, String phoneNumber, String gateWay) {
            this.sku = sku;
            this.orderId = orderId;
            this.otp = otp;
            this.createAt = createAt;
            this.phoneNumber = phoneNumber;
            this.gateWay = gateWay;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
    }

    public static final class ResponseError implements UseCase.ResponseError {
    }
}
