/*
 * Reports whether a user is signed in by reading UserLocalDataSource. It never calls the network
 * and never reports an error.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;

/**
 * Local: a user is signed in when both their token and their profile are stored.
 */
public class CheckLogin extends UseCase<CheckLogin.RequestValues, CheckLogin.ResponseValue, CheckLogin.ResponseError> {

    private final UserLocalDataSource mLocalDataSource;

    public CheckLogin(UserLocalDataSource localDataSource) {
        this.mLocalDataSource = localDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        // A token alone is not enough: the profile must also be stored, so a token saved before
        // GetUserInfo finishes still counts as signed out. Both reads happen on every call.
        callback.onSuccess(new ResponseValue(mLocalDataSource.getUserToken() != null && mLocalDataSource.getUserInfo() != null));
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final boolean login;

        public ResponseValue(boolean login) {
            this.login = login;
        }

        public boolean isLogin() {
            return login;
        }
    }

    public static final class ResponseError implements UseCase.ResponseError {
    }
}
