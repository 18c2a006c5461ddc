/*
 * Shows a splash screen for 1.5 seconds, then routes to the guide, the login screen, profile
 * completion, or the main or gesture-lock screen. onCreate uses stored preferences to decide
 * whether this is a first run and whether a saved user exists. If one does, getUserInfo logs in
 * again with the stored account and password and routes by the fresh user data. A missing stored
 * field, a network failure, a non-200 code or any exception while reading the reply all end on the
 * login screen.
 */
package com.lanrolix.familyeducation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.ClosePatternPswLockActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PreferenceCache;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.SPUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    private boolean isFirstIn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The default of true means a missing "first_pref" key is treated as a first run.
        isFirstIn = (boolean) SPUtils.get(this,"app_info","first_pref",true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isFirstIn){
                    // This branch starts the guide without calling finish, unlike the other
                    // branches.
                    startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                }else{

                    if (SPUtils.contains(SplashActivity.this,"userbean")){
                        UserBean mBean = (UserBean) SPUtils.readObject(SplashActivity.this,"userbean");

                        // A stored key whose object reads back as null is handled the same as
                        // having no saved user.
                        if(mBean!=null){
                            getUserInfo(mBean);
                        }else {
                            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                            finish();
                        }
                    }else {
                        startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                        finish();
                        Log.v("用户信息", "不存在");
                    }

                }
            }
        },1500);
    }

    private void getUserInfo(final UserBean oldBean){

        String loginType = oldBean.getLogintype();
        String userName = (String)SPUtils.get(SplashActivity.this,"app_info","user_name","");
        String userPsw = (String)SPUtils.get(SplashActivity.this,"app_info","user_password","");

        // A silent login needs all three stored values; if any is empty, the user is sent to log
        // in by hand.
        if (StringUtils.isEmpty(loginType) || StringUtils.isEmpty(userName) || StringUtils.isEmpty(userPsw)){
            startActivity(new Intent(SplashActivity.this, LoginActivity.class));
            finish();
        }else {
            String login_URL = "";

            Map<String,String> mParams = new HashMap<String,String>();

            // The login type picks the endpoint for "C", "T" or "F"; any other value leaves
            // login_URL empty.
            switch (oldBean.getLogintype()){
                case "C":
                    login_URL = "https://familyapp.example/?service=Jiating_User.Login";
                    break;
                case "T":
                    login_URL = "https://familyapp.example/?service=Team_User.Login";
                    break;
                case "F":
                    login_URL = "https://familyapp.example/?service=Fwzy_Fwzy.Login";
                    break;
            }
            mParams.put("account",userName);
            mParams.put("password",userPsw);
            // The token is sent as an empty string for this login request.
            mParams.put("token","");

            HttpHelper.postRequest(SplashActivity.this, login_URL, mParams, new HttpHelper.SetOnRequestResultListenes() {
                @Override
                public void success(String result, int id, int resultCode) {
                    Log.i("登录",String.valueOf(resultCode));
                    if (200 == resultCode)
                    {
                        try
                        {
                            JSONObject resultAry = new JSONObject(result);
                            String strData = resultAry.getString("data");
                            UserBean mBean = JsonUtils.jsonToObject(strData, UserBean.class);

                            // The login type is copied from the stored user so that the check
                            // below and the saved object both have it.
                            mBean.setLogintype(oldBean.getLogintype());

                            //如果是家长身份还需要判断：是否是拓展号（只有互动）
                            Intent intent = new Intent();
                            // Example: status "0", login type "C" and jiating_sub "0" go to
                            // profile completion, while the same user with jiating_sub "1", or
                            // with status "1", goes on. A non-numeric status or jiating_sub throws
                            // and lands in the catch below.
                            if(Integer.parseInt(mBean.getStatus()) <=0 && mBean.getLogintype().equals("C") && Integer.parseInt(mBean.getJiating_sub())==0)
                            {
                                //进入登录资料完善界面
                                intent.setClass(SplashActivity.this,CompleteUserActivity.class);
                                //传递用户对象
                                intent.putExtra("userbean",mBean);

                                // In this branch the new user is passed only through the intent
                                // and is not saved under "userbean".
                                startActivity(intent);
                                finish();

                            }else {
                                // Saving replaces the stored user, so the next launch reads the
                                // refreshed data.
                                SPUtils.saveObject(SplashActivity.this,"userbean",mBean);
                                if(PreferenceCache.getGestureFlag()){
                                    intent.setClass(SplashActivity.this,
                                            ClosePatternPswLockActivity.class);
                                    intent.putExtra("gestureFlg",3);
                                }else{
                                    intent.setClass(SplashActivity.this,MainActivity.class);
                                }
                                startActivity(intent);
                                finish();
                            }

                        }catch (Exception e){
                            // Any exception while parsing or routing, including a
                            // NumberFormatException from the status checks, falls back to the
                            // login screen.
                            Intent intent = new Intent();
                            intent.setClass(SplashActivity.this,LoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }else {
                        Intent intent = new Intent();
                        intent.setClass(SplashActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

                @Override
                public void fail(Call call, Exception exception, int id) {
                    // A network failure also falls back to manual login.
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this,LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });
        }
    }
}
