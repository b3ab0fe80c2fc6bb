package com.talvavia.snake.helper.rx;

import io.reactivex.b_2;
import io.reactivex.c_2;
import io.reactivex.d_2;

public class SchedulerTransformers {

    /**
     * Shared transformer that makes upstream work run on the scheduler from io.reactivex.e.a_2.b()
     * and delivers results on the one from io.reactivex.android.b.a_2.a().
     */
    public static<T> d_2<T, T> applySchedulers() {
        return new d_2<T, T>() {
            @Override
            public c_2<T> a(b_2<T> upstream) {
                return upstream.b(io.reactivex.e.a_2.b())
                        .a(io.reactivex.android.b.a_2.a());
            }
        };
    }

}
