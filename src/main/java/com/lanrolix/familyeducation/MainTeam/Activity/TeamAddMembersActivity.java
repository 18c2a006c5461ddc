/*
 * Collects a name, mobile number and password for a new team member, checks that none is empty,
 * and posts them to the server's add-assistant service. The click listener copies the three inputs
 * into fields, and addTeamRequest reads those fields, so the values sent are the ones present at
 * the moment of the click. On a 200 result it shows a toast and posts eventUpdateUI through
 * EventUtils. Half a second later it sets result 20 and finishes.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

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
 * 添加团队成员
 */
public class TeamAddMembersActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private EditText nameEt;
    private EditText mobileEt;
    private EditText passwordEt;
    private Button addBtn;

    private String nameStr;
    private String mobileStr;
    private String passwordStr;
    /**
     * Sent as the string "false" under "is_sendsms"; nothing in this class changes it.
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
        passwordEt = (EditText) findViewById(R.id.et_password);
        addBtn = (Button) findViewById(R.id.bt_add);
    }


    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These snapshots are what addTeamRequest sends.
                nameStr = nameEt.getText().toString();
                mobileStr = mobileEt.getText().toString();
                passwordStr = passwordEt.getText().toString();

                // The fields are checked in order: name, then mobile, then password. The first
                // empty one shows its toast and stops, so only one message appears per click.
                if (StringUtils.isEmpty(nameStr)) {
                    showToast("请填写姓名");
                    return;
                }
                if (StringUtils.isEmpty(mobileStr)) {
                    showToast("请填写手机号码");
                    return;
                }
                if (StringUtils.isEmpty(passwordStr)) {
                    showToast("请填写密码");
                    return;
                }

                addTeamRequest();
            }
        });
    }


    private void showToast(String msgStr) {
        MyToast.showText(this, msgStr);
    }


    /**
     * 添加团队成员
     */
    private void addTeamRequest() {
        //提交参数
        Map<String, String> mParams = new HashMap<>();
        mParams.put("realname", nameStr);
        mParams.put("mobile", mobileStr);
        mParams.put("password", passwordStr);
        // The form has a single password field, so its value is sent as both password and
        // repassword.
        mParams.put("repassword", passwordStr);
        mParams.put("is_sendsms", String.valueOf(isSend));
        mParams.put("token", StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());

        // The loading dialog stays up until either callback closes it.
        LoadingDialog.show(this, "添加中..", false);
        HttpHelper.postRequest(this, "https://server.example/?service=Team_Team.AddAssistant", mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("输出图案", response);
                LoadingDialog.close();
                if (200 == resultCode) {
                    MyToast.showText(TeamAddMembersActivity.this, "添加成功~");
                    EventUtils.post(TeamAddMembersActivity.eventUpdateUI);

                    // Finishing is delayed by 500 ms so the success toast is seen before the
                    // screen closes.
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            setResult(20);
                            finish();
                            return false;
                        }
                    }).sendEmptyMessageDelayed(0, 500);
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }

}
