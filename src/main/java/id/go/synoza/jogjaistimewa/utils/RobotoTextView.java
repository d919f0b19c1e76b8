package id.go.synoza.jogjaistimewa.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import id.go.synoza.jogjaistimewa.R;

/**
 * A TextView drawn in the Roboto font (res/font/roboto_regular.ttf).
 */
public class RobotoTextView extends AppCompatTextView {

    public RobotoTextView(Context context) {
        this(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (!isInEditMode()) {
            setTypeface(ResourcesCompat.getFont(context, R.font.roboto_regular), getTypeface() != null ? getTypeface().getStyle() : 0);
        }
    }
}
