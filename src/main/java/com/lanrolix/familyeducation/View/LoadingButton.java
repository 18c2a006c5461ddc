package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button that goes into a waiting state when tapped: it is disabled and half transparent, so a
 * second tap cannot send the request again. reset() ends the waiting state; callers call it when
 * the request answers or when they refuse the input.
 */
public class LoadingButton extends Button {

    private boolean loading = false;

    public LoadingButton(Context context) {
        super(context);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        // A tap while waiting is swallowed and the click listener does not run.
        if (loading) {
            return false;
        }
        loading = true;
        setEnabled(false);
        setAlpha(0.5f);
        // The waiting state is set before the click listener runs, so a listener that refuses the
        // input can call reset() at once.
        return super.performClick();
    }

    public void reset() {
        loading = false;
        setEnabled(true);
        setAlpha(1f);
    }
}
