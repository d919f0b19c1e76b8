/*
 * Draws an image over a solid-colour circle that carries a soft drop shadow. On Lollipop and later
 * the shadow comes from view elevation on a plain oval background. On older versions
 * ShadowOvalShape paints a radial-gradient shadow and a smaller filled circle itself, and the view
 * pads and enlarges its measured size by the shadow radius to make room. Animation start and end
 * callbacks are forwarded to an optional listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

/**
 * An ImageView for Circular Shadow with normal ImageView abilities
 *
 */
public class ShadowCircleImageView extends ImageView {

    public Animation.AnimationListener animationListener;
    public int shadowRadius;

    public ShadowCircleImageView(Context context, int backgroundColor) {
        super(context);

        // Sizes are in dp scaled by density; at density 2.0 the offset y is 3 px, shadowRadius 7
        // px and the elevation 8 px.
        final float density = getContext().getResources().getDisplayMetrics().density;
        final int y = (int) (1.75f * density);
        final int x = (int) (0 * density);
        shadowRadius = (int) (3.5f * density);

        ShapeDrawable shapeDrawable;

        if (supportsNativeShadow()) {
            // Platform elevation draws the shadow
            shapeDrawable = new ShapeDrawable(new OvalShape());
            ViewCompat.setElevation(this, 4 * density);
        } else {
            OvalShape oval = new ShadowOvalShape(shadowRadius);
            shapeDrawable = new ShapeDrawable(oval);

            // Set Layer Type to Software for plain shadows
            setLayerType(View.LAYER_TYPE_SOFTWARE, shapeDrawable.getPaint());
            // The shadow is offset downward by y and not sideways, since x is 0; the software
            // layer set above is what lets this paint shadow be drawn.
            shapeDrawable.getPaint().setShadowLayer(shadowRadius, x, y, 0x1E000000);

            // Adjust Padding
            setPadding(shadowRadius, shadowRadius, shadowRadius, shadowRadius);
        }

        // Set backgroundColor
        shapeDrawable.getPaint().setColor(backgroundColor);
        ViewCompat.setBackground(this, shapeDrawable);
    }

    public final boolean supportsNativeShadow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Set a listener to the animation
     */
    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }

    @Override
    public void onAnimationStart() {
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (!supportsNativeShadow()) {
            // Adds the shadow radius on each side, so a 40 px measured width with shadowRadius 7
            // becomes 54 px, matching the padding set in the constructor.
            setMeasuredDimension(getMeasuredWidth() + (shadowRadius * 2),
                    getMeasuredHeight() + (shadowRadius * 2));
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only the oval background is retinted; any other background is left as it is.
        if (getBackground() instanceof ShapeDrawable) {
            ((ShapeDrawable) getBackground()).getPaint().setColor(color);
        }
    }

    /**
     * Custom OvalShape with Shadow functionality for older platform versions
     */
    public class ShadowOvalShape extends OvalShape {
        public RadialGradient shadowGradient;
        public Paint shadowPaint;

        /**
         * Stores the radius on the enclosing view and builds a first gradient from the shape's
         * current rect width; onResize rebuilds it once the real size is known.
         */
        public ShadowOvalShape(int shadowRadius) {
            shadowPaint = new Paint();
            // Assign radius
            ShadowCircleImageView.this.shadowRadius = shadowRadius;
            // Update gradient
            updateGradient((int) rect().width());
        }

        /**
         * Updates the gradient according to width
         */
        public final void updateGradient(int width) {
            // Create new
            shadowGradient = new RadialGradient(
                    width / 2,
                    width / 2,
                    shadowRadius,
                    new int[]{0x3D000000, Color.TRANSPARENT},
                    null,
                    Shader.TileMode.CLAMP);

            // Assign
            shadowPaint.setShader(shadowGradient);
        }

        @Override
        public void draw(Canvas canvas, Paint paint) {
            // The shadow circle's radius is half the view width and the body circle is
            // shadowRadius smaller, so with width 100 and shadowRadius 7 the radii are 50 and 43,
            // both centred at half width and half height.
            final int viewWidth = ShadowCircleImageView.this.getWidth();
            final int viewHeight = ShadowCircleImageView.this.getHeight();
            final int center = viewWidth / 2;

            // Draw Shadow
            canvas.drawCircle(center, viewHeight / 2, center, shadowPaint);

            // Draw Original
            canvas.drawCircle(center, viewHeight / 2, center - shadowRadius, paint);
        }

        @Override
        public void onResize(float width, float height) {
            // Rebuilds the gradient so its centre follows the new width.
            super.onResize(width, height);

            // Update
            updateGradient((int) width);
        }
    }
}
