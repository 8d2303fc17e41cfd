/*
 * Replaces a text range with the same text in its own size and colour, drawn over a rounded
 * rectangle in another colour. getSize and draw both measure with textSize and add 40 pixels, 20
 * on each side, so the reserved width matches the drawn box.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.text.style.ReplacementSpan;

public class RoundBackgroundSpan extends ReplacementSpan {

    private int backgroundColor;
    private int textColor;

    private final int cornerRadius;
    private int textSize;

    public RoundBackgroundSpan(int backgroundColor, int textColor, int radius, int textSize) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.cornerRadius = radius;
        this.textSize = textSize;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // The size is set before measuring, so the width is taken at the span's size and not the
        // surrounding text's.
        paint.setTextSize(textSize);

        return (int) paint.measureText(text, start, end) + 40;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x,
                     int top, int y, int bottom, @NonNull Paint paint) {
        int oldColor = paint.getColor();
        paint.setTextSize(textSize);

        paint.setColor(backgroundColor);

        float textWidth = paint.measureText(text, start, end);

        RectF rect = new RectF(x, top, (int) textWidth + 40 + x, bottom);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);

        paint.setColor(textColor);

        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Centres the text vertically in the box. With top 0, bottom 40, fm.top -30 and fm.bottom
        // 8, the baseline is (0 + 40 - 8 + 30) / 2 = 31.
        float textY = (rect.top + rect.bottom - fm.bottom - fm.top) / 2;

        canvas.drawText(text, start, end, x + 20, (int) textY, paint);

        // The caller's colour is restored so later text drawn with this paint is not tinted.
        paint.setColor(oldColor);
    }
}
