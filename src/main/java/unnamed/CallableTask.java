/*
 * Runs a Callable on the executor's thread, then posts the result inside a ResultPoster to the
 * given Handler, so the callback runs on that Handler's thread.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import java.util.concurrent.Callable;

public class CallableTask implements Runnable {
    public final Callable callable;
    public final Handler handler;
    public final BackgroundExecutor.ResultCallback resultCallback;

    public CallableTask(BackgroundExecutor backgroundExecutor, Callable callable, Handler handler, BackgroundExecutor.ResultCallback resultCallback) {
        this.callable = callable;
        this.handler = handler;
        this.resultCallback = resultCallback;
    }

    public void run() {
        Object result = null;
        // Any exception from call() is logged and leaves the result null, so the callback is still
        // posted once.
        try {
            result = callable.call();
        } catch (Exception e) {
            // Exceptions will cause a null result to be used.
            Log.w("CallableTask", "Callable threw an exception", e);
        }
        handler.post(new ResultPoster(this, result));
    }
}
