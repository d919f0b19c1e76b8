/*
 * Single-method callback receiving a lifecycle owner, a Lifecycle event, a boolean flag and a
 * MethodCallsLogger.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public interface ResultCallback {

    void onResult(LifecycleOwner owner, Lifecycle.Event habitat, boolean flag, MethodCallsLogger callbackFields);
}
