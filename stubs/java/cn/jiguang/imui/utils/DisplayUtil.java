// Stand-in for Aurora IMUI's DisplayUtil (not served by the registry).
package cn.jiguang.imui.utils;

import android.content.Context;

public class DisplayUtil {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
