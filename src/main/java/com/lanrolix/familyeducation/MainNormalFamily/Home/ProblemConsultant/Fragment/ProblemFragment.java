/*
 * Shows a paged, pull-to-refresh list of questions of one type, fetched from the server and
 * rendered through a list adapter. The host must be ProblemConsultActivity: both the constructor
 * and onAttach cast the context to it, and each request reads the user's token from it. Pulling
 * down resets to page 1 and replaces the list, while pulling up moves to the next page and appends
 * to it. The fields pageIndex and isDropDown are shared between these gestures and the request
 * callbacks, which read them to decide whether to clear the data and which indicator to finish.
 * loadData starts the first load by triggering an automatic refresh.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.LazyFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity.FriendInfoActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemConsultActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemDetailActivity;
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

@SuppressLint("ValidFragment")
public class ProblemFragment extends LazyFragment {
    private RefreshLayout refreshLayout;
    private ListView listView;

    /**
     * One-based page number sent as "p". Load-more increments it before the request, and a failed
     * load-more decrements it again.
     */
    private int pageIndex = 1;
    /**
     * The callbacks read this value when the response arrives, not when the request was sent.
     */
    private boolean isDropDown = true; //true 为下拉，false 为上拉
    /**
     * The adapter is built over this same list, so items added or cleared here appear after
     * notifyDataSetChanged.
     */
    private List<QuestionBean> dataAry = new ArrayList<>();
    private CommonAdapter adapter;

    /**
     * Sent to the server as "type". It is restored from saved state when the fragment is
     * recreated.
     */
    private int questionType;//问题类型
    private Context context;
    private ProblemConsultActivity activity;

    /**
     * When the system recreates the fragment through this constructor, questionType comes from
     * onCreate's saved state and context comes from onAttach.
     */
    public ProblemFragment() {
    }

    @SuppressLint("ValidFragment")
    public ProblemFragment(Context context, int questionType) {
        this.context = context;
        activity = (ProblemConsultActivity) context;

        this.questionType = questionType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Rebinding here gives a recreated fragment its activity. It throws ClassCastException if
        // the host is any other activity.
        activity = (ProblemConsultActivity) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is null on first creation, so the value passed to the constructor is kept.
        if (savedInstanceState != null) {
            questionType = savedInstanceState.getInt("questionType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("questionType", questionType);
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_problem;
    }

    @Override
    public void initViews(View view) {

        listView = (ListView) view.findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);

        // Both helpers use listView and refreshLayout, so the views must be found first.
        initAdapters();
        initListenes();
    }

    private void initAdapters() {

        adapter = new CommonAdapter<QuestionBean>(context, R.layout.item_problem, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, final QuestionBean item, int position) {

                RoundImageView askHeadImg = (RoundImageView) viewHolder.getView(R.id.iv_head_image);

                RoundImageView lectureHeadImg = (RoundImageView) viewHolder.getView(R.id.iv_lecture_head_image);
                LinearLayout lectureLl = (LinearLayout) viewHolder.getView(R.id.ll_lecture_view);
                TextView noAnswerTipTv = (TextView) viewHolder.getView(R.id.tv_no_answer_tip);
                ImageView adoptIconImg = (ImageView) viewHolder.getView(R.id.iv_adopt_icon);

                // An empty answer id means nobody has answered yet. Both branches set visibility
                // explicitly because rows are recycled and may still show the previous item's
                // state.
                if (StringUtils.isEmpty(item.getQuestion_answer_id())) {
                    //待抢答
                    lectureLl.setVisibility(View.GONE);
                    noAnswerTipTv.setVisibility(View.VISIBLE);

                } else {
                    //已抢答
                    lectureLl.setVisibility(View.VISIBLE);
                    noAnswerTipTv.setVisibility(View.GONE);

                    // A level of 3 is shown as "Lv3".
                    viewHolder.setText(R.id.tv_lecture_level, "Lv" + item.getJs_level());
                    viewHolder.setText(R.id.tv_lecture_name, item.getTeam_name() + "回答了这个问题");
                    GlideUtils.loadImage(getContext(), item.getTeam_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, lectureHeadImg);
                }

                viewHolder.setText(R.id.tv_user, item.getNickname());
                viewHolder.setText(R.id.tv_price, item.getQ_price());
                // Two answers and 10 views give "2人回答.10人浏览".
                viewHolder.setText(R.id.tv_des, item.getAnswer_num() + "人回答." + item.getQ_views() + "人浏览");

                viewHolder.setText(R.id.tv_title, item.getQ_title());
                viewHolder.setText(R.id.tv_content, item.getQ_content());

                //Head_FriendInfo icon
                GlideUtils.loadImage(getContext(), item.getAvatar(), R.drawable.head, R.drawable.head, askHeadImg);

                // The listener is re-set on every bind, so a recycled row opens the profile of the
                // item currently bound to it.
                askHeadImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), FriendInfoActivity.class);
                        intent.putExtra("user_id", item.getId());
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), ProblemDetailActivity.class);
                // The click position is used directly as an index into dataAry.
                intent.putExtra("question_id", dataAry.get(position).getQ_id());
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {

                isDropDown = true;
                // Page 1 combined with isDropDown=true makes the response replace the list rather
                // than extend it.
                pageIndex = 1;
                getProblemListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // If pageIndex was 2, this requests page 3. The fail callback sets it back to 2.
                pageIndex = pageIndex + 1;
                getProblemListRequest();
            }
        });
    }

    @Override
    public void loadData() {

        // autoRefresh fires the refresh listener, so the first load follows the page-1 path.
        refreshLayout.autoRefresh();
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Reuses the current pageIndex and isDropDown without resetting them.
        getProblemListRequest();
    }

    /**
     * 获取问题列表
     */
    private void getProblemListRequest() {
        Map<String, String> mParams = new HashMap<String, String>();

        mParams.put("p", String.valueOf(pageIndex));
        // Fifteen items are requested per page.
        mParams.put("psize", "15");
        mParams.put("type", String.valueOf(questionType));
        // An empty token is sent as an empty string.
        mParams.put("token", StringUtils.isEmpty(activity.userBean.getToken()) ? "" : activity.userBean.getToken());

        HttpHelper.postRequest(getContext(), "https://family-api.example/?service=Question_Question.ListMyQuestionByType",
                mParams, new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        Log.i("问题大厅", response);
                        // The indicator is stopped before the result code is checked, so it also
                        // stops on non-200 responses.
                        endRefresh();

                        // Only code 200 changes the list. Any other code leaves the data as it
                        // was.
                        switch (resultCode) {
                            case 200:
                                // Only a pull-down clears the list. A load-more keeps the existing
                                // items and appends to them.
                                if (isDropDown) {
                                    dataAry.clear();
                                }

                                try {
                                    JSONObject responseOb = new JSONObject(response);
                                    final JSONArray listAry = responseOb.getJSONArray("data");
                                    // An empty page adds nothing, but the adapter is still
                                    // notified.
                                    if (listAry != null && listAry.length() > 0) {

                                        for (int i = 0; i < listAry.length(); i++) {

                                            String json = listAry.getString(i);
                                            QuestionBean bean = JsonUtils.jsonToObject(json, QuestionBean.class);
                                            dataAry.add(bean);

                                        }
                                    }
                                } catch (Exception e) {

                                }
                                adapter.notifyDataSetChanged();
                                break;
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        endRefresh();
                        // Only load-more rolls the page back, so the next pull-up retries the same
                        // page. A failed refresh keeps page 1 and the old items.
                        if (!isDropDown) {
                            pageIndex = pageIndex - 1;
                        }
                    }
                });
    }

    private void endRefresh() {
        // isDropDown selects which indicator the current request started, so the matching one is
        // finished.
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }
}
