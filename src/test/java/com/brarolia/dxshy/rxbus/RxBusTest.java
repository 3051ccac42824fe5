/*
 * Checks that RxBus hands each post only to the subscriber methods of its code whose parameter
 * type fits the payload. Delivery happens only once the main looper runs, and nothing is delivered
 * after unregister.
 */
package com.brarolia.dxshy.rxbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {
    static class Receiver {
        final List<String> got = new ArrayList<>();

        @RxSubscribe(code = 59, observeOnThread = EventThread.MAIN)
        public void text(String s) {
            got.add("text " + s);
        }

        @RxSubscribe(code = 59)
        public void number(int n) {
            got.add("number " + n);
        }

        @RxSubscribe(code = 60)
        public void other(String s) {
            got.add("other " + s);
        }
    }

    @Test
    public void deliversByCodeAndPayloadTypeOnTheMainLooperUntilUnregistered() {
        Receiver receiver = new Receiver();
        RxBus.getDefault().register(receiver);
        RxBus.getDefault().post(59, "a");
        RxBus.getDefault().post(59, 7);
        // Receiver has no method for code 61, so this post reaches nothing.
        RxBus.getDefault().post(61, "lost");
        // Even number, which sets no observeOnThread, has not run yet: every delivery here waits
        // for the main looper.
        assertEquals(0, receiver.got.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("text a", "number 7"), receiver.got);

        RxBus.getDefault().unregister(receiver);
        // This would reach other if the receiver were still registered, but the count stays at the
        // two earlier calls.
        RxBus.getDefault().post(60, "b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, receiver.got.size());
    }
}
