/*
 * Displays the family tree as a zoomable web page inside a WebView, with a back button that
 * finishes the activity. The request URL carries the current user's token, taken from the base
 * class's userBean, as its token query parameter, concatenated as is.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyTree;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.R;

public class CheckFamilyTreeActivity extends BaseActivity {
    private Button navBackBtn;
    private TextView navTitleTv;
    private WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_tree);

        navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);

        navTitleTv.setText("家庭树");

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.wb_webview);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);          //支持缩放
        settings.setBuiltInZoomControls(true);  //显示放大缩小
        settings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        // With overview mode, the page is laid out at its own viewport width and then zoomed out
        // to fit the screen, so a wide tree starts fully visible and the user pinches in.
        settings.setUseWideViewPort(true);      //扩大比例的缩放
        settings.setLoadWithOverviewMode(true);

        String url = "https://familytree.example/hometree/?token=" + userBean.getToken();
        webView.loadUrl(url);
    }
}
