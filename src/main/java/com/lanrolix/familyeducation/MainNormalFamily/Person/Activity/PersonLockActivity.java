/*
 * Screen for turning gesture-password protection on or off and for reaching the pattern editor.
 * The switch image and the edit row's visibility follow PreferenceCache.getGestureFlag(). That
 * flag is read in initData when the screen is created and again whenever a request-code-1 result
 * comes back. Tapping the switch opens the set-pattern screen when the flag is off, or the close
 * screen with gestureFlg 1 when it is on. The edit row opens the close screen with gestureFlg 2.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrolix.familyeducation.R;

public class PersonLockActivity extends AppCompatActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private ImageView handSwitchIv;//手势密码开关
    private TextView editGestPwd;//编辑手势密码
    private LinearLayout gestPwdLl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_lock);
        // initListenes and initData must run after initViews, because both use the view fields it
        // assigns and would hit null otherwise.
        initViews();
        initListenes();
        initData();
    }

    private void initViews() {
        // The back button and title are looked up inside the included nav bar layout rather than
        // the root view.
        navBackBtn = findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        handSwitchIv = (ImageView) findViewById(R.id.iv_hand_switch);
        editGestPwd = (TextView) findViewById(R.id.tv_edit_gesture_pwd);
        gestPwdLl = (LinearLayout) findViewById(R.id.ll_edit_gest_pwd);
        navTitleTv.setText("设置手势密码");

    }

    /**
     * A true flag shows the edit row and the "start" switch image; false hides the row entirely
     * and shows the "close" image.
     */
    private void initData(){
        if(PreferenceCache.getGestureFlag()){
            gestPwdLl.setVisibility(View.VISIBLE);
            handSwitchIv.setImageResource(R.drawable.btn_switch_start);
            gestPwdLl.setVisibility(View.VISIBLE);
        }else {
            gestPwdLl.setVisibility(View.GONE);
            handSwitchIv.setImageResource(R.drawable.btn_switch_close);
            gestPwdLl.setVisibility(View.GONE);
        }
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        handSwitchIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!PreferenceCache.getGestureFlag()) {
                    //打开手势密码
                    Intent intent = new Intent(PersonLockActivity.this,SetingPatternPswActivity.class);
                    // Request code 1 is what onActivityResult checks before refreshing the switch.
                    startActivityForResult(intent,1);
                }else{
                    Intent intent = new Intent(PersonLockActivity.this,ClosePatternPswLockActivity.class);
                    intent.putExtra("gestureFlg",1);
                    startActivityForResult(intent,1);
                }
            }
        });

        gestPwdLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PersonLockActivity.this,ClosePatternPswLockActivity.class);
                intent.putExtra("gestureFlg",2);
                // Started without a result, so returning from here does not trigger initData.
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes for any result code, including cancel, because the flag is reread from the
        // cache rather than taken from the returned data.
        if(requestCode == 1){
            initData();//刷新数据
        }
    }
}
