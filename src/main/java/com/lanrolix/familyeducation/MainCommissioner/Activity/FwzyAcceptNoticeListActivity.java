/*
 * Shows the signed-in user's received notices as a paged list that reloads on pull-down and
 * appends on pull-up, and opens a tapped notice in a detail screen. The refresh and load-more
 * listeners set pageIndex and isDropDown before calling getNoticeListRequest. Its callbacks then
 * read the same two fields to decide whether to clear the list, which indicator to stop and
 * whether to roll the page back. Tapping an item also reports it as read, and a successful reply
 * sets that item's status so its unread tip is hidden on the next bind.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.NoticeType;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Bean.NoticeListBean;
import com.lanrolix.familyeducation.NormalNoticeDetailActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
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
 * 四格干事我的接收消息
 */
public class FwzyAcceptNoticeListActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;

    private ListView listView;
    private CommonAdapter adapter;
    private RefreshLayout refreshLayout;

    /**
     * 1-based page number sent as "p"; refresh resets it to 1, load-more adds 1, and a failed
     * load-more takes that 1 back off.
     */
    private int pageIndex = 1;//分页
    /**
     * True for pull-down refresh and false for load-more; the response callbacks read it, so it
     * must be set before each request is sent.
     */
    private boolean isDropDown = true;//是否是下拉
    /**
     * Backing list handed to the adapter; it is changed in place and followed by
     * notifyDataSetChanged, so the adapter must keep this same instance.
     */
    private List<NoticeListBean> dataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_notice_list);

        // Views are looked up first because the adapter and the listeners both use them.
        initViews();
        initAdapter();
        initListenes();

        navTitleTv.setText("通知");

        // 开始刷新
        refreshLayout.autoRefresh();
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);

        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);//刷新
    }

    private void initAdapter() {
        listView.setAdapter(adapter = new CommonAdapter<NoticeListBean>(this,R.layout.item_text,dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, final NoticeListBean item, int position) {
                viewHolder.setText(R.id.tv_title,item.getTitle());

                String time = "";
                if (item.getCreate_time() != null) {
                    // create_time is a numeric string passed to Long.parseLong and formatted as
                    // year-month-day; a null time leaves the label blank.
                    time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()),"yyyy-MM-dd");
                }
                //未读消息显示提示
                if (item.getStatus() == null) {
                    // A null status marks an unread notice and shows the tip; any non-null value,
                    // such as the "1" set by setNoticeRead, hides it.
                    viewHolder.setVisible(R.id.tv_message_tip,true);
                } else {
                    viewHolder.setVisible(R.id.tv_message_tip,false);
                }

                viewHolder.setText(R.id.tv_time,time);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes dataAry directly, which holds because this list has no header
                // or footer views.
                NoticeListBean item = dataAry.get(position);
                // The read report runs alongside opening the detail screen, so the tip changes
                // only if that call later succeeds.
                setNoticeRead(item.getId());

                Intent intent = new Intent(FwzyAcceptNoticeListActivity.this,NormalNoticeDetailActivity.class);
                intent.putExtra("notice_type", NoticeType.SystemMessage);
                intent.putExtra("title",item.getTitle());
                String time = "";
                if (item.getCreate_time() != null) {
                    time = TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()),"yyyy-MM-dd");
                }
                intent.putExtra("time_str",time);
                intent.putExtra("content",item.getContent());
                intent.putExtra("id",item.getId());
                startActivity(intent);
            }
        });
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                // Pull-down starts over at page 1; the old rows are cleared only when the reply
                // arrives.
                pageIndex = 1;
                getNoticeListRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // Load-more asks for the next page; fail() undoes this step so a retry asks for
                // the same page, e.g. page 3 fails and pageIndex returns to 2.
                pageIndex += 1;
                getNoticeListRequest();
            }
        });
    }

    private void endRefresh() {
        // Stops whichever indicator started the current request.
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }

    private void getNoticeListRequest() {
        Map<String,String> mParams = new HashMap<>();
        mParams.put("token",StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());//	用户token
        mParams.put("p", String.valueOf(pageIndex));//	当前分页
        // Fixed page size of 15 rows per request.
        mParams.put("psize","15");//	每页条款数

        HttpHelper.postRequest(this, "https://homeschool.example/?service=Message.FWZYTeamUserGetMessages", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("通知列表",response);
                // The indicator is stopped before the status check, so it ends for any reply code.
                endRefresh();
                if(200 == resultCode) {
                    //刷新的处理
                    if (isDropDown) {
                        // On refresh the old rows are dropped only once the new first page has
                        // come back with 200; any other code keeps the previous list.
                        dataAry.clear();
                        adapter.notifyDataSetChanged();
                    }

                    try {
                        JSONObject responseObj = new JSONObject(response);
                        JSONArray listAry = responseObj.getJSONArray("data");
                        // Each element of "data" is parsed into a NoticeListBean and appended; an
                        // empty array adds nothing, so a load-more past the last page leaves the
                        // list unchanged. Exceptions are swallowed, keeping any rows added before
                        // the error.
                        if (listAry!=null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                String s = listAry.getString(i);
                                NoticeListBean bean = JsonUtils.jsonToObject(s, NoticeListBean.class);
                                dataAry.add(bean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch(Exception e){

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                endRefresh();
                // Only a load-more rolls its page back; a refresh is already at page 1.
                if (!isDropDown) {
                    pageIndex -= 1;
                }
            }
        });
    }

    private void setNoticeRead(final int meeesage_id) {
        Map<String,String> mParams = new HashMap<>();
        mParams.put("token",StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());//	用户token
        // The key "meeesage_id" is sent exactly as spelled here.
        mParams.put("meeesage_id", meeesage_id+"");//	消息id

        HttpHelper.postRequest(this, "https://homeschool.example/?service=Message.MessageRead", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                if(200 == resultCode) {
                    // Marks the first item with the matching id as read and rebinds; if the list
                    // was reloaded meanwhile and no id matches, only the rebind happens.
                    for (NoticeListBean bean:dataAry) {
                        if (bean.getId() == meeesage_id) {
                            bean.setStatus("1");
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                Log.e(FwzyNoticeListActivity.class.getName(),e.getMessage());
            }
        });
    }
}
