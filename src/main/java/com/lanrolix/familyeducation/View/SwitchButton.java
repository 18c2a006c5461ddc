/*
 * Keeps one checked flag that drives drawing: a pill-shaped track in #fc5865 or #dddddd with a
 * white knob at its right or left end. performClick is the only place that both flips the flag and
 * calls the listener.
 */
package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch drawn as a rounded track with a round knob. A tap flips it and tells the
 * listener. setChecked only sets the state and does not call the listener, because list rows
 * set the state of a recycled row before they set the row's new listener.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    private boolean checked = false;
    private OnCheckedChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is needed so that taps reach performClick.
        setClickable(true);
    }

    public void setChecked(boolean checked) {
        // Setting the state it already has does nothing, not even a redraw.
        if (this.checked != checked) {
            this.checked = checked;
            invalidate();
        }
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        // The flag is flipped before the listener runs, so the listener gets the new state.
        // super.performClick then runs any OnClickListener.
        setChecked(!checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
        return super.performClick();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize uses the 50 by 30 dp default unless the spec is exact, and caps it at an
        // at-most bound.
        setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float radius = height / 2;

        paint.setColor(checked ? Color.parseColor("#fc5865") : Color.parseColor("#dddddd"));
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The knob sits inside the track by a fifteenth of its height. With a 60 px track, radius
        // is 30, inset is 4 and the knob radius is 26, centred 30 px in from the end it rests at.
        float inset = height / 15;
        float knobX = checked ? left + width - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(knobX, top + radius, radius - inset, paint);
    }
}
