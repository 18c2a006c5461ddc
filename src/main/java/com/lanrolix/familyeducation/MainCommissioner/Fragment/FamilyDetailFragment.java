/*
 * Shows one of three paged lists for a family, picked by showType: members (666), asked questions
 * (667) or purchased courses (668). initViews binds the adapter for that showType and wires
 * pull-to-refresh and load-more, and loadData and both gestures go through getData to the one
 * request matching showType. Each request posts the token, an id, page p and page size 15. Its
 * success handler ends the refresh animation, clears the list on a pull-down, appends the parsed
 * beans and notifies the adapter. pageIndex and isDropDown are shared between the gestures and the
 * callbacks, and userId or jiatTingId are read when a request is built, so they need setting
 * before the first load.
 */
package com.lanrolix.familyeducation.MainCommissioner.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.LazyFragment;
import com.lanrolix.familyeducation.MainCommissioner.Bean.FamilyDetailBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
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
 * 家委-家庭详情模块
 */

@SuppressLint("ValidFragment")
public class FamilyDetailFragment extends LazyFragment{

    /**
     * The context cast to BaseActivity. Its userBean supplies the token for every request. It is
     * set both in the constructor and in onAttach, so a fragment built with the no-arg constructor
     * still gets it once attached.
     */
    private BaseActivity activity;
    private Context context;
    private ListView listView;
    private RefreshLayout refreshLayout;
    /**
     * Only the adapter matching showType is created; the other two stay null, and each request
     * touches only its own adapter.
     */
    private CommonAdapter membersAdapter, askAdapter, courseAdapter;
    /**
     * A 1-based page number sent as p. It is reset to 1 on refresh and incremented on load-more.
     */
    private int pageIndex = 1;
    /**
     * True for a refresh or the first load, false for load-more. It decides whether results
     * replace or extend the list, which animation endRefresh finishes, and whether a failure rolls
     * back pageIndex.
     */
    private boolean isDropDown = true;
    private List<FamilyDetailBean> familyAry = new ArrayList<>();
    private List<FamilyDetailBean> askQuestionAry = new ArrayList<>();
    private List<FamilyDetailBean> payCourseAry = new ArrayList<>();
    /**
     * Only 666, 667 and 668 are handled. Any other value leaves the ListView without an adapter,
     * and getData then sends nothing.
     */
    private int showType;
    private String userId; //用户id
    private String jiatTingId; //家庭id

    /**
     * Used when the system recreates the fragment; showType, userId and jiatTingId then come back
     * from the saved Bundle in onCreate.
     */
    public FamilyDetailFragment() {
    }

    @SuppressLint("ValidFragment")
    public FamilyDetailFragment(Context context, int showType) {
        // Throws ClassCastException if the context is not a BaseActivity.
        activity = (BaseActivity) context;
        this.context = context;
        this.showType = showType;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity) context;
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle is non-null only on recreation. On a first creation the values from the
        // constructor and setters are kept.
        if (savedInstanceState != null) {
            showType = savedInstanceState.getInt("showType");
            userId = savedInstanceState.getString("userId");
            jiatTingId = savedInstanceState.getString("jiatTingId");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves what onCreate restores, so a recreated fragment requests the same list for the
        // same user or family.
        outState.putInt("showType", showType);
        outState.putString("userId", userId);
        outState.putString("jiatTingId", jiatTingId);
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_list;
    }

    @Override
    public void initViews(View view) {
        listView = view.findViewById(R.id.lv_listview);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Needs listView and refreshLayout to be assigned first. The adapter is bound before the
        // listeners so a refresh callback never reaches a null adapter.
        initAdapters();
        initListenes();
    }

