/*
 * Deprecated static helper returning a VelocityTracker's X velocity for one pointer id.
 */
package unnamed;

import android.view.VelocityTracker;

@Deprecated
public final class VelocityTrackerCompat {

  @Deprecated
  public static float getVelocityX(VelocityTracker tracker, int pointerId) {
    return tracker.getXVelocity(pointerId);
  }
}
