package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

/**
 * Interface returning a View along with its width, height and id.
 */
public interface a20 {
    View b();

    ViewScaleType d();

    boolean e(Bitmap bitmap);

    boolean a(Drawable drawable);

    int getWidth();

    int getHeight();

    boolean c();

    int getId();
}
