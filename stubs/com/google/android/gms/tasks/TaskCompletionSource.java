// Stand-in for Google Play services' com.google.android.gms.tasks.TaskCompletionSource: the producer
// side of a Task, used by the other stand-ins to complete the tasks they hand out.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {

    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.complete(result, null)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public void setException(Exception e) {
        if (!task.complete(null, e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }
}