    /**
     * 初始化Adapter
     */
    private void initAdapters() {
        // Each case binds a different bean list to its own row layout. 667 and 668 share
        // item_family_ask but fill it from different getters.
        switch (showType) {
            case 666: //家庭成员
                listView.setAdapter(membersAdapter = new CommonAdapter<FamilyDetailBean>(context, R.layout.item_family_member, familyAry) {

                    @Override
                    protected void convert(ViewHolder viewHolder, FamilyDetailBean item, int position) {
                        viewHolder.setText(R.id.tv_name, item.getNickname());//昵称
                        viewHolder.setText(R.id.tv_address, "");//地址
                        viewHolder.setText(R.id.tv_relation, item.getChengwei());//关系
                        // An empty or null mobile number is shown as an empty string.
                        viewHolder.setText(R.id.tv_mobile, StringUtils.isEmpty(item.getMobile())?"":item.getMobile());//手机号
                        // getJoin_family_time must hold a numeric string. Long.parseLong throws
                        // NumberFormatException otherwise, including on null.
                        String time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getJoin_family_time()), "yyyy-MM-dd HH:mm");
                        viewHolder.setText(R.id.tv_time, time); //时间

                        RoundImageView headImg = viewHolder.getView(R.id.iv_head_image);
                        GlideUtils.loadImage(context, item.getAvatar(), R.drawable.head, R.drawable.head, headImg);

                    }
                });
                break;
            case 667:
                //已提问家庭
                listView.setAdapter(askAdapter = new CommonAdapter<FamilyDetailBean>(context, R.layout.item_family_ask,askQuestionAry) {

                    @Override
                    protected void convert(ViewHolder viewHolder, FamilyDetailBean item, int position) {
                        viewHolder.setText(R.id.tv_title, item.getTitle());//标题
                        // create_time is parsed the same way, and only the date part is shown.
                        String time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd");
                        viewHolder.setText(R.id.tv_time, time); //时间
                        viewHolder.setText(R.id.tv_price, item.getPrice()); //价格
                        viewHolder.setText(R.id.tv_buy_name, item.getAsk_nickname()); //购买用户
                        viewHolder.setText(R.id.tv_lecture_name, item.getTeam_name()); //导师

                        RoundImageView headImg = viewHolder.getView(R.id.iv_lecture_img);
                        GlideUtils.loadImage(context, item.getTeam_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);

                    }
                });
                break;
            case 668: //已购课程
                 listView.setAdapter(courseAdapter = new CommonAdapter<FamilyDetailBean>(context, R.layout.item_family_ask,payCourseAry) {

                    @Override
                    protected void convert(ViewHolder viewHolder, FamilyDetailBean item, int position) {
                        viewHolder.setText(R.id.tv_title, item.getTitle());//标题
                        // For course rows the buyer comes from getJooin_user_nickname; question
                        // rows use getAsk_nickname for the same view.
                        viewHolder.setText(R.id.tv_buy_name, item.getJooin_user_nickname());
                        String time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()), "yyyy-MM-dd");
                        viewHolder.setText(R.id.tv_time, time); //时间
                        viewHolder.setText(R.id.tv_price, item.getPrice()); //价格
                        viewHolder.setText(R.id.tv_lecture_name, item.getTeam_user_nickname()); //导师

                        RoundImageView headImg = viewHolder.getView(R.id.iv_lecture_img);
                        GlideUtils.loadImage(context, item.getTeam_user_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);

                    }
                });
                break;
        }
    }


    /**
     * 初始化监听事件
     */
    private void initListenes() {

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to page 1 with isDropDown true makes the response replace the whole
                // list.
                isDropDown = true;
                pageIndex = 1;
                getData();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // pageIndex is advanced before the request and is rolled back if the request fails.
                pageIndex++;
                getData();
            }
        });

    }

    @Override
    public void loadData() {
        getData();
    }

    /**
     * Routes on the same showType as initAdapters, so the request always fills the list the bound
     * adapter reads.
     */
    private void getData() {
        switch (showType) {
            case 666:
                //家庭成员
                getMembersRequest();
                break;
            case 667:
                //已提问家庭列表
                getProblemList();
                break;
            case 668:
                //已购课程
                getExplandCourse();
                break;
        }
    }

    //用户id
    public void setUserId(String userId) {
        this.userId = userId;
    }

    //家庭id
    public void setJiatTingId(String jiatTingId) {
        this.jiatTingId = jiatTingId;
    }

    /**
     * 完成加载更多和刷新
     */
    private void endRefresh() {
        // Finishes whichever animation started the request, judged by isDropDown at the time the
        // response arrives.
        if (isDropDown)
            refreshLayout.finishRefresh(true);
        else
            refreshLayout.finishLoadmore(true);
    }


    /**
     * 家庭成员列表
     */
    private void getMembersRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", activity.userBean.getToken());
        // The members request keys on userId, while the other two key on jiatTingId.
        mParams.put("user_id", userId);
        mParams.put("p", String.valueOf(pageIndex));
        // A fixed page size of 15. The server page p therefore covers items (p-1)*15+1 to p*15;
        // for example, p=2 covers items 16 to 30.
        mParams.put("psize", "15");
        HttpHelper.postRequest(getContext(), "https://api.example/?service=Jiating_Jiating.GetJTDetailMembers", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("家庭详情", response);
                // Ends the animation before the result code is checked. A non-200 response also
                // stops the spinner but leaves the list and pageIndex as they were.
                endRefresh();
                if (200 == resultCode) {
                    // Clearing and redrawing before parsing means a refresh empties the list even
                    // when parsing then fails.
                    if (isDropDown) {
                        familyAry.clear();
                        membersAdapter.notifyDataSetChanged();
                    }
                    try {
                        // Members sit under data.members, whereas the question and course requests
                        // read data itself as the array.
                        JSONArray familys = new JSONObject(response).getJSONObject("data").getJSONArray("members");
                        if (familys != null && familys.length() > 0) {
                            for (int i = 0; i < familys.length(); i++) {
                                String s = familys.getString(i);
                                FamilyDetailBean bean = JsonUtils.jsonToObject(s, FamilyDetailBean.class);
                                familyAry.add(bean);
                            }
                        }
                        // Any parse error skips this call; a refresh's clear was already redrawn
                        // above.
                        membersAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // Only a failed load-more is undone. For example, a failing request for page 3
                // puts pageIndex back to 2, so the next load-more asks for page 3 again. A failed
                // refresh keeps page 1.
                if (!isDropDown)
                    pageIndex--;
            }
        });

    }


    /**
     * 已提问家庭列表
     */
    private void getProblemList() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", activity.userBean.getToken());
        mParams.put("jiating_id", jiatTingId);
        mParams.put("p", String.valueOf(pageIndex));
        mParams.put("psize", "15");
        HttpHelper.postRequest(getContext(), "https://api.example/?service=Question_Question.ListJTQuestions", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("家庭详情提问", response);
                endRefresh();
                if (200 == resultCode) {
                    if (isDropDown) {
                        askQuestionAry.clear();
                        askAdapter.notifyDataSetChanged();
                    }
                    try {
                        // Here data is the top-level array, and each element is converted to a
                        // FamilyDetailBean through its string form.
                        JSONArray courses = new JSONObject(response).getJSONArray("data");
                        if (courses != null && courses.length() > 0) {
                            for (int i = 0; i < courses.length(); i++) {
                                String s = courses.getString(i);
                                FamilyDetailBean bean = JsonUtils.jsonToObject(s, FamilyDetailBean.class);
                                askQuestionAry.add(bean);
                            }
                        }
                        askAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        endRefresh();
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // Same rollback rule as the members request.
                if (!isDropDown)
                    pageIndex--;
            }
        });

    }


    /**
     * 获取已购课程列表
     */
    private void getExplandCourse() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", activity.userBean.getToken());
        mParams.put("jiating_id", jiatTingId);
        mParams.put("p", String.valueOf(pageIndex));
        mParams.put("psize", "15");
        HttpHelper.postRequest(getContext(), "https://api.example/?service=Jiating_Course.ListJoinedCourses", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("家庭详情课程", response);
                endRefresh();
                if (200 == resultCode) {
                    if (isDropDown) {
                        payCourseAry.clear();
                        courseAdapter.notifyDataSetChanged();
                    }
                    try {
                        // Reads data as a top-level array, the same as the question list.
                        JSONArray courses = new JSONObject(response).getJSONArray("data");
                        if (courses != null && courses.length() > 0) {
                            for (int i = 0; i < courses.length(); i++) {
                                String s = courses.getString(i);
                                FamilyDetailBean bean = JsonUtils.jsonToObject(s, FamilyDetailBean.class);
                                payCourseAry.add(bean);
                            }
                        }
                        courseAdapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        endRefresh();
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // Same rollback rule as the other two requests.
                if (!isDropDown)
                    pageIndex--;
            }
        });

    }

}
