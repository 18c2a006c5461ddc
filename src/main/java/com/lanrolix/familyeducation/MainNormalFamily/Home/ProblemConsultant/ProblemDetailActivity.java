/*
 * Shows one question and a paged list of its answers for the question id passed in the launching
 * Intent. On creation it records a view on the server and fetches the first page. Pull-down
 * reloads page 1 and replaces the answers, and pull-up appends the next page. Each response
 * replaces questionBean, which fills the header view and decides whether answer rows offer an
 * adopt button. Adopting an answer or toggling the collection posts to the server; a successful
 * adoption reloads page 1, while the collect icon is updated in place from the reply.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.QuestionAnwserBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.QuestionBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.AnimatiorUtils;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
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
 * 问题详情列表
 */
public class ProblemDetailActivity extends BaseActivity {

    private Button navBackBtn;
    private ImageView collectionIv;
    private ListView listView;
    private RefreshLayout refreshLayout;

    /**
     * 1-based page sent as "p". Load-more increments it before requesting and a failed load-more
     * steps it back, so from page 3 a failure leaves 2 and the next pull-up asks for 3 again.
     */
    private int pageIndex = 1;
    /**
     * Also decides which spinner endRefresh stops and whether a response clears answerAry before
     * adding answers.
     */
    private boolean isDropDown = true; //是否是下拉刷新
    private CommonAdapter adapter;
    /**
     * Backing list shared with the adapter; answers are only added or cleared in place, so the
     * adapter always sees the same list instance.
     */
    private List<QuestionAnwserBean> answerAry = new ArrayList<>();
    private String questionId = "";
    private String answerId = "";
    /**
     * Replaced by each successful detail response before that response's answers are added; the
     * adapter reads it for every row, and rows only exist after it has been set.
     */
    private QuestionBean questionBean;

