/*
 * Draws a block of text, word-wrapped to a target width, inside a filled and outlined box.
 * configure records the colors and padding, then hands off to setText, which runs layoutText to
 * split the text into lines and size the card. draw then paints the box and the lines from that
 * stored layout. Text size, color and fill are set through inherited helpers, so layout must run
 * before draw and again after any text change.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;

import java.text.BreakIterator;
import java.util.ArrayList;

public class WrappedTextCard extends BaseOverlayItem {
    public float width = 0;
    public float height = 0;
    public float wrapWidth = 0;
    public float textHeight = 0;
    public ArrayList<CharSequence> lines = null;
    public float lineHeight = 0;
    public float maxLineWidth = 0;
    public float padding = 0;
    public CharSequence text = null;
    public float textSize = 12;
    public int textColor = Color.rgb(255, 255, 255);
    public int shadowColor = Color.argb(160, 0, 0, 0);
    public int outlineColor = Color.rgb(255, 255, 255);

    public WrappedTextCard(CharSequence text, float textSize, float wrapWidth) {
        // These arguments overwrite the field initializers, so the shadow alpha becomes 128 rather
        // than 160.
        this(text, textSize, wrapWidth, Color.rgb(255, 255, 255), Color.argb(128, 0, 0, 0),
                Color.rgb(255, 255, 255));
    }

    public WrappedTextCard(CharSequence text, float textSize, float wrapWidth, int textColor,
            int shadowColor, int outlineColor) {
        configure(text, textSize, wrapWidth, textColor, shadowColor, outlineColor);
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getWidth() {
        return width;
    }

    public void configure(CharSequence text, float textSize, float wrapWidth, int textColor,
            int shadowColor, int outlineColor) {
        if (text == null) {
            // throw null raises a NullPointerException.
            throw null;
        }

        this.textColor = textColor;
        this.shadowColor = shadowColor;
        this.outlineColor = outlineColor;
        // Padding equals getTextHeight() at whatever size was set before this call, because
        // layoutText applies the new text size only afterwards.
        padding = getTextHeight();
        setText(text, textSize, wrapWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        if (canvas == null) {
            throw null;
        } else {
            canvas.save();
            // Shifts the canvas up and left by half the card size. The save and restore around it
            // keep that shift from affecting later drawing on the same canvas.
            canvas.translate(-width / 2, -height / 2);
            setTextSize(textSize);

            //shadow
            setFill(true);
            setColor(shadowColor);
            drawRect(canvas, x, y, width, height);

            //border
            setFill(false);
            setColor(outlineColor);
            drawRect(canvas, x, y, width, height);

            //text lines
            float left = x + padding;
            // The first line sits one text height below the top padding and each later line steps
            // down by lineHeight; for example, padding 10, text height 12 and lineHeight 15 give
            // y+22, y+37 and y+52.
            float top = y + padding + getTextHeight();
            int lineNo = 0;
            for (CharSequence line : lines) {
                setFill(true);
                setStrokeWidth(0);
                setColor(textColor);
                drawText(canvas, left, top + (lineHeight * lineNo), line, 0, line.length());
                lineNo++;
            }

            canvas.restore();
        }
    }

    public void setText(CharSequence text, float textSize, float wrapWidth) {
        if (text == null) {
            throw null;
        } else {
            try {
                layoutText(text, textSize, wrapWidth);
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during layout falls back to a fixed message at size 12 and width
                // 200; an exception in that fallback propagates.
                layoutText("TEXT PARSE ERROR", 12, 200);
            }
        }
    }

    public final void layoutText(CharSequence text, float textSize, float wrapWidth) {
        if (text == null) {
            throw null;
        } else {
            setTextSize(textSize);
            this.text = text;
            this.textSize = textSize;
            // Padding is taken off the requested width once here, while width below adds it back
            // on both sides.
            this.wrapWidth = wrapWidth - padding;
            lineHeight = getTextHeight() + getLineSpacing();

            if (lines == null) {
                lines = new ArrayList<>();
            } else {
                lines.clear();
            }

            BreakIterator wb = BreakIterator.getWordInstance();
            wb.setText(this.text.toString());
            int lastBreak = wb.first();
            int lineStart = lastBreak;
            // grow the line word by word; once it gets too wide, close it at the previous break
            for (int end = wb.next(); end != BreakIterator.DONE; end = wb.next()) {
                CharSequence sublineReceivedString = this.text.subSequence(lineStart, end);
                CharSequence sublineUsedString = this.text.subSequence(lineStart, lastBreak);
                float wordsize = measureText(sublineReceivedString, 0, sublineReceivedString.length());
                // Example: with one two three, where one two fits but the full text does not,
                // boundaries 3, 4, 7 and 8 keep extending the line. At 13 the candidate is too
                // wide, so one two plus its trailing space is emitted and the next line starts at
                // 8.
                if (wordsize > this.wrapWidth) {
                    // The used part is empty when the first word on a line is already too wide;
                    // nothing is emitted then and that word stays at the line start.
                    if (sublineUsedString.length() > 0) {
                        lines.add(sublineUsedString);
                    }
                    lineStart = lastBreak;
                }

                lastBreak = end;
            }

            // lastBreak now equals the end of the text, so the remainder always becomes the last
            // line. For empty text the loop never runs and a single empty line is added.
            CharSequence word = this.text.subSequence(lineStart, lastBreak);
            lines.add(word);
            maxLineWidth = 0;

            for (CharSequence line : lines) {
                float lineWidth = measureText(line, 0, line.length());
                if (maxLineWidth < lineWidth) {
                    maxLineWidth = lineWidth;
                }
            }

            // wrapWidth is overwritten with the widest measured line, so the card hugs its text,
            // and later reads of wrapWidth see that width rather than the requested one.
            this.wrapWidth = maxLineWidth;
            this.textHeight = lineHeight * lines.size();
            this.width = this.wrapWidth + padding * 2;
            this.height = this.textHeight + padding * 2;
        }
    }
}
