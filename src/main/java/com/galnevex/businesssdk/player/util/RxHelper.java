/*
 * Runs blocking work on the RxJava io scheduler and supplies a transformer for network-style
 * Singles. asyncSingleOnSubscribe wraps a callback in a Single subscribed on Schedulers.io, and
 * asyncSingleCreate subscribes to it at once, returning the Disposable that checkAndDispose can
 * later cancel. threadScheduler moves subscription to io, delivers results on the Android main
 * thread and maps errors through RxErrorHandler.
 */
package com.galnevex.businesssdk.player.util;

import com.galnevex.businesssdk.utils.RxAsyncSingleSubscribe;
import com.galnevex.businesssdk.utils.RxErrorHandler;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;
import io.reactivex.rxjava3.core.SingleSource;
import io.reactivex.rxjava3.core.SingleTransformer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class RxHelper {
    public static Disposable asyncSingleCreate(final RxAsyncSingleSubscribe subscribe) {
        // The subscriber has an error handler, so an error thrown by the work is consumed here
        // instead of reaching the global RxJava error handler.
        return asyncSingleOnSubscribe(subscribe).subscribe(o -> { }, throwable -> { });
    }

    public static Single<Object> asyncSingleOnSubscribe(final RxAsyncSingleSubscribe subscribe) {
        Single<Object> objectSingle = Single.create(new SingleOnSubscribe<Object>() {
            @Override
            public void subscribe(SingleEmitter<Object> emitter) throws Throwable {
                // The emitter is never signalled, so the Single does not emit a success value. It
                // ends with an error only if the callback throws; otherwise it stays pending until
                // disposed.
                if (subscribe != null) {
                    subscribe.subscribe();
                }
            }
        });
        return objectSingle.subscribeOn(Schedulers.io());
    }

    public static void checkAndDispose(Disposable disposable) {
        // Null and already disposed values are skipped, so calling this again on the same or a
        // null value has no effect.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private static <T> SingleTransformer<T, T> networkTransformer() {
        return new SingleTransformer<T, T>() {
            @Override
            public SingleSource<T> apply(Single<T> single) {
                return single.onErrorResumeNext(new Function<Throwable, SingleSource<? extends T>>() {
                    @Override
                    public SingleSource<? extends T> apply(Throwable throwable) throws Exception {
                        // The original throwable is replaced by whatever RxErrorHandler.error
                        // returns, and downstream receives that as the error.
                        return Single.error(RxErrorHandler.error(throwable));
                    }
                });
            }
        };
    }

    public static <T> SingleTransformer<T, T> threadScheduler() {
        return new SingleTransformer<T, T>() {
            @Override
            public SingleSource<T> apply(Single<T> single) {
                // Because observeOn comes before the error mapping, the mapping also runs on the
                // main thread.
                return single
                        .subscribeOn(Schedulers.io())
                        .unsubscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxHelper.networkTransformer());
            }
        };
    }
}
