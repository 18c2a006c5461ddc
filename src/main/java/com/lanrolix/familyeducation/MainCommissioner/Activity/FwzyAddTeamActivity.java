/*
 * Collects a name, mobile number and password for a new team member, checks that none is empty,
 * and posts them with the user's token to the team-add service. A loading dialog is shown while
 * the request runs and closed in both callbacks. On a 200 reply the screen shows a toast, posts an
 * update event, and about one second later returns result code 20 and closes.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 四格干事添加团队成员
 */

public class FwzyAddTeamActivity extends BaseActivity{

    private Button navBackBtn;
    private TextView navTitleTv;

    private EditText nameEt;
    private EditText mobileEt;
    private EditText passwordEt;
    private Button addBtn;

    /**
     * Copies of the inputs, taken on each tap of the add button and read by addTeamRequest.
     */
    private String nameStr;
    private String mobileStr;
    private String passwordStr;
    /**
     * Sent as "is_sendsms" in the text form "true" or "false"; nothing in this class changes it
     * from false.
     */
    private boolean isSend = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_team);

        initViews();
        initListenes();

        navTitleTv.setText("添加团队成员");
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);

        nameEt = (EditText) findViewById(R.id.et_name);
        mobileEt = (EditText) findViewById(R.id.et_mobile);
        passwordEt = (EditText)findViewById(R.id.et_password);
        addBtn = (Button) findViewById(R.id.bt_add);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameStr = nameEt.getText().toString();
                mobileStr = mobileEt.getText().toString();
                passwordStr = passwordEt.getText().toString();

                // Checks run in the order name, mobile, password, and only the first empty field
                // is reported; the request is sent only when all three pass.
                if (StringUtils.isEmpty(nameStr)) {
                    showToast("请填写姓名");
                } else if (StringUtils.isEmpty(mobileStr)) {
                    showToast("请填写手机号码");
                } else if (StringUtils.isEmpty(passwordStr)) {
                    showToast("请填写密码");
                } else {
                    addTeamRequest();//添加团队请求
                }
            }
        });

    }

    private void showToast(String showContent) {
        MyToast.showText(this, showContent);
    }

    private void addTeamRequest() {
        Map<String,String> mParams = new HashMap<>();
        mParams.put("realname",nameStr);//	名称
        mParams.put("mobile",mobileStr);//	手机号码
        mParams.put("password",passwordStr);//	密码
        // The remark is always sent empty.
        mParams.put("remark","");//	备注信息
        mParams.put("is_sendsms",String.valueOf(isSend));//	是否发送手机信息：true和false
        mParams.put("token",StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());

        LoadingDialog.show(FwzyAddTeamActivity.this, "添加中..", false);
        HttpHelper.postRequest(FwzyAddTeamActivity.this, "https://homeschool.example/?service=Fwzy_FwzyTeam.AddSub", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                // Closed first so the dialog goes away for any reply code; a non-200 reply gives
                // no message and keeps the screen open for another try.
                LoadingDialog.close();
                if(200 == resultCode) {
                    MyToast.showText(FwzyAddTeamActivity.this, "添加成功~");

                    // The Handler delays setResult(20) and finish by 1000 ms so the success toast
                    // shows before the screen closes; the caller receives 20 as the result code,
                    // while the update event is posted at once.
                    Handler handler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            setResult(20);
                            finish();
                            return false;
                        }
                    });
                    handler.sendEmptyMessageDelayed(0,1000);

                    //更新列表刷新数据
                    EventUtils.post(eventUpdateUI);

                }
                // Logs the raw reply for every reply code.
                Log.v("登录",response);
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // On failure only the dialog closes; the typed values stay so the user can tap
                // again.
                LoadingDialog.close();
            }
        });
    }
}
