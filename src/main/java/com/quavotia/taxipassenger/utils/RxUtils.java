/*
 * Moves an API call's subscription onto the IO scheduler and its results onto the Android main
 * thread. Callers such as AppUpdateChecker can therefore touch views and show toasts inside
 * onNext.
 */
package com.quavotia.taxipassenger.utils;

import com.quadedex.respository.model.base.ApiResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RxUtils {
    public static <T> Observable<ApiResponse<T>> applyIoSchedulers(Observable<ApiResponse<T>> observable) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                });
    }
}
