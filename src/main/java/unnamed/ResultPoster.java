/*
 * Hands its one stored result to the task's callback on the handler's thread; the result is null
 * when the callable failed.
 */
package unnamed;

public class ResultPoster implements Runnable {
    public final CallableTask task;
    public final Object result;

    public ResultPoster(CallableTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        task.resultCallback.onResult(result);
    }
}
