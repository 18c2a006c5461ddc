/*
 * Fetches one article by the id passed in the "newsid" extra and shows its title, date, view count
 * and HTML body. onCreate reads the extras, binds the views, sets the bar title and only then
 * posts the request, so the views exist when the callback fills them. The success callback parses
 * the "data" field into detailBean and calls loadData, the only method that reads it. On any
 * failure the screen keeps its empty fields.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.NoticeDetailBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class NoticeDetailActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;

    private TextView titleTv;
    private TextView timeTv;
    private TextView browseTv;
    private WebView webView;

    /**
     * Replaced in initDefaultData by getStringExtra, which yields null when the extra is absent.
     */
    private  String newsId = "";        //文章id
    private String showType = "";       //显示类型

    private NoticeDetailBean detailBean;        //通知详情的数据


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        initDefaultData();
        initViews();
        initListens();

        navTitleTv.setText("详情");

        getNoticeDetailRequest();
    }

    //默认数据初始化
    private void initDefaultData(){
        newsId = getIntent().getStringExtra("newsid");
        showType = getIntent().getStringExtra("showtype");
    }


    //初始化组件
    private void initViews(){
        //返回按钮
        navBackBtn = (Button)findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        //标题
        navTitleTv = (TextView)findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);

        //标题
        titleTv = (TextView)findViewById(R.id.tv_title);

        //时间
        timeTv = (TextView)findViewById(R.id.tv_time);

        //浏览量
        browseTv = (TextView)findViewById(R.id.tv_browse);

        //详细内容
        webView = (WebView)findViewById(R.id.wb_webview);

        //网页缩放设置
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);       //zoom
        webSettings.setBuiltInZoomControls(true);   //手势缩放
        webSettings.setDisplayZoomControls(false);   //隐藏缩放按钮

        // Together with overview mode, this fits wide HTML content to the screen width; the zoom
        // settings above allow pinch zoom without on-screen buttons.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);


    }

    //初始化监听
    private void initListens(){

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
            }
        });
    }

    //加载数据
    private void loadData(){

        titleTv.setText(detailBean.getTitle());
        // create_time arrives as a string holding a number. An empty value shows a blank date,
        // while a non-numeric value throws into the catch of the success callback, leaving the
        // rest of loadData unrun.
        timeTv.setText(StringUtils.isEmpty(detailBean.getCreate_time())?"":TimeUtils.paserTimeToYMD(Long.parseLong(detailBean.getCreate_time()), "yyyy/MM/dd"));
        browseTv.setText(detailBean.getViews());

        // The body is loaded as inline HTML with no base URL, so relative links in the content
        // have nothing to resolve against.
        webView.loadDataWithBaseURL(null,detailBean.getContent(),"text/html","utf-8",null);   //WebView加载HTML
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        Log.v("通知内容",detailBean.getContent());

    }


    private void getNoticeDetailRequest(){

        String url = "https://api.example/?service=News.Get";

        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("id",newsId);

        HttpHelper.postRequest(NoticeDetailActivity.this, url, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {

                if (200 == resultCode) {//  返回数据
                    Log.v("通知详情----",response);
                    try {

                        JSONObject dataJson = new JSONObject(response);
                        String detailStr = dataJson.getString("data");
                        // detailBean is assigned only here, so loadData must not run before a
                        // successful response; failures in the request or parsing are silently
                        // ignored.
                        detailBean = JsonUtils.jsonToObject(detailStr, NoticeDetailBean.class);
                        loadData();

                    }catch (Exception ex){

                    }

                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
            }
        });
    }
}
