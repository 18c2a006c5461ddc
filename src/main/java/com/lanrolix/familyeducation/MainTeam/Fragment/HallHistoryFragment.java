/*
 * Shows a lecturer's answered questions in two tabs, accepted and not accepted, through one
 * ListView whose adapter draws dataAry. Each tab keeps its own cache in didQuestionAry or
 * noQuestionAry. Switching tabs copies that cache into dataAry and starts a refresh only when the
 * cache is empty. Pull-to-refresh asks for page 1 and replaces the cache, while load-more asks for
 * the next page of 15 and appends to it. isAnswer, pageIndex and isDropDown are shared fields set
 * before each request and read again when its response arrives.
 */
package com.lanrolix.familyeducation.MainTeam.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.LazyFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.QuestionBean;
import com.lanrolix.familyeducation.MainTeam.Activity.LectureProblemHallActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.LecturerProblemDetailActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TabLayoutUtils;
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

/**
 * 大厅历史
 */

@SuppressLint("ValidFragment")
public class HallHistoryFragment extends LazyFragment {
    private TabLayout tabLayout;
    private RefreshLayout refreshLayout;
    private ListView listView;

    /**
     * Tab order fixes the mapping: position 0 sends is_accept 1, and position 1 sends is_accept 0.
     */
    private String[] titles = {"已采纳", "未采纳"};

    private Context context;
    /**
     * The host is cast to this activity both here and in onAttach, and its userBean supplies the
     * request token.
     */
    private LectureProblemHallActivity activity;

    //判断是否完成采纳   1已采纳   0未采纳
    private int isAnswer = 1, pageIndex = 1;
    /**
     * This is true for pull-to-refresh and false for load-more. It decides both whether handleData
     * clears the cache and which finish call endRefresh makes.
     */
    private boolean isDropDown = true;
    private List<QuestionBean> didQuestionAry = new ArrayList<>();
    private List<QuestionBean> noQuestionAry = new ArrayList<>();
    /**
     * This is the adapter's list, and it holds a copy of the selected tab's cache.
     */
    private List<QuestionBean> dataAry = new ArrayList<>();

    private CommonAdapter adapter;

    public HallHistoryFragment() {
    }

    public HallHistoryFragment(Context context){
        this.context = context;
        // The cast throws ClassCastException when the context is another activity type. onAttach
        // sets both fields again, so the no-argument constructor also ends up with them.
        activity = (LectureProblemHallActivity)context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (LectureProblemHallActivity) context;
        this.context = context;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_lecture_problem;
    }

    @Override
    public void initViews(View view) {
        initTabLayout(view);

        listView = (ListView) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);

        listView.setDivider(getResources().getDrawable(R.color.colorOneLine));
        // The divider height is one pixel, drawn with the line colour resource.
        listView.setDividerHeight(1);

