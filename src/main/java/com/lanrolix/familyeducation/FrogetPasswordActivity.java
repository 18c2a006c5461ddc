/*
 * Resets a password by phone number with an SMS code. Tapping the code label, when the phone field
 * is filled, starts a 60-second countdown that disables the label and posts a code request; a
 * parsed code from that reply is stored in codeValue. Submitting checks phone, code and password
 * in that order, then posts all three. A 200 result shows a success toast and closes the screen a
 * second later. onCreate binds the views before setting up the timer and listeners, because both
 * use those view fields.
 */
package com.lanrolix.familyeducation;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.MyToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 忘记密码
 */
public class FrogetPasswordActivity extends AppCompatActivity {
    private Button navBackBtn;
    private TextView navTitleTv;
    private TextView getCodeTv;
    private EditText phoneEt;
    private EditText codeEt;
    private EditText passwordEt;
    private Button submitBtn;

    /**
     * Created once in onCreate and reused for every code request; while it runs, the label it
     * drives is disabled.
     */
    private MyCountDownTimer myCountDownTimer;//计时器

    /**
     * phone, password and code are filled only when submit passes its checks' input read, and
     * submitRequest reads them from here.
     */
    private String phone;
    private String password;
    /**
     * Set from the code request's callback to the integer under data.smscode; it stays 0 until a
     * reply parses.
     */
    private int codeValue;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_froget_password);
        initViews();
        initTimer();
        initListenes();

        navTitleTv.setText("忘记密码");
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        getCodeTv = (TextView) findViewById(R.id.tv_get_code);
        phoneEt = (EditText) findViewById(R.id.et_phone);
        codeEt = (EditText) findViewById(R.id.et_code);
        passwordEt = (EditText) findViewById(R.id.et_password);
        submitBtn = (Button) findViewById(R.id.bt_submit);
    }

    private void initTimer(){
        // 60 000 ms total with 1000 ms ticks, so the label counts down from about 59 to 1 before
        // onFinish restores it.
        myCountDownTimer = new MyCountDownTimer(60 * 1000 , 1000);
    }

    private void initListenes(){
        //返回
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                finish();
            }
        });

        //获取验证码
        getCodeTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Only a press and release are handled; the dimmed alpha is the pressed look and
                // is undone on release.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setAlpha(0.7f);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.setAlpha(1f);
                    if(StringUtils.isEmpty(phoneEt.getText().toString())){
                        MyToast.showText(FrogetPasswordActivity.this, "请输入手机号码");
                    }else{
                        // The countdown starts before the request and runs whatever the reply.
                        // Because a disabled view does not pass touches to its OnTouchListener,
                        // repeat taps are ignored until onFinish re-enables it.
                        myCountDownTimer.start();
                        getCodeReqeust();
                    }
                }
                // Returning true consumes ACTION_DOWN, which is what lets this listener receive
                // the matching ACTION_UP.
                return true;
            }
        });

        //提交
        submitBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setAlpha(0.7f);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    view.setAlpha(1f);
                    //获取输入框的信息
                    phone = phoneEt.getText().toString();
                    password = passwordEt.getText().toString();
                    code = codeEt.getText().toString();
                    // tip stays empty only when all three fields are non-empty; the first empty
                    // one wins. With a phone but no code, the code prompt is shown and the
                    // password is not checked.
                    String tip = "";
                    if(StringUtils.isEmpty(phone)){
                        tip = "请输入手机号码";
                    }else if(StringUtils.isEmpty(code)){
                        tip = "请输入验证码";
                    }else if(StringUtils.isEmpty(password)){
                        tip = "请输入密码";
                    }
                    if(!StringUtils.isEmpty(tip)){
                        MyToast.showText(FrogetPasswordActivity.this, tip, false);
                    }else{
                        submitRequest();
                    }
                }
                return true;
            }
        });
    }

    //忘记密码请求
    private void submitRequest(){
        Map<String , String> mParams = new HashMap<>();
        mParams.put("mobile", phone);
        mParams.put("password", password);
        mParams.put("smscode", code);
        mParams.put("token", "");
        HttpHelper.postRequest(FrogetPasswordActivity.this, "https://api.example/?service=Jiating_User.ForgetPassword", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("注册", response);
                // Only resultCode 200 is acted on; other codes are just logged, and failures do
                // nothing.
                if (200 == resultCode) {
                    MyToast.showText(FrogetPasswordActivity.this, "修改成功~", true);
                    // The screen closes 1000 ms after the success toast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }

    //获取验证码请求
    private void getCodeReqeust() {
        // Reads the field directly because the phone member is only set on submit.
        String phone = phoneEt.getText().toString();
        Map<String, String> mParams = new HashMap<>();
        mParams.put("mobile", phone);
        HttpHelper.postRequest(FrogetPasswordActivity.this, "http://api.example/?service=Jiating_User.SendForgetSms", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                if (200 == resultCode) {
                    try {
                        // A missing data object or smscode key throws into the empty catch,
                        // leaving codeValue at its previous value.
                        JSONObject dataJson = new JSONObject(response).getJSONObject("data");
                        codeValue = dataJson.getInt("smscode");
                    } catch (Exception e) {

                    }
                }
                Log.v("验证码", response);
            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * 倒计时
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Runs on each tick, including the first one right after start, so the label is
            // disabled as soon as the countdown begins. The shown seconds are millisUntilFinished
            // / 1000 in integer division: 59 980 ms shows 59.
            getCodeTv.setEnabled(false);
            getCodeTv.setAlpha(0.6f);
            getCodeTv.setText((millisUntilFinished / 1000) + "s后重发送");
        }

        @Override
        public void onFinish() {
            // Re-enabling here is the only way the label accepts taps again.
            getCodeTv.setText("重新获取");
            getCodeTv.setAlpha(1f);
            getCodeTv.setEnabled(true);
        }
    }
}
