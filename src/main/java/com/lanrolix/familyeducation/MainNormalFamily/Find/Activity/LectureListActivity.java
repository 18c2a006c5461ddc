/*
 * Displays a paged grid of lecturers loaded by POST. Pull-to-refresh restarts at page 1 and
 * replaces the list, while load-more requests the next page and appends to it. The fields
 * pageIndex, isDropDown and sortType are shared by the refresh, load-more and popup handlers. They
 * set the request parameters and decide whether a response clears the list. Each cell's follow
 * button sends its own request and, on a 200 reply, updates that bean's follow flag and count in
 * place before the grid is redrawn.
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
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.LecturerBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.HintPopupWindow;
import com.lanrolix.familyeducation.View.MyToast;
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
 * 咨询师列表页
 * */
public class LectureListActivity extends BaseActivity {

    // 控件
    private Button navBackBtn, navMoreBtn; // 导航栏
    private TextView navTitleTv;
    private GridView gridView;

    // 数据
    private int pageIndex = 1;  // 页码
    /**
     * Decides both whether a successful response clears dataAry first and which finish call
     * endRefresh makes.
     */
    private boolean isDropDown = true; // 是否是下拉刷新
    private HintPopupWindow hintPopupWindow;
    private RefreshLayout refreshLayout;
    private CommonAdapter adapter;
    /**
     * The adapter holds this same list, so adding, clearing or editing beans followed by
     * notifyDataSetChanged redraws the grid, and grid positions index straight into it.
     */
    private List<LecturerBean> dataAry = new ArrayList<LecturerBean>();
    /**
     * Sent as the "type" parameter; once a popup item sets it, later refreshes and load-more pages
     * keep using it.
     */
    private int sortType = 0; // 排序类型。0：默认；1：按等级；2：按关注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lecture_list);

        // Views must be looked up before the adapter and listeners use them, and listeners must be
        // set before autoRefresh so the refresh callback exists to send the first request.
        initViews();
        initHintPopupView();
        initAdapters();
        initListenes();

