/*
 * Shows the user's friend groups in an expandable list, with each group's members as children, and
 * the user's rooms in a plain list placed as that list's footer. Every load in this code goes
 * through the pull-to-refresh layout: its listener calls getAllCategorysRequest, which parses the
 * response, refills groupAry, groupList and dataAry in place and notifies both adapters. The
 * requests that add, rename, delete or move groups post to the server and, when num is 200, call
 * autoRefresh again. The screen is therefore rebuilt from the server's data rather than edited
 * locally. The add flow stores the typed name in groupName before its request reads it.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.FriendFamily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.SingleBean;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity.FriendInfoActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FriendFamily.Adapter.ExplandListViewAdapter;
import com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.GroupBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Activity.MessageChatActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.FriendGroupBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.MeetingRoomBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.LogUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.InputAlertDialog;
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

public class FriendHomeActivity extends BaseActivity{

    //View
    private Button navBackBtn;
    private Button navAddBtn;
    private RoundImageView headImg;
    private RefreshLayout refreshLayout;
    private ExpandableListView explandListView;
    private ListView listView;

    //Data
    private ExplandListViewAdapter expladnAdapter;
    private Handler handler = new Handler();

    private List<FriendGroupBean> list_data = new ArrayList<>();
    /**
     * Group targeted by modifyCategoryNameRequest and deleteCategoryNameRequest; both read its id
     * without a null check, so it must be set before either is called.
     */
    GroupBean curGroupBean = null;
    /**
     * Member targeted by setRoomGroup, which sends its id as the old group id and its friend_id as
     * the friend; it must be set before that call.
     */
    GroupBean.FriendUsers curUsersBean = null;
    private CommonAdapter listAdapter;
    /**
     * Text from the new-group dialog, assigned just before addFriendHomeTypeRequest sends it as
     * name; modifyCategoryNameRequest also sends whatever it currently holds.
     */
    private String groupName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fried_home);
        initViews();
        initAdapter();
        initListenes();
        // The avatar comes from the inherited userBean, with the head drawable used both while
        // loading and on failure.
        GlideUtils.loadImage(this, userBean.getAvatar(), R.drawable.head, R.drawable.head, headImg);
        // Starts the refresh animation, which fires the listener installed in initListenes and so
        // performs the first load; this is why initListenes must run before this line.
        refreshLayout.autoRefresh();
    }

    private void initViews(){
        navBackBtn = (Button)findViewById(R.id.bt_nav_back);
        navAddBtn = (Button)findViewById(R.id.bt_nav_room);
        headImg = (RoundImageView)findViewById(R.id.iv_head_img);
        refreshLayout = (RefreshLayout)findViewById(R.id.refreshLayout);
        explandListView = (ExpandableListView)findViewById(R.id.elv_listView);

        // The room list lives in a separately inflated layout added as a footer, so the rooms
        // scroll below the last group instead of in their own area.
        View view = View.inflate(this, R.layout.view_expandlist_head, null);
        listView = (ListView)view.findViewById(R.id.lv_listview);
        explandListView.addFooterView(view);
        // A null indicator hides the default expand arrow on group rows.
        explandListView.setGroupIndicator(null);
    }

    /**
     * groupAry backs the expandable adapter and dataAry the room list; both are refreshed by
     * clear-and-add followed by notifyDataSetChanged. groupList holds id/name pairs rebuilt from
     * groupAry on each load.
     */
    private List<GroupBean> groupAry = new ArrayList<>();
    List<SingleBean> groupList = new ArrayList<>();
    private List<MeetingRoomBean> dataAry = new ArrayList<>();

    private void initAdapter(){
        expladnAdapter = new ExplandListViewAdapter(this, groupAry, 1);
        explandListView.setAdapter(expladnAdapter);

        listView.setAdapter(listAdapter = new CommonAdapter<MeetingRoomBean>(this, R.layout.item_meeting_room_two, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, MeetingRoomBean item, int position) {

                viewHolder.setText(R.id.tv_title, item.getName());
                // Cleared on every bind so a reused row view does not keep text from an earlier
                // item.
                viewHolder.setText(R.id.tv_num, "");

                RoundImageView headImg = viewHolder.getView(R.id.iv_head);
                GlideUtils.loadImage(FriendHomeActivity.this, item.getRoom_covor(),
                        R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);

            }
        });

    }

    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendHomeActivity.this.finish();
            }
        });

        navAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputAlertDialog.showInputDialog(FriendHomeActivity.this, "新建分类", "请为此分类输入名称", new InputAlertDialog.OnInputItemListenes() {
                    @Override
                    public void confirmClick(AlertDialog dialog, String input) {
                        // Empty input only shows a toast; groupName is left unchanged and no
                        // request is sent.
                        if (StringUtils.isEmpty(input)){
                            MyToast.showText(FriendHomeActivity.this, "新建分类不能为空");
                        }else{
                            groupName = input;
                            addFriendHomeTypeRequest();
                        }
                    }
                });
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                Intent intent = new Intent(FriendHomeActivity.this,MessageChatActivity.class);
                // The room id is a string in the bean but is passed as an int extra, so a
                // non-numeric id throws NumberFormatException here; the chat screen is started for
                // a result with request code 10.
                intent.putExtra("room_id",Integer.parseInt(dataAry.get(position).getId()));
                startActivityForResult(intent,10);
            }
        });
        expladnAdapter.setOnChildItemClickListenes(new ExplandListViewAdapter.OnChildItemClickListnes() {
            @Override
            public void OnItemClick(View view, int pos, int parentPos, boolean isRefresh) {
                // parentPos indexes groupAry and pos indexes that group's member list, matching
                // the child's position in the expandable adapter.
                List<GroupBean.FriendUsers> userAry = groupAry.get(parentPos).getFriendUsers();
                Intent intent = new Intent(FriendHomeActivity.this, FriendInfoActivity.class);
                intent.putExtra("user_id",userAry.get(pos).getUser_id());
                startActivity(intent);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getAllCategorysRequest();
            }
        });
    }

    //获取所有分类
    private void getAllCategorysRequest(){
        Map<String, String> mParams = new HashMap<>();
        // When StringUtils.isEmpty reports the token as empty, an empty string is sent so the
        // parameter is always present.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
        HttpHelper.postRequest(this, "https://api.server.example/?service=Jiating_RoomQyj.GetQYJRooms", mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String response, int id, int num) {
                LogUtils.i(response);
                Log.i("会客厅",response);
                // Only num 200 is parsed; any other value skips straight to finishRefresh, leaving
                // the lists as they were.
                if (200 == num){
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        JSONObject roomObject = dataObject.getJSONObject("rooms");
                        JSONArray roomArry = roomObject.getJSONArray("rooms");
                        // The result is discarded, but the call still requires a members object;
                        // if it is missing, a JSONException jumps to the catch before anything is
                        // cleared, so the old data stays on screen.
                        roomObject.getJSONObject("members");

                        JSONObject friendTypesObject = dataObject.getJSONObject("friendTypes");
                        String defaultStr = friendTypesObject.getString("default");
                        // From here on, only the single default group is loaded, so after a
                        // successful parse groupAry holds exactly one entry, and expandGroup(0)
                        // below opens it.
                        groupAry.clear();
                        groupList.clear();
                        GroupBean bean = JsonUtils.jsonToObject(defaultStr, GroupBean.class);
                        groupAry.add(bean);
                        expladnAdapter.notifyDataSetChanged();

                        if (groupAry.size() > 0) {
                            groupList.clear();
                            for (GroupBean groupBean : groupAry) {
                                groupList.add(new SingleBean(groupBean.getId(), groupBean.getName()));
                            }
                            explandListView.expandGroup(0);
                        }


                        if (roomArry != null) {
                            dataAry.clear();
                            // Each room element is read as a JSON string and mapped to a
                            // MeetingRoomBean, keeping the server's order.
                            for (int i = 0; i < roomArry.length(); i++){
                                String jsonStr = roomArry.getString(i);
                                MeetingRoomBean roomBean = JsonUtils.jsonToObject(jsonStr, MeetingRoomBean.class) ;
                                dataAry.add(roomBean);
                            }
                            listAdapter.notifyDataSetChanged();
                            // Because the room list sits inside the expandable list's footer, its
                            // height is set from its rows after they change; calling this before
                            // the notify would measure the old rows.
                            MeasureUtils.setListViewHeightBasedOnChildren(listView);
                        }
                    }catch (Exception e){

                    }
                }
                // Runs whether or not num was 200 or parsing failed, so the refresh indicator
                // always stops after a response.
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // A failed call stops the indicator with failure and leaves all lists untouched.
                refreshLayout.finishRefresh(false);
            }
        });

    }

    //添加分类
    private void addFriendHomeTypeRequest(){
        Map<String, String> mParams = new HashMap<>();
        mParams.put("name", groupName);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
        HttpHelper.postRequest(this, "https://api.server.example/?service=Jiating_FriendType.Add", mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String response, int id, int num) {
                if (200 == num){
                    // On 200, reloads everything through the refresh listener rather than
                    // inserting the new group locally; any other num does nothing.
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                MyToast.showText(FriendHomeActivity.this, "添加分组错误！");
            }
        });
    }

    //修改分组名称
    private void modifyCategoryNameRequest(){
        Map<String, String> mParams = new HashMap<>();
        mParams.put("friend_type_id", curGroupBean.getId());
        mParams.put("name", groupName);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
        HttpHelper.postRequest(this, "https://api.server.example/?service=Jiating_FriendType.Update", mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String response, int id, int num) {
                if (200 == num){
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                MyToast.showText(FriendHomeActivity.this, "修改分组名称错误！");
            }
        });
    }

    //删除分组
    private void deleteCategoryNameRequest(){
        Map<String, String> mParams = new HashMap<>();
        mParams.put("friend_type_id", curGroupBean.getId());
        mParams.put("token", StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
        HttpHelper.postRequest(this, "https://api.server.example/?service=Jiating_FriendType.Delete", mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String response, int id, int num) {
                if (200 == num){
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                MyToast.showText(FriendHomeActivity.this, "删除分组错误！");
            }
        });
    }

    //移动分组
    private void setRoomGroup(String groupId){
        Map<String, String> mParams = new HashMap<>();
        mParams.put("old_friend_type_id", curUsersBean.getId());
        mParams.put("friend_id", curUsersBean.getFriend_id());
        mParams.put("new_friend_type_id", groupId);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());

        // log the parameters without the token
        Map<String, String> logParams = new HashMap<>(mParams);
        logParams.remove("token");
        Log.i("擦",""+logParams);
        HttpHelper.postRequest(this, "https://api.server.example/?service=Jiating_FriendType.ChangeFriendType", mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String response, int id, int num) {
                if (200 == num){
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                MyToast.showText(FriendHomeActivity.this, "移动分组错误！");
            }
        });
    }
}
