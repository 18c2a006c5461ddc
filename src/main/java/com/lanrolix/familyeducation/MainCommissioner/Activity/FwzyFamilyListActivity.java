/*
 * Paginated family list with pull-to-refresh and load-more, 15 items per page. pageIndex and
 * isDropDown are shared between the two refresh listeners and the request callback. The listeners
 * set them before calling getFamilyListRequest, and the callback reads isDropDown to decide
 * whether to replace or append rows and which indicator to stop. autoRefresh in onCreate triggers
 * the first load through the refresh listener. Tapping a row opens FamilyDetailActivity with that
 * row's bean.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.lanrolix.familyeducation.MainCommissioner.Bean.FamilyBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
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

public class FwzyFamilyListActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;

    private RefreshLayout refreshLayout;

    /**
     * One-based page number. Refresh resets it to 1, load-more increments it before the request,
     * and a failed load-more takes it back.
     */
    private int pageIndex = 1;
    /**
     * True for a refresh, which replaces the list; false for load-more, which appends. endRefresh
     * also reads it to decide which indicator to finish.
     */
    private boolean isDropDown = true;
    private ListView listView;

    private List<View> popupViews = new ArrayList<View>();
    private List<FamilyBean> dataAry = new ArrayList<FamilyBean>();
    private CommonAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_list);

        initViews();
        initAdapters();
        initListenes();
        navTitleTv.setText("家庭管理");


        // Must come after initListenes: the refresh this starts calls the registered
        // OnRefreshListener, which loads page 1.
        refreshLayout.autoRefresh();

    }

    private void initViews(){
        navBackBtn = (Button)findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView)findViewById(R.id.tv_nav_title);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView)findViewById(R.id.lv_listview);
        listView.setBackgroundColor(getResources().getColor(R.color.colorWhite));
        // Divider height is in pixels, so rows are separated by a one-pixel line.
        listView.setDividerHeight(1);
    }

    private void initAdapters(){
        listView.setAdapter(adapter = new CommonAdapter<FamilyBean>(this,R.layout.item_family,dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, FamilyBean item, int position) {
                viewHolder.setText(R.id.tv_name, item.getNickname());
                // The level is shown with a prefix, for example 3 becomes "Lv3".
                viewHolder.setText(R.id.tv_level, "Lv"+item.getJt_level());
                // The address is set to empty text on every bind, so a reused row never keeps text
                // from another item.
                viewHolder.setText(R.id.tv_address, "");
                // create_time must parse as a long. A non-numeric value throws while the row is
                // being bound.
                viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd"));

                RoundImageView headImg = viewHolder.getView(R.id.iv_head_image);
                GlideUtils.loadImage(FwzyFamilyListActivity.this, item.getJt_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);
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
                Intent intent = new Intent(FwzyFamilyListActivity.this, FamilyDetailActivity.class);
                // Position i indexes dataAry directly, which matches because the list view adds no
                // header rows.
                intent.putExtra("family_bean", dataAry.get(i));
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                pageIndex = 1;
                // Page 1 is requested with isDropDown true, so the success callback clears the old
                // rows before adding the new ones.
                getFamilyListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // After page 1 this requests p=2, and its rows are appended to the existing ones.
                pageIndex +=1;
                getFamilyListRequest();
            }
        });
    }

    /**
     * Stops only the indicator matching the current request type, based on isDropDown.
     */
    private void endRefresh(){
        if(isDropDown)
            refreshLayout.finishRefresh(true);
        else
            refreshLayout.finishLoadmore(true);
    }

    private void getFamilyListRequest(){
        Map<String, String> mParams = new HashMap<String,String>();
        mParams.put("token", userBean.getToken());
        mParams.put("p", String.valueOf(pageIndex));
        // Page size is fixed at 15 and sent as a string, like the page number.
        mParams.put("psize", "15");


        HttpHelper.postRequest(this, "https://api.service-host.example/?service=Fwzy_Jiating.ListJiating", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String JSONstring, int Id, int resultCode) {
                // The indicator is stopped before the result code is checked, so it also stops on
                // a non-200 response.
                endRefresh();
                if(200 == resultCode){
                    // Clearing before parsing means a refresh whose parse fails ends with an empty
                    // list.
                    if(isDropDown){
                        dataAry.clear();
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(JSONstring);
                        // "data" must be a JSON array. Anything else throws, which is caught, so
                        // no rows are added.
                        JSONArray listAry = jsonObject.getJSONArray("data");
                        // An empty page adds nothing, so an empty load-more leaves the list
                        // unchanged.
                        if(listAry != null && listAry.length()>0){
                            for(int i=0; i<listAry.length(); ++i){
                                String s = listAry.getString(i);
                                FamilyBean bean = JsonUtils.jsonToObject(s, FamilyBean.class);
                                dataAry.add(bean);
                            }

                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                    // Runs even when parsing failed or the page was empty, so a clear made by a
                    // refresh still reaches the screen.
                    adapter.notifyDataSetChanged();

                }

            }

            @Override
            public void fail(okhttp3.Call call, Exception e, int Id) {
                endRefresh();
                // Only load-more takes back its increment, so the next load-more asks for the same
                // page again: if pageIndex went from 2 to 3 and the request failed, it returns to
                // 2.
                if (!isDropDown)
                    pageIndex -=1;
            }
        });
    }

}
