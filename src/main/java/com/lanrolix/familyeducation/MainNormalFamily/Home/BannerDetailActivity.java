/*
 * Shows one banner's detail page in a WebView, picking its source from intent extras in a fixed
 * priority. A URL is loaded directly. Failing that, inline HTML content is rendered. Failing both,
 * the detail id is posted to the server, and the returned data.content HTML is rendered once the
 * request succeeds. onCreate binds views before loadData because loadData writes into the WebView.
 * The Back key steps through WebView history before closing the screen.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class BannerDetailActivity extends BaseActivity {

    private TextView navTitleTv;
    private Button navBackBtn;

    private WebView webView;
    private ProgressBar progressBar;

    private String detailID="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);

        initViews();
        initListenes();
        loadData();

        navTitleTv.setText("详情");

    }

    private void initViews(){
        navBackBtn=(Button)findViewById(R.id.bt_nav_back);
        navTitleTv=(TextView)findViewById(R.id.tv_nav_title);

        webView=(WebView)findViewById(R.id.wb_view);
        progressBar=(ProgressBar)findViewById(R.id.progressBar);
        // Returning true after loading the URL here keeps every link click inside this WebView
        // instead of handing it to another app.
        webView.setWebViewClient (new WebViewClient () {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs 0–100: at 40 the bar is shown filled to 40, and only at 100 is it
                // hidden.
                if (newProgress==100){
                    progressBar.setVisibility(View.GONE);
                }
                else{
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void loadData(){
        String content=getIntent().getStringExtra("detailcontent");
        String url=getIntent().getStringExtra("detailurl");
        detailID=getIntent().getStringExtra("detailid");

        Log.i("数据---",String.valueOf(content));
        Log.i("数据--",String.valueOf(url));
        Log.i("数据-",String.valueOf(detailID));

        // A URL wins even when content or an id is also supplied; if all three extras are empty,
        // nothing is loaded and the page stays blank.
        if (!StringUtils.isEmpty(url)){
            webView.loadUrl(url);
        }
        else if (!StringUtils.isEmpty(content)){
            // The HTML string is rendered as UTF-8 with no base URL and no history URL.
            webView.loadDataWithBaseURL(null,content,"text/html",  "utf-8",  null);
        }
        else if (!StringUtils.isEmpty(detailID)){
            getBannerDetailRequest();
        }
    }

    //返回键监听
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back first walks the WebView's own history; only when there is no earlier page does the
        // activity finish.
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(webView.canGoBack()){
                webView.goBack();
                return true;
            }else{
                finish();
            }
        }
        return super.onKeyDown(keyCode,event);
    }

    //获取广告详情
    private void getBannerDetailRequest(){
        Map<String, String> mParams=new HashMap<String, String>();
        // userBean is not declared here, so it comes from BaseActivity and supplies the session
        // token sent with the id.
        mParams.put("token",userBean.getToken());
        mParams.put("id",detailID);

        HttpHelper.postRequest(this, "https://app.example/?service=Banner.Get", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int code) {
                // Only result code 200 is rendered, and the body must have the shape
                // {"data":{"content":"..."}}; a missing key throws into the catch, and the page
                // stays unchanged.
                if (200==code) {
                    Log.v("详情顶部----",response);
                    try {
                        JSONObject resultObj=new JSONObject(response);
                        webView.loadDataWithBaseURL(null,resultObj.getJSONObject("data").getString("content"),"text/html","utf-8",null);

                    } catch (Exception ex) {

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }
}
