/*
 * Lists the notices this account has sent, page by page, with pull-down refresh and pull-up
 * load-more, and opens TeamNoticeDetailActivity for a tapped notice. autoRefresh in onCreate
 * starts the first page through the refresh listener. Both gestures call getNoticeListRequest. The
 * isDropDown flag, set by the gesture, tells the callback whether to clear dataAry before
 * appending and which indicator to finish. Each row shows the notice title and its creation time.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Bean.NoticeListBean;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamNoticeDetailActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class FwzyNoticeListActivity extends BaseActivity {

    private CommonAdapter adapter;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private Button navBackBtn;
    private TextView navTitleTv;

    /**
     * One-based page number sent as "p". It is reset on refresh, raised on load-more and lowered
     * again when a load-more fails.
     */
    private int pageIndex = 1;
    /**
     * True for a refresh request, false for load-more. It is read in the asynchronous callback.
     */
    private boolean isDropDown = true;
    /**
     * This object is shared with the adapter, so it is cleared and filled in place.
     */
    private List<NoticeListBean> dataAry = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_notice_list);
        initViews();
        initAdapter();
        initListenes();
        // The title is set here, after initViews, because navTitleTv is assigned only there.
        navTitleTv.setText("历史通知");
        refreshLayout.autoRefresh();
    }

    private void initViews(){
        // Both navigation views are looked up inside the nav_bar_layout container instead of the
        // whole content view.
        navBackBtn = findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv= findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    }

    private void initAdapter(){
        listView.setAdapter(adapter = new CommonAdapter<NoticeListBean>(this, R.layout.item_text, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, NoticeListBean item, int position) {
                viewHolder.setText(R.id.tv_title,item.getTitle());
                String time = "";
                // A null create_time leaves the time text empty. A value that is not numeric makes
                // Long.parseLong throw a NumberFormatException while the row is bound.
                if(item.getCreate_time() != null){
                    // The pattern formats the time as year-month-day followed by hours and
                    // minutes.
                    time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()),"yyyy-MM-dd HH:mm");
                }
                viewHolder.setText(R.id.tv_time,time);
            }
        });
    }

    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(FwzyNoticeListActivity.this, TeamNoticeDetailActivity.class);
                // The bean is cast to Serializable to pick the Serializable overload of putExtra.
                // If NoticeListBean does not implement it, the cast throws on tap.
                intent.putExtra("notice_bean",(Serializable)dataAry.get(i));
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                pageIndex = 1;
                getNoticeListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // The page number goes up before the request and is stepped back if the request fails.
                pageIndex += 1;
                getNoticeListRequest();
            }
        });

    }

    /**
     * 结束刷新
     */
    private void endRefresh(){
        if(isDropDown)
            refreshLayout.finishRefresh(true);
        else
            refreshLayout.finishLoadmore(true);
    }

    //历史通知列表
    private void getNoticeListRequest(){
        Map<String,String> mParams = new HashMap<>();
        // An empty string is sent whenever StringUtils.isEmpty reports the token empty, instead of
        // passing the token through as it is.
        mParams.put("token",StringUtils.isEmpty(userBean.getToken())? "" : userBean.getToken());
        mParams.put("p",String.valueOf(pageIndex));
        mParams.put("psize","15");
        HttpHelper.postRequest(this, "https://api.example/?service=Message.GetFWZYTeamSendMessages", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("通知列表",response);
                // The indicator is stopped before the status check. Responses with another code
                // leave the list as it was.
                endRefresh();
                if(200 == resultCode){
                    if(isDropDown)
                        dataAry.clear();
                    JSONArray listAry = null;
                    try {
                        JSONObject obj = new JSONObject(response);
                        // A missing or non-array "data" throws and is caught below. After a
                        // refresh the list then stays cleared, and the redraw at the end shows it
                        // empty.
                        listAry = obj.getJSONArray("data");
                        // An empty page adds no rows.
                        if( listAry != null && listAry.length() > 0 ){
                            for(int i=0; i < listAry.length(); i++){
                                String dicStr = listAry.getString(i);
                                NoticeListBean bean = JsonUtils.jsonToObject(dicStr,NoticeListBean.class);
                                dataAry.add(bean);
                            }
                        }
                    } catch (Exception e) {

                    }
                    // A single redraw after the loop covers both a refresh and an append.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // Steps the page back after a failed load-more, so a retry requests the same page
                // again. The order relative to endRefresh does not matter, because endRefresh only
                // reads isDropDown.
                if(!isDropDown)
                    pageIndex -= 1;
                endRefresh();
            }
        });
    }

}
