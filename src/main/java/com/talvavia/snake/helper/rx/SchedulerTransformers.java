package com.talvavia.snake.helper.rx;

import com.talvavia.snake.lib.util.thread.MainThreadExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.schedulers.Schedulers;

public class SchedulerTransformers {

    /**
     * Shared transformer that makes upstream work run on the io scheduler and delivers results
     * on the main thread.
     */
    public static<T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.from(MainThreadExecutor::post));
            }
        };
    }

}
