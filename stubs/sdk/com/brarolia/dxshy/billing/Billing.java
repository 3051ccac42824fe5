package com.brarolia.dxshy.billing;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the payment provider (its SDK and its service), which can't be had here: every
 * payment answers unpaid. Only a test's own call to {@link #setPaidForTest(boolean)} makes the
 * next payments succeed. It keeps the provider's record of paid orders, which the replacement
 * server consults before it grants what an order buys.
 */
public final class Billing {
    private static final Set<String> PAID_ORDERS = ConcurrentHashMap.newKeySet();
    private static volatile boolean paidForTest;

    /** The end of a payment: the order's id and whether it was paid. */
    public interface PayCallback {
        void onPayResult(String orderId, boolean paid);
    }

    private Billing() {
    }

    /** Pays amount for product; the answer arrives on the main looper. */
    public static void pay(String product, String amount, PayCallback callback) {
        String orderId = "order-" + UUID.randomUUID();
        boolean paid = paidForTest;
        if (paid) {
            PAID_ORDERS.add(orderId);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onPayResult(orderId, paid);
            }
        });
    }

    /** Whether the provider took the payment of that order. */
    public static boolean isPaid(String orderId) {
        return orderId != null && PAID_ORDERS.contains(orderId);
    }

    /** For tests only: later payments succeed (true) or stay unpaid (false, the default). */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
