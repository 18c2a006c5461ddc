/*
 * Shows one question, identified by the "questionid" intent extra, with a paged list of its
 * answers, and lets the lecturer post an answer. onCreate wires up views, adapter and listeners,
 * then fetches page 1. Pull-to-refresh resets to page 1 and load-more moves to the next page; both
 * go through getProblemDetailRequest. On success it replaces or appends to dataAry, which backs
 * the adapter, and refreshes the question header through loadData. The fields pageIndex and
 * isDropDown are shared between the listeners and the request callbacks, which read them to decide
 * what to clear and which indicator to stop.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.QuestionAnwserBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.QuestionDetailBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.MyToast;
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
 * 讲师桌面 回答问题页面
 */

public class LecturerProblemDetailActivity extends BaseActivity {
    //Navigation bar
    private Button navBackBtn;
    /**
     * Handles both pull-down refresh and pull-up load-more; endRefresh decides which of the two
     * indicators to finish.
     */
    private RefreshLayout refreshLayout;
    private ListView listView;
    /**
     * Visible only while the question's question_answer_id is empty; loadData sets this after each
     * detail response.
     */
    private LinearLayout inputLayoutLl;//评论输入框
    private EditText inputEt;//评论输入框
    private View listHeadView;
    /**
     * Backed by dataAry; code that mutates that list calls notifyDataSetChanged afterwards.
     */
    private CommonAdapter adapter;

    //Head listview view
    private RoundImageView headImg;
    private TextView titleTv;
    private TextView userNameTv;
    private TextView costTv;
    private TextView timeTv;
    private TextView contentTv;
    private TextView answerNumberTv;

    private Button submitBtn;

