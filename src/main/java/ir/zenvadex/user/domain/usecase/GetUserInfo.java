/*
 * Returns the user's profile from one of two paths, chosen by RequestValues. The local path reads
 * the stored token and profile without any network call; either may be null. The remote path first
 * saves the given token, then fetches the profile, stores it and returns both. Any exception on
 * the remote path goes to onError through ApiClient.toError.
 */
package ir.zenvadex.user.domain.usecase;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ApiClient;
import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;
import ir.zenvadex.user.domain.model.SonUserInfo;
import ir.zenvadex.user.domain.model.UserInfo;

/**
 * The user's profile. RequestValues(true) reads the stored user; RequestValues(token) asks the
 * server for the profile of that token and stores both.
 */
public class GetUserInfo extends UseCase<GetUserInfo.RequestValues, GetUserInfo.ResponseValue, GetUserInfo.ResponseError> {

    private final UserLocalDataSource mLocalDataSource;

    public GetUserInfo(UserLocalDataSource localDataSource) {
        this.mLocalDataSource = localDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        if (values.local) {
            // Nothing here checks for null, so a signed-out user yields a SonUserInfo holding
            // nulls.
            callback.onSuccess(new ResponseValue(new SonUserInfo(mLocalDataSource.getUserToken(), mLocalDataSource.getUserInfo())));
            return;
        }
        try {
            // Saved before the request and kept even when the request then fails.
            // RequestValues(false) takes this path with a null token.
            mLocalDataSource.setUserToken(values.userToken);
            // The profile is taken from the answer's "user_info" member.
            UserInfo userInfo = JsonHelper.fromJson(ApiClient.get("user/info").get("user_info"), UserInfo.class);
            mLocalDataSource.setUserInfo(userInfo);
            callback.onSuccess(new ResponseValue(new SonUserInfo(values.userToken, userInfo)));
        } catch (Exception e) {
            callback.onError(new ResponseError(ApiClient.toError(e)));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final boolean local;
        private final String userToken;

        /**
         * With true the local path is used; with false the remote path runs with no token.
         */
        public RequestValues(boolean local) {
            this.local = local;
            this.userToken = null;
        }

        public RequestValues(String userToken) {
            this.local = false;
            this.userToken = userToken;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final SonUserInfo userInfo;

        public ResponseValue(SonUserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public SonUserInfo getUserInfo() {
            return userInfo;
        }
    }

    public static final class ResponseError extends UseCase.ErrorValue {
        public ResponseError(ErrorModel errorModel) {
            super(errorModel);
        }
    }
}
