/*
 * Checks that RxBus delivers each posted event, on the main looper, to the handlers registered for
 * the event's class. Handlers registered from inside an inner class count as their owner's, and
 * unRegisterAll stops only that owner's handlers. The bus is the shared default instance, so
 * tearDown unregisters both screens to keep them from receiving later tests' events.
 */
package com.jaltetix.rx;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    /**
     * Stands for an activity: one handler registered directly, one from an inner class.
     */
    private static class Screen {
        final List<String> received = new ArrayList<>();

        void register() {
            RxBus.getDefault().register(String.class, event -> received.add("direct " + event));
            // This handler is registered inside an anonymous Runnable, yet unRegisterAll(first)
            // must still remove it, which the later asserts check.
            new Runnable() {
                @Override
                public void run() {
                    RxBus.getDefault().register(String.class, event -> received.add("inner " + event));
                }
            }.run();
        }
    }

    private final Screen first = new Screen();
    private final Screen second = new Screen();

    @After
    public void tearDown() {
        RxBus.getDefault().unRegisterAll(first);
        RxBus.getDefault().unRegisterAll(second);
    }

    @Test
    public void deliversByEventClassOnTheMainThreadUntilTheOwnerUnregisters() throws Exception {
        first.register();
        second.register();

        // Posting from another thread means no handler runs until the main looper is idled.
        Thread poster = new Thread(() -> {
            RxBus.getDefault().post("a");
            // No handler is registered for Integer, so 42 reaches no one.
            RxBus.getDefault().post(42);
        });
        poster.start();
        poster.join();
        assertEquals(0, first.received.size());
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("direct a", "inner a"), first.received);

        // Both of the first screen's handlers are removed; the second screen's handlers stay
        // registered.
        RxBus.getDefault().unRegisterAll(first);
        RxBus.getDefault().post("b");
        shadowOf(getMainLooper()).idle();
        assertEquals(2, first.received.size());
        assertEquals(List.of("direct a", "inner a", "direct b", "inner b"), second.received);
    }
}
