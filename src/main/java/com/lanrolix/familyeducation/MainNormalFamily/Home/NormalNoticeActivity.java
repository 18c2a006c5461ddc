/*
 * Shows a paged list of notices of one type, fetched from the server, with a view button and a
 * delete button on each row. onCreate builds the views, adapter and listeners, then reads the type
 * from the intent. After that, autoLoadmore fires the load-more listener, which advances the page
 * counter and posts a request. Each successful response appends rows to dataAry, which the adapter
 * wraps, then refreshes the list and toggles the empty placeholder. Both row buttons share onClick
 * and find their item through a position tag. View marks the notice read and opens the detail
 * screen; delete removes the row once the server confirms.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.NoticeBean;
import com.lanrolix.familyeducation.Bean.NoticeType;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Activity.NewFriendActivity;
import com.lanrolix.familyeducation.NormalNoticeDetailActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.WebSocket.Msg.MsgType;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/*
通知页面
 */
public class NormalNoticeActivity extends BaseActivity implements View.OnClickListener{

    NoticeType noticeType;              //通知类型
    private Button navBackBtn; //返回按钮
    private TextView navTitleTv;//导航栏标题
    private ListView listView; //显示列表
    private RelativeLayout rl_img_empty;//图片显示为空数据的布局
    private RefreshLayout refreshLayout;

    private List<NoticeBean> dataAry = new ArrayList<>();
    private CommonAdapter adapter;

