/*
 * Runs a one-time cancellation: the first cancel() calls the listener and the platform
 * CancellationSignal outside the lock, while cancelInProgress makes setOnCancelListener wait until
 * those calls finish.
 */
package unnamed;

import android.os.Build;
import android.os.CancellationSignal;

public final class CancellationHelper {
    /**
     * Held as Object and cast to CancellationSignal only when SDK_INT is at least JELLY_BEAN.
     */
    public Object cancellationSignal;
    public OnCancelListener onCancelListener;
    public boolean canceled;
    public boolean cancelInProgress;

    public void cancel() {
        final OnCancelListener listener;
        final Object signal;
        synchronized (this) {
            // Only the first call goes on; later calls return at once, so the callbacks run at
            // most once.
            if (canceled) {
                return;
            }
            canceled = true;
            cancelInProgress = true;
            listener = onCancelListener;
            signal = cancellationSignal;
        }

        // Callbacks run without holding the lock, so isCanceled does not block meanwhile.
        try {
            if (listener != null) {
                listener.onCancel();
            }

            if (signal != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ((CancellationSignal) signal).cancel();
            }
        } finally {
            // Inside finally, so waiting threads wake even if a callback throws.
            synchronized (this) {
                cancelInProgress = false;
                notifyAll();
            }
        }
    }

    public boolean isCanceled() {
        synchronized (this) {
            return canceled;
        }
    }

    public void setOnCancelListener(OnCancelListener listener) {
        synchronized (this) {
            // Blocks while a cancel callback runs. A listener set after cancellation is called at
            // once, outside the lock.
            waitForCancel();

            if (onCancelListener == listener) {
                return;
            }
            onCancelListener = listener;
            if (!canceled || listener == null) {
                return;
            }
        }
        listener.onCancel();
    }

    /**
     * The caller must hold this object's monitor for wait; interrupts are ignored and waiting
     * continues.
     */
    public final void waitForCancel() {
        while (cancelInProgress) {
            try {
                wait();
            } catch (InterruptedException e) {
            }
        }
    }


    /**
     * Listens for cancellation.
     */
    public interface OnCancelListener {
        /**
         * Called when the operation is canceled.
         */
        void onCancel();
    }

}
