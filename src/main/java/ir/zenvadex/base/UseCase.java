package ir.zenvadex.base;

import ir.zenvadex.base.baseprovider.model.ErrorModel;

/**
 * One unit of work of the SDK. Local use cases answer on the calling thread; remote ones are run
 * on a worker thread by UseCaseHandler.execute. Each use case answers through the callback it is
 * given, exactly once.
 */
public abstract class UseCase<Q extends UseCase.RequestValues, P extends UseCase.ResponseValue, E extends UseCase.ResponseError> {

    protected abstract void executeUseCase(Q requestValues, UseCaseCallback<P, E> callback);

    public interface RequestValues {
    }

    public interface ResponseValue {
    }

    public interface ResponseError {
    }

    /**
     * Error of a use case, built from the ErrorModel that ErrorHandler made; the message is the
     * localized detail.
     */
    public static class ErrorValue implements ResponseError {
        private final int code;
        private final String message;

        public ErrorValue(ErrorModel errorModel) {
            this.code = errorModel.getCode() == null ? 0 : errorModel.getCode();
            this.message = errorModel.getDetail();
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    public interface UseCaseCallback<R, E> {
        void onSuccess(R response);

        void onError(E error);
    }
}
