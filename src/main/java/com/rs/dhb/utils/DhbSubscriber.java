package com.rs.dhb.utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * The app's Observer base: callers override onNext and onError.
 */
public abstract class DhbSubscriber<T> implements Observer<T> {
    /**
     * Left empty, so a subscriber keeps no Disposable and cannot cancel its own subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onComplete() {
    }
}
