package com.lanrolix.familyeducation;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ModifyPasswordActivity extends BaseActivity {
    public static final String role_family = "role_family";   //普通家庭
    public static final String role_attache = "role_attache";//服务专员
    public static final String role_team = "role_team";      //顾问团队

    private EditText oldPwdEt;
    private EditText newPwdEt;
    private EditText surePwdEt;
    private Button sureBtn;

    private String oldStr;
    private String newStr;
    private String sureStr;
    private String userType;
    private Button navBackBtn;
    private TextView navTitleTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initDefaultData();
        initViews();
        initListenes();
        navTitleTv.setText("修改密码");
    }

    /**
     * 初始化默认数据
     */
    private void initDefaultData() {
        Intent intent = getIntent();
        userType = intent.getStringExtra("user_type");
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        oldPwdEt = (EditText) findViewById(R.id.et_old);
        newPwdEt = (EditText) findViewById(R.id.et_new);
        surePwdEt = (EditText) findViewById(R.id.et_sure);
        sureBtn = (Button) findViewById(R.id.bt_sure);

    }

    /**
     * 监听控件事件
     */
    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                oldStr = oldPwdEt.getText().toString();
                newStr = newPwdEt.getText().toString();
                sureStr = surePwdEt.getText().toString();
                if (StringUtils.isEmpty(oldStr)) {
                    showToast("请输入原密码");
                } else if (StringUtils.isEmpty(newStr)) {
                    showToast("请输入新密码");
                } else if (StringUtils.isEmpty(sureStr)) {
                    showToast("请确认新密码");
                } else if (!(newStr.equals(sureStr))) {
                    showToast("两次确认密码不一致");
                } else {
                    switch (userType) {
                        case role_family://普通家庭
                            modifyPasswordRequest("https://app-api.example/?service=Jiating_User.UpdatePassword");
                            break;
                        case role_attache://服务专员
                            modifyPasswordRequest("https://app-api.example/?service=Fwzy_Fwzy.UpdatePassword");
                            break;
                        case role_team://顾问团队
                            modifyPasswordRequest("https://app-api.example/?service=Team_User.UpdatePassword");
                            break;

                    }
                }
            }
        });
    }

    /**
     * 吐司提示
     */
    private void showToast(String string) {
        MyToast.showText(this, string);
    }

    /**
     * 密码修改接口
     */
    private void modifyPasswordRequest(String url) {

        final Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("old_password", oldStr);
        mParams.put("re_password", sureStr);
        mParams.put("new_password", newStr);

        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

        LoadingDialog.show(this, "修改中...", false);
        HttpHelper.postRequest(this, url, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LoadingDialog.close();
                if (200 == (resultCode)) {
                    MyToast.showText(ModifyPasswordActivity.this, "修改成功~");
                    Handler handler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            finish();
                            return false;
                        }
                    });
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();

            }
        });
    }
}
