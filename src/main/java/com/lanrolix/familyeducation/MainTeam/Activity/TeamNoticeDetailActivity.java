/*
 * Shows one notice's title and content, read from the NoticeListBean passed as the Serializable
 * "notice_bean" extra. The back button closes the screen.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.MainCommissioner.Bean.NoticeListBean;
import com.lanrolix.familyeducation.R;

public class TeamNoticeDetailActivity extends AppCompatActivity {

    // 导航条
    private Button navBackBtn;
    private TextView navTitleTv;

    private TextView contentTv;
    private TextView titleTv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_team_notice_detail);
        initViews();
        initListenes();
        loadData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // The back button and title are looked up inside nav_bar_layout, which scopes the search
        // to that included bar.
        this.navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        this.navTitleTv = findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        this.navTitleTv.setText("通知详情");

        this.contentTv = (TextView) findViewById(R.id.tv_content);
        this.titleTv = (TextView) findViewById(R.id.tv_title);
    }

    /**
     *  初始化监听器
     */
    private void initListenes() {
        this.navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void loadData(){
        // Runs after initViews because it writes into contentTv and titleTv. The launching intent
        // must carry a NoticeListBean under "notice_bean"; a missing extra gives a null bean here.
        NoticeListBean data = (NoticeListBean)getIntent().getSerializableExtra("notice_bean");
        this.contentTv.setText(data.getContent());
        this.titleTv.setText(data.getTitle());
    }
}
