package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A vertical block that can be folded away and opened again. Folded means GONE, so the views
 * below it move up.
 */
public class ExpandLayout extends LinearLayout {

    /**
     * Starts as expanded. A GONE visibility set in XML is not read here, so call initExpand to
     * match it.
     */
    private boolean isExpand = true;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Sets the starting state without a toggle. */
    public void initExpand(boolean isExpand) {
        this.isExpand = isExpand;
        setVisibility(isExpand ? VISIBLE : GONE);
    }

    /** Opens a folded block and folds an open one. */
    public void toggleExpand() {
        // Goes through initExpand so the flag and the visibility always change together.
        initExpand(!isExpand);
    }
}
