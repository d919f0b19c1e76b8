package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A class for running background task
 */
public class BackgroundExecutor {
    public final String threadName;
    public final int delayMillis;
    public final int priority;
    // Number of threads started so far.
    public int threadCount;
    /**
     * thread and handler are created together by enqueue and cleared together by stopIfIdle,
     * always under lock. Both are null while idle.
     */
    public HandlerThread thread;
    public Handler handler;
    public final Object lock = new Object();
    /**
     * Runs on the background thread.
     */
    public Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case KEEP_ALIVE_SLEEPING:
                    // Arrives only after delayMillis passes with no new task.
                    stopIfIdle();
                    break;
                case RUN_TASK:
                    runThenScheduleStop((Runnable) msg.obj);
                    break;
            }
            return true;
        }
    };

    // Message handled by the thread's handler.
    private static final int KEEP_ALIVE_SLEEPING = 0;
    // Message handled by the thread's handler.
    private static final int RUN_TASK = 1;


    /**
     * Creates an executor.
     *
     * @param name the name for thread
     * @param priority the priority for thread
     * @param keepAliveInMs the time to keep alive
     */
    public BackgroundExecutor(String name, int priority, int keepAliveInMs) {
        this.threadName = name;
        this.priority = priority;
        this.delayMillis = keepAliveInMs;
        this.threadCount = 0;
    }

    /**
     * stop if idle
     */
    public void stopIfIdle() {
        synchronized (lock) {
            if (handler.hasMessages(RUN_TASK)) {
                // If the thread has been revived, then we shouldn't stop it.
                return;
            }
            // quit() drops any pending messages. This is only reached when no RUN_TASK is queued,
            // and enqueue takes the same lock, so no task is lost.
            thread.quit();
            thread = null;
            handler = null;
        }
    }

    /**
     * run the runnable then schedule stop
     *
     * @param runnable the runnable to run
     */
    public void runThenScheduleStop(Runnable runnable) {
        // Runs outside the lock so that enqueue calls from other threads are not blocked. A
        // runtime exception from the runnable is dropped so the thread keeps serving later tasks.
        try {
            runnable.run();
        } catch (RuntimeException e) {
            // Dropped so the looper and its queued tasks survive.
            Log.w("BackgroundExecutor", "Task threw an exception", e);
        }
        synchronized (lock) {
            // Restart the keep-alive countdown.
            handler.removeMessages(KEEP_ALIVE_SLEEPING);
            // With delayMillis of 10000, the thread quits 10 s after the last task finishes,
            // unless another task arrives first.
            handler.sendMessageDelayed(
                    handler.obtainMessage(KEEP_ALIVE_SLEEPING), delayMillis);
        }
    }

    /**
     * enqueue a new runnable
     *
     * @param runnable the runnable to run
     */
    public final void enqueue(Runnable runnable) {
        synchronized (lock) {
            // The first enqueue after an idle stop starts a new thread, and threadCount records
            // each start.
            if (thread == null) {
                thread = new HandlerThread(threadName, priority);
                thread.start();
                handler = new Handler(thread.getLooper(), handlerCallback);
                threadCount++;
            }
            // Cancel any pending stop before queuing the task.
            handler.removeMessages(KEEP_ALIVE_SLEEPING);
            handler.sendMessage(handler.obtainMessage(RUN_TASK, runnable));
        }
    }

    /**
     * execute a callable
     *
     * @param callable callable to be executed
     * @param callback callback for the result
     */
    public <T> void execute(final Callable<T> callable, ResultCallback<T> callback) {
        // new Handler() binds to the caller's Looper, so the calling thread must have one. The
        // result callback is posted back to that thread.
        final Handler handler = new Handler();
        enqueue(new CallableTask(this, callable, handler, callback));
    }

    /**
     * execute blocking
     *
     * @param callable callable to be executed
     * @param timeoutMs timeout
     * @return the result
     */
    public <T> T executeBlocking(final Callable<T> callable, int timeoutMs) throws InterruptedException {
        ReentrantLock reentrantLock = new ReentrantLock();
        Condition condition = reentrantLock.newCondition();
        final AtomicReference<T> result = new AtomicReference<T>();
        final AtomicBoolean pending = new AtomicBoolean(true);
        enqueue(new Runnable() {
            @Override
            public void run() {
                try {
                    result.set(callable.call());
                } catch (Exception e) {
                    // Exceptions leave the result null.
                    Log.w("BackgroundExecutor", "Callable threw an exception", e);
                }

                // pending is changed under the lock so the waiter cannot miss the signal between
                // its check and its await.
                reentrantLock.lock();
                try {
                    pending.set(false);
                    condition.signal();
                } finally {
                    reentrantLock.unlock();
                }
            }
        });

        reentrantLock.lock();
        try {
            // The task may already have finished before this thread took the lock.
            if (!pending.get()) {
                return result.get();
            }

            // For example, 500 ms becomes 500,000,000 ns. awaitNanos returns what is left, so
            // spurious wakeups keep the original deadline.
            long remainingNanos = TimeUnit.MILLISECONDS.toNanos(timeoutMs);

            for (; ; ) {
                try {
                    // Waits until the task finishes or time runs out; an interrupt is passed on to
                    // the caller.
                    remainingNanos = condition.awaitNanos(remainingNanos);
                } catch (InterruptedException unexpected) {
                    throw unexpected;
                }

                if (!pending.get()) {
                    // A null result means either that the callable returned null or that it threw.
                    return result.get();
                } else if (remainingNanos <= 0) {
                    // The timeout is reported as an InterruptedException. The queued task is not
                    // cancelled and still runs later, and its result is discarded.
                    throw new InterruptedException("timeout");
                }
            }
        } finally {
            reentrantLock.unlock();
        }
    }

    /**
     * result callback for this executor
     */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
