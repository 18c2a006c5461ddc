/*
 * Gives a view a brief pop: the X and Y scales run together from 1 to 1.3 and back over 300 ms,
 * around the view's pivot.
 */
package com.lanrolix.familyeducation.Utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 属性动画工具
 */
public class AnimatiorUtils {

    /**
     * 放大后还原的"弹一下"效果（如收藏按钮）
     */
    public static void setScalse(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.3f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.3f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        set.setDuration(300);
        set.start();
    }
}
