package ir.zenvadex.module.client.domain.usecase;

import com.google.gson.JsonObject;

import ir.zenvadex.base.UseCase;
import ir.zenvadex.data.source.local.ClientLocalDataSource;
import ir.zenvadex.module.analytic.ZenvadexAnalytic;

/**
 * Reads the analytics tag the app stored. A tag the app set before Zenvadex.initialize (it has
 * no storage yet then) is stored first. No tag gives an empty object.
 */
public class ReadTag extends UseCase<ReadTag.RequestValues, ReadTag.ResponseValue, ReadTag.ResponseError> {

    private final ClientLocalDataSource mLocalDataSource;

    public ReadTag(ClientLocalDataSource localDataSource) {
        this.mLocalDataSource = localDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues, UseCaseCallback<ResponseValue, ResponseError> callback) {
        String pending = ZenvadexAnalytic.getTAG();
        if (pending != null) {
            mLocalDataSource.setTag(pending);
        }
        callback.onSuccess(new ResponseValue(ZenvadexAnalytic.parseTag(mLocalDataSource.getTag())));
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final JsonObject tag;

        public ResponseValue(JsonObject tag) {
            this.tag = tag;
        }

        public JsonObject getTag() {
            return tag;
        }
    }

    public static final class ResponseError implements UseCase.ResponseError {
    }
}
