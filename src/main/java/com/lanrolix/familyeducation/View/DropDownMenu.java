package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Vertical container for a filter menu. Its only caller keeps a field of this type and never
 * calls into it, so it adds nothing to LinearLayout.
 */
public class DropDownMenu extends LinearLayout {

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so this overrides any orientation given in XML.
        setOrientation(VERTICAL);
    }
}
