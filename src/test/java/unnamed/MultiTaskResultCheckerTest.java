package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The fan-out/join that ResourceLoadingActivity runs its start-up tasks through.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiTaskResultCheckerTest {

    static class Checker extends MultiTaskResultChecker {
        final AtomicInteger completed = new AtomicInteger();
        final CountDownLatch finished = new CountDownLatch(1);
        final AtomicInteger finishes = new AtomicInteger();

        Checker() {
            super(ThreadPoolTaskExecutor.getInstance().getExecutor());
        }

        @Override
        public void onTaskComplete(ResultCheckedTask task) {
            completed.incrementAndGet();
        }

        @Override
        public void onFinish() {
            finishes.incrementAndGet();
            finished.countDown();
        }
    }

    static ResultOkTask task(final boolean reports) {
        return new ResultOkTask() {
            @Override
            public void onRun() {
                if (!reports) {
                    throw new IllegalStateException("resource missing");
                }
                notifyResultOk();
            }
        };
    }

    @Test
    public void finishesOnceAfterEveryTaskReports() throws InterruptedException {
        Checker checker = new Checker();
        checker.add(task(true));
        checker.add(task(true));
        checker.add(task(true));
        checker.start();

        assertTrue(checker.finished.await(5, TimeUnit.SECONDS));
        assertEquals(3, checker.completed.get());
        assertEquals(1, checker.finishes.get());
    }

    @Test
    public void aTaskThatFailsWithoutReportingHoldsTheFinish() throws InterruptedException {
        Checker checker = new Checker();
        checker.add(task(true));
        checker.add(task(false));
        checker.start();

        assertFalse(checker.finished.await(500, TimeUnit.MILLISECONDS));
        assertEquals(1, checker.completed.get());
    }
}
