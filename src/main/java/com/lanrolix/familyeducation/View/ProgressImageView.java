package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that shows its upload progress: while progress (0 to 1) is below 1, the part not yet
 * uploaded is covered by a dark veil and the percentage is written in the middle.
 */
public class ProgressImageView extends ImageView {

    /**
     * Starts at 1 so a plain image shows with no veil.
     */
    private float progress = 1f;
    private final Paint veilPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        veilPaint.setColor(Color.argb(120, 0, 0, 0));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // postInvalidate lets upload callbacks off the main thread update the progress.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress >= 1f) {
            return;
        }
        // The veil covers the top part; e.g. height 200 and progress 0.3 leave the top 140 px
        // dark. Negative progress counts as 0.
        float uploaded = getHeight() * Math.max(0f, progress);
        canvas.drawRect(0, 0, getWidth(), getHeight() - uploaded, veilPaint);
        // The cast truncates, so 0.999 shows 99%.
        String text = (int) (Math.max(0f, progress) * 100) + "%";
        canvas.drawText(text, getWidth() / 2f,
                getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