        navTitleTv.setText("咨询师");
        // Goes through the onRefresh listener, so the first load runs with page 1 and isDropDown
        // true.
        refreshLayout.autoRefresh(); // 自动刷新
    }

    /* 初始化Views */
    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        navMoreBtn = (Button) findViewById(R.id.bt_nav_more);
        gridView = (GridView) findViewById(R.id.gv_gridview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
    }

    /* 初始化弹窗 */
    private void initHintPopupView() {
        // strList and clickList are parallel lists: entry 0 "按等级" pairs with levelListener and
        // entry 1 "按关注" with followListener, so their add order must match.
        ArrayList<String> strList = new ArrayList<String>();
        strList.add("按等级");
        strList.add("按关注");

        ArrayList<View.OnClickListener> clickList = new ArrayList<View.OnClickListener>();

        // 等级排序
        View.OnClickListener levelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintPopupWindow.dismissPopupWindow();

                // Restarting through autoRefresh sends page 1 with the new type, so the old order
                // is replaced rather than mixed with the new one.
                sortType = 1;
                refreshLayout.autoRefresh();
            }
        };
        // 关注排序
        View.OnClickListener followListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintPopupWindow.dismissPopupWindow();

                sortType = 2;
                refreshLayout.autoRefresh();
            }
        };

        clickList.add(levelListener);
        clickList.add(followListener);

        hintPopupWindow = new HintPopupWindow(this, strList, clickList);

    }

    /* 初始化Adapters */
    private void initAdapters() {
        // GridView
        gridView.setAdapter(adapter = new CommonAdapter<LecturerBean>(this, R.layout.item_consulant_list, dataAry) {
            @Override
            protected void convert(com.zhy.adapter.abslistview.ViewHolder viewHolder, final LecturerBean item, final int position) {
                ImageView coverImg = viewHolder.getView(R.id.iv_cover);

                viewHolder.setText(R.id.tv_name, item.getTeam_name());
                viewHolder.setText(R.id.tv_level, "Lv" + item.getJs_level());
                viewHolder.setText(R.id.tv_follow_number, item.getGz_num() + "人已关注");

                GlideUtils.loadImage(LectureListActivity.this, item.getTeam_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, coverImg);

                Button followBtn = viewHolder.getView(R.id.bt_follow);
                Log.i("数值", item.getIs_gz() + "--");
                // getIs_gz is parsed as an integer; 1 selects the followed style and text, any
                // other number the unfollowed one.
                if (Integer.valueOf(item.getIs_gz()) == 1) {
                    followBtn.setBackground(getResources().getDrawable(R.drawable.bg_follow_yes));
                    followBtn.setText("已关注");
                } else {
                    followBtn.setBackground(getResources().getDrawable(R.drawable.bg_follow_no));
                    followBtn.setText("关注ta");
                }
                // 关注ta
                followBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // An empty id shows an error toast and sends no request.
                        if (StringUtils.isEmpty(item.getId())) {
                            MyToast.showText(LectureListActivity.this, "发生错误！");
                        } else {
                            followLectureRequest(item.getId(), position);
                        }
                    }
                });

            }
        });
    }

    /* 初始化监听器 */
    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 导航栏更多按钮
        navMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintPopupWindow.showPopupWindow(navMoreBtn);
            }
        });
        // 咨询师点击，进入详情
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(LectureListActivity.this, LectureInfoActivity.class);
                // The detail screen receives the tapped bean's id under the "zxsid" extra.
                intent.putExtra("zxsid", dataAry.get(position).getId());
                startActivity(intent);
            }
        });
        // 下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                pageIndex = 1;
                getLecutreListRequest();
            }
        });
        // 上拉加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Advancing the page before the request means that after page 1 has loaded, the
                // first load-more asks for p=2.
                isDropDown = false;
                pageIndex++;
                getLecutreListRequest();
            }
        });
    }

    /* 停止上拉下拉 */
    private void endRefresh() {
        // Ends whichever gesture started the request, chosen by isDropDown.
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }

    /* 获取咨询师列表 */
    private void getLecutreListRequest() {
        Map<String, String> mParams = new HashMap<String, String>();
        // The token comes from BaseActivity's userBean, and each page asks for 8 items.
        mParams.put("token", userBean.getToken());
        mParams.put("p", String.valueOf(pageIndex));
        mParams.put("type", String.valueOf(sortType));
        mParams.put("psize", "8");
        HttpHelper.postRequest(this, "https://api.example/?service=Jiating_Team.ListZXS", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("咨询师列表", response);
                // Called before checking resultCode, so the spinner stops on non-200 replies as
                // well.
                endRefresh();
                if (200 == resultCode) {
                    // Only a refresh clears the list, and only once the reply arrives, so the old
                    // list stays visible while waiting. Load-more appends.
                    if (isDropDown) {
                        dataAry.clear();
                    }
                    try {
                        // Each element of "data" is read back as a JSON string and mapped to a
                        // LecturerBean. A parse error ends the loop, but beans added before it
                        // stay in the list.
                        JSONArray ary = new JSONObject(response).getJSONArray("data");
                        if (ary != null && ary.length() > 0) {
                            for (int i = 0; i < ary.length(); i++) {
                                String lecturerJson = ary.getString(i);
                                LecturerBean bean = JsonUtils.jsonToObject(lecturerJson, LecturerBean.class);
                                dataAry.add(bean);
                            }
                        }
                    } catch (Exception e) {
                    }
                    // Runs even after a partial parse, so whatever was added is shown.
                    adapter.notifyDataSetChanged();
                }

            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // Undoes the increment from onLoadmore. For example, page goes 2→3 and the request
                // fails, so pageIndex returns to 2 and the next load-more asks for 3 again.
                if (!isDropDown) {
                    pageIndex--;
                }
            }
        });
    }

    /* 关注咨询师请求 */
    private void followLectureRequest(String teamId, final int position) {
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("token", userBean.getToken());
        mParams.put("zxs_team_id", teamId);
        HttpHelper.postRequest(this, "https://api.example/?service=Team_ZXSFollow.FollowZXS", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("关注咨询师", response);
                endRefresh();
                try {
                    if (200 == resultCode) {
                        // A data.code of 1 means the lecturer is now followed: the flag becomes
                        // "1" and the count rises by one. Any other code sets "0" and lowers it.
                        // For example, gz_num "5" becomes "6" after a follow and "5" again after
                        // the next tap.
                        if (new JSONObject(response).getJSONObject("data").getInt("code") == 1) {
                            MyToast.showText(LectureListActivity.this, "关注成功");
                            dataAry.get(position).setIs_gz("1");
                            String num = dataAry.get(position).getGz_num();
                            dataAry.get(position).setGz_num(String.valueOf(Integer.parseInt(num) + 1));
                        } else {
                            MyToast.showText(LectureListActivity.this, "取消关注");
                            dataAry.get(position).setIs_gz("0");
                            String num = dataAry.get(position).getGz_num();
                            dataAry.get(position).setGz_num(String.valueOf(Integer.parseInt(num) - 1));
                        }
                        // Rebinds the cells so the button style and follower count reflect the
                        // updated bean.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
            }
        });
    }

}
