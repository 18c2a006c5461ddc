/*
 * Login screen with two modes that share one card: normal family users, whose type is "C", and a
 * staff mode where the user must pick "F" or "T". A quick double tap on the logo, or a tap on the
 * bottom link while it reads "登录", flips the card with a two-stage 3D rotation. When the first
 * stage ends, the second stage starts and the mode state is swapped: the type selector's
 * visibility, the labels, userType and isNormalUser. The login button validates input, then after
 * one second posts to an endpoint chosen by userType. On success the account and password are
 * saved, and the user is sent either to CompleteUserActivity or to MainActivity. The saved user
 * name prefills the name field.
 */
package com.lanrolix.familyeducation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrolix.familyeducation.Bean.SingleBean;
import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.Rotate3d;
import com.lanrolix.familyeducation.Utils.SPUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingButton;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.SingleAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity{
    private ViewGroup contentView;
    private LoadingButton loginBtn;
    private ImageView logoIv;
    private EditText nameEt;
    private EditText passwordEt;
    private View progress;//加载动画
    private View mInputLayout;

    private RelativeLayout mType;//用户类型选择
    private TextView registerTv;
    private TextView forgetTv;
    private TextView desTv;
    private TextView userTypeTv;

    /**
     * Holds "C" in normal mode. Staff mode sets it to "" until a type is chosen in the dialog.
     */
    private String userType = "C";//C普通用户  F服务专员 T团队
    private String name;
    private String password;
    /**
     * Checked both by validation and by the post-login routing rule.
     */
    private boolean isNormalUser = true;//是否为普通用户登录

    private Rotate3d openAnimation;
    private Rotate3d closeAnimation;
    /**
     * Recomputed from contentView's size on every startAnimation call.
     */
    private int centerX;//旋转中心
    private int centerY;
    private int depthZ = 400;//旋转深度
    private int duration = 300;//执行时间ms
    /**
     * Tracks which way the next flip goes; it toggles when a flip starts, not when it ends.
     */
    private boolean isOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
        initDefaultData();
        initListenes();
    }

    private void initViews(){
        contentView = (ViewGroup) findViewById(R.id.ll_contentview);
        loginBtn = (LoadingButton) findViewById(R.id.bt_login);
        nameEt = (EditText) findViewById(R.id.et_name);
        passwordEt = (EditText) findViewById(R.id.et_password);
        progress = findViewById(R.id.layout_progress);
        mInputLayout = findViewById(R.id.input_layout);
        mType = (RelativeLayout) findViewById(R.id.input_layout_type);
        registerTv = (TextView) findViewById(R.id.tv_register);
        forgetTv = (TextView) findViewById(R.id.tv_forget_password);
        desTv = (TextView) findViewById(R.id.tv_des);
        userTypeTv = (TextView) findViewById(R.id.tv_counselor_type);
        logoIv = (ImageView) findViewById(R.id.iv_logo);
    }

    private void initDefaultData(){
        // Falls back to "" when no user name has been saved.
        String userName = (String) SPUtils.get(LoginActivity.this, "app_info", "user_name", "");
        nameEt.setText(userName);
    }

    private void initListenes(){
        //登录按钮
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in fields because loginRequest, which runs later, reads them from here.
                name = nameEt.getText().toString();
                password = passwordEt.getText().toString();
                String tip = "";
                if(StringUtils.isEmpty(name)){
                    tip = "请输入用户帐号";
                }else if(StringUtils.isEmpty(password)){
                    tip = "请输入密码";
                }else if(!isNormalUser && StringUtils.isEmpty(userType)){
                    tip = "请选择用户类型";
                }
                if(!StringUtils.isEmpty(tip)){
                    // The button is reset on every path that does not reach the request's
                    // callbacks; the request's success and failure callbacks reset it too.
                    loginBtn.reset();
                    MyToast.showText(LoginActivity.this, tip);
                }else {
                    // The request runs 1000 ms after the tap. userType is read only when
                    // loginRequest builds the URL.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loginRequest();
                        }
                    }, 1000);
                }
            }
        });

        //注册
        registerTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    view.setAlpha(0.7f);
                }
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    view.setAlpha(1.0f);
                    // The label reads "注册" in normal mode and "登录" after the flip. Other text does
                    // nothing.
                    switch (registerTv.getText().toString()){
                        case "注册":
                            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                            startActivity(intent);
                            break;
                        case "登录":
                            startAnimation();
                            break;
                    }
                }
                return true;
            }
        });

        //记录点击时间
        final List<Long> times = new ArrayList<>();

        logoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // uptimeMillis is monotonic and not moved by wall-clock changes, so the interval
                // stays valid.
                times.add(SystemClock.uptimeMillis());
                if(times.size() == 2){
                    if(times.get(times.size() - 1) - times.get(0) < 500){
                        times.clear();
                        startAnimation();
                    }else{
                        times.remove(0);
                    }
                }
            }
        });

        //忘记密码
        forgetTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    view.setAlpha(0.7f);
                }
                if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                    view.setAlpha(1.0f);
                    Intent intent = new Intent(LoginActivity.this, FrogetPasswordActivity.class);
                    startActivity(intent);
                }
                return true;
            }
        });

        //选择服务专员或团队
        final List<SingleBean> advisotAry = new ArrayList<>();
        // Each option pairs an id, which goes into userType, with a title, which is shown on the
        // label.
        advisotAry.add(new SingleBean("F","服务专员"));
        advisotAry.add(new SingleBean("T","团队"));
        userTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleAlertDialog.showSelectDialog(LoginActivity.this, advisotAry, new SingleAlertDialog.OnSelectItemListenes() {
                    @Override
                    public void selectItem(Object object, int position) {
                        SingleBean singleBean = (SingleBean) object;
                        userTypeTv.setText(singleBean.getTitle());
                        userType = singleBean.getId();
                    }
                });
            }
        });
    }

    private void initOpenAnim(){
        // First stage runs from 0 to 90 over duration ms, speeding up. fillAfter holds its end
        // pose until the second stage replaces it.
        openAnimation = new Rotate3d(0, 90, centerX, centerY, depthZ, true);
        openAnimation.setDuration(duration);
        openAnimation.setFillAfter(true);
        openAnimation.setInterpolator(new AccelerateInterpolator());
        openAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A fresh second stage, 270 to 360 and slowing down, is built on each end, using
                // the current center fields. The mode switch happens here, while the card is
                // between the two stages.
                Rotate3d rotateAnimation = new Rotate3d(270, 360, centerX, centerY, depthZ, false);
                rotateAnimation.setDuration(duration);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                contentView.startAnimation(rotateAnimation);
                mType.setVisibility(View.VISIBLE);
                registerTv.setText("登录");
                desTv.setText("切换到普通用户家庭");
                // Cleared so staff users must choose F or T before validation passes.
                userType = "";
                isNormalUser = false;
            }
        });
    }

    private void initCloseAnim(){
        // Mirrors the open flip: 360 to 270, then 90 to 0. At the end it restores normal mode and
        // userType "C".
        closeAnimation = new Rotate3d(360, 270, centerX, centerY, depthZ, true);
        closeAnimation.setDuration(duration);
        closeAnimation.setFillAfter(true);
        closeAnimation.setInterpolator(new AccelerateInterpolator());
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Rotate3d rotateAnimation = new Rotate3d(90, 0, centerX, centerY, depthZ, false);
                rotateAnimation.setDuration(duration);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setInterpolator(new DecelerateInterpolator());
                contentView.startAnimation(rotateAnimation);
                mType.setVisibility(View.GONE);
                registerTv.setText("注册");
                desTv.setText("如果您是新用户，请前去");
                userType = "C";
                isNormalUser = true;
            }
        });
    }

    public void startAnimation(){
        // 计算出控件的高与宽
        centerX = contentView.getWidth()/2;
        centerY = contentView.getHeight()/2;

        // 如果openAnimation为空，则初始化
        if (openAnimation == null){
            initOpenAnim();
            initCloseAnim();
        }

        // Ignores the request while either first stage is running. hasStarted is false before a
        // first run, so the first call goes through. The second stages are not checked.
        if (!openAnimation.hasStarted() || openAnimation.hasEnded()){
            if (!closeAnimation.hasStarted() || closeAnimation.hasEnded()){
                if (isOpen){
                    contentView.startAnimation(closeAnimation);
                } else {
                    contentView.startAnimation(openAnimation);
                }
                isOpen = !isOpen;
            }
        }
    }

    private void loginRequest(){
        String requestUrl = "";
        Map<String ,String> mParams = new HashMap<>();
        // An unmatched userType leaves requestUrl "". Validation keeps userType non-empty in staff
        // mode.
        switch (userType){
            case "C":
                requestUrl = "https://api.example/?service=Jiating_User.Login";
                break;
            case "F":
                requestUrl = "https://api.example/?service=Fwzy_Fwzy.Login";
                break;
            case "T":
                requestUrl = "https://api.example/?service=Team_User.Login";
                break;
        }
        mParams.put("account", name);
        mParams.put("password", password);
        mParams.put("token", "");

        HttpHelper.postRequest(LoginActivity.this, requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("登录", response);
                // Any parse failure lands in the empty catch: a missing data key, a null bean, or
                // a non-numeric status or jiating_sub. There is then no navigation, but the button
                // is still reset below.
                if(200 == resultCode){
                    try {
                        JSONObject json = new JSONObject(response);
                        String dataString = json.getString("data");
                        UserBean userBean = JsonUtils.jsonToObject(dataString, UserBean.class);
                        userBean.setLogintype(userType);
                        Intent intent = new Intent();

                        //保存用户帐号信息
                        SPUtils.put(LoginActivity.this, "app_info", "user_name", name);
                        SPUtils.put(LoginActivity.this, "app_info", "user_password", password);

                        // 普通用户且status <= 0、jiating_sub为0时，先去完善用户信息
                        Integer status = Integer.parseInt(userBean.getStatus());
                        if(status <= 0 && isNormalUser && Integer.parseInt(userBean.getJiating_sub()) == 0){
                            intent.setClass(LoginActivity.this, CompleteUserActivity.class);
                            intent.putExtra("userbean", userBean);
                            // This branch neither saves the bean nor finishes, so Back returns to
                            // this screen.
                            startActivity(intent);
                        }else{
                            // Only this branch persists the user bean before opening the main
                            // screen and closing login.
                            SPUtils.saveObject(LoginActivity.this, "userbean", userBean);
                            intent.setClass(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                    }
                }
                // Reached for both 200 and non-200 results, so the button never stays in its
                // loading state.
                loginBtn.reset();
            }
            @Override
            public void fail(Call call, Exception e, int id) {
                // On network failure the button is reset with no message shown.
                loginBtn.reset();
            }
        });
    }
}
