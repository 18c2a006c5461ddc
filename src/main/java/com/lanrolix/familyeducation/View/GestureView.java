package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The 3x3 pattern pad of the gesture lock. The finger joins points; when it is lifted the drawn
 * points go to the GestureCallBack, with a state flag:
 * <ul>
 * <li>While no pattern is saved the pad sets one: a first drawing of at least 4 points gives
 * STATE_SET_FIRST, and the same drawing again saves it and gives STATE_SET_SUCCESS (100,
 * success true); a different second drawing gives STATE_SET_MISMATCH and starts over.</li>
 * <li>Once a pattern is saved the pad checks drawings against it: STATE_VERIFY_SUCCESS (success
 * true) or STATE_VERIFY_FAIL.</li>
 * <li>Fewer than 4 points give STATE_TOO_SHORT in both modes.</li>
 * </ul>
 * The pattern is kept in the app's SharedPreferences ("gesture_psw"); clearCache forgets it.
 */
public class GestureView extends View {

    public static final int STATE_SET_SUCCESS = 100;
    public static final int STATE_SET_FIRST = 101;
    public static final int STATE_SET_MISMATCH = 102;
    public static final int STATE_TOO_SHORT = 103;
    public static final int STATE_VERIFY_SUCCESS = 200;
    public static final int STATE_VERIFY_FAIL = 201;

    private static final int MIN_POINTS = 4;
    private static final String PREFS = "gesture_psw";
    private static final String KEY_PATTERN = "pattern";

    /**
     * stateFlag is one of the STATE_ constants. success is true only for STATE_SET_SUCCESS and
     * STATE_VERIFY_SUCCESS.
     */
    public interface GestureCallBack {
        void gestureVerifySuccessListener(int stateFlag, List<GestureBean> data, boolean success);
    }

    /** One point of the pad: x is the column and y the row, each 0 to 2. */
    public static class GestureBean {
        private final int x;
        private final int y;

        public GestureBean(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof GestureBean && ((GestureBean) o).x == x && ((GestureBean) o).y == y;
        }

        @Override
        public int hashCode() {
            // Also used as the point's index in the saved pattern: 0 to 8 row by row. For example
            // x = 2, y = 1 gives 5. Changing it breaks patterns already saved.
            return y * 3 + x;
        }
    }

    private GestureCallBack gestureCallBack;
    private final List<GestureBean> selected = new ArrayList<>();
    /** The first drawing while a new pattern is being set, or null. */
    private String firstPattern;
    private float touchX;
    private float touchY;
    private boolean touching = false;
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.parseColor("#fc5865"));
    }

    public void setGestureCallBack(GestureCallBack gestureCallBack) {
        this.gestureCallBack = gestureCallBack;
    }

    /** Forgets the saved pattern and any half-set one, so the next drawings set a new pattern. */
    public void clearCache() {
        prefs().edit().remove(KEY_PATTERN).apply();
        firstPattern = null;
        selected.clear();
        invalidate();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private float cellSize() {
        // The grid is a square on the shorter side, centered in the view. For example, 900x600
        // gives 200px cells and a 150px left offset, so column 0 is centered at x = 250.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int column) {
        return (getWidth() - cellSize() * 3) / 2 + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return (getHeight() - cellSize() * 3) / 2 + cellSize() * (row + 0.5f);
    }

    /** The point under (x, y), or null when (x, y) is between points. */
    private GestureBean pointAt(float x, float y) {
        // A point is hit inside a square of ±0.4 cell around its center. That is larger than the
        // 0.3-cell circle drawn, and hit areas never overlap.
        float hit = cellSize() * 0.4f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                if (Math.abs(x - centerX(column)) <= hit && Math.abs(y - centerY(row)) <= hit) {
                    return new GestureBean(column, row);
                }
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                selected.clear();
                touching = true;
                // fall through: the first touch may already be on a point
            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();
                touchY = event.getY();
                GestureBean bean = pointAt(touchX, touchY);
                // Each point can be joined only once. Points the finger passes over between hit
                // areas are not added.
                if (bean != null && !selected.contains(bean)) {
                    selected.add(bean);
                }
                // Redraws on every move so the line follows the finger.
                invalidate();
                return true;
            // Only the finger lift ends a drawing. A cancel throws it away without calling back.
            case MotionEvent.ACTION_UP:
                touching = false;
                finishDrawing();
                return true;
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                selected.clear();
                invalidate();
                return true;
        }
        return true;
    }

    private void finishDrawing() {
        if (selected.isEmpty()) {
            invalidate();
            return;
        }
        // The callback gets its own copy, since selected is cleared for the next drawing.
        List<GestureBean> data = new ArrayList<>(selected);
        selected.clear();
        invalidate();

        String pattern = toPatternString(data);
        String saved = prefs().getString(KEY_PATTERN, null);
        int state;
        boolean success = false;
        // Checked first, so a short drawing neither counts as a failed check nor resets a half-set
        // pattern.
        if (data.size() < MIN_POINTS) {
            state = STATE_TOO_SHORT;
        } else if (saved != null) {
            success = saved.equals(pattern);
            state = success ? STATE_VERIFY_SUCCESS : STATE_VERIFY_FAIL;
        } else if (firstPattern == null) {
            firstPattern = pattern;
            state = STATE_SET_FIRST;
        } else if (firstPattern.equals(pattern)) {
            prefs().edit().putString(KEY_PATTERN, pattern).apply();
            firstPattern = null;
            success = true;
            state = STATE_SET_SUCCESS;
        } else {
            // A mismatch drops the first drawing, so the next drawing starts the setting over.
            firstPattern = null;
            state = STATE_SET_MISMATCH;
        }
        if (gestureCallBack != null) {
            gestureCallBack.gestureVerifySuccessListener(state, data, success);
        }
    }

    /** Point indexes (row * 3 + column) in drawing order, e.g. "0,1,2,5". */
    private static String toPatternString(List<GestureBean> data) {
        StringBuilder sb = new StringBuilder();
        for (GestureBean bean : data) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // Uses hashCode as the point index, row * 3 + column.
            sb.append(bean.hashCode());
        }
        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Circle radius is 0.3 cell and the filled dot is a third of that.
        float radius = cellSize() * 0.3f;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = selected.contains(new GestureBean(column, row));
                pointPaint.setStyle(Paint.Style.STROKE);
                pointPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
                pointPaint.setColor(on ? Color.parseColor("#fc5865") : Color.parseColor("#cccccc"));
                canvas.drawCircle(centerX(column), centerY(row), radius, pointPaint);
                if (on) {
                    pointPaint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(column), centerY(row), radius / 3, pointPaint);
                }
            }
        }
        for (int i = 1; i < selected.size(); i++) {
            GestureBean from = selected.get(i - 1);
            GestureBean to = selected.get(i);
            canvas.drawLine(centerX(from.getX()), centerY(from.getY()), centerX(to.getX()), centerY(to.getY()), linePaint);
        }
        // The line from the last point to the finger is drawn only while touching, so it
        // disappears on lift or cancel.
        if (touching && !selected.isEmpty()) {
            GestureBean last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last.getX()), centerY(last.getY()), touchX, touchY, linePaint);
        }
    }
}
