package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The A-Z index down the side of a contact list ("#" last, for names that start with no letter).
 * Touching or sliding over it reports each newly touched letter, and the letter is shown big in
 * the TextView set with setTextView while the finger is down.
 */
public class LetterSideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener listener;
    private TextView textView;
    /**
     * Index of the highlighted letter; -1 while no finger is down.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LetterSideBar(Context context) {
        this(context, null);
    }

    public LetterSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 sp: scaledDensity follows the user's font size setting.
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /** The view that shows the touched letter; it is hidden whenever the finger is up. */
    public void setTextView(TextView textView) {
        this.textView = textView;
        textView.setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each of the 27 entries gets an equal cell; e.g. a 540 px tall bar gives 20 px cells.
        float cellHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#fc5865") : Color.parseColor("#666666"));
            // Subtracting half of descent plus ascent centres the glyph on the middle of its cell.
            float y = cellHeight * i + cellHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(LETTERS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (textView != null) {
                textView.setVisibility(INVISIBLE);
            }
            invalidate();
            return true;
        }
        // Maps the finger's y to a cell: with 540 px height, y = 250 gives 250 / 540 * 27 = 12,
        // "M". A finger above or below the bar gives an out-of-range index that is ignored.
        int index = getHeight() > 0 ? (int) (event.getY() / getHeight() * LETTERS.length) : -1;
        // Only a change of letter notifies, so sliding within one cell reports it once.
        if (index >= 0 && index < LETTERS.length && index != choose) {
            choose = index;
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(VISIBLE);
            }
            invalidate();
        }
        // Returning true on DOWN keeps the MOVE and UP events coming to this view.
        return true;
    }
}
