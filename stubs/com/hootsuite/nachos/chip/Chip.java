// Stand-in for the nachos chip (com.hootsuite.nachos), written from the app's calls: a span that
// draws its text as a rounded chip; toString() gives the text, as the app stores a chip list as text.
package com.hootsuite.nachos.chip;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

public class Chip extends ReplacementSpan {
    private static final int PADDING = 16;
    private final String text;

    public Chip(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int getSize(Paint paint, CharSequence source, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(text) + 3 * PADDING;
    }

    @Override
    public void draw(Canvas canvas, CharSequence source, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        int color = paint.getColor();
        float width = paint.measureText(text) + 2 * PADDING;
        paint.setColor(Color.parseColor("#E0E0E0"));
        canvas.drawRoundRect(new RectF(x, top, x + width, bottom), 24, 24, paint);
        paint.setColor(Color.parseColor("#212121"));
        canvas.drawText(text, x + PADDING, y, paint);
        paint.setColor(color);
    }

    @Override
    public String toString() {
        return text;
    }
}
