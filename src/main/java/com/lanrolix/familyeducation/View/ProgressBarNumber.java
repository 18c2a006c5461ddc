/*
 * setValue clamps the value and redraws. onDraw splits the content width into a filled line, the
 * percentage text and a grey line for the rest, so the text moves right as the value grows.
 */
package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal progress bar with its percentage written at the end of the filled part.
 * setValue takes 0 to 100.
 */
public class ProgressBarNumber extends View {

    private int value = 0;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressBarNumber(Context context) {
        this(context, null);
    }

    public ProgressBarNumber(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        textPaint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        textPaint.setColor(Color.parseColor("#fc5865"));
    }

    public void setValue(int value) {
        // Out-of-range values are clamped: 150 becomes 100, and -5 becomes 0.
        this.value = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = value + "%";
        float textWidth = textPaint.measureText(text);
        float gap = textWidth / 4;
        // The text and a gap on each side are kept out of the bar width, so the text still fits at
        // 100%. With a width of 300, no padding and text 40 wide, gap is 10 and barWidth is 240;
        // at 50% the red line ends at 120, the text runs from 130 to 170, and the grey line runs
        // from 180 to 300.
        float barWidth = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth - gap * 2;
        float left = getPaddingLeft();
        float reached = left + barWidth * value / 100f;
        float y = getHeight() / 2f;

        barPaint.setColor(Color.parseColor("#fc5865"));
        canvas.drawLine(left, y, reached, y, barPaint);
        canvas.drawText(text, reached + gap, y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        barPaint.setColor(Color.parseColor("#dddddd"));
        canvas.drawLine(reached + textWidth + gap * 2, y, left + barWidth + textWidth + gap * 2, y, barPaint);
    }
}
