/*
 * Renders the help text passed in the content extra as UTF-8 HTML in a WebView under a fixed
 * title. The page stays blank when the extra is empty. The nav back button closes the screen.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.StringUtils;

/**
 * 帮助详情：显示帮助列表传来的内容
 */
public class PersonHelpDetailActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_help_detail);

        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        webView = (WebView) findViewById(R.id.wb_view);
        navTitleTv.setText("帮助详情");

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String content = getIntent().getStringExtra("content");
        if (!StringUtils.isEmpty(content)) {
            // No WebViewClient is set here, so a tapped link is handed to the system to open
            // rather than loaded in place. JavaScript also stays at its default of off, so scripts
            // in the content do not run.
            webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
        }
    }
}
