/*
 * Shows the detail screen for one notice, using the notice type, id, title, time and HTML body
 * passed in the launching Intent. onCreate binds the views, wires the back button, fills the data,
 * then titles the nav bar from the notice type, so initViews must run first.
 */
package com.lanrolix.familyeducation;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.lljjcoder.citylist.Toast.ToastUtils;
import com.lanrolix.familyeducation.Bean.NoticeType;

public class NormalNoticeDetailActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private TextView tv_title,tv_time;
    private WebView webView;
    NoticeType noticeType ;
    int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_notice_detail);
        initViews();
        initListenes();
        initData();
        // Runs after initData because noticeType is only assigned there.
        navTitleTv.setText(noticeType.toString_zh()+"详情");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData(){
        // Default kept when the extra is absent or fromString throws.
        noticeType = NoticeType.SystemMessage   ;
        String notice_type_str=  getIntent().getStringExtra("notice_type");
        if(notice_type_str!=null){
            try{
                noticeType = NoticeType.fromString(notice_type_str);
                id=  getIntent().getIntExtra("id",0);

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        // A missing or invalid id extra yields 0.
        id=  getIntent().getIntExtra("id",0);
        // finish() does not return, so the rest of this method and onCreate still run.
        if(id<=0){
            ToastUtils.showShortToast(this,"参数错误");
            finish();
        }
        String title=  getIntent().getStringExtra("title");
        String time_str =  getIntent().getStringExtra("time_str");
        String content = getIntent().getStringExtra("content");
        tv_title.setText(title);
        tv_time.setText(time_str);
        // Eight non-breaking spaces indent the first line of the HTML body.
        String space="&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;";
        webView.getSettings().setDefaultTextEncodingName("UTF -8");
        // With a null base URL, content is rendered as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, space+content, "text/html", "UTF-8", null);

    }
    private void initViews(){
        // Both nav views are looked up inside the included nav bar layout.
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_time = (TextView) findViewById(R.id.tv_time);
        webView = (WebView) findViewById(R.id.wb_webview);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NormalNoticeDetailActivity.this.finish();
            }
        });
     }
}
