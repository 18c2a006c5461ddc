/*
 * Lets the user draw a new gesture password on a GestureView, receiving the results through the
 * GestureCallBack this activity implements. When the view reports state 100, the gesture-enabled
 * flag is saved as true and the screen closes; any other state leaves it open.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.View.GestureView;

import java.util.List;

public class SetingPatternPswActivity extends BaseActivity implements GestureView.GestureCallBack {

    private Button navBackBtn;
    private TextView navTextTv;
    private GestureView gestureView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_set_lock_psw);

        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navTextTv = (TextView) findViewById(R.id.tv_nav_title);
        gestureView = (GestureView) findViewById(R.id.gesture);
        // The callback is attached before clearCache is called and before any drawing can begin.
        gestureView.setGestureCallBack(this);
        gestureView.clearCache();

        navTextTv.setText("设置手势密码");
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void gestureVerifySuccessListener(int stateFlag, List<GestureView.GestureBean> data, boolean success) {

        // Only state 100 is acted on; the data and success arguments are not read here.
        if(stateFlag == 100){
            //将手势密码开启设为 true
            PreferenceCache.putGestureFlag(true);
            finish();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {}
}
