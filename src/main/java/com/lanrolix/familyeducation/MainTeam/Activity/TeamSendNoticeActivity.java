/*
 * Lets a team user write a titled notice and send it to one audience picked with a radio button.
 * The radio group listener stores one of four Message service endpoints in requestUrl. The publish
 * button reads both text fields, stops with a toast on an empty title, empty content or no chosen
 * audience, and then posts the token, title and content to that endpoint. At startup the user's
 * permission string decides which audience options are hidden. On a 200 result a success toast
 * appears and the screen closes half a second later; the history button opens the notice list
 * instead.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Constant.UserPermission;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 团队-发送通知的页面
 */

public class TeamSendNoticeActivity extends BaseActivity {

    private Button navBackBtn;
    private Button historyBtn;
    private RadioGroup radioGroup;
    private Button publishBtn;
    private RadioButton teamRb;
    private RadioButton familyRb;
    private RadioButton lectureRb;
    private RadioButton advisorRb;

    /**
     * titleStr and contentStr are captured from the edit texts on each publish click, and
     * sendNoticeRequest reads them later, so they always hold the text from the latest click.
     */
    private String titleStr;
    private String contentStr;
    private EditText noteEt;
    private EditText titleEt;
    /**
     * Only the radio group listener sets this. Until a button is checked it holds no endpoint, and
     * publish refuses to send while it is empty.
     */
    private String requestUrl;
    private List<String> selectTypeAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_send_notice);
        // initViews must run first because both initListenes and initDefaultData dereference the
        // view fields it fills.
        initViews();
        initListenes();
        initDefaultData();
    }

    private void initDefaultData() {
        // "顾问" and "讲师[普通顾问]" hide both the advisor and lecture options, and "高级顾问" and "讲师[高级顾问]"
        // hide only lecture. Any other permission string leaves all four audiences visible.
        String up = UserPermission.getUserPermission(userBean);
        if (up.equals("顾问")) {
            advisorRb.setVisibility(View.GONE);
            lectureRb.setVisibility(View.GONE);
        }else if (up.equals("讲师[普通顾问]")) {
            advisorRb.setVisibility(View.GONE);
            lectureRb.setVisibility(View.GONE);
        }else if (up.equals("高级顾问")) {
            lectureRb.setVisibility(View.GONE);
        }else if (up.equals("讲师[高级顾问]")) {
            lectureRb.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        historyBtn = (Button) findViewById(R.id.bt_history);
        titleEt = (EditText) findViewById(R.id.tv_des);
        noteEt = (EditText) findViewById(R.id.et_content);
        radioGroup = (RadioGroup) findViewById(R.id.rb_group);
        lectureRb = (RadioButton) findViewById(R.id.rb_lecture);
        advisorRb = (RadioButton) findViewById(R.id.rb_advisor);
        teamRb = (RadioButton) findViewById(R.id.rb_team);
        familyRb = (RadioButton) findViewById(R.id.rb_family);
        publishBtn = (Button) findViewById(R.id.bt_publish);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(TeamSendNoticeActivity.this, TeamNoticeListActivity.class);
                startActivity(intent);
            }
        });
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked button's id selects the endpoint. An id outside these four cases
                // leaves requestUrl at its previous value.
                switch (i) {
                    case R.id.rb_lecture:
                        requestUrl = "https://api.example/?service=Message.ZXSSendMSGToFollowUser";
                        break;
                    case R.id.rb_advisor:
                        requestUrl = "https://api.example/?service=Message.GWSendMSGToTeamUsers";
                        break;
                    case R.id.rb_team:
                        requestUrl = "https://api.example/?service=Message.SendMSGToTeamMembers";
                        break;
                    case R.id.rb_family:
                        requestUrl = "https://api.example/?service=Message.GWSendMSGToFamilyUsers";
                        break;
                }
            }
        });
        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at click time, so edits made after a failed check are picked up
                // on the next tap.
                titleStr = titleEt.getText().toString();
                contentStr = noteEt.getText().toString();

                // The checks run in order (title, content, audience), and only the first one that
                // fails shows its toast.
                if (StringUtils.isEmpty(titleStr)) {
                    showToast("请填写标题");
                    return;
                }

                if (StringUtils.isEmpty(contentStr)) {
                    showToast("请填写通知内容");
                    return;
                }

                if (StringUtils.isEmpty(requestUrl)) {
                    showToast("请选择发送通知的对象");
                    return;
                }
                sendNoticeRequest();

            }
        });
    }

    private void showToast(String content) {
        MyToast.showText(this, content);
    }

    private void sendNoticeRequest() {

        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("title", titleStr);
        mParams.put("content", contentStr);

        LoadingDialog.show(this, "正在发布..", false);

        HttpHelper.postRequest(TeamSendNoticeActivity.this, requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                // The dialog is closed on both the success and fail paths so the screen never
                // stays blocked after a reply.
                LoadingDialog.close();
                // A non-200 result closes the dialog without a message and keeps the form filled,
                // so the user can tap publish again.
                if (200 == resultCode) {
                    MyToast.showText(TeamSendNoticeActivity.this, "发布成功~", true);
                    // Finishing is delayed by 500 ms through a one-shot Handler message so the
                    // success toast is seen before the screen closes.
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            finish();
                            return false;
                        }
                    }).sendEmptyMessageDelayed(0, 500);
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // On failure only the dialog closes; the typed title, content and chosen audience
                // stay in place.
                LoadingDialog.close();
            }
        });

    }
}
