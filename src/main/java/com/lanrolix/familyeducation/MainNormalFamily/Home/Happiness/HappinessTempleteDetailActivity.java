/*
 * Shows a template detail in a WebView, choosing the source from two Intent extras. A non-empty
 * detailUrl is loaded as a page; otherwise a non-empty detailContent is rendered as HTML text;
 * with neither, the view stays blank. Links tapped inside keep loading in the same WebView, and
 * the back button closes the screen.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.StringUtils;

/**
 * 祝福模板详情：有链接打开链接，否则显示模板内容
 */
public class HappinessTempleteDetailActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_happiness_templete_detail);

        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        webView = (WebView) findViewById(R.id.wb_view);
        navTitleTv.setText("模板详情");

        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Calling loadUrl and returning true keeps navigation inside this WebView instead of
            // handing the link to an outside browser.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String url = getIntent().getStringExtra("detailUrl");
        String content = getIntent().getStringExtra("detailContent");
        if (!StringUtils.isEmpty(url)) {
            webView.loadUrl(url);
        } else if (!StringUtils.isEmpty(content)) {
            // With a null base URL the HTML has no page address of its own, so links and resources
            // inside it must be absolute to load.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }
}
