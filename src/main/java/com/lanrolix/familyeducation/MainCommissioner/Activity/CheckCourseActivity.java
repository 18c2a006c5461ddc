/*
 * Shows the details of one course identified by the "courseid" intent extra. onCreate reads the id
 * first, binds views with the status view in its loading state, then posts the id and token. The
 * success callback takes the JSON "data" field, maps it to a CourseBean, and loadData copies its
 * fields into the text views. The HTML content is rendered in a WebView set to fit the page width.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.MultipleStatusView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class CheckCourseActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private WebView webView;
    private TextView titleTv;
    private TextView timeTv;
    private TextView addressTv;
    private TextView detailAddressTv;
    private TextView lectureTv;
    private TextView moneyTv;
    private String courseId;
    private CourseBean detailBean;
    private TextView pushTv;
    private MultipleStatusView msView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_course);
        initDefaultData();
        initViews();
        initListenes();
        navTitleTv.setText("推送详情");
        getCourseDetailRequest();
    }

    private void initDefaultData() {
        // Read before the request starts because getCourseDetailRequest sends this id. A missing
        // extra yields null.
        courseId = getIntent().getStringExtra("courseid");
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        msView = (MultipleStatusView) findViewById(R.id.ms_msview);
        // Loading stays visible until a response or failure switches the status view.
        msView.showLoading();
        webView = (WebView) findViewById(R.id.wb_webview);
        titleTv = (TextView) findViewById(R.id.tv_title);
        timeTv = (TextView) findViewById(R.id.tv_time);
        addressTv = (TextView) findViewById(R.id.tv_address);
        detailAddressTv = (TextView) findViewById(R.id.tv_detail_address);
        lectureTv = (TextView) findViewById(R.id.tv_lecutre);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        //设置WebView属性：禁止缩放，按页面宽度适配
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Wide viewport plus overview mode scale the loaded HTML to fit the screen width, with
        // zoom turned off.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void loadData() {
        titleTv.setText(detailBean.getTitle());
        // A null base URL means any relative links in the course content have no server to resolve
        // against.
        webView.loadDataWithBaseURL(null, detailBean.getContent(), "text/html", "utf-8", null);
        // plan_time is parsed as a number before formatting. loadData runs inside the caller's try
        // block, so a non-numeric value stops filling the remaining fields.
        timeTv.setText(TimeUtils.paserTimeToYMD(Long.parseLong(detailBean.getPlan_time()), "yyyy-MM-dd HH:mm"));
        addressTv.setText(detailBean.getSheng());
        // The detail line joins the three region parts with no separator, while the line above
        // shows only the first part.
        detailAddressTv.setText(detailBean.getSheng() + detailBean.getShi() + detailBean.getQu());
        lectureTv.setText(detailBean.getTeam_name());
        // The price is shown with a fixed unit label appended.
        moneyTv.setText(detailBean.getPrice() + "爱能币");
    }

    private void getCourseDetailRequest() {
        String url = "https://family-api.example/?service=Jiating_Course.Get";
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("id", courseId);
        HttpHelper.postRequest(this, url, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String result, int id, int httpCode) {
                // Content is shown for any response, then replaced by the error view if the status
                // is not 200.
                msView.showContent();
                Log.v("课程详情", "----" + result);
                if (200 == httpCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getString throws if "data" is absent, which skips loadData and leaves
                        // the views empty.
                        String data = jsonObject.getString("data");
                        detailBean = JsonUtils.jsonToObject(data, CourseBean.class);
                        loadData();
                    } catch (Exception e) {

                    }
                } else {
                    msView.showError();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // A network failure shows the error view. No retry is wired here.
                msView.showError();
            }
        });
    }

}
