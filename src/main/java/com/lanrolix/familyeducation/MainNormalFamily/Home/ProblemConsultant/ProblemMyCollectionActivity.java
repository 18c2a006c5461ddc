/*
 * Lists the current user's collected questions in pages of 15, loading page 1 automatically on
 * open. Pull-down reloads page 1 and replaces dataAry, pull-up appends the next page, and a failed
 * load-more steps pageIndex back. Tapping a row opens ProblemDetailActivity with that question's
 * id, and tapping the asker's avatar opens FriendInfoActivity with their user id.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity.FriendInfoActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.QuestionBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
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
 * 我的问题收藏
 */
public class ProblemMyCollectionActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private ListView listView;
    private RefreshLayout refreshLayout;

    /**
     * 1-based page sent as "p"; from page 2 a failed load-more returns it to 1 so the next pull-up
     * retries page 2.
     */
    private int pageIndex = 1;
    private boolean isDropDown = true; //是否是下拉刷新
    private CommonAdapter adapter;
    /**
     * Backing list shared with the adapter and used by the item click to find the tapped question.
     */
    private List<QuestionBean> dataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_my_collection);

        initViews();
        initAdapter();
        initListenes();
        navTitleTv.setText("我的收藏");
        // autoRefresh fires the refresh listener, so the first page loads through the same
        // pull-down path.
        refreshLayout.autoRefresh();
    }

    private void initViews() {
        // Both nav views are looked up inside the included nav_bar_layout.
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.lv_listview);
    }

    private void initAdapter() {
        listView.setAdapter(adapter = new CommonAdapter<QuestionBean>(this, R.layout.item_problem, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, QuestionBean item, int position) {
                RoundImageView askHeadImg = viewHolder.getView(R.id.iv_head_image);
                RoundImageView lectureHeadImg = viewHolder.getView(R.id.iv_lecture_head_image);
                LinearLayout lectureLl = viewHolder.getView(R.id.ll_lecture_view);
                TextView noAnswerTipTv = viewHolder.getView(R.id.tv_no_answer_tip);
                ImageView adoptIconImg = viewHolder.getView(R.id.iv_adopt_icon);

                // Rows without an accepted answer id show the no-answer tip; otherwise the
                // answerer block shows with the answerer's avatar and fixed texts.
                if (StringUtils.isEmpty(item.getQuestion_answer_id())) { //未采纳
                    lectureLl.setVisibility(View.GONE);
                    noAnswerTipTv.setVisibility(View.VISIBLE);
                } else {
                    lectureLl.setVisibility(View.VISIBLE);
                    noAnswerTipTv.setVisibility(View.GONE);
                    viewHolder.setText(R.id.tv_lecture_level, "Lv");
                    viewHolder.setText(R.id.tv_lecture_name, "回答了这个问题");
                    GlideUtils.loadImage(ProblemMyCollectionActivity.this, item.getAnswer_team_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, lectureHeadImg);
                }
                viewHolder.setText(R.id.tv_user, item.getNickname());
                viewHolder.setText(R.id.tv_price, item.getPrice());
                viewHolder.setText(R.id.tv_des, item.getAnswer_num() + "人回答." + item.getViews() + "人浏览");
                viewHolder.setText(R.id.tv_title, item.getQ_title());
                viewHolder.setText(R.id.tv_content, item.getQ_content());
                GlideUtils.loadImage(ProblemMyCollectionActivity.this, item.getAvatar(), R.drawable.head, R.drawable.head, askHeadImg);
                // Set again on each bind so a recycled row opens the profile of the item it
                // currently shows.
                askHeadImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ProblemMyCollectionActivity.this, FriendInfoActivity.class);
                        intent.putExtra("user_id", item.getUser_id());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    private void initListenes() {
        //返回按钮
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(ProblemMyCollectionActivity.this, ProblemDetailActivity.class);
                // The list has no header view, so the click position indexes dataAry directly.
                intent.putExtra("question_id", dataAry.get(position).getQ_id());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                pageIndex = 1;
                getProblemListRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                pageIndex++;
                getProblemListRequest();
            }
        });
    }

    /**
     * 获取问题列表
     */
    private void getProblemListRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("p", String.valueOf(pageIndex));
        // Page size 15; the token is empty when the user has none.
        mParams.put("psize", "15");
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this, "https://server.example/?service=Question_Question.ListMyFollowQuestion",
                mParams, new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        Log.i("个人收藏列表", response);
                        // The clear happens before the result code is checked, so a pull-down with
                        // a non-200 reply ends with an empty list once notifyDataSetChanged runs.
                        if (isDropDown) {
                            dataAry.clear();
                        }
                        endRefresh();
                        if (200 == resultCode) {
                            try {
                                JSONObject object = new JSONObject(response);
                                JSONArray listAry = object.getJSONArray("data");
                                // Each array element is parsed into a QuestionBean and appended in
                                // the server's order.
                                if (listAry != null && listAry.length() > 0) {
                                    for (int i = 0; i < listAry.length(); i++) {
                                        String s = listAry.getString(i);
                                        QuestionBean bean = JsonUtils.jsonToObject(s, QuestionBean.class);
                                        dataAry.add(bean);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                        // Runs on every success callback, parsed or not, so cleared or appended
                        // rows are always redrawn.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        endRefresh();
                        // Only load-more undoes its increment; a pull-down already requested page
                        // 1.
                        if (!isDropDown) {
                            pageIndex--;
                        }
                    }
                }
        );
    }

    /**
     * Stops the spinner the current request started: refresh for a pull-down, load-more otherwise.
     */
    private void endRefresh() {
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }
}
