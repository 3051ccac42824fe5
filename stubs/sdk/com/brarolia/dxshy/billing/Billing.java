/*
 * Stand-in for the payment service the app pays through (an order the backend makes, paid in a
 * payment app), which can't be had here. Every payment is answered unpaid; only a test's own call
 * to setPaidForTest makes it pay.
 */
package com.brarolia.dxshy.billing;

import java.util.UUID;

public final class Billing {
    /** How a payment ended: paid with its order id, or not paid with the reason. */
    public interface PayCallback {
        void onPayResult(boolean paid, String orderId, String msg);
    }

    private static volatile boolean paidForTest;

    private Billing() {
    }

    /**
     * Pays amount for an order of the given type (2: the stall guarantee deposit) titled title;
     * the callback hears the answer at once.
     */
    public static void pay(String title, String amount, int type, PayCallback callback) {
        if (paidForTest) {
            callback.onPayResult(true, UUID.randomUUID().toString(), null);
        } else {
            callback.onPayResult(false, null, "支付暂不可用");
        }
    }

    /** For tests only: whether the following payments are answered paid. */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }
}
