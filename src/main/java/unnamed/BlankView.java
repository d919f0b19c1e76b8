/*
 * A view that draws nothing and hides itself when first made. It still claims layout space:
 * onMeasure sizes it from the suggested minimum size through measureDimension.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

@Deprecated
public class BlankView extends View {

    @Deprecated public BlankView (Context ctx) {
        this(ctx, null);
    }

    @Deprecated public BlankView(Context ctx, AttributeSet attrs) {
        this(ctx, attrs, 0);
    }

    @Deprecated public BlankView (Context ctx, AttributeSet attrs, int defStyle){
        super(ctx, attrs, defStyle);
        // Only VISIBLE becomes INVISIBLE, so the view keeps its space; a view already set to GONE
        // from attributes stays GONE.
        if (getVisibility() == View.VISIBLE) setVisibility(View.INVISIBLE);
    }

    @SuppressLint({"MissingSuperCall"})
    @Deprecated @Override
    public void draw(Canvas canvas) {}

    @Deprecated @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        setMeasuredDimension(measureDimension(getSuggestedMinimumWidth(), widthMeasureSpec),
                measureDimension(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * With a default of 40 and a spec size of 100: AT_MOST gives min(40, 100) = 40, EXACTLY gives
     * 100, and UNSPECIFIED falls through to 40.
     */
    public static int measureDimension (int defaultSize, int measureSpec) {
        int result = defaultSize, specMode = MeasureSpec.getMode(measureSpec),
                specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.AT_MOST) result = Math.min(defaultSize, specSize);
        else if (specMode == MeasureSpec.EXACTLY) result = specSize;
        return result;
    }
}
