package com.jaltetix.rx;

import com.jakewharton.rxrelay.PublishRelay;
import com.jakewharton.rxrelay.Relay;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * App-wide event bus for the events in {@link RxEventsBox}. Events may be posted from any thread;
 * handlers run on the main thread, in posting order. A registration belongs to the object its
 * handler captured: the activity or fragment whose lambda it is, also when the lambda sits in an
 * inner class of it. {@link #unRegisterAll} ends that object's registrations.
 */
public class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final Relay<Object, Object> mBus = PublishRelay.create().toSerialized();

    /**
     * Each live registration's subscription, with its handler.
     */
    private final Map<Subscription, Action1<?>> mRegistrations = new LinkedHashMap<>();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    /**
     * An event posted while nobody is registered for its class is dropped.
     */
    public void post(Object event) {
        mBus.call(event);
    }

    /**
     * Hands every event of the class posted from now on to the handler, until its owner
     * unregisters. Events wait unbounded for the main thread, so bursts are never lost.
     */
    public synchronized <T> void register(Class<T> eventClass, Action1<T> handler) {
        Subscription subscription = mBus.ofType(eventClass)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(handler);
        mRegistrations.put(subscription, handler);
    }

    /**
     * Ends every registration whose handler belongs to the subscriber. Events already posted to
     * them are not delivered.
     */
    public synchronized void unRegisterAll(Object subscriber) {
        Iterator<Map.Entry<Subscription, Action1<?>>> registrations = mRegistrations.entrySet().iterator();
        while (registrations.hasNext()) {
            Map.Entry<Subscription, Action1<?>> registration = registrations.next();
            if (belongsTo(registration.getValue(), subscriber)) {
                registration.getKey().unsubscribe();
                registrations.remove();
            }
        }
    }

    /**
     * Whether the handler captured the subscriber, or an inner class instance whose enclosing
     * instances lead to it.
     */
    private static boolean belongsTo(Object handler, Object subscriber) {
        for (Field field : handler.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            for (Object captured = read(field, handler); captured != null; captured = enclosingInstance(captured)) {
                if (captured == subscriber) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Object enclosingInstance(Object object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && field.getName().startsWith("this$")) {
                return read(field, object);
            }
        }
        return null;
    }

    private static Object read(Field field, Object object) {
        field.setAccessible(true);
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