        // The adapter is built before the listeners because the tab listener calls
        // notifyDataSetChanged on it.
        initAdapters();
        initListenes();
    }

    private void initTabLayout(View view){
        tabLayout = (TabLayout) view.findViewById(R.id.tb_tab);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        for (String tab : titles){
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }

        TabLayoutUtils.setIndicatorToText(tabLayout);
    }

    private void initAdapters(){
        listView.setAdapter(adapter = new CommonAdapter<QuestionBean>(context, R.layout.item_problem_hall, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, QuestionBean item, int position) {

                viewHolder.setText(R.id.tv_user, item.getAsk_nickname());
                viewHolder.setText(R.id.tv_title, item.getTitle());

                // The price label and unit text surround the value exactly as the bean returns it.
                String des = "费用：" + item.getPrice() + "爱能币";
                viewHolder.setText(R.id.tv_des, des);

                // create_time must parse as a long here; no exception is caught inside convert.
                String time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd HH:mm");
                viewHolder.setText(R.id.tv_time, time);

                RoundImageView headImg = viewHolder.getView(R.id.iv_head_image);
                // The default head drawable serves as both the placeholder and the error image.
                GlideUtils.loadImage(context, item.getAsk_avatar(), R.drawable.head, R.drawable.head, headImg);
            }
        });
    }

    private void initListenes() {


        //选项卡监听
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // dataAry is cleared first so that the copied cache replaces, and does not mix
                // with, the other tab's rows.
                dataAry.clear();
                switch (tab.getPosition()){
                    case 0:
                        isAnswer = 1;
                        dataAry.addAll(didQuestionAry);
                        adapter.notifyDataSetChanged();
                        if (didQuestionAry.size() == 0){
                            // autoRefresh runs onRefresh, which requests page 1 for the isAnswer
                            // value just set.
                            refreshLayout.autoRefresh();
                        }
                        break;
                    case 1:
                        isAnswer = 0;
                        dataAry.addAll(noQuestionAry);
                        adapter.notifyDataSetChanged();
                        if (noQuestionAry.size() == 0){
                            refreshLayout.autoRefresh();
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(getContext(), LecturerProblemDetailActivity.class);
                intent.putExtra("questionid", dataAry.get(i).getId());
                startActivity(intent);
            }
        });


        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                // A refresh restarts from page 1, and handleData will then clear this tab's cache.
                pageIndex = 1;
                getProblemListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // With 15 cached rows the formula gives (15+14)/15+1 = 2, with 16 rows it gives
                // 30/15+1 = 3, and with none it gives page 1.
                isDropDown = false;
                // The next page follows the pages already cached for the current tab, at 15 per page.
                pageIndex = (dataAry.size() + 14) / 15 + 1;
                getProblemListRequest();
            }
        });
    }

    @Override
    public void loadData() {
        // The first load runs through onRefresh, and since isAnswer starts at 1, it fetches the
        // accepted tab.
        refreshLayout.autoRefresh();
    }

    /**
     * 获取问题列表请求
     */
    private void getProblemListRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("is_accept",String.valueOf(isAnswer));
        mParams.put("p",String.valueOf(pageIndex));
        mParams.put("psize","15");
        // The tab at send time is captured so the response can be matched against the tab selected
        // when it arrives.
        final int requestAnswer = isAnswer;
        // An empty token is sent as "" rather than as the raw value.
        mParams.put("token",StringUtils.isEmpty(activity.userBean.getToken()) ? "" : activity.userBean.getToken());

        HttpHelper.postRequest(getContext(), "https://service.example/?service=Question_Question.ZXSGetAnsweredQuestions", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                // The spinner is stopped before parsing, even for non-200 results or responses
                // later dropped. The call uses isDropDown as it stands when the response arrives.
                endRefresh();

                Log.v("问题列表", response);
                if (200 == resultCode) {
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray listAry = json.getJSONArray("data");
                        // An empty page skips handleData, so a refresh that returns nothing keeps
                        // the cached rows already shown.
                        if (listAry != null && listAry.length() > 0){

                            List<QuestionBean> tempAry = new ArrayList<>();
                            for (int i = 0; i < listAry.length(); i ++){
                                String s = listAry.getString(i);
                                QuestionBean bean = JsonUtils.jsonToObject(s, QuestionBean.class);
                                tempAry.add(bean);
                            }

                            // If the user switched tabs while this request was in flight, the rows
                            // are discarded.
                            if (requestAnswer == isAnswer) {
                                handleData(tempAry);
                            }
                        }
                    }
                    catch (Exception e){

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
            }
        });
    }

    /**
     * Uses isAnswer at response time; a response for a tab that is no longer selected is dropped
     * before this is called.
     */
    private void handleData(List<QuestionBean> tempAry){
        // dataAry is rebuilt from the whole cache rather than appended to, so afterwards it equals
        // the cache of the tab that isAnswer names.
        dataAry.clear();
        switch (isAnswer){
            case 0:
                // A refresh replaces the cache, while a load-more appends to it: 15 cached rows
                // plus 15 new ones gives 30.
                if (isDropDown){noQuestionAry.clear();}
                noQuestionAry.addAll(tempAry);
                dataAry.addAll(noQuestionAry);
                break;
            case 1:
                if (isDropDown){didQuestionAry.clear();}
                didQuestionAry.addAll(tempAry);
                dataAry.addAll(didQuestionAry);
                break;
        }
        adapter.notifyDataSetChanged();
    }

    private void endRefresh(){
        // Exactly one of the two finish calls is made, matching the gesture that started the
        // request.
        if (isDropDown){
            refreshLayout.finishRefresh(true);
        }
        else {
            refreshLayout.finishLoadmore(true);
        }
    }
}
