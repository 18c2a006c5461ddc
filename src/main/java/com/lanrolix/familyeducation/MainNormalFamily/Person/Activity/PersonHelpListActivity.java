/*
 * Shows a help list read from the server, one page of 15 entries, and opens a detail screen with
 * an entry's content when a row is tapped. onCreate finds the views, binds an adapter over
 * dataAry, sets the click listeners and then calls getHelpList. That request posts the user's
 * token with page index and size. Its success callback parses the JSON "data" array into HelpBean
 * items, replaces the contents of dataAry and tells the adapter to redraw. dataAry is the one list
 * shared by the adapter, the item click handler and the request callback.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.HelpBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 帮助列表页
 */

public class PersonHelpListActivity extends BaseActivity {

    private ListView listView;
    private Button navBackBtn;
    private TextView navTitleTv;
    private CommonAdapter adapter;
    private RefreshLayout refreshLayout;

    /**
     * Sent as the "p" parameter; this class only reads it, so each request asks for page 1.
     */
    private int  pageIndex = 1;
    /**
     * Chooses which indicator endRefresh closes and whether a successful response clears the list
     * first; nothing in this class sets it to false, so it stays true.
     */
    private boolean isDropDown = true;
    /**
     * The adapter holds this same list instance, so adding or clearing items here followed by
     * notifyDataSetChanged is what changes the rows on screen.
     */
    private List<HelpBean> dataAry = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_help_list);
        initViews();
        initAdapters();
        initListenes();
        navTitleTv.setText("使用帮助");
        getHelpList();
    }

    private void initViews(){
        // The back button and title live inside the included nav bar layout, so they are looked up
        // within that view rather than the whole window.
        navBackBtn = findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    }

    private void initAdapters(){
        // The adapter is kept in a field because the request callback calls notifyDataSetChanged
        // on it after filling dataAry.
        listView.setAdapter(adapter = new CommonAdapter<HelpBean>(this,R.layout.item_notice_one,dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, HelpBean item, int position) {
                viewHolder.setText(R.id.tv_des,item.getTitle());
                // create_time must be a numeric string; Long.parseLong throws while the row is
                // being bound if it is null or holds non-digits.
                String time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()),"yyyy-MM-dd");
                viewHolder.setText(R.id.tv_time,time);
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

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tap position indexes dataAry directly, which matches the rows because the
                // list has no header views; only the entry's content travels to the detail screen,
                // as the "content" extra.
                Intent intent = new Intent(PersonHelpListActivity.this,PersonHelpDetailActivity.class);
                intent.putExtra("content",dataAry.get(i).getContent());
                startActivity(intent);
            }
        });
    }


    /**
     * Closes the pull-down indicator or the load-more indicator, whichever isDropDown says is
     * running.
     */
    private void endRefresh(){
        if(isDropDown){
            refreshLayout.finishRefresh(true);
        }else {
            refreshLayout.finishLoadmore(true);
        }
    }

    private void getHelpList(){
        Map<String,String> mParams = new HashMap<>();
        mParams.put("token",userBean.getToken());
        mParams.put("p",String.valueOf(pageIndex));
        mParams.put("psize","15");
        HttpHelper.postRequest(this, "https://app.example/?service=Help.List", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id,int resultCode) {
                // Runs before the result code is checked, so the indicator stops even when the
                // server answers with another code.
                endRefresh();
                if(200 == resultCode){
                    if(isDropDown){
                        dataAry.clear();
                    }
                    Log.v("帮助列表", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray listAry = jsonObject.getJSONArray("data");
                        // Only a non-empty array replaces the list; an empty or missing array
                        // leaves the rows as they were, apart from the clear done above.
                        if(listAry != null && listAry.length() >0){
                            dataAry.clear();
                            for(int i= 0; i < listAry.length(); i++){
                                String item = listAry.getString(i);
                                HelpBean helpBean = JsonUtils.jsonToObject(item,HelpBean.class);
                                dataAry.add(helpBean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }catch (Exception e){
                        // A JSON error leaves dataAry as far as it was filled, without notifying
                        // the adapter.
                        endRefresh();
                    }

                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }
}
