/*
 * Shows a paged list of questions from a general question service, without an answered-state
 * filter. The tab bar from the shared layout is built but hidden, so the list is the only content.
 * Pull-down refresh and load-more both call getListData, and isDropDown and pageIndex tell the
 * shared response handler whether to replace or append rows and which indicator to stop. Tapping a
 * row opens the question detail, and tapping a row's avatar opens the asker's profile. The host
 * must be a LectureProblemHallActivity, whose userBean supplies the token.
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
import com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity.FriendInfoActivity;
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

@SuppressLint("ValidFragment")
public class HallNewFragment extends LazyFragment {

    private TabLayout tabLayout;
    private ListView listView;
    private RefreshLayout refreshLayout;

    private Context context;
    private LectureProblemHallActivity activity;
    private String[] titles = {"已回答","未回答"};

    /**
     * One-based page number: refresh resets it to 1, load-more increments it, and a failed
     * load-more rolls it back.
     */
    private int pageIndex = 1;
    /**
     * True for a pull-down refresh and false for load-more. It decides whether a reply replaces or
     * extends dataAry, and which indicator endRefresh stops.
     */
    private boolean isDropDown = true;

    private List<QuestionBean> didQuestionAry = new ArrayList<>();
    private List<QuestionBean> noQuestionAry = new ArrayList<>();
    /**
     * Backing list for the adapter; replies write into it directly, with no per-state cache.
     */
    private List<QuestionBean> dataAry = new ArrayList<>();
    private CommonAdapter adapter;

    public HallNewFragment() {
    }

    /**
     * Casts the context to the hall activity at once. onAttach repeats this so instances made with
     * the no-argument constructor also get both fields.
     */
    public HallNewFragment(Context context) {

        this.context = context;
        activity = (LectureProblemHallActivity) context;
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

        listView = (ListView)view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout)view.findViewById(R.id.refreshLayout);

        initAdapters();
        initListenes();
    }

    private void initTabLayout(View view) {

        tabLayout = (TabLayout)view.findViewById(R.id.tb_tab);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        for (String tab : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(tab));
        }
        TabLayoutUtils.setIndicatorToText(tabLayout);
        // Hidden after setup, and no selection listener is registered here, so the tabs never
        // change what is fetched.
        tabLayout.setVisibility(View.GONE);
    }

    private void initAdapters() {

        adapter = new CommonAdapter<QuestionBean>(context,R.layout.item_problem_hall,dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, QuestionBean item, int position) {

                viewHolder.setText(R.id.tv_user,item.getAsk_nickname());
                viewHolder.setText(R.id.tv_title,item.getTitle());

                // Appends the adoption state: an empty question_answer_id picks the first label
                // and any other value picks the second.
                String des = "费用："+item.getPrice()+"爱能币"+" \uff65 "+(StringUtils.isEmpty(item.getQuestion_answer_id()) ? "未采纳" : "已采纳");
                viewHolder.setText(R.id.tv_des,des);

                // create_time must be a numeric timestamp string, or Long.parseLong throws during
                // binding.
                String time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd");
                viewHolder.setText(R.id.tv_time,time);

                final RoundImageView headImg = viewHolder.getView(R.id.iv_head_image);
                GlideUtils.loadImage(context,item.getAsk_avatar(),R.drawable.head,R.drawable.head,headImg);

                // A fresh listener is set on each bind because row views are reused. It captures
                // this row's item, so a tap opens the asker shown in that row.
                headImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getContext(), FriendInfoActivity.class);
                        intent.putExtra("user_id",item.getAsk_user_id());
                        startActivity(intent);
                    }
                });
            }
        };
        listView.setAdapter(adapter);
    }

    private void initListenes() {

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getContext(), LecturerProblemDetailActivity.class);
                // Position i indexes dataAry directly, matching the adapter's rows.
                intent.putExtra("questionid",dataAry.get(i).getId());
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                isDropDown = true;
                pageIndex = 1;
                getListData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                isDropDown = false;
                // The page advances before the request and fail() undoes it. For example, if page
                // 2 fails, pageIndex returns to 1 and the next load-more asks for page 2 again.
                pageIndex = pageIndex+1;
                getListData();
            }
        });
    }

    @Override
    public void loadData() {

        // autoRefresh fires the OnRefreshListener, so the first load takes the page-1 refresh
        // path.
        refreshLayout.autoRefresh();
    }

    private void getListData() {

        Map<String, String> mParams = new HashMap<>();
        // No is_answered filter is sent; pages hold 15 rows.
        mParams.put("p",String.valueOf(pageIndex));
        mParams.put("psize","15");
        mParams.put("token", StringUtils.isEmpty(activity.userBean.getToken()) ? "" : activity.userBean.getToken());
        String requestUrl = "https://api.example/?service=Question_Question.ZXSGetQuestions";

        this.getProblemListRequest(requestUrl,mParams);
    }

    private void getProblemListRequest(String requestUrl,Map<String, String> mParams) {

        HttpHelper.postRequest(getContext(), requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {

                endRefresh();
                Log.v("问题列表",response);
                // On refresh, the old rows are dropped as soon as any reply arrives, before the
                // result code or body is checked, so the list then holds only rows from this
                // reply.
                if (isDropDown) {
                    dataAry.clear();
                    adapter.notifyDataSetChanged();
                }

                if (200 == resultCode) {
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONArray listAry = object.getJSONArray("data");
                        // An empty page adds nothing, so on load-more the list stays as it was.
                        if (listAry != null && listAry.length() > 0) {
                            for (int i=0;i<listAry.length();i++) {
                                String s = listAry.getString(i);
                                QuestionBean bean = JsonUtils.jsonToObject(s,QuestionBean.class);
                                dataAry.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {}
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

                endRefresh();
                // Only load-more advanced the page, so only load-more is rolled back.
                if (!isDropDown) {
                    pageIndex = pageIndex-1;
                }
            }
        });
    }

    private void endRefresh() {

        // Stops the indicator that matches the gesture that started the request.
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }
}