    private View listHeadView;
    private RoundImageView headImg;
    private TextView titleTv;
    private TextView userNameTv;
    private TextView costTv;
    private TextView timeTv;
    private TextView desTv;
    private TextView contentTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_detail);

        // The steps run in this order because the id must be read before any request, and views
        // must exist before the adapter and listeners attach to them.
        initDefaultData();
        initViews();
        initAdapters();
        initListenes();
        addBrowse();
        getProblemDetailRequest();
    }

    private void initDefaultData() {
        // An empty or absent id closes the screen, but finish() does not return from onCreate, so
        // the later init steps and both requests still run.
        questionId = getIntent().getStringExtra("question_id");
        if (StringUtils.isEmpty(questionId)) {
            MyToast.showText(this, "发生错误");
            finish();
        }
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        collectionIv = (ImageView) findViewById(R.id.iv_collection);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        //设置listView的头布局
        listHeadView = View.inflate(this, R.layout.view_lv_problem_head, null);
        headImg = (RoundImageView) listHeadView.findViewById(R.id.iv_head_image);
        titleTv = (TextView) listHeadView.findViewById(R.id.tv_title);
        userNameTv = (TextView) listHeadView.findViewById(R.id.tv_user);
        costTv = (TextView) listHeadView.findViewById(R.id.tv_cost);
        timeTv = (TextView) listHeadView.findViewById(R.id.tv_time);
        desTv = (TextView) listHeadView.findViewById(R.id.tv_des);
        contentTv = (TextView) listHeadView.findViewById(R.id.tv_content);
        // The header is added here, before initAdapters sets the adapter, so it sits above the
        // answer rows as the first list position.
        listView.addHeaderView(listHeadView);
    }

    private void initAdapters() {
        // The reference is kept in adapter so the request callbacks can call notifyDataSetChanged.
        listView.setAdapter(adapter = new CommonAdapter<QuestionAnwserBean>(this, R.layout.item_problem_answer, answerAry) {
            @Override
            protected void convert(ViewHolder viewHolder, final QuestionAnwserBean item, int position) {
                RoundImageView headImg = viewHolder.getView(R.id.iv_head);
                ImageView adoptImg = viewHolder.getView(R.id.iv_adopt_flag);
                TextView followTv = viewHolder.getView(R.id.tv_follow);
                Button adoptBtn = viewHolder.getView(R.id.bt_adopt);
                viewHolder.setText(R.id.tv_name, item.getTeam_name());
                viewHolder.setText(R.id.tv_content, item.getQa_content());

                Log.i("采纳了", "" + item.getIs_accept());
                // is_accept above zero shows the adopted flag; zero or below hides it, which also
                // resets recycled rows.
                adoptImg.setVisibility(item.getIs_accept() > 0 ? View.VISIBLE : View.GONE);
                // answer_time must be a numeric string, since it is parsed with Long.parseLong
                // before formatting.
                String time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getAnswer_time()), "yyyy-MM-dd HH:mm");
                viewHolder.setText(R.id.tv_time, time);
                GlideUtils.loadImage(ProblemDetailActivity.this, item.getTeam_avatar(), R.drawable.head, R.drawable.head, headImg);

                // The adopt button depends on the question, not the answer: while
                // question_answer_id is empty every row offers it, and once any answer is accepted
                // it is hidden on all rows. The listener is set again on each bind so a recycled
                // row adopts its current item.
                if (StringUtils.isEmpty(questionBean.getQuestion_answer_id())) { //未采纳
                    adoptBtn.setVisibility(View.VISIBLE);
                    adoptBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Sends the tapped row's answer id; the question id and token are
                            // added inside the request.
                            adoptAnswerRequest(item.getAnswer_id());
                        }
                    });
                } else { //已采纳
                    adoptBtn.setVisibility(View.GONE);
                }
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
        //收藏问题
        collectionIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server toggles the collection, and the icon is set from its reply rather
                // than from local state.
                collectionRequest();
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down restarts at page 1 so the response replaces both the answers and the
                // header.
                isDropDown = true;
                pageIndex = 1;
                getProblemDetailRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Pull-up asks for the next page; the response appends answers and still refreshes
                // the header from the returned question.
                isDropDown = false;
                pageIndex++;
                getProblemDetailRequest();
            }
        });
    }

    private void loadData() {
        // Redraws the rows first, then fills the header, with every field read from the latest
        // questionBean.
        adapter.notifyDataSetChanged();
        titleTv.setText(questionBean.getQ_title());
        // is_anonymous must parse as an integer; 1 shows the anonymous label instead of the
        // nickname.
        userNameTv.setText(Integer.parseInt(questionBean.getIs_anonymous()) == 1 ? "匿名" : questionBean.getNickname());
        costTv.setText(questionBean.getPrice());
        timeTv.setText(TimeUtils.paserTimeToYMD(Long.valueOf(questionBean.getCreate_time()), "yyyy-MM-dd HH:mm"));
        // Example: 3 answers, 12 views and an empty accepted answer id give "3人回答.12人浏览.未采纳".
        desTv.setText(questionBean.getAnswer_num() + "人回答." + questionBean.getViews() + "人浏览." + (StringUtils.isEmpty(questionBean.getQuestion_answer_id()) ? "未采纳" : "已采纳"));
        contentTv.setText(questionBean.getQ_content());
        GlideUtils.loadImage(this, questionBean.getAvatar(), R.drawable.head, R.drawable.head, headImg);
        // is_followed 0 shows the plain collect icon; any other integer shows the selected one.
        if (Integer.parseInt(questionBean.getIs_followed()) == 0) { //未收藏
            collectionIv.setImageResource(R.drawable.btn_collection);
        } else { //已收藏
            collectionIv.setImageResource(R.drawable.btn_collection_selected);
        }
    }

    /**
     * 关闭刷新
     */
    private void endRefresh() {
        // Stops whichever spinner the current request started, chosen by isDropDown.
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }

    /**
     * 获取问题详情
     */
    private void getProblemDetailRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("question_id", questionId);
        mParams.put("p", String.valueOf(pageIndex));
        // Fixed page size of 10 answers; the token is sent as an empty string when the user has
        // none.
        mParams.put("psize", "10");
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this, "https://server.example/?service=Question_Question.Detail",
                mParams, new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        Log.v("问题详情", response);
                        // The spinner stops before the result code is checked, so it closes even
                        // on a non-200 reply.
                        endRefresh();
                        if (200 == resultCode) {
                            // A pull-down clears the old answers before parsing so page 1 replaces
                            // rather than extends the list.
                            if (isDropDown) {
                                answerAry.clear();
                                adapter.notifyDataSetChanged();
                            }
                            try {
                                JSONObject dataObject = new JSONObject(response).getJSONObject("data");
                                String question = dataObject.getString("question");
                                JSONArray anAry = dataObject.getJSONArray("answers");
                                // The question is assigned before answers are appended, so the
                                // adapter never binds a row while questionBean is unset.
                                questionBean = JsonUtils.jsonToObject(question, QuestionBean.class);
                                // An empty answers array adds nothing but still refreshes the
                                // header through loadData.
                                if (anAry != null && anAry.length() > 0) {
                                    for (int i = 0; i < anAry.length(); i++) {
                                        String s = anAry.getString(i);
                                        QuestionAnwserBean anwserBean = JsonUtils.jsonToObject(s, QuestionAnwserBean.class);
                                        answerAry.add(anwserBean);
                                    }
                                }
                                // Runs inside the try, so an exception thrown in loadData is
                                // caught along with JSON errors.
                                loadData();
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        endRefresh();
                        // Only load-more undoes its increment; a pull-down already sits at page 1.
                        if (!isDropDown) {
                            pageIndex--;
                        }
                    }
                }
        );
    }

    /**
     * 采纳回答
     */
    private void adoptAnswerRequest(String answerId) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("question_id", questionId);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("answer_id", answerId);
        mParams.put("desc", "");
        // Modal loading dialog; both callbacks close it.
        LoadingDialog.show(this, "采纳中...", false);
        HttpHelper.postRequest(this, "https://server.example/?service=Question_Question.Accept",
                mParams, new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        Log.v("采纳问题", response);
                        LoadingDialog.close();
                        try {
                            if (200 == resultCode) {
                                JSONObject obj = new JSONObject(response);
                                String status = obj.getJSONObject("data").getString("status");
                                // Success is signalled by data.status equal to "success"; any
                                // other value shows the failure toast.
                                if (status.equals("success")) {
                                    //发送界面刷新事件
                                    EventUtils.post(BaseActivity.eventUpdateUI);
                                    // Reloading from page 1 brings back the new accepted answer
                                    // id, which hides every adopt button and updates the header
                                    // status.
                                    isDropDown = true;
                                    pageIndex = 1;
                                    getProblemDetailRequest();
                                    MyToast.showText(ProblemDetailActivity.this, "采纳成功~");
                                } else {
                                    MyToast.showText(ProblemDetailActivity.this, "采纳失败");
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        LoadingDialog.close();
                    }
                }
        );
    }

    /**
     * 收藏问题
     */
    private void collectionRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("question_id", questionId);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this, "https://server.example/?service=Question_Question.FollowQuestion",
                mParams, new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        Log.v("收藏问题", response);
                        try {
                            if (200 == resultCode) {
                                JSONObject obj = new JSONObject(response);
                                // data.code 0 means the question is now collected; any other code
                                // is treated as removed from the collection.
                                int status = obj.getJSONObject("data").getInt("code");
                                if (status == 0) { //收藏成功
                                    MyToast.showText(ProblemDetailActivity.this, "收藏成功~");
                                    collectionIv.setImageResource(R.drawable.btn_collection_selected);
                                    AnimatiorUtils.setScalse(collectionIv);
                                } else {
                                    MyToast.showText(ProblemDetailActivity.this, "取消收藏");
                                    collectionIv.setImageResource(R.drawable.btn_collection);
                                    AnimatiorUtils.setScalse(collectionIv);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                    }
                }
        );
    }

    /**
     * 增加浏览
     */
    private void addBrowse() {
        // Increments the question's view count on the server; both callbacks ignore the result, so
        // the screen never waits on it.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("question_id", questionId);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this, "https://server.example/?service=Question_Question.IncViewByOne",
                mParams, new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                    }
                }
        );
    }
}
