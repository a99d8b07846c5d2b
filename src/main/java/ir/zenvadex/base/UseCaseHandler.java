/*
 * One process-wide instance, created on the first getInstance, owns a thread pool for execute and
 * a main-looper Handler that carries answers back. executeSync uses neither and simply captures
 * the callback's value.
 */
package ir.zenvadex.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs use cases. execute runs one on a worker thread and hands its answer to the main thread;
 * executeSync runs one on the calling thread and returns its answer (null when it failed).
 */
public class UseCaseHandler {

    /**
     * Set once under the class lock held by getInstance and never reset.
     */
    private static UseCaseHandler INSTANCE;

    /**
     * A cached pool starts a new thread when none is idle and reuses idle ones, so concurrent use
     * cases do not wait in a queue. Daemon threads do not keep the process alive.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "zenvadex-usecase");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized UseCaseHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new UseCaseHandler();
        }
        return INSTANCE;
    }

    public <Q extends UseCase.RequestValues, P extends UseCase.ResponseValue, E extends UseCase.ResponseError> void execute(
            final UseCase<Q, P, E> useCase, final Q values, final UseCase.UseCaseCallback<P, E> callback) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The caller's callback is wrapped so the use case may answer on any thread. Each
                // answer is posted to the main thread, after execute has already returned.
                useCase.executeUseCase(values, new UseCase.UseCaseCallback<P, E>() {
                    @Override
                    public void onSuccess(final P response) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(response);
                            }
                        });
                    }

                    @Override
                    public void onError(final E error) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(error);
                            }
                        });
                    }
                });
            }
        });
    }

    public <Q extends UseCase.RequestValues, P extends UseCase.ResponseValue, E extends UseCase.ResponseError> P executeSync(
            UseCase<Q, P, E> useCase, Q values) {
        // A one-element array, because the anonymous callback cannot assign a local variable of
        // this method.
        final Object[] result = new Object[1];
        useCase.executeUseCase(values, new UseCase.UseCaseCallback<P, E>() {
            @Override
            public void onSuccess(P response) {
                result[0] = response;
            }

            @Override
            public void onError(E error) {
                // The error itself is dropped. A null return means failure, a null success value,
                // or a use case that had not answered when executeUseCase returned.
                result[0] = null;
            }
        });
        @SuppressWarnings("unchecked")
        P response = (P) result[0];
        return response;
    }
}
