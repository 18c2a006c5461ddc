/*
 * Asks the user to redraw the existing gesture pattern and, once GestureView reports a match, acts
 * on the mode given in the gestureFlg extra. In close mode it calls clearCache on the gesture
 * view, sets the enabled flag in PreferenceCache to false and returns RESULT_OK. In modify mode it
 * opens the screen for setting a new pattern. Any other value, including a missing extra, opens
 * MainActivity. Each branch then finishes this screen. Failed or too-short drawings only update
 * the tip text and wait for another try.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.MainActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.View.GestureView;
import com.lanrolix.familyeducation.View.MyToast;

import java.util.List;

/**
 * 验证手势密码。gestureFlg：1 关闭手势密码，2 修改手势密码（验证后重新设置），3 启动时解锁（验证后进入主界面）
 */
public class ClosePatternPswLockActivity extends BaseActivity implements GestureView.GestureCallBack {

    public static final int FLAG_CLOSE = 1;
    public static final int FLAG_MODIFY = 2;
    public static final int FLAG_UNLOCK = 3;

    private Button navBackBtn;
    private TextView navTitleTv;
    private TextView tipTv;
    private GestureView gestureView;

    private int gestureFlg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close_pattern_psw_lock);

        gestureFlg = getIntent().getIntExtra("gestureFlg", FLAG_UNLOCK);

        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        tipTv = (TextView) findViewById(R.id.tv_tip);
        gestureView = (GestureView) findViewById(R.id.gesture);
        gestureView.setGestureCallBack(this);

        switch (gestureFlg) {
            case FLAG_CLOSE:
                navTitleTv.setText("关闭手势密码");
                break;
            case FLAG_MODIFY:
                navTitleTv.setText("修改手势密码");
                break;
            default:
                navTitleTv.setText("手势密码");
                //启动解锁时没有上一页可返回
                navBackBtn.setVisibility(View.INVISIBLE);
                break;
        }
        tipTv.setText("请绘制原手势密码");

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void gestureVerifySuccessListener(int stateFlag, List<GestureView.GestureBean> data, boolean success) {
        // This check comes first, so a too-short drawing gets its own hint and is not reported as
        // a wrong pattern.
        if (stateFlag == GestureView.STATE_TOO_SHORT) {
            tipTv.setText("至少连接4个点，请重新绘制");
            return;
        }
        // Any state other than a verified match is treated as a wrong pattern, and the user can
        // draw again.
        if (stateFlag != GestureView.STATE_VERIFY_SUCCESS) {
            tipTv.setText("手势密码错误，请重新绘制");
            MyToast.showText(this, "手势密码错误", false);
            return;
        }

        switch (gestureFlg) {
            case FLAG_CLOSE:
                gestureView.clearCache();
                // The flag is cleared only after a verified match, so turning the lock off here
                // always requires the old pattern.
                PreferenceCache.putGestureFlag(false);
                MyToast.showText(this, "手势密码已关闭", true);
                // RESULT_OK tells a caller that started this screen for a result that the lock is
                // now off.
                setResult(RESULT_OK);
                finish();
                break;
            case FLAG_MODIFY:
                startActivity(new Intent(this, SetingPatternPswActivity.class));
                finish();
                break;
            default:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }
}
