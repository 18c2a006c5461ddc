/*
 * Composes a notice with a title and content and posts it to one recipient group chosen by radio
 * button. Checking a button stores that group's endpoint in requestUrl. The publish button checks
 * the title, then the content, then that a group was chosen, and shows a toast for the first one
 * missing. When all are present, sendNoticeRequest posts the form behind a loading dialog and
 * closes the screen one second after a 200 response. The history button opens
 * FwzyNoticeListActivity.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanrolix.familyeducation.BaseActivity;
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

public class FwzySendNoticeActivity extends BaseActivity {

    private Button navBackBtn;
    private Button historyBtn;
    private EditText titleEt;
    private EditText noteEt;
    private RadioGroup radioGroup;
    private RadioButton lectureRb;
    private RadioButton advisorRb;
    private RadioButton teamRb;
    private RadioButton familyRb;
    private Button publishBtn;

    private String titleStr;
    private String contentStr;
    private List<String> selectTypeAry = new ArrayList<>();
    private String typeStr = "";
    /**
     * Null until a radio button is checked. Whether it is empty is the only record of whether a
     * recipient group has been chosen.
     */
    private String requestUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_send_notice);
        initViews();
        initListenes();
    }

    private void initDefaultData(){

    }

    private void initViews(){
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

    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FwzySendNoticeActivity.this,FwzyNoticeListActivity.class);
                startActivity(intent);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button. An id outside these four cases leaves
                // requestUrl unchanged.
                switch(i){
                    case R.id.rb_advisor:
                        requestUrl = "https://api.example/?service=Message.FWZYsendMSGToTeamUsers";
                        break;
                    case R.id.rb_family:
                        requestUrl = "https://api.example/?service=Message.FWZYsendMSGToFamilyUsers";
                        break;
                    case R.id.rb_lecture:
                        requestUrl = "https://api.example/?service=Message.FWZYsendMSGToJSUsers";
                        break;
                    case R.id.rb_team:
                        requestUrl = "https://api.example/?service=Message.FWZYsendMSGToTeamMembers";
                        break;
                }
            }
        });

        publishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both texts are read at click time and kept in fields, because sendNoticeRequest
                // reads them from there.
                titleStr = titleEt.getText().toString();
                contentStr = noteEt.getText().toString();
                Log.v("用户",typeStr);
                // Only the first failed check shows a toast, and the request is sent only when all
                // three pass.
                if(StringUtils.isEmpty(titleStr))
                    showToast("请填写标题");
                else if(StringUtils.isEmpty(contentStr))
                    showToast("请填写通知内容");
                else if(StringUtils.isEmpty(requestUrl))
                    showToast("请选择推送用户");
                else
                    sendNoticeRequest();
            }
        });
    }

    private void showToast(String message){
        MyToast.showText(this,message);
    }

    //发布通知
    private void sendNoticeRequest(){
        Map<String,String> mParams = new HashMap<>();
        mParams.put("token",userBean.getToken());
        mParams.put("title",titleStr);
        mParams.put("content",contentStr);
        // ext_data is always sent as an empty string.
        mParams.put("ext_data","");

        // The dialog is shown before the request and closed at the start of both callbacks.
        LoadingDialog.show(this,"正在发布..",false);
        HttpHelper.postRequest(this, requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LoadingDialog.close();
                // For any other code the dialog closes with no message, and the form stays filled
                // so it can be published again.
                if(200 == resultCode){
                    MyToast.showText(FwzySendNoticeActivity.this,"发布成功~",true);
                    // finish is delayed by 1000 ms through a one-off Handler message, so the
                    // success toast is seen before the screen closes.
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            finish();
                            return false;
                        }
                    }).sendEmptyMessageDelayed(0,1000);
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // A failed request only closes the dialog. The inputs and the chosen group are
                // kept.
                LoadingDialog.close();
            }
        });
    }



}
