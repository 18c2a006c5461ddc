/*
 * Shows an agreement text fetched from the server in a WebView, picking the request from the
 * "protocal_type" intent extra. onCreate binds the views and back button, sets the title, then
 * getProtocalRequest posts to the endpoint for that type. On a 200 result it reads data.content
 * from the JSON reply and loads it into the WebView as HTML.
 */
package com.lanrolix.familyeducation;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.Utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ProtocalActivity extends BaseActivity {

    /**
     * Values callers put in the "protocal_type" extra; RegisterActivity sends protocal_register,
     * and the switch in getProtocalRequest matches on these constants.
     */
    public static final String protocal_buy="protocal_buy";
    public static final String protocal_register="protocal_register";
    private Button navBackBtn;
    private TextView navTitleTv;
    private WebView webView;
    private String protocalType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocal);
        // Must be read before getProtocalRequest, which switches on it.
        protocalType = getIntent().getStringExtra("protocal_type");

        initViews();
        initListenes();
        navTitleTv.setText("使用协议");


        getProtocalRequest();
    }

    private void initViews(){
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        webView = (WebView) findViewById(R.id.wb_webview);
        webView.setWebChromeClient(new WebChromeClient());

        WebSettings wSet = webView.getSettings();
        wSet.setSupportZoom(true); //支持缩放
        wSet.setBuiltInZoomControls(true);//使用内置的缩放控件
        wSet.setDisplayZoomControls(false);//不显示缩放按钮
        // Wide viewport together with overview mode lays the page out at full width and then
        // scales it down to fit the screen.
        wSet.setUseWideViewPort(true);
        wSet.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        wSet.setJavaScriptEnabled(true);//打开JavaScript

    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProtocalActivity.this.finish();
            }
        });

    }


    private void getProtocalRequest() {


        Map<String, String> mParams = new HashMap<>();


        // If the type matches neither constant, url stays empty and the request is still posted,
        // with no parameters.
        String url = "";
        switch (protocalType){
            case protocal_buy:
                // Only the purchase agreement sends a token, taken from the inherited userBean;
                // the register agreement is fetched with an empty map.
                mParams.put("token", userBean.getToken());
                url= "https://api.familyapp.example/?service=Banner.getPayAgreement";

                break;
            case protocal_register:
                url = "https://api.familyapp.example/?service=Jiating_User.GetRegAgreement";
            break;
        }

        HttpHelper.postRequest(this, url, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LogUtils.e(response);
                // Only a 200 result is parsed; any other code leaves the WebView blank.
                if (200 == resultCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String content = jsonObject.getJSONObject("data").getString("content");

                        // The content string is HTML itself, so it is loaded as UTF-8 text with no
                        // base URL rather than navigated to.
                        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8",null);

                    } catch (Exception e) {

                    }
                }

            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });


    }



}
