/*
 * Keeps, for each registered object, its annotated one-argument methods, found by reflection up
 * the class chain. A post is queued on the main looper. When it runs, a snapshot of the
 * registrations is walked, and each method whose code matches and whose parameter type accepts the
 * payload is invoked. Delivery is therefore on the main thread, whatever thread posted.
 */
package com.brarolia.dxshy.rxbus;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus by code: post(code, payload) reaches every registered {@link RxSubscribe} method with
 * that code whose one parameter accepts the payload, on the main looper.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();
    /**
     * Maps primitive parameter types to their boxes, because payloads arrive boxed: post(209, 2)
     * carries an Integer, which only Integer.class.isInstance accepts.
     */
    private static final Map<Class<?>, Class<?>> BOXES = new HashMap<>();

    static {
        BOXES.put(int.class, Integer.class);
        BOXES.put(long.class, Long.class);
        BOXES.put(boolean.class, Boolean.class);
        BOXES.put(double.class, Double.class);
        BOXES.put(float.class, Float.class);
    }

    private final Map<Object, List<Method>> subscribers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public synchronized void register(Object subscriber) {
        List<Method> methods = new ArrayList<>();
        // Walks superclasses too, so annotated methods inherited from a base class are found;
        // setAccessible lets private receivers be called.
        for (Class<?> c = subscriber.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(RxSubscribe.class) && m.getParameterTypes().length == 1) {
                    m.setAccessible(true);
                    methods.add(m);
                }
            }
        }
        // Keyed by the object itself, so registering again replaces its method list rather than
        // doubling delivery.
        subscribers.put(subscriber, methods);
    }

    public synchronized void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(int code, Object payload) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(code, payload);
            }
        });
    }

    private void deliver(int code, Object payload) {
        List<Map.Entry<Object, List<Method>>> targets;
        synchronized (this) {
            // Copies under the lock so receivers may register or unregister during delivery
            // without disturbing this loop.
            targets = new ArrayList<>(subscribers.entrySet());
        }
        for (Map.Entry<Object, List<Method>> entry : targets) {
            for (Method m : entry.getValue()) {
                if (m.getAnnotation(RxSubscribe.class).code() != code || !accepts(m.getParameterTypes()[0], payload)) {
                    continue;
                }
                synchronized (this) {
                    // An earlier receiver of this event may have unregistered this one.
                    if (!subscribers.containsKey(entry.getKey())) {
                        break;
                    }
                }
                try {
                    m.invoke(entry.getKey(), payload);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    // A receiver's own runtime exception is rethrown as is, on the main thread;
                    // checked ones are wrapped.
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
                }
            }
        }
    }

    private static boolean accepts(Class<?> type, Object payload) {
        if (payload == null) {
            return !type.isPrimitive();
        }
        Class<?> boxed = BOXES.containsKey(type) ? BOXES.get(type) : type;
        return boxed.isInstance(payload);
    }
}
