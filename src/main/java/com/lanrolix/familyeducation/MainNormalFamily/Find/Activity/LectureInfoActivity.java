/*
 * Shows one lecturer's profile page: a header with profile info and a recommended-course grid,
 * above a paged list of answered questions that supports pull-to-refresh and load-more. onCreate
 * reads the team id from the intent, builds the views with the header inserted into the list,
 * attaches adapters over two shared lists, wires the listeners, then sends the first detail
 * request. The success handler parses the lecturer, questions and courses from the JSON "data"
 * object into those lists, and loadData then pushes them into the views. The refresh and load-more
 * listeners share isDropDown and pageIndex with the request callbacks: a refresh resets to page 1
 * and replaces the data, and a load-more appends the next page and steps back if it fails. The
 * follow button sends a separate request and redraws itself from the returned code.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Find.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemAskActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.LecturerDetailBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.QuestionAnwserBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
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
 * Describe：讲师详情页面
 */
public class LectureInfoActivity extends BaseActivity {
    /**
     * 控件
     */
    private Button navBackBtn, askBtn, followBtn;
    /**
     * The profile header is added to this list as a header view, so item positions in its click
     * listener are shifted by one.
     */
    private ListView questionLv;
    private RefreshLayout refreshLayout;
    private View listHeadView;
    private ImageView headCoverImg;
    private RoundImageView headImg;
    private TextView nameTv, intrTv, levelTv, problemNumTv, followNumTv;
    private GridView courseGv;
    /**
     * Each adapter is bound to one list, courseAry or anwserAry; those lists are changed in place
     * and never reassigned, and notifyDataSetChanged is called afterwards.
     */
    private CommonAdapter courseAdapter, questionAdapter;
    private LinearLayout recCourseLl;
    /**
     * 变量
     */
    private boolean isDropDown = true;
    /**
     * One-based page number sent as "p"; load-more increments it before requesting, e.g. 1 to 2,
     * and a failed load-more sets it back to 1.
     */
    private int pageIndex = 1;
    /**
     * Null until a response parses successfully; the ask button ignores taps while it is null.
     */
    private LecturerDetailBean detailBean;
    private List<CourseBean> courseAry = new ArrayList<>();
    private List<QuestionAnwserBean> anwserAry = new ArrayList<>();
    /**
     * Set from the intent extra "zxsid" and sent as team_id in the detail request and as
     * zxs_team_id in the follow request.
     */
    private String teamId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_info);
        initDefaultData();
        initViews();
        initAdapter();
        initListenes();
        // The first request runs with the defaults isDropDown true and page 1, so it is handled
        // exactly like a refresh.
        getLectureDetailRequest();
    }

    /**
     * 初始化默认数据
     */
    private void initDefaultData() {
        teamId = getIntent().getStringExtra("zxsid");
        // finish() only schedules the close, so the rest of onCreate still runs after the toast.
        if (StringUtils.isEmpty(teamId)) {
            MyToast.showText(this, "未知错误");
            finish();
        }
    }

    /**
     * 初始化view
     */
    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        questionLv = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        // Inflated with no parent and then added as a list header, so the profile scrolls together
        // with the questions and takes position 0.
        listHeadView = View.inflate(this, R.layout.view_lv_lecture_info_head, null);
        headCoverImg = (ImageView) listHeadView.findViewById(R.id.iv_head_cover);
        nameTv = (TextView) listHeadView.findViewById(R.id.tv_name);
        intrTv = (TextView) listHeadView.findViewById(R.id.tv_intr);
        headImg = (RoundImageView) listHeadView.findViewById(R.id.iv_head_image);
        levelTv = (TextView) listHeadView.findViewById(R.id.tv_level);
        problemNumTv = (TextView) listHeadView.findViewById(R.id.tv_problem_number);
        followNumTv = (TextView) listHeadView.findViewById(R.id.tv_follow_number);
        courseGv = (GridView) listHeadView.findViewById(R.id.course_gridview);
        recCourseLl = (LinearLayout) listHeadView.findViewById(R.id.ll_rec_course);
        askBtn = (Button) listHeadView.findViewById(R.id.bt_ask);
        followBtn = (Button) listHeadView.findViewById(R.id.bt_follow);
        // The header is added here, before initAdapter calls setAdapter, which older Android
        // releases require.
        questionLv.addHeaderView(listHeadView);
    }

    /**
     * 初始化adapter
     */
    private void initAdapter() {
        courseGv.setAdapter(courseAdapter = new CommonAdapter<CourseBean>(this, R.layout.item_rec_course, courseAry) {
            @Override
            protected void convert(ViewHolder viewHolder, CourseBean item, int position) {
                viewHolder.setText(R.id.tv_title, item.getTitle());
                viewHolder.setText(R.id.tv_browse, item.getViews() + "人浏览");
                RoundImageView coverImg = (RoundImageView) viewHolder.getView(R.id.iv_cover);
                GlideUtils.loadImage(LectureInfoActivity.this, item.getCover(), R.drawable.imgplaceholders2, R.drawable.imgplaceholders2, coverImg);
            }
        });
        // Sizes the grid for the current course count, zero at this point; loadData repeats the
        // call with the same arguments once courses arrive.
        MeasureUtils.changeGridView(this, courseGv, 140f, 10f, courseAry.size());

        questionLv.setAdapter(questionAdapter = new CommonAdapter <QuestionAnwserBean> (this, R.layout.item_problem, anwserAry) {
            @Override
            protected void convert(ViewHolder viewHolder, QuestionAnwserBean item, int position) {
                RoundImageView askHeadImg = (RoundImageView) viewHolder.getView(R.id.iv_head_image);
                RoundImageView lectureHeadImg = (RoundImageView) viewHolder.getView(R.id.iv_lecture_head_image);
                LinearLayout lectureLl = (LinearLayout) viewHolder.getView(R.id.ll_lecture_view);
                TextView noAnswerTipTv = (TextView) viewHolder.getView(R.id.tv_no_answer_tip);
                // Rows are recycled, so visibility is set on every bind rather than left from an
                // earlier item.
                lectureLl.setVisibility(View.VISIBLE);
                noAnswerTipTv.setVisibility(View.GONE);
                viewHolder.setText(R.id.tv_lecture_level, "Lv" + item.getJs_level());
                viewHolder.setText(R.id.tv_lecture_name, "我回答了这个问题");
                GlideUtils.loadImage(LectureInfoActivity.this, item.getTeam_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, lectureHeadImg);

                GlideUtils.loadImage(LectureInfoActivity.this, StringUtils.isEmpty(item.getAvatar()) ? "" : item.getAsk_user_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, askHeadImg);
                viewHolder.setText(R.id.tv_user, item.getAsk_user_nickname());
                viewHolder.setText(R.id.tv_price, item.getQ_price());
                // Joins the answer and view counts, e.g. 3 and 120 give "3人回答.120人浏览".
                viewHolder.setText(R.id.tv_des, item.getAnswer_num() + "人回答." + item.getQ_views() + "人浏览");
                viewHolder.setText(R.id.tv_title, item.getQ_title());
                viewHolder.setText(R.id.tv_content, item.getQ_content());

                GlideUtils.loadImage(LectureInfoActivity.this, item.getAsk_user_avatar(), R.drawable.head, R.drawable.head,askHeadImg );
            }
        });
    }

    /**
     * 初始化监听
     */
    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        askBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // details not loaded yet
                if (detailBean == null) {
                    return;
                }
                // Passes the lecturer's name and id to the ask screen.
                Intent intent = new Intent(LectureInfoActivity.this, ProblemAskActivity.class);
                intent.putExtra("name", detailBean.getTeam_name());
                intent.putExtra("id", detailBean.getId());
                startActivity(intent);
            }
        });

        followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followLectureRequest();
            }
        });

        courseGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LectureInfoActivity.this, CourseDetailActivity.class);
                // The grid has no header, so position indexes courseAry directly.
                intent.putExtra("courseid", courseAry.get(position).getId());
                startActivity(intent);
            }
        });

        questionLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LectureInfoActivity.this, ProblemDetailActivity.class);
                // Subtracts one for the header view: tapping the first question, at position 1,
                // opens anwserAry.get(0).
                intent.putExtra("question_id", anwserAry.get(position - 1).getQ_id());
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Marks the request as a refresh and returns to page 1, so the success handler
                // clears both lists before refilling them.
                isDropDown = true;
                pageIndex = 1;
                getLectureDetailRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // The page is advanced before the request; the fail callback undoes it.
                pageIndex = pageIndex + 1;
                getLectureDetailRequest();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // Header fields are filled only after the lecturer object has been parsed; the course and
        // question steps below run in any case.
        if (detailBean != null) {
            nameTv.setText(detailBean.getTeam_name());
            // The newline puts the number above its label, e.g. 5 becomes "5" over "回答问题".
            problemNumTv.setText(detailBean.getAnswer_num() + "\n回答问题");
            followNumTv.setText(detailBean.getFollow_num() + "\n粉丝");
            // An empty intro shows a fixed placeholder; otherwise the intro gets a label prefix
            // and a line break.
            intrTv.setText(StringUtils.isEmpty(detailBean.getTeam_intro()) ? "暂无简介" : "老师简介：\n" + detailBean.getTeam_intro());
            GlideUtils.loadImage(this, detailBean.getTeam_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg );
            // isFollow arrives as a string; the value 1 shows the followed style, and any other
            // number shows the follow prompt.
            if (Integer.valueOf(detailBean.getIsFollow()) == 1) {
                followBtn.setBackground(getResources().getDrawable(R.drawable.bg_follow_yes));
                followBtn.setText("已关注");
            } else {
                followBtn.setBackground(getResources().getDrawable(R.drawable.bg_follow_no));
                followBtn.setText("+关注");
            }
        }
        // With no recommended courses, the whole course block is hidden instead of showing an
        // empty grid.
        if (courseAry == null || courseAry.size() == 0) {
            recCourseLl.setVisibility(View.GONE);
        } else {
            courseAdapter.notifyDataSetChanged();
            // Measures the grid again because the course count has changed, e.g. from 0 to 4.
            MeasureUtils.changeGridView(this, courseGv, 140f, 10f, courseAry.size());
        }
        if (anwserAry != null || anwserAry.size() > 0) {
            questionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 结束刷新
     */
    private void endRefresh() {
        // Finishes only the indicator that matches the request type, taken from isDropDown.
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }

    /**
     * 网络请求，讲师详情
     */
    private void getLectureDetailRequest() {
        // Each request asks for 10 recommended courses and a page of 10 questions.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("team_id", teamId);
        mParams.put("c_num", "10");
        mParams.put("p", String.valueOf(pageIndex));
        mParams.put("psize", "10");

        HttpHelper.postRequest(this, "https://api.example/?service=Question_Question.ListZXSAcceptQuestions", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("咨询师详情", response);
                // The indicator stops before the result code is checked, so a non-200 code still
                // ends the spinner.
                endRefresh();
                if (200 == resultCode) {
                    // On a refresh both lists are emptied so page 1 replaces the old data; on
                    // load-more they are kept and appended to.
                    if(isDropDown){
                        anwserAry.clear();
                        courseAry.clear();
                    }
                    try {
                        // A missing "data", "team", "questions" or "recommendCourses" key makes
                        // these getters throw, which the catch below handles.
                        JSONObject dataObject = new JSONObject(response).getJSONObject("data");
                        String infoStr = dataObject.getString("team");
                        JSONArray answerListAry = dataObject.getJSONArray("questions");
                        JSONArray cry = dataObject.getJSONArray("recommendCourses");
                        // The lecturer object is parsed again on every page, including load-more
                        // pages.
                        detailBean = JsonUtils.jsonToObject(infoStr, LecturerDetailBean.class);
                        // Courses are added only on a refresh, so later pages never add them a
                        // second time.
                        if (isDropDown && cry != null && cry.length() > 0) {
                            for (int i = 0; i < cry.length(); i++) {
                                String s = cry.getString(i);
                                CourseBean bean1 = JsonUtils.jsonToObject(s, CourseBean.class);
                                courseAry.add(bean1);
                            }
                        }
                        // Questions are appended in the order the server returns them, after any
                        // earlier pages.
                        if (answerListAry != null && answerListAry.length() > 0) {
                            for (int i = 0; i < answerListAry.length(); i++) {
                                String s = answerListAry.getString(i);
                                QuestionAnwserBean bean1 = JsonUtils.jsonToObject(s, QuestionAnwserBean.class);
                                anwserAry.add(bean1);
                            }
                        }
                        // Runs only if all parsing succeeded; it fills the header and notifies
                        // both adapters.
                        loadData();
                    } catch (Exception e) {
                        // On a parse failure both adapters are still notified, so lists already
                        // cleared by a refresh show as empty, and a failure toast appears.
                        courseAdapter.notifyDataSetChanged();
                        questionAdapter.notifyDataSetChanged();
                        MyToast.showText(LectureInfoActivity.this, "数据加载失败");
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // A failed load-more moves the page back, e.g. from 3 to 2, so the next load-more
                // asks for page 3 again.
                if (!isDropDown) {
                    pageIndex = pageIndex - 1;
                }
            }
        });
    }

    /**
     * 关注请求
     */
    private void followLectureRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        // The same team id is sent here under a different parameter name.
        mParams.put("zxs_team_id", teamId);
        HttpHelper.postRequest(this, "https://api.example/?service=Team_ZXSFollow.FollowZXS", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                endRefresh();
                try {
                    if (200 == resultCode) {
                        // A code of 1 inside "data" sets the followed style; any other code shows
                        // "取消关注" and the follow prompt, so the button follows the state the
                        // response reports.
                        if (new JSONObject(response).getJSONObject("data").getInt("code") == 1) {
                            MyToast.showText(LectureInfoActivity.this, "关注成功");
                            followBtn.setBackground(getResources().getDrawable(R.drawable.bg_follow_yes));
                            followBtn.setText("已关注");
                        } else {
                            MyToast.showText(LectureInfoActivity.this, "取消关注");
                            followBtn.setBackground(getResources().getDrawable(R.drawable.bg_follow_no));
                            followBtn.setText("+关注");
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // A failed follow request only stops the indicator; the button keeps its current
                // state.
                endRefresh();
            }
        });
    }
}
