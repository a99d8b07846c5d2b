/*
 * Hands out SDK use cases wired to their data sources. Each provide call builds fresh use case
 * objects, while the handler and the data sources come from their getInstance methods. Use cases
 * with no constructor arguments get no data source here.
 */
package ir.zenvadex;

import android.content.Context;

import ir.zenvadex.base.UseCaseHandler;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.module.client.domain.usecase.ReadTag;
import ir.zenvadex.payment.data.source.local.PaymentLocalDataSource;
import ir.zenvadex.payment.domain.usecase.CancelSubscription;
import ir.zenvadex.payment.domain.usecase.CheckHasPurchase;
import ir.zenvadex.payment.domain.usecase.ConfirmOrder;
import ir.zenvadex.payment.domain.usecase.ConfirmOrderCharkhoone;
import ir.zenvadex.payment.domain.usecase.CreateOrder;
import ir.zenvadex.payment.domain.usecase.CreateValidOtp;
import ir.zenvadex.payment.domain.usecase.FactorEmail;
import ir.zenvadex.payment.domain.usecase.GetPurchases;
import ir.zenvadex.payment.domain.usecase.GetPurchasesBySKU;
import ir.zenvadex.payment.domain.usecase.GetValidOtp;
import ir.zenvadex.payment.domain.usecase.PurchaseConfirmCharkhoone;
import ir.zenvadex.payment.module.billing.BillingContract;
import ir.zenvadex.payment.module.billing.BillingPresenter;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;
import ir.zenvadex.user.domain.usecase.CheckLogin;
import ir.zenvadex.user.domain.usecase.ConfirmResume;
import ir.zenvadex.user.domain.usecase.GetUserInfo;
import ir.zenvadex.user.domain.usecase.RegisterResume;
import ir.zenvadex.user.domain.usecase.UpdateUserInfo;
import ir.zenvadex.user.domain.usecase.UserCreateValidOtp;
import ir.zenvadex.user.domain.usecase.UserGetValidOtp;

/**
 * Builds the SDK's use cases with their data sources.
 */
public class Injection {

    /**
     * Returns the process-wide handler rather than a new one, so all use cases share its thread
     * pool.
     */
    public static UseCaseHandler provideUseCaseHandler() {
        return UseCaseHandler.getInstance();
    }

    public static ReadTag provideReadTag(Context context) {
        return new ReadTag(ClientLocalDataSource.getInstance(context));
    }

    /**
     * Takes the user data source, not the payment one.
     */
    public static GetPurchases provideGetPurchases(Context context) {
        return new GetPurchases(UserLocalDataSource.getInstance(context));
    }

    public static CancelSubscription provideCancelSubscription() {
        return new CancelSubscription();
    }

    /**
     * A new instance per call, separate from the one built inside provideBillingPresenter.
     */
    public static GetPurchasesBySKU provideGetPurchasesBySKU() {
        return new GetPurchasesBySKU();
    }

    public static BillingPresenter provideBillingPresenter(BillingContract.View view, Context context) {
        // Fetched once here, so every use case below that takes a data source shares the same
        // payment and user sources.
        PaymentLocalDataSource payment = PaymentLocalDataSource.getInstance(context);
        UserLocalDataSource user = UserLocalDataSource.getInstance(context);
        // Arguments are positional, so their order must match BillingPresenter's constructor.
        // ConfirmOrderCharkhoone and ConfirmOrder take both sources; CheckHasPurchase, FactorEmail
        // and GetPurchasesBySKU take none; the rest take one.
        return new BillingPresenter(view, provideUseCaseHandler(),
                new CheckLogin(user),
                new CreateOrder(payment),
                new ConfirmOrderCharkhoone(payment, user),
                new PurchaseConfirmCharkhoone(user),
                new ConfirmOrder(payment, user),
                new RegisterResume(user),
                new ConfirmResume(user),
                new CheckHasPurchase(),
                new UpdateUserInfo(user),
                new FactorEmail(),
                new GetPurchasesBySKU(),
                new GetUserInfo(user),
                new GetValidOtp(payment),
                new CreateValidOtp(payment),
                new UserGetValidOtp(user),
                new UserCreateValidOtp(user));
    }
}
