/*
 * Shows a family's consultant screen, choosing one of two layouts at start-up from a stored flag.
 * When the "ishaveconsultant" flag in the "app_info" preferences is false or missing, it goes
 * straight to the bound-consultant layout. Otherwise it shows a grid of consultants, and
 * confirming one in the dialog switches to that same bound-consultant layout. That layout fills
 * the family name and avatar from the inherited userBean, then posts the token to the server. On a
 * 200 reply it parses two AdvisorBean objects, which loadMyAdvisorData writes into the views; both
 * layouts share the navBackBtn field, which is rebound each time a layout is inflated.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Bean.AdvisorBean;
import com.lanrolix.familyeducation.MainTeam.Bean.ConsultantBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.SPUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.SystemUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.lanrolix.familyeducation.View.TipAlertDialog;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class PersonMyAdvisorActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView titleTv;
    private GridView gridview;

    /**
     * Passed by reference to the grid adapter, so entries have to be added to this same list and
     * followed by a data-set change notification before the grid shows them.
     */
    private List<ConsultantBean> dataAry = new ArrayList<>();

    private TextView navTitleTv;
    private RoundImageView imageIv;
    private TextView nameTv;
    private TextView jobTv;
    private TextView phoneTv;
    private Button complaintBtn;
    private RoundImageView familyHead;
    /**
     * Parsed from the whole "data" object of the advisor reply; supplies the avatar, name and
     * gw_type shown on the detail layout.
     */
    private AdvisorBean teamAdvisorBean;
    /**
     * Parsed from the nested "bing_GW" object of the same reply; only its mobile number is
     * displayed.
     */
    private AdvisorBean bingAdvisorBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Falls back to false when the key was never written, so a first launch takes the
        // bound-consultant branch.
        boolean ishaveConsultant = (Boolean) SPUtils.get(this, "app_info", "ishaveconsultant", false);

        if(!ishaveConsultant){  //未有顾问
            initOwnConsultantView();

        }else{  //有顾问
            initConsultantListView();
        }
    }

    /**
     * 初始化列表
     */
    private void initConsultantListView() {

        setContentView(R.layout.activity_select_advisor);

        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        gridview = (GridView) findViewById(R.id.gv_gridview);

        // Each grid cell shows a consultant's name and head image, with the default head drawable
        // used both while loading and on error.
        gridview.setAdapter(new CommonAdapter<ConsultantBean>(this, R.layout.item_advisor, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, ConsultantBean item, int position) {

                viewHolder.setText(R.id.tv_name, item.getName());

                RoundImageView headImg = (RoundImageView) viewHolder.getView(R.id.iv_head_image);
                GlideUtils.loadImage(PersonMyAdvisorActivity.this, item.getHead(), R.drawable.head,
                        R.drawable.head, headImg);

                // The item for this cell is not passed on, so after confirming, the detail layout
                // shows whatever the server reports as the family's bound consultant.
                viewHolder.setOnClickListener(R.id.bt_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TipAlertDialog.showTipDialog(PersonMyAdvisorActivity.this, "是否将该顾问设置为我的家庭顾问？",
                                new TipAlertDialog.OnSelectItemListenes() {
                                    @Override
                                    public void confirmClick() {

                                        // Calling setContentView again replaces the grid with the
                                        // detail layout, and every view field, navBackBtn
                                        // included, is looked up afresh there.
                                        initOwnConsultantView();
                                    }
                                });
                    }
                });
            }
        });

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 初始化有顾问界面
     */
    private void initOwnConsultantView() {

        setContentView(R.layout.activity_person_waiter);

        navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        imageIv = (RoundImageView) findViewById(R.id.iv_image);
        nameTv = (TextView) findViewById(R.id.tv_name);
        jobTv = (TextView) findViewById(R.id.tv_job);
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        familyHead = (RoundImageView) findViewById(R.id.iv_family_head);
        complaintBtn = (Button) findViewById(R.id.bt_complaint);

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Dials whatever text the phone view holds when tapped, so it shows the bound advisor's
        // number only after the request reply has filled it in.
        phoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SystemUtils.callByIntet(PersonMyAdvisorActivity.this, phoneTv.getText().toString());
            }
        });

        complaintBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PersonMyAdvisorActivity.this, PersonComplaintActivity.class);
                intent.putExtra("show_type", "complain");
                startActivity(intent);
            }
        });

        // An empty family name falls back to the fixed title "我的家庭".
        navTitleTv.setText(StringUtils.isEmpty(userBean.getName()) ? "我的家庭" : userBean.getName());

        GlideUtils.loadImage(this, userBean.getJt_avatar(), R.drawable.icon_defaultface,
                R.drawable.icon_defaultface, familyHead);

        // Started last, after every view field is bound, because the reply handler writes into
        // those views through loadMyAdvisorData.
        getFamilyAdvisorRequest();
    }

    /**
     * Each bean is checked on its own, so a reply that yields only one of them still fills that
     * bean's fields and leaves the others as they are.
     */
    private void loadMyAdvisorData() {

        if(teamAdvisorBean != null){

            GlideUtils.loadImage(this, teamAdvisorBean.getTeam_avatar(), R.drawable.icon_defaultface,
                    R.drawable.icon_defaultface, imageIv);
            nameTv.setText(teamAdvisorBean.getTeam_name());

            // Only the exact string "1" selects the ordinary-advisor title; any other value, for
            // example "2", falls through to the senior title.
            if(teamAdvisorBean.getGw_type().equals("1")){  //普通家庭顾问
                jobTv.setText("普通家庭顾问");
            }else{  //高级家庭顾问
                jobTv.setText("高级家庭顾问");
            }
        }

        if(bingAdvisorBean != null){
            phoneTv.setText(bingAdvisorBean.getMobile());
        }
    }

    /**
     * 加载家庭绑定顾问
     */
    private void getFamilyAdvisorRequest() {

        final Map<String,String> mParams = new HashMap<>();
        // An empty token is sent as the empty string instead of the value userBean holds.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? ""
                : userBean.getToken());

        HttpHelper.postRequest(this, "https://backend.example/?service=Jiating_Jiating.GetFamilyGWTeam", mParams,
                new HttpHelper.SetOnRequestResultListenes(){
                    @Override
                    public void success(String response, int id, int resultCode) {

                        Log.i("顾问的信息", response);
                        if (200 == resultCode) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject dataObject = jsonObject.getJSONObject("data");

                                // The team bean is built from the full text of the "data" object,
                                // while the bound bean comes from its "bing_GW" member, so both
                                // are read with the same AdvisorBean class.
                                String team = jsonObject.getString("data");
                                String bingGw = dataObject.getString("bing_GW");

                                teamAdvisorBean = JsonUtils.jsonToObject(team, AdvisorBean.class);
                                bingAdvisorBean = JsonUtils.jsonToObject(bingGw, AdvisorBean.class);

                                // Runs only after both beans are parsed; a parse exception skips
                                // it and leaves the views unchanged.
                                loadMyAdvisorData();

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
}
