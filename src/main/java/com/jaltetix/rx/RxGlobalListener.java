/*
 * Turns a view's global layout callbacks into an RxJava Observable that emits the listener itself
 * on each layout pass. Subscribing must happen on the main thread. Each subscription registers a
 * listener on the view's ViewTreeObserver, emits once immediately, and removes the listener when
 * the subscriber unsubscribes.
 */
package com.jaltetix.rx;

import android.view.View;
import android.view.ViewTreeObserver;

import com.jakewharton.rxbinding.internal.Preconditions;

import rx.Observable;
import rx.Subscriber;
import rx.android.MainThreadSubscription;

public class RxGlobalListener implements Observable.OnSubscribe<ViewTreeObserver.OnGlobalLayoutListener> {
    private View mView;

    private RxGlobalListener(final View view) {
        mView = view;
    }

    @Override
    public void call(final Subscriber<? super ViewTreeObserver.OnGlobalLayoutListener> subscriber) {
        Preconditions.checkUiThread();

        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Guards against callbacks arriving between unsubscription and removal of the
                // listener.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(this);
                }
            }
        };

        subscriber.add(new MainThreadSubscription() {
            @Override
            protected void onUnsubscribe() {
                mView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                // Clearing the view means the Observable from createFrom serves one subscription;
                // a later subscribe on it finds no view.
                mView = null;
            }
        });

        mView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        // Emits right away, so subscribers get a value without waiting for the next layout pass.
        layoutListener.onGlobalLayout();
    }

    public static Observable<ViewTreeObserver.OnGlobalLayoutListener> createFrom(View view) {
        Preconditions.checkNotNull(view, "mView == null");
        return Observable.create(new RxGlobalListener(view));
    }
}
