/*
 * Registration screen: collects a phone number, SMS code, password twice and an invite code, which
 * can also be filled from the scanner activity opened by scanIb. Tapping the get-code label starts
 * a 60-second countdown and asks the server to send an SMS; the smscode in that reply is kept in
 * codeValue. The register handler checks the fields in order, compares the typed code with
 * codeValue, then posts the registration. On a 200 reply it opens RegisterSuccessActivity with the
 * returned jiating_id.
 */
package com.lanrolix.familyeducation;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.SystemUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    private EditText phoneEt,codeEt,passwordEt,againPasswordEt,inviteCodeEt;
    private TextView getCodeTv,loginTv,callTv,protocalTv;
    private ImageButton scanIb;
    private Button registerBtn;
    private CheckBox protocalBox;
    /**
     * Single timer instance created in initTimer before the listeners are set and restarted on
     * each code request; its callbacks lock and unlock getCodeTv.
     */
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        initViews();
        initTimer();
        initListenes();
    }

    private void initViews(){

        phoneEt = (EditText) findViewById(R.id.et_phone);
        codeEt = (EditText) findViewById(R.id.et_code);
        passwordEt = (EditText) findViewById(R.id.et_password);
        againPasswordEt = (EditText) findViewById(R.id.et_again_password);
        inviteCodeEt = (EditText) findViewById(R.id.et_invite_code);
        getCodeTv = (TextView) findViewById(R.id.tv_get_code);
        loginTv = (TextView) findViewById(R.id.tv_login);
        callTv = (TextView) findViewById(R.id.tv_call);
        protocalBox = (CheckBox) findViewById(R.id.rb_protocal);
        protocalTv = (TextView) findViewById(R.id.tv_protocal);
        scanIb = (ImageButton) findViewById(R.id.ib_scan);
        registerBtn = (Button) findViewById(R.id.bt_register);
    }

    private void initTimer(){
        // 60000 ms total with 1000 ms ticks, so the label counts down from about 60 to 1 before
        // onFinish resets it.
        myCountDownTimer = new MyCountDownTimer(60000, 1000);
    }

    private void initListenes(){

        // A touch listener rather than a click listener: ACTION_DOWN dims the view, ACTION_UP
        // restores it and acts, and returning true consumes the whole gesture.
        getCodeTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.7f);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    v.setAlpha(1f);

                    if(StringUtils.isEmpty(phoneEt.getText().toString())) {

                        MyToast.showText(RegisterActivity.this, "请输入手机号码");
                    } else {

                        // The countdown starts before the request is sent, so the label locks at
                        // once whether or not the SMS request succeeds; while onTick keeps the
                        // view disabled, Android does not call its touch listener, so repeat taps
                        // are ignored.
                        myCountDownTimer.start();
                        getCodeReqeust();
                    }
                }

                return true;
            }
        });

        scanIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RegisterActivity.this,CaptureActivity.class);
                // Request code 0; onActivityResult does not check requestCode and accepts any
                // RESULT_OK reply.
                startActivityForResult(intent,0);
            }
        });

        loginTv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.7f);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    v.setAlpha(1f);
                    RegisterActivity.this.finish();
                }

                return true;
            }
        });

        callTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dials whatever number is shown as callTv's own text.
                SystemUtils.callByIntet(RegisterActivity.this,callTv.getText().toString());
            }
        });

        protocalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(RegisterActivity.this,ProtocalActivity.class);
                // Opens the agreement screen in register mode, which fetches without a token.
                intent.putExtra("protocal_type",ProtocalActivity.protocal_register);
                startActivity(intent);
            }
        });

        registerBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.7f);
                }

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    v.setAlpha(1f);
                    // Copied into fields so registerRequest can read them after validation.
                    phone = phoneEt.getText().toString();
                    password = passwordEt.getText().toString();
                    againPassword = againPasswordEt.getText().toString();
                    code = codeEt.getText().toString();
                    inviteCode = inviteCodeEt.getText().toString();
                    String tip = "";

                    // Checks run in order and only the first failing message is shown; for
                    // example, an empty password together with an empty code shows only the
                    // password tip.
                    if (StringUtils.isEmpty(phone)) {
                        tip = "请输入手机号码";
                    } else if (StringUtils.isEmpty(password)) {
                        tip = "请输入密码";
                    } else if (StringUtils.isEmpty(againPassword)) {
                        tip = "请再次输入密码";
                    } else if (!password.equals(againPassword)) {
                        tip = "两次输入密码不一致";
                    }
                    else if (StringUtils.isEmpty(code)) {
                        tip = "请输入验证码";
                    }
                    else if (codeValue!=Long.parseLong(code)) {
                        tip = "验证码输入错误";
                    }
                    else if (StringUtils.isEmpty(inviteCode)) {
                        tip = "请填写邀请码";
                    }
                    else if(!protocalBox.isChecked()) {
                        tip = "请同意用户使用协议";
                    }

                    // An empty tip means every check passed.
                    if (!StringUtils.isEmpty(tip)) {
                        MyToast.showText(RegisterActivity.this, tip, false);
                    } else {

                        registerRequest();
                    }


                }
                return true;
            }
        });



     }

    private String phone;
    private String password;
    private String againPassword;
    private String code;
    private String inviteCode="";

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode==RESULT_OK){

            // The scanner returns its decoded text in the "result" extra, which becomes the invite
            // code.
            String inviteCodeStr = data.getStringExtra("result");
            inviteCodeEt.setText(inviteCodeStr);
        }
    }

    private void registerRequest() {

        Map<String, String> mParams = new HashMap<>();
        //mobile,password,smscode,invitecode,token
        mParams.put("mobile", phone);
        mParams.put("password", password);
        mParams.put("smscode", code);
        mParams.put("invitecode", inviteCode);
        mParams.put("token",  "");
        // Both the success and the fail callback close this dialog, so it is dismissed after
        // either reply.
        LoadingDialog.show(this, "正在注册...", false);
        HttpHelper.postRequest(this, "https://api.familyapp.example/?service=Jiating_User.Register", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LoadingDialog.close();
                Log.v("注册", response);
                if (200 == resultCode) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataJson = jsonObject.getJSONObject("data");
                      // jiating_id is passed to the success screen under the "jiatingnumber"
                      // extra.
                      String  jiatingnumber = dataJson.getString("jiating_id");
                        Intent intent = new Intent(RegisterActivity.this, RegisterSuccessActivity.class);
                        intent.putExtra("jiatingnumber", jiatingnumber);
                        startActivity(intent);


                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });

    }

    private long codeValue;
    /**
     * Reads the phone number from the field again, since the phone member is only set when
     * register is tapped.
     */
    private void getCodeReqeust() {

        String phone = phoneEt.getText().toString();
        Map<String, String> mParams = new HashMap<>();
        mParams.put("mobile", phone);

        HttpHelper.postRequest(this, "http://api.familyapp.example/?service=Jiating_User.SendRegisterSms", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {

                if (200 == resultCode) {

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataJson = jsonObject.getJSONObject("data");

                        // Kept for the comparison in the register handler; each later code request
                        // overwrites it.
                        codeValue = dataJson.getLong("smscode");

                    } catch (Exception e) {

                    }
                }
            }
            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Inner class so its callbacks can reach getCodeTv; it is created in onCreate, so its ticks
     * arrive on the main thread and may touch views.
     */
    class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            getCodeTv.setEnabled(false);
            getCodeTv.setAlpha(0.6f);
            // Whole seconds by integer division, e.g. 45300 ms left shows 45.
            getCodeTv.setText((millisUntilFinished / 1000) + "s后重发送");
        }

        @Override
        public void onFinish() {

            getCodeTv.setText("重新获取");
            getCodeTv.setAlpha(1f);
            // Re-enabling the view lets its touch listener fire again for a new request.
            getCodeTv.setEnabled(true);
        }
    }

}
