/*
 * Wraps an android.widget.EdgeEffect and passes calls straight through to it. A static helper
 * pulls any edge effect using the onPull overload the running API level supports.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.widget.EdgeEffect;

public final class EdgeEffectWrapper {
    public EdgeEffect effect;

    @Deprecated
    public EdgeEffectWrapper(Context context) {
        effect = new EdgeEffect(context);
    }

    public static void pullEdge(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        // From API 21 the two-argument onPull also takes the touch displacement; older releases
        // accept only the distance, so displacement is dropped there.
        if (Build.VERSION.SDK_INT >= 21) {
            edgeEffect.onPull(deltaDistance, displacement);
        } else {
            edgeEffect.onPull(deltaDistance);
        }
    }

    @Deprecated
    public void setSize(int width, int height) {
        effect.setSize(width, height);
    }

    @Deprecated
    public boolean isFinished() {
        return effect.isFinished();
    }

    @Deprecated
    public void finish() {
        effect.finish();
    }

    @Deprecated
    public boolean pull(float deltaDistance) {
        // Reports true whatever state the effect is in.
        effect.onPull(deltaDistance);
        return true;
    }

    @Deprecated
    public boolean release() {
        effect.onRelease();
        return effect.isFinished();
    }

    @Deprecated
    public boolean draw(Canvas canvas) {
        return effect.draw(canvas);
    }
}