    /**
     * 1-based page number, sent as the "p" parameter.
     */
    private int pageIndex = 1;
    /**
     * True for a pull-down refresh or reload, false for load-more. It decides whether the success
     * handler clears the list and which indicator endRefresh stops.
     */
    private boolean isDropDown = true;
    private List<QuestionAnwserBean> dataAry = new ArrayList<>();
    private String questionId = "";
    /**
     * Replaced on every successful detail response, including load-more pages, so the header shows
     * the latest question data.
     */
    private QuestionDetailBean detailBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecturer_ask_problem);
        // The intent extra must be read before the first request. Views must be found before the
        // adapter and listeners use them, so the fetch runs last.
        initDefaultData();
        initViews();
        initAdapters();
        initListenes();
        getProblemDetailRequest();
    }

    private void initDefaultData() {
        // getStringExtra returns null when the extra is absent.
        questionId = getIntent().getStringExtra("questionid");
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        listHeadView = View.inflate(this, R.layout.view_lv_problem_head, null);
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        listView.addHeaderView(listHeadView);

        inputLayoutLl = (LinearLayout) findViewById(R.id.ll_input_layout);
        headImg = (RoundImageView) listHeadView.findViewById(R.id.iv_head_image);
        titleTv = (TextView) listHeadView.findViewById(R.id.tv_title);
        userNameTv = (TextView) listHeadView.findViewById(R.id.tv_user);
        costTv = (TextView) listHeadView.findViewById(R.id.tv_cost);
        timeTv = (TextView) listHeadView.findViewById(R.id.tv_time);
        contentTv = (TextView) listHeadView.findViewById(R.id.tv_content);
        answerNumberTv = (TextView) listHeadView.findViewById(R.id.tv_answer_number);
        submitBtn = (Button) findViewById(R.id.bt_submit);
        inputEt = (EditText) findViewById(R.id.et_input);
    }

    private void initAdapters() {
        // Each row is an answer bound from dataAry, which getProblemDetailRequest fills page by
        // page.
        listView.setAdapter(adapter = new CommonAdapter<QuestionAnwserBean>(this, R.layout.item_problem_hall_answer, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, QuestionAnwserBean item, int position) {
                ImageView adoptImg = (ImageView) viewHolder.getView(R.id.iv_adopt_flag);
                // Visibility is set in both directions because recycled rows may carry the
                // previous item's state. A value of 0 or less hides the flag and frees its space.
                adoptImg.setVisibility(item.getIs_accept() > 0 ? View.VISIBLE : View.GONE);
                viewHolder.setText(R.id.tv_name, item.getTeam_name());
                viewHolder.setText(R.id.tv_content, item.getQa_content());
                // Long.parseLong throws on a null or non-numeric answer_time.
                String time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getAnswer_time()), "yyyy-MM-dd HH:mm");
                viewHolder.setText(R.id.tv_time, time);
                RoundImageView headImg = (RoundImageView) viewHolder.getView(R.id.iv_head);
                // The same drawable serves as both the placeholder and the error image.
                GlideUtils.loadImage(LecturerProblemDetailActivity.this, item.getTeam_avatar(), R.drawable.head, R.drawable.head, headImg);
            }
        });
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputEt.getText().toString();
                // The length is checked before sending. submitAnswerRequest reads the field again
                // itself.
                if(StringUtils.isEmpty(content)){
                    MyToast.showText(LecturerProblemDetailActivity.this, "回答内容不能为哦");
                }else{
                    submitAnswerRequest();
                }

            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Going back to page 1 with isDropDown set makes the success handler clear the old
                // list before adding the fresh page.
                isDropDown = true;
                pageIndex = 1;
                getProblemDetailRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // The page number goes up before the request. If the request fails, the fail
                // callback rolls it back, so from page 2 a failed load-more returns to 2 and the
                // next attempt retries page 3.
                pageIndex++;
                getProblemDetailRequest();

            }
        });
    }

    private void loadData() {
        // Called only after detailBean has been parsed, so it is non-null here.
        titleTv.setText(detailBean.getQ_title());
        userNameTv.setText(detailBean.getNickname());
        costTv.setText(detailBean.getPrice());
        // create_time comes as a string and is converted with Long.valueOf, which throws if the
        // string is not numeric.
        timeTv.setText(TimeUtils.paserTimeToYMD(Long.valueOf(detailBean.getCreate_time()), "yyyy-MM-dd HH:mm"));
        contentTv.setText(detailBean.getQ_content());
        answerNumberTv.setText(detailBean.getAnswer_num()+"个回答");
        if(StringUtils.isEmpty(detailBean.getQuestion_answer_id())){
            inputLayoutLl.setVisibility(View.VISIBLE);
        }else{
            inputLayoutLl.setVisibility(View.GONE);
        }

        GlideUtils.loadImage(this, detailBean.getAvatar(), R.drawable.head, R.drawable.head, headImg);
        // Redraws the rows after the success handler has added this page's answers.
        adapter.notifyDataSetChanged();
    }

    private void endRefresh() {
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }

    //获取问题回答详情请求
    private void getProblemDetailRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("question_id", questionId);
        // Pages hold up to 15 answers; the token falls back to an empty string when the user has
        // none.
        mParams.put("p", String.valueOf(pageIndex));
        mParams.put("psize", "15");
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this, "https://api.example/?service=Question_Question.Detail", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("回答问题列表详情", response);
                // Runs before the resultCode check, so the indicator stops even on a non-200
                // result.
                endRefresh();
                if (200 == resultCode) {
                    // On refresh the old rows are dropped first; on load-more, page 2's answers
                    // are added after page 1's, for example 15 + 15 = 30 rows.
                    if (isDropDown) {
                        dataAry.clear();
                        adapter.notifyDataSetChanged();
                    }
                    try {
                        // The response is expected to hold data.question as an object and
                        // data.answers as an array. If either is missing, an exception jumps past
                        // loadData and the list keeps whatever was already added.
                        JSONObject dataObject = new JSONObject(response).getJSONObject("data");
                        String detailStr = dataObject.getString("question");
                        detailBean = JsonUtils.jsonToObject(detailStr, QuestionDetailBean.class);
                        JSONArray answerAry = dataObject.getJSONArray("answers");
                        if (answerAry != null && answerAry.length() > 0) {
                            for (int i = 0; i < answerAry.length(); i++) {
                                String as = answerAry.getString(i);
                                QuestionAnwserBean qBean = JsonUtils.jsonToObject(as, QuestionAnwserBean.class);
                                dataAry.add(qBean);
                            }
                        }
                        loadData();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // Only load-more changes the page before the request, so only it rolls back; a
                // refresh stays at page 1.
                if (!isDropDown) {
                    pageIndex--;
                }
            }
        });
    }

    //回答问题请求
    private void submitAnswerRequest() {
        Map<String, String> mParams = new HashMap<>();
        // The answer endpoint takes the question id under "q_id", not the "question_id" used by
        // the detail request.
        mParams.put("q_id", questionId);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        // The text is read at send time, so it is whatever the field holds when the request is
        // built.
        mParams.put("content", inputEt.getText().toString());
        HttpHelper.postRequest(this, "https://api.example/?service=Question_Question.AnswerQuestion", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("回答问题", response);
                try {
                    if (200 == resultCode) {
                        JSONObject dataObject = new JSONObject(response).getJSONObject("data");
                        // When data.status is "success", the page reloads from page 1 so the new
                        // answer appears and loadData updates the input area's visibility.
                        // Otherwise the server's msg is shown.
                        if (dataObject.getString("status").equals("success")) {
                            isDropDown = true;
                            pageIndex = 1;
                            getProblemDetailRequest();
                            MyToast.showText(LecturerProblemDetailActivity.this, "提交成功~");
                        } else {
                            MyToast.showText(LecturerProblemDetailActivity.this, dataObject.getString("msg"));
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }
}
