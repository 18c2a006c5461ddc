/*
 * Shows the "about us" page. onCreate sets up the layout, then aboutRequest posts the user's token
 * to the server. On a 200 result, it takes data.content from the JSON reply and renders that HTML
 * string in the WebView. The WebView is set up in initViews before the request starts, so its
 * settings are in place when the content arrives.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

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
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * @Description: 关于我们页面
 */
public class PersonAboutActivity extends BaseActivity {

    private TextView navTitleTv;
    private Button navBackBtn;
    /**
     * Set up once in initViews and filled later from the request callback with server-supplied
     * HTML.
     */
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_about);

        initViews();
        initListenes();

        navTitleTv.setText("关于我们");
        aboutRequest();
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        webView = (WebView) findViewById(R.id.wb_webview);

        // Wide viewport plus overview mode scale the page to fit the screen width. Pinch zoom
        // stays enabled while the on-screen zoom buttons are hidden.
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());

    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void aboutRequest() {
        Map<String, String> mParams = new HashMap<>();
        // userBean comes from BaseActivity. When StringUtils reports the token empty, "" is sent
        // instead, so the token key is always in the form.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this, "https://familyapp.example/?service=Banner.getAboutUs", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LoadingDialog.close();
                Log.i("关于我们的信息", response);
                // Only resultCode 200 is parsed, and any other code leaves the WebView blank. A
                // reply lacking data or content throws into the catch and also shows nothing.
                if (200 == resultCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject jsonObjData = jsonObject.getJSONObject("data");
                        String html = jsonObjData.getString("content");

                        // With a null base URL, relative links in the returned HTML have no base
                        // to resolve against.
                        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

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
