/*
 * Submits one task to the shared PriorityExecutor and checks that it ran on a thread other than
 * the test thread, with priority MAX_PRIORITY.
 */
package com.meizu.cloud.pushsdk.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The executors run tasks on their own pool threads. */
@RunWith(RobolectricTestRunner.class)
public class ExecutorTest {

    @Test
    public void priorityExecutorRunsOnMaxPriorityThread() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<Thread> ran = new AtomicReference<Thread>();
        PriorityExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ran.set(Thread.currentThread());
                done.countDown();
            }
        });
        // The five-second bound makes a task that never runs fail the test instead of hanging it,
        // and the latch also makes the thread stored in ran visible here.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotSame(Thread.currentThread(), ran.get());
        assertEquals(Thread.MAX_PRIORITY, ran.get().getPriority());
    }
}
