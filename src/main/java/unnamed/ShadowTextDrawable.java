package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * An overlay item that draws text, optionally over a shadow box.
 */
public class ShadowTextDrawable extends BaseOverlayItem {

    public CharSequence text = null;
    public int textColor = 0x0;
    public int textStyle = 0x0;
    public float textWidth = 0.0f;
    public float textHeight = 0.0f;
    public boolean shadowEnabled = false;

    /**
     * Constructs a <code>ShadowTextDrawable</code>
     *
     * @param text the text to draw. Must not be null.
     * @param textColor the text color
     * @param textStyle the text style
     * @param shadowEnabled indicates whether shadow should be drawn behind the text
     */
    public ShadowTextDrawable(CharSequence text, int textColor, int textStyle, boolean shadowEnabled) {
        super();
        setText(text, textColor, textStyle, shadowEnabled);
    }

    @Override
    public float getHeight() {
        return textHeight;
    }

    @Override
    public float getWidth() {
        return textWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null || text == null) {
            throw new NullPointerException();
        }
        // Color and style are applied on every draw because the shadow box changes the color.
        setColor(textColor);
        setTextStyle(textStyle);
        if (shadowEnabled) {
            canvas.save();
            // Shifting by half the size centres the box on (x, y); restore removes the shift
            // before the text is drawn.
            canvas.translate(-textWidth / 2, -textHeight / 2);
            setColor(Color.rgb(0, 0, 0));
            setFill(true);
            drawRect(canvas, x, y,
                    textWidth, textHeight
            );
            setColor(Color.rgb(0xff, 0xff, 0xff));
            setFill(false);
            drawRect(canvas, x, y,
                    textWidth, textHeight
            );
            canvas.restore();
            setColor(textColor);
        }
        // The 4 and 2 offsets match the padding added in setText: 4 on each side of the width and
        // 2 above the ascent.
        drawText(
                canvas,
                x + 4 - textWidth / 2, y + getAscent() + 2 - textHeight / 2,
                text, 0, text.length()
        );
    }

    /**
     * Set the displayed text.
     *
     * @param t the text to show. Cannot be null.
     */
    public void setText(CharSequence t, int textColor, int textStyle, boolean shadowEnabled) {
        if (t == null) {
            throw new NullPointerException();
        }
        text = t;
        this.shadowEnabled = shadowEnabled;
        this.textColor = textColor;
        this.textStyle = textStyle;
        // Text measuring 60 with ascent 10 and descent 3 gives a 68 by 17 box. A null text throws
        // before any field changes.
        textWidth = measureText(t, 0, t.length()) + 8;
        textHeight = getAscent() + getDescent() + 4;
    }

}
