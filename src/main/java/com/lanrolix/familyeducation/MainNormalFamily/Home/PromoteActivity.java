/*
 * Displays a promotion's detail in a WebView. A non-empty url extra is loaded as a page; otherwise
 * a non-empty content extra is rendered as HTML; with neither, the page stays blank. A progress
 * bar tracks loading, and tapped links open inside the same view. The hardware back key first
 * steps back through the web history before leaving the screen, while the nav back button closes
 * it at once.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.StringUtils;

/**
 * 首页推广广告详情：有链接打开链接，否则显示内容
 */
public class PromoteActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote);

        // Unlike the other detail screens, the nav bar views are looked up from the activity root,
        // not through a nav_bar_layout container.
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        webView = (WebView) findViewById(R.id.wb_view);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        navTitleTv.setText("详情");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100, and any lower value shows it again, so loading a new link
                // brings the bar back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String url = getIntent().getStringExtra("url");
        String content = getIntent().getStringExtra("content");
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!StringUtils.isEmpty(content)) {
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }

    //返回键：网页能后退则后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            // Returning true consumes the key, so the activity stays open while web history
            // remains.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
