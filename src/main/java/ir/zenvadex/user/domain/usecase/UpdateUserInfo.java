/*
 * Sends a new name and e-mail for the signed-in user to the server and mirrors the result locally.
 * executeUseCase posts both values to user/info and turns the reply's user_info object into a
 * UserInfo. It saves that object with setUserInfo and returns it, so the stored profile is what
 * the server sent back, not the values that were asked for.
 */
package ir.zenvadex.user.domain.usecase;

import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.base.baseprovider.model.ErrorModel;
import ir.zenvadex.base.baseprovider.remote.ApiClient;
import ir.zenvadex.helper.JsonHelper;
import ir.zenvadex.user.data.source.local.UserLocalDataSource;
import ir.zenvadex.user.domain.model.UserInfo;

/**
 * Remote: changes the signed-in user's name and e-mail; the stored profile follows.
 */
public class UpdateUserInfo extends UseCase<UpdateUserInfo.RequestValues, UpdateUserInfo.ResponseValue, UpdateUserInfo.ResponseError> {

    private final UserLocalDataSource mLocalDataSource;

    public UpdateUserInfo(UserLocalDataSource localDataSource) {
        this.mLocalDataSource = localDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values, UseCaseCallback<ResponseValue, ResponseError> callback) {
        JsonObject body = new JsonObject();
        body.addProperty("name", values.name);
        body.addProperty("email", values.email);
        try {
            // If the request or the conversion throws, setUserInfo is skipped and the stored
            // profile stays as it was.
            UserInfo userInfo = JsonHelper.fromJson(ApiClient.post("user/info", body).get("user_info"), UserInfo.class);
            // The local copy is written before the callback runs, so a caller reading the local
            // source inside onSuccess sees the new profile.
            mLocalDataSource.setUserInfo(userInfo);
            callback.onSuccess(new ResponseValue(userInfo));
        } catch (Exception e) {
            callback.onError(new ResponseError(ApiClient.toError(e)));
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final String name;
        private final String email;

        public RequestValues(String name, String email) {
            this.name = name;
            this.email = email;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final UserInfo userInfo;

        public ResponseValue(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

    public static final class ResponseError extends UseCase.ErrorValue {
        public ResponseError(ErrorModel errorModel) {
            super(errorModel);
        }
    }
}
