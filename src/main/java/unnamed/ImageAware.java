/*
 * Declares what an image loader needs from a target view: the wrapped view, its scale type, size
 * and id, a collected flag, and bitmap and drawable setters.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public interface ImageAware {
    View getWrappedView();

    ViewScaleType getScaleType();

    boolean setImageBitmap(Bitmap bitmap);

    boolean setImageDrawable(Drawable drawable);

    int getWidth();

    int getHeight();

    boolean isCollected();

    int getId();
}
