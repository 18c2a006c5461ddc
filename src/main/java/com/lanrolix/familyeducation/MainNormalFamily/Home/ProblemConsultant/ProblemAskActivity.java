/*
 * Collects a question (title, description, type, who may answer, reward and an anonymity flag) and
 * posts it to the AddQuestion service. The type, answerer and reward rows each open a picker with
 * startActivityForResult, and onActivityResult copies the picker's extras into the string fields
 * once the result code is 20. The submit button checks the five required values in a fixed order,
 * showing the first missing one as a toast, and then productQuestionRequest sends every field plus
 * the user's token. When the screen is opened with an "id" extra, the answerer is fixed to that
 * consultant and its row stops responding.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class ProblemAskActivity extends BaseActivity {
    private Button navBackBtn;
    private TextView navTitleTv;
    /*问题类型*/
    private LinearLayout problemTypeLl;
    /*谁来回答*/
    private LinearLayout whoseAnswerLl;
    /*悬赏*/
    private LinearLayout problemRewardLl;
    /*问题类型*/
    private TextView questionTypeTv;
    /*谁来回答*/
    private TextView whoseAnswerTv;
    /*悬赏*/
    private TextView rewardTv;
    /*匿名设置开关*/
    private SwitchButton switchBtn;
    /*提交问题*/
    private Button productBtn;

    private EditText  titleEt ;
    private EditText contentEt;

    // 问题类型
    private final int ASK_OPTION_TYPE_REQUEST = 234;
    // 回答问题权限
    private final int ASK_OPTION_ANSWER_REQUEST = 235;
    // 问题悬赏
    private final int ASK_OPTION_REWARD_REQUEST = 236;
    /*问题标题*/
    private String titleStr = "";
    /*问题描述*/
    private String contentStr = "";
    /*问题类型*/
    private String questionTypeStr = "";
    /*问题悬赏*/
    private String priceStr = "";
    /*回答问题权限*/
    private String permissionStr = "";
    /*指定的咨询师们*/
    private String consultantId = "";
    /*是否匿名*/
    private String isAnonymous = "2";

    /**
     * initViews must run before initListenes, because the listeners are attached to the views it
     * looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_problem);
        initViews();
        initListenes();
        navTitleTv.setText("提问");

        // Null when no consultant was passed; in that case team_ids is sent only if the answer
        // picker supplies an "auth" value.
        consultantId = getIntent().getStringExtra("id");

        if(!StringUtils.isEmpty(consultantId)){

            //传入了咨询师时，强制指定是该咨询师
            permissionStr="3";
            // This must come after initListenes, because setOnClickListener makes the row
            // clickable again; calling it here keeps the forced consultant from being replaced in
            // the picker.
            whoseAnswerLl.setClickable(false);
            String name=getIntent().getStringExtra("name");
            whoseAnswerTv.setText(name);
        }
    }

    private void initViews() {
        navBackBtn = (Button)findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView)findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        titleEt = (EditText)findViewById(R.id.tv_des);
        contentEt = (EditText)findViewById(R.id.et_content);
        problemTypeLl = (LinearLayout)findViewById(R.id.ll_problem_type);
        whoseAnswerLl = (LinearLayout) findViewById(R.id.ll_whose_answer);
        problemRewardLl = (LinearLayout)findViewById(R.id.ll_reward);
        questionTypeTv = (TextView)findViewById(R.id.tv_question_type);
        whoseAnswerTv = (TextView)findViewById(R.id.tv_whose_answer);
        rewardTv = (TextView)findViewById(R.id.tv_reward);
        switchBtn = (SwitchButton)findViewById(R.id.sw_switch);
        productBtn = (Button)findViewById(R.id.bt_product);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        problemTypeLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProblemAskActivity.this,ProblemAskOptionsTypeActivity.class);
                startActivityForResult(intent,ASK_OPTION_TYPE_REQUEST);
            }
        });
        whoseAnswerLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProblemAskActivity.this,ProblemAskOptionsAnswerActivity.class);
                startActivityForResult(intent,ASK_OPTION_ANSWER_REQUEST);
            }
        });

        problemRewardLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProblemAskActivity.this,ProblemAskOptionsRewardActivity.class);
                startActivityForResult(intent,ASK_OPTION_REWARD_REQUEST);
            }
        });

        switchBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The server flag is "1" when anonymous and "2" otherwise; it stays at the default
                // "2" until the switch is touched.
                isAnonymous = isChecked?"1":"2";
            }
        });

        productBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Text is read only at submit time, so the title and content fields hold whatever
               // was typed last.
               titleStr = titleEt.getText().toString();
               contentStr = contentEt.getText().toString();

               if(StringUtils.isEmpty(titleStr)){
                   showToast("请填写问题标题");
                   return;
               }
               if(StringUtils.isEmpty(contentStr)){
                showToast("请填写问题描述内容");
                   return;
               }
                // The three picker values are checked after the typed text, so a user missing
                // several of them sees the type message first.
                if(StringUtils.isEmpty(questionTypeStr)){
                    showToast("请选择提问类型");
                    return;
                }

                if(StringUtils.isEmpty(permissionStr)){
                    showToast("请选择回答问题的权限");
                    return;
                }

                if(StringUtils.isEmpty(priceStr )){
                    showToast("请选择悬赏的爱能币");
                    return;
                }
                // Reached only when all five required values are non-empty.
                productQuestionRequest();

            }
        });
    }

    private void showToast(String text ){
        MyToast.showText(ProblemAskActivity.this,text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result code other than 20 (for example leaving a picker with back) leaves the
        // earlier choice unchanged.
        switch (requestCode){
            case ASK_OPTION_TYPE_REQUEST:
                if(resultCode==20){
                   questionTypeStr = data.getStringExtra("category");
                   String title = data.getStringExtra("title");
                   questionTypeTv.setText(title);
                }
                break;
            case ASK_OPTION_ANSWER_REQUEST:
                if(resultCode==20){
                    permissionStr = data.getStringExtra("permission");
                    // This overwrites any consultant passed in the launch intent with the picker's
                    // auth list, which is empty unless the picker's third option was chosen.
                    consultantId = data.getStringExtra("auth");

                    String title = data.getStringExtra("title");
                    whoseAnswerTv.setText(title);
                }
                break;
            case ASK_OPTION_REWARD_REQUEST:
                if(resultCode==20){
                    priceStr = data.getStringExtra("price");
                    rewardTv.setText(priceStr);
                }
                break;
        }

    }


    private void productQuestionRequest(){
        // The parameter names match the server's field names; team_ids carries the comma-joined
        // consultant ids when permission is "3".
        Map<String,String> mParams = new HashMap<String,String>();
        mParams.put("question_type",questionTypeStr);
        mParams.put("title",titleStr);
        mParams.put("content",contentStr);
        mParams.put("answer_auth",permissionStr);
        mParams.put("is_anonymous",isAnonymous);
        mParams.put("team_ids",consultantId);
        mParams.put("price",priceStr);
        // An empty token is sent as "" so the map never holds a null value.
        mParams.put("token",StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
        // 日志中不输出token
        Map<String,String> logParams = new HashMap<String,String>(mParams);
        logParams.remove("token");
        Log.v("实际参数",""+logParams );
        // The dialog is closed in both callbacks, so it never outlives the request.
        LoadingDialog.show(ProblemAskActivity.this,"提交中...",false);
        HttpHelper.postRequest(this, "https://familyedu.example/?service=Question_Question.AddQuestion", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id,int resultCode) {
                LoadingDialog.close();

                // Any non-200 result closes the dialog with no message, and the form stays filled
                // in for another try.
                if(200==resultCode){
                    MyToast.showText(ProblemAskActivity.this,"发布成功~",Toast.LENGTH_SHORT);
                    Handler handler = new Handler();
                    // The one-second delay keeps the success toast visible; the event is posted
                    // before finish so other screens can refresh their question lists.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            EventUtils.post("回调刷新");
                            finish();
                        }
                    },1000);
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // A failed request closes the dialog and shows nothing else.
                LoadingDialog.close();
            }
        });
    }
}
