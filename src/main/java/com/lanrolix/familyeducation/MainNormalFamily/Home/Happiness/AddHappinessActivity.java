/*
 * Lets the user create a new happiness plan or edit an existing one, then sends it to the server.
 * onCreate binds the views, attaches listeners and fills defaults. When a PlanBean arrives in the
 * intent, the form is prefilled and the save button is relabelled, and that label later picks
 * between the add and update requests. The save handler copies the form into the string fields,
 * which both request methods read. A successful add also sets an alarm from the reminder time, and
 * either successful request posts an update event and closes the screen.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrolix.familyeducation.AppManager;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Clock.AlarmManagerUtil;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.PlanBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.PickerDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AddHappinessActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;

    private EditText contentEt;          // 内容
    private EditText titleEt;            // 标题
    private TextView remidTimeTv;        // 提醒时间
    private TextView executeTv;          // 生效时间
    private TextView templateTv;         // 幸福汇模板
    private Button saveBtn;              // 保存

    /**
     * Snapshot of the form taken by the save handler. The request methods read these fields rather
     * than the views, so they must be filled before either request runs.
     */
    private String titleStr = "";       // 标题
    private String contentStr = "";     // 内容
    private String remidStr = "";       // 提醒时间
    private String executeStr = "";     // 生效时间
    /**
     * Owner id taken from the intent. An empty value makes initDefaultData show an error and
     * finish; only the add request sends it.
     */
    private String userInfoId = "";
    /**
     * Plan being edited, or null when creating. Its id is what the update request targets, and its
     * time fields are numeric timestamp strings.
     */
    private PlanBean planBean;          //传递过来的bean

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_happiness);
        initViews();
        initListenes();
        // Runs after initViews because it writes into the bound views.
        initDefaultData();
        navTitleTv.setText("创建幸福汇");
    }

    /**
     * 填充初始化数据
     */
    private void initDefaultData() {
        userInfoId = getIntent().getStringExtra("userInfoId");
        planBean = (PlanBean) getIntent().getSerializableExtra("planbean");
        // A missing or empty owner id shows a data-error toast and finishes the activity.
        if (StringUtils.isEmpty(userInfoId)) {
            MyToast.showText(this, "数据错误");
            finish();
        }
        // Edit mode: each stored timestamp is parsed with Long.parseLong and shown as yyyy-MM-dd
        // HH:mm. The save path parses that same pattern back with dateToStamp, so an untouched
        // field keeps its value.
        if (planBean != null) {
            titleEt.setText(planBean.getTitle());
            contentEt.setText(planBean.getContent());
            remidTimeTv.setText(TimeUtils.paserTimeToYMD( Long.parseLong(planBean.getRemind_time()), "yyyy-MM-dd HH:mm"));
            executeTv.setText(TimeUtils.paserTimeToYMD(Long.parseLong(planBean.getPlan_time()), "yyyy-MM-dd HH:mm"));
            // This label is the mode flag that the save handler checks.
            saveBtn.setText("保存");
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        contentEt = (EditText) findViewById(R.id.et_content);
        titleEt = (EditText) findViewById(R.id.tv_des);
        remidTimeTv = (TextView) findViewById(R.id.tv_remind_time);
        executeTv = (TextView) findViewById(R.id.tv_execute_time);
        templateTv = (TextView) findViewById(R.id.tv_template);
        saveBtn = (Button) findViewById(R.id.bt_save);
    }

    /**
     * 初始化监听器
     */
    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //提醒时间选择
        remidTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmed picker text goes straight into the view, and the save handler
                // reads it back from there. The view text is the only place the chosen time is
                // kept.
                PickerDialog.showTimePick(AddHappinessActivity.this, 1, new PickerDialog.OnClickConfirmListenes() {
                    @Override
                    public void confirmResult(String content) {
                        remidTimeTv.setText(content);
                    }
                });
            }
        });
        //生效时间选择
        executeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerDialog.showTimePick(AddHappinessActivity.this, 1, new PickerDialog.OnClickConfirmListenes() {
                    @Override
                    public void confirmResult(String content) {
                        executeTv.setText(content);
                    }
                });
            }
        });
        //幸福汇模板
        templateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened with startActivity, so no result comes back to this form through this
                // call.
                Intent intent = new Intent(AddHappinessActivity.this, HappinessTempleteActivity.class);
                startActivity(intent);
            }
        });
        //提交保存
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleStr = titleEt.getText().toString();
                contentStr = contentEt.getText().toString();
                remidStr = remidTimeTv.getText().toString();
                executeStr = executeTv.getText().toString();
                // Fields are checked in the order title, content, reminder, effective time, and
                // only the first empty one is reported. Nothing is sent until all four are
                // non-empty.
                if (StringUtils.isEmpty(titleStr)) {
                    showToast("请填写计划名称");
                } else if (StringUtils.isEmpty(contentStr)) {
                    showToast("请填写计划内容");
                } else if (StringUtils.isEmpty(remidStr)) {
                    showToast("请选择提醒时间");
                } else if (StringUtils.isEmpty(executeStr)) {
                    showToast("请选择生效时间");
                } else {
                    // The mode comes from the button label: 创建计划 adds, 保存 (set in edit mode)
                    // updates, and any other label sends nothing.
                    switch (saveBtn.getText().toString()) {
                        case "创建计划":
                            addHappinessEventRequest();
                            break;
                        case "保存":
                            updateHappinessEventRequest();
                            break;
                    }
                }
            }
        });
    }

    /**
     * 显示Toast
     */
    private void showToast(String message) {
        MyToast.showText(this, message);
    }

    /**
     * 添加幸福汇
     */
    private void addHappinessEventRequest() {
        // Converted once and kept final because the success callback reuses it to set the alarm.
        final String tampStr = TimeUtils.dateToStamp(remidStr, "yyyy-MM-dd HH:mm");   //提醒时间的时间戳
        Map<String, String> mParams = new HashMap<>();
        mParams.put("content", contentStr);
        mParams.put("title", titleStr);
        mParams.put("plan_time", TimeUtils.dateToStamp(executeStr, "yyyy-MM-dd HH:mm"));
        mParams.put("remind_time", tampStr);
        mParams.put("userinfo_id", userInfoId);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        LoadingDialog.show(this, "添加中..", false);
        HttpHelper.postRequest(this, "https://api.server.example/?service=Jiating_XfPlan.AddXFPlan", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LoadingDialog.close();
                // Only resultCode 200 counts as success. Any other code just closes the dialog and
                // leaves the form open for another try.
                if (200 == resultCode) {
                    MyToast.showText(AddHappinessActivity.this, "创建成功~");
                    //设定闹钟
                    int h = Integer.parseInt(TimeUtils.paserTimeToYMD(Long.parseLong(tampStr), "HH"));
                    int m = Integer.parseInt(TimeUtils.paserTimeToYMD(Long.parseLong(tampStr), "mm"));
                    AlarmManagerUtil.setAlarm(AddHappinessActivity.this,0,h,m,0,0,titleStr,2);
                    // Posts the eventUpdateUI event inherited from BaseActivity so listening
                    // screens can refresh, then closes.
                    EventUtils.post(eventUpdateUI);
                    finish();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // Failure only closes the loading dialog; no message is shown and the form stays
                // filled.
                LoadingDialog.close();
            }
        });
    }


    /**
     * 更新幸福汇计划
     */
    private void updateHappinessEventRequest() {
        Map<String, String> mParams = new HashMap<>();
        // Targets the existing plan by its id, so this path needs planBean, which is set only when
        // the intent carried one. It sends no userinfo_id and sets no alarm.
        mParams.put("id", planBean.getId());
        mParams.put("content", contentStr);
        mParams.put("title", titleStr);
        mParams.put("plan_time", TimeUtils.dateToStamp(executeStr, "yyyy-MM-dd HH:mm"));
        mParams.put("remind_time", TimeUtils.dateToStamp(remidStr, "yyyy-MM-dd HH:mm"));
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        LoadingDialog.show(this, "添加中..", false);
        HttpHelper.postRequest(this, "https://api.server.example/?service=Jiating_XfPlan.UpdateXFPlan", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LoadingDialog.close();
                if (200 == resultCode) {
                    MyToast.showText(AddHappinessActivity.this, "更新成功~");
                    EventUtils.post(eventUpdateUI);
                    // Also finishes the detail screen that opened this editor, since it still
                    // shows the plan's old values.
                    AppManager.getAppManager().finishActivity(CheckHappinessActivity.class);
                    finish();
                }

            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }


}
