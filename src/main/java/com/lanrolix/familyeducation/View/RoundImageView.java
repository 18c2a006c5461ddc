/*
 * Rebuilds a clip path from the current size on each draw and lets ImageView draw the image inside
 * it.
 */
package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image clipped to a round shape: a circle when the view is square (head pictures), otherwise
 * a rectangle with rounded corners (covers).
 */
public class RoundImageView extends ImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final float cornerRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornerRadius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        clipPath.reset();
        // An 80 by 80 view gets a circle of radius 40 centred at (40, 40). Any other shape gets a
        // full-size rectangle with 6 dp corners.
        if (width == height) {
            clipPath.addCircle(width / 2f, height / 2f, width / 2f, Path.Direction.CW);
        } else {
            rect.set(0, 0, width, height);
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // The clip must be set before super.onDraw to affect the image. Restoring to the saved
        // count keeps the clip out of later drawing on this canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
