package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.util.AttributeSet;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * The friends list: a SwipeMenuListView, so each row can be swiped open to show its menu.
 */
public class DropListView extends SwipeMenuListView {

    public DropListView(Context context) {
        super(context);
    }

    public DropListView(Context context, AttributeSet attrs) {
        // This constructor is what inflation from XML calls.
        super(context, attrs);
    }
}
