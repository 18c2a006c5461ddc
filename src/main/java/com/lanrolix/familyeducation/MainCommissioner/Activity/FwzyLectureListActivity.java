/*
 * Shows a paged, pull-to-refresh list of lecturers loaded from the server, and opens the advisor
 * detail screen for a tapped row. onCreate builds the views, the adapter and the listeners, then
 * calls autoRefresh, which fires the refresh listener, which resets to page 1 and calls
 * getLectureListRequest. Load-more moves pageIndex forward and calls the same request. The shared
 * flag isDropDown records which gesture started the request, so the callback knows whether to
 * replace or append to dataAry and which indicator to stop.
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
import com.lanrolix.familyeducation.MainCommissioner.Bean.AdvisorBean;
import com.lanrolix.familyeducation.MainCommissioner.Bean.LectureBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Tool.ModelConversion;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class FwzyLectureListActivity extends BaseActivity {

    private CommonAdapter adapter;
    private RefreshLayout refreshLayout;
    private Button navBackBtn;
    private TextView navTitleTv;
    private ListView listView;

    /**
     * One-based page number sent as "p". It is reset to 1 on refresh, raised on load-more and
     * lowered again when a load-more request fails.
     */
    private int pageIndex = 1;
    /**
     * True when the pending request came from a pull-down refresh or autoRefresh, false for
     * load-more. The asynchronous callback reads it later, so it reflects the most recent gesture.
     */
    private boolean isDropDown = true;
    private List<View> popupViews = new ArrayList<>();
    /**
     * The adapter holds this same list object, so it is cleared and appended in place rather than
     * replaced.
     */
    private List<LectureBean> dataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_list);
        initViews();
        initAdapters();
        initListenes();
        // This must come after initListenes, because the refresh it starts is handled by the
        // OnRefreshListener registered there.
        refreshLayout.autoRefresh();
    }

    private void initViews(){
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.lv_listview);
        listView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        listView.setDividerHeight(1);

        navTitleTv.setText("讲师列表");
    }

    private void initAdapters(){
        // CommonAdapter inflates item_consulant for each row and calls convert with the dataAry
        // element at that position.
        listView.setAdapter(adapter = new CommonAdapter<LectureBean>(this, R.layout.item_consulant, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, LectureBean item, int position) {
                viewHolder.setText(R.id.tv_name,item.getRealname());
                // The level is appended to a fixed prefix, so a js_level of 3 shows as "Level3".
                viewHolder.setText(R.id.tv_level,"Level" + item.getJs_level());
                // The row layout is shared with other lists; these three slots are set to empty
                // text for lecturers.
                viewHolder.setText(R.id.tv_bottom,"");
                viewHolder.setText(R.id.tv_right_top,"");
                viewHolder.setText(R.id.tv_bottom_right,"");
                RoundImageView headImg = (RoundImageView) viewHolder.getView(R.id.iv_head_image);
                // The same default-face drawable is passed for both drawable arguments.
                GlideUtils.loadImage(FwzyLectureListActivity.this,item.getTeam_avatar(),R.drawable.icon_defaultface,R.drawable.icon_defaultface,headImg);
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
                // Position i indexes dataAry directly because the ListView has no header rows.
                Intent intent = new Intent(FwzyLectureListActivity.this,FwzySeniorAdvisorDetailActivity.class);
                intent.putExtra("manager_type","J");
                // The detail screen reads an AdvisorBean from "advisor_bean", so the LectureBean
                // is converted with ModelConversion.modelA2B before it is put in the intent.
                AdvisorBean item = ModelConversion.modelA2B(dataAry.get(i),AdvisorBean.class);
                intent.putExtra("advisor_bean",item);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Old rows stay on screen until the response arrives, because dataAry is cleared
                // only in the success callback.
                isDropDown = true;
                pageIndex = 1;
                getLectureListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // The page number goes up before the request is sent and goes back down if the
                // request fails.
                pageIndex += 1;
                getLectureListRequest();
            }
        });

    }

    /**
     * 结束刷新
     */
    private void endRefresh(){
        // Stops only the indicator that matches the gesture that started the request, and passes
        // true in both branches.
        if(isDropDown)
            refreshLayout.finishRefresh(true);
        else
            refreshLayout.finishLoadmore(true);
    }

    //讲师列表
    private void getLectureListRequest(){
        // The token comes from userBean, which is inherited from BaseActivity. The page size is
        // fixed at 15 rows.
        Map<String,String> mParams = new HashMap<>();
        mParams.put("token",userBean.getToken());
        mParams.put("p",String.valueOf(pageIndex));
        mParams.put("psize","15");
        HttpHelper.postRequest(this, "https://api.example/?service=Fwzy_Team.ListJiangshi", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("咨询师列表",response);
                // The indicator is stopped before the status check. For a code other than 200,
                // dataAry and the adapter are left untouched.
                endRefresh();
                if(200 == resultCode){
                    if(isDropDown)
                        dataAry.clear();
                    JSONArray listAry = null;
                    try {
                        JSONObject obj = new JSONObject(response);
                        // getJSONArray throws when "data" is missing or is not an array. The catch
                        // below absorbs this, so a refresh in that case leaves the list cleared.
                        listAry = obj.getJSONArray("data");
                        // An empty "data" array adds nothing; on refresh the list has already
                        // been cleared by then.
                        if( listAry != null && listAry.length() > 0 ){
                            for(int i=0; i < listAry.length(); i++){
                                String dicStr = listAry.getString(i);
                                // Each array element is read back as a JSON string and parsed into
                                // a LectureBean by JsonUtils.
                                LectureBean bean = JsonUtils.jsonToObject(dicStr,LectureBean.class);
                                dataAry.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                    // Runs whether or not parsing succeeded, so a cleared list is redrawn even
                    // when no rows were added.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // After a failed load-more the page steps back, so the next load-more asks for the
                // same page. For example, a load-more from page 2 moves to 3; if it fails,
                // pageIndex returns to 2 and the next pull requests 3 again.
                if (!isDropDown)
                    pageIndex -= 1;
            }
        });
    }

}
