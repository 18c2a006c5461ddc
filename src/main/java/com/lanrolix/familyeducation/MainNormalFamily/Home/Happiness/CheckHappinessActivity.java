/*
 * Shows one happiness plan with its owner's name and avatar, and lets the user edit or delete it.
 * loadData reads a HappinessBean and a PlanBean from the intent and fills the views. The edit link
 * hands the owner id and the same PlanBean to AddHappinessActivity, and delete posts the plan id
 * to the server. onCreate binds views before attaching listeners and loading data, because each
 * step uses fields the previous one set.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.AppManager;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.Bean.HappinessBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.PlanBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.RoundImageView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class CheckHappinessActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private TextView nameTv;
    private TextView callTv;
    private RoundImageView headImg;
    private TextView timeTv;
    private TextView titleTv;
    private TextView edtiTv;
    private TextView contentTv;
    private Button deleteBtn;
    /**
     * Both beans are set by loadData from intent extras and read by the edit and delete handlers.
     */
    private HappinessBean happinessBean;
    private PlanBean planBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_happiness);
        initViews();
        initListenes();
        loadData();
        navTitleTv.setText("幸福汇详情");
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        nameTv = (TextView) findViewById(R.id.tv_name);
        callTv = (TextView) findViewById(R.id.tv_call);
        headImg = (RoundImageView) findViewById(R.id.iv_head_image);
        timeTv = (TextView) findViewById(R.id.tv_time);
        titleTv = (TextView) findViewById(R.id.tv_des);
        edtiTv = (TextView) findViewById(R.id.tv_edit);
        contentTv = (TextView) findViewById(R.id.tv_content);
        deleteBtn = (Button) findViewById(R.id.bt_delete);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        edtiTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CheckHappinessActivity.this, AddHappinessActivity.class);
                // These key names must match what AddHappinessActivity reads: userInfoId and the
                // lowercase planbean. Passing the bean puts that screen into edit mode, where save
                // sends an update.
                intent.putExtra("userInfoId", happinessBean.getUserinfo_id());
                intent.putExtra("planbean", planBean);
                startActivity(intent);
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除幸福汇
                deleteHappinessEvientRequest();
            }
        });

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Extra keys are case-sensitive: this screen expects happiness and planBean. Both must be
        // present, since their getters are called straight away.
        happinessBean = (HappinessBean) getIntent().getSerializableExtra("happiness");
        planBean = (PlanBean) getIntent().getSerializableExtra("planBean");
        nameTv.setText(happinessBean.getRealname());
        GlideUtils.loadImage(this,happinessBean.getAvatar(), R.drawable.head,R.drawable.head,headImg);
        titleTv.setText(planBean.getTitle());
        // The stored reminder timestamp is parsed as a long and shown with slashes; a non-numeric
        // value would throw NumberFormatException.
        timeTv.setText(TimeUtils.paserTimeToYMD(Long.parseLong(planBean.getRemind_time()), "yyyy/MM/dd HH:mm"));
        contentTv.setText(planBean.getContent());
    }

    /**
     * 删除幸福汇
     */
    private void deleteHappinessEvientRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("id", String.valueOf(planBean.getId()));
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        LoadingDialog.show(this, "删除中...", false);
        HttpHelper.postRequest(this, "https://api.server.example/?service=Jiating_XfPlan.DeleteXFPlan", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LoadingDialog.close();
                // On 200, the list screen is finished through AppManager as well as this one, so
                // the deleted plan is not returned to. The refresh event is posted after finish()
                // has been called.
                if (200 == resultCode) {
                    MyToast.showText(CheckHappinessActivity.this, "删除成功~");
                    AppManager.getAppManager().finishActivity(HappinessEventActivity.class);
                    finish();
                    EventUtils.post(eventUpdateUI);
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // A failed call only closes the dialog and leaves this screen open.
                LoadingDialog.close();
            }
        });
    }

}