    /**
     * Last requested page number. It starts at 0 and loadMore increments it before each request,
     * so the first request sends p=1 and the second sends p=2.
     */
    int index = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_notice);

        initViews();
        initAdapters();
        initListenes();
        // initData runs after the other setup but before the next line, which dereferences
        // noticeType; moving the title line above this call would hit a null field.
        initData();

        navTitleTv.setText(noticeType.toString_zh());
        // Triggers the load-more listener set in initAdapters, so this call is what issues the
        // first page request.
        refreshLayout.autoLoadmore();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    //初始化数据
    private void initData(){

        // SystemMessage is the default when the "notice_type" extra is absent or fromString
        // throws; the exception is caught so the default stays.
        noticeType = NoticeType.SystemMessage;
        String notice_type_str = getIntent().getStringExtra("notice_type");
        if (notice_type_str != null) {
            try {
                noticeType = NoticeType.fromString(notice_type_str);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    //初始化组件
    private void initViews(){
        //返回按钮
        navBackBtn = (Button)findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        //标题
        navTitleTv = (TextView)findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);

        //列表
        listView = (ListView)findViewById(R.id.lv_listview);

        //刷新控件
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);

        //图片显示为空数据的布局
        rl_img_empty = (RelativeLayout) findViewById(R.id.rl_img_empty);
    }

    //初始化适配器
    private void initAdapters(){

        // The adapter holds dataAry itself, so the list changes only by mutating dataAry and then
        // calling notifyDataSetChanged.
        listView.setAdapter(adapter = new CommonAdapter<NoticeBean>(this, R.layout.item_normal_notice, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, NoticeBean item, int position) {
                ImageView iv_cover = viewHolder.getView(R.id.iv_cover);
                // Every row gets the same icon and a hidden "new" marker, whatever the item holds.
                iv_cover.setImageResource(R.drawable.icon_addfriends);

                ImageView iv_notice_new = viewHolder.getView(R.id.iv_notice_new);
                iv_notice_new.setVisibility(View.GONE);

                viewHolder.setText(R.id.tv_title, item.getTitle());//标题
                String time = TimeUtils.paserTimeToYMD(item.getCreate_time(), "yyyy年MM月dd日");
                viewHolder.setText(R.id.tv_detail, time);//时间

                //按钮
                viewHolder.setTag(R.id.bt_view, position);
                // Positions are re-tagged on every bind because row views are recycled; onClick
                // reads these tags to find the item.
                viewHolder.setTag(R.id.bt_del, position);
                viewHolder.setOnClickListener(R.id.bt_view, NormalNoticeActivity.this);
                viewHolder.setOnClickListener(R.id.bt_del, NormalNoticeActivity.this);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                NoticeBean item = (NoticeBean) adapter.getItem(position);
                // The notice content is parsed as JSON and its "type" field is mapped to MsgType.
                // Only addFriend notices react to a row tap; they pass the id as the "notice_uuid"
                // string extra.
                MsgType msgType = MsgType.fromString(JsonUtils.getJsonObjectValue(item.getContent(), "type", String.class));

                if (msgType != null) {

                    if (msgType == MsgType.addFriend) {
                        Intent intent = new Intent(NormalNoticeActivity.this, NewFriendActivity.class);
                        intent.putExtra("notice_uuid", String.valueOf(item.getId()));
                        startActivity(intent);
                    }
                }
            }
        });

        // Only pull-up paging is active, so pages are only ever appended and never reloaded from
        // the start.
        refreshLayout.setEnableRefresh(false);      //关闭下拉刷新
        //刷新控件--上拉加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

                loadMore();
            }
        });
    }

    //点击事件(每个item按钮的点击事件)
    @Override
    public void onClick(View v) {
        try {
            // The range check rejects a tag that no longer matches the list, for example after a
            // delete shrank it. A missing tag or any other exception is caught and printed.
            int position = (Integer) v.getTag();
            if (position >= 0 && position < dataAry.size()) {

                NoticeBean item = dataAry.get(position);
                switch (v.getId()) {
                    case R.id.bt_view: {    //查看按钮

                        //设置通知已读
                        setNoticeRead(item.getId());

                        //跳转到通知详情页面
                        Intent intent = new Intent(this, NormalNoticeDetailActivity.class);
                        // The detail screen receives everything through extras rather than
                        // refetching. The date uses hyphens here, while the list shows the Chinese
                        // year-month-day format.
                        intent.putExtra("notice_type", noticeType.toString());
                        intent.putExtra("title", item.getTitle());
                        String time = TimeUtils.paserTimeToYMD(item.getCreate_time(), "yyyy-MM-dd");
                        intent.putExtra("time_str", time);
                        intent.putExtra("content", item.getContent());
                        intent.putExtra("id", item.getId());
                        startActivity(intent);
                    }
                        break;

                    case R.id.bt_del: {    //删除按钮

                        delNotice(item.getId());
                    }
                        break;
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //加载更多
    private void loadMore(){

        // Incrementing before the request means a failed or empty page is not retried; the next
        // pull asks for the following page.
        index ++;
        getNotice();
    }

    //判断列表是否为空，如果为空，则显示图片
    private void isEmptyListDetect(){

        // With no rows, the whole refresh layout is hidden and the placeholder takes its place;
        // the else branch reverses this once rows exist.
        if (dataAry.size()==0){
            rl_img_empty.setVisibility(View.VISIBLE);
            refreshLayout.getLayout().setVisibility(View.GONE);

        }else{
            rl_img_empty.setVisibility(View.GONE);
            refreshLayout.getLayout().setVisibility(View.VISIBLE);
        }
    }

    //初始化事件监听
    private void initListenes(){
        //返回按钮
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //返回上个页面
                finish();
            }
        });
    }



    //获取通知【p;token;psize】
    private void getNotice(){

        Map<String, String> mParams = new HashMap<String, String>();
        // A missing token is sent as an empty string, so the parameter is always present.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("p", "" + index);
        // The page size is fixed at 20 and paired with p as the page number.
        mParams.put("psize", "20");
        LoadingDialog.show(this, "", false);
        String url = "https://api.example/?service=Message.UserGetMessages";
        HttpHelper.postRequest(this, url, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LoadingDialog.close();
                // The footer is finished in both callbacks, even for a non-200 result, so the
                // load-more spinner never stays stuck.
                refreshLayout.finishLoadmore();
                if (200 == resultCode) {   //成功
                    try {
                        JSONObject dataObject = new JSONObject(response);

                        JSONArray nodeArray = dataObject.getJSONArray("data");

                        // An empty "data" array appends nothing, but the list is still refreshed
                        // and the empty check still runs.
                        if (nodeArray != null && nodeArray.length() > 0) {
                            for (int i = 0; i < nodeArray.length(); i++) {
                                // Each array element is read as a string and deserialized on its
                                // own into a NoticeBean.
                                String s = (String) nodeArray.getString(i);
                                NoticeBean bean = JsonUtils.jsonToObject(s, NoticeBean.class);
                                dataAry.add(bean);
                            }
                        }
                        adapter.notifyDataSetChanged();
                        //判断是否为空
                        isEmptyListDetect();

                    } catch (Exception e) {
                        // On a parse error, rows already added in this loop stay in dataAry, but
                        // the adapter is not notified.
                        Log.e(NormalNoticeActivity.class.getName(), e.getMessage());
                    }

                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
                refreshLayout.finishLoadmore();
                Log.e(NormalNoticeActivity.class.getName(), e.getMessage());
            }
        });

    }


    //删除通知
    private void delNotice(final int meeesage_id){

        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("meeesage_id", "" + meeesage_id);
        LoadingDialog.show(this, "", false);
        String url = "https://api.example/?service=Message.DelMyMessage";
        HttpHelper.postRequest(this, url, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LoadingDialog.close();
                if (200 == resultCode) {  //请求成功

                    //删除listView上的数据源
                    for (int i=0; i<dataAry.size(); i++) {

                        // Only the first entry with a matching id is removed, and only after a 200
                        // result; on failure the local list is left unchanged.
                        if (dataAry.get(i).getId()==meeesage_id){

                            dataAry.remove(i);
                            break;
                        }
                    }

                    adapter.notifyDataSetChanged();

                    //判断是否为空
                    isEmptyListDetect();

                }

            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
                Log.e(NormalNoticeActivity.class.getName(), e.getMessage());
            }
        });
    }

    //设置通知为已读
    private void setNoticeRead(int meeesage_id){
        // Marking a notice read is fire-and-forget: no dialog is shown, the success result is
        // ignored and the list is not updated.
        Map<String, String> mParams = new HashMap<String, String>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("meeesage_id", "" + meeesage_id);
        String url = "https://api.example/?service=Message.MessageRead";
        HttpHelper.postRequest(this, url, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                Log.e(NormalNoticeActivity.class.getName(), e.getMessage());
            }
        });
    }

}
