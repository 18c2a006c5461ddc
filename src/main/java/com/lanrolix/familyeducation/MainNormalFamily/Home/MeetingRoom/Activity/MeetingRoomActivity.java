/*
 * Shows the user's friend categories as expandable groups of friends, with a list of rooms in the
 * list footer; one server call loads both. Each change (create, rename or delete a category, move
 * or remove a friend, add friends to a category) posts a request and, on a 200 result, calls
 * refreshLayout.autoRefresh, whose listener runs getRoomsRequest to reload everything. Long-press
 * and tap handlers store their target in curGroupBean or curUsersBean before a popup, dialog or
 * picker opens, and the request methods read those fields later. An EventBus EventUpdateUI event
 * also triggers a reload.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.EventUpdateUI;
import com.lanrolix.familyeducation.Bean.SingleBean;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FriendFamily.Adapter.ExplandListViewAdapter;
import com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.GroupBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Activity.MessageChatActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.MeetingRoomBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.LogUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.HintPopupWindow;
import com.lanrolix.familyeducation.View.InputAlertDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.lanrolix.familyeducation.View.SingleAlertDialog;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MeetingRoomActivity extends BaseActivity {

    private Button navBackBtn;
    private Button navAddBtn;
    private RoundImageView headIng;
    private TextView navTitle;

    private RefreshLayout refreshLayout;
    private ExpandableListView explandListView;
    private ListView listView;
    private TextView createTv;

    //item操作弹窗
    private HintPopupWindow hintPopupWindow;
    //item子类操作弹窗
    private HintPopupWindow childOpPopupWind;
    //当前分类
    GroupBean curGroupBean = null;
    //当前子类成员
    GroupBean.FriendUsers curUsersBean = null;
    //转移分组使用
    List<SingleBean> groupList = new ArrayList<>();

    /**
     * Holds the text from the last confirmed input dialog; modifyCategoryNameRequest and
     * addFriendHomeTypeRequest both read it, so it is set just before either call.
     */
    private String groupName; //分组名称

    private ExplandListViewAdapter expladnAdapter;
    /**
     * Only cleared and refilled, never reassigned, because the adapter built in initAdapters was
     * given this list object.
     */
    private List<GroupBean> groupAry = new ArrayList<>();

    private CommonAdapter listAdapter;
    /**
     * Backs the nested footer list; the room click handler reads dataAry.get(position) directly,
     * so list positions and indexes here must stay aligned.
     */
    private List<MeetingRoomBean> dataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before the other init methods because they use the view fields, and
        // initAdapters before initListenes because listeners are attached to expladnAdapter.
        // autoRefresh comes after initListenes so the refresh listener already exists and the
        // first load actually runs.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_living_room);
        initViews();
        initHintPopupView();
        initAdapters();
        initListenes();
        GlideUtils.loadImage(this, userBean.getAvatar(), 0, 0, headIng);
        refreshLayout.autoRefresh();
        EventUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event is delivered to a destroyed activity.
        EventUtils.unregister(this);
        super.onDestroy();
    }

    /**
     * Any EventUpdateUI posted on the bus reloads the screen on the main thread; the event's
     * contents are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(EventUpdateUI eventUpdateUI) {
        refreshLayout.autoRefresh();
    }


    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navAddBtn = (Button) findViewById(R.id.bt_nav_room);
        headIng = (RoundImageView) findViewById(R.id.iv_head_img);
        navTitle = (TextView) findViewById(R.id.tv_nav_name);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        explandListView = (ExpandableListView) findViewById(R.id.elv_listView);

        // The rooms list and the create entry live in a separately inflated view added as a
        // footer, so they scroll below all category groups.
        View view = View.inflate(this, R.layout.view_expandlist_head, null);
        listView = (ListView) view.findViewById(R.id.lv_listview);
        createTv = (TextView) view.findViewById(R.id.tv_create);
        createTv.setVisibility(View.VISIBLE);
        explandListView.addFooterView(view);
        // Passing null removes the default expand/collapse indicator drawn beside each group.
        explandListView.setGroupIndicator(null);
    }

    /**
     * Builds the two popups once; labels and listeners are paired by index, so label i runs
     * listener i and the two lists must stay in the same order.
     */
    private void initHintPopupView() {
        ArrayList<String> strList = new ArrayList<>();
        strList.add("修改名称");
        strList.add("删除分组");

        ArrayList<View.OnClickListener> clickList = new ArrayList<>();
        View.OnClickListener modifyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed before the rename dialog opens. If no group was long-pressed
                // yet, curGroupBean is null and nothing else happens.
                hintPopupWindow.dismissPopupWindow();
                if (curGroupBean != null) {
                    InputAlertDialog.showInputDialog(MeetingRoomActivity.this, "修改分组名称", curGroupBean.getName(), "请为此分类输入名称"
                            , new InputAlertDialog.OnInputItemListenes() {
                                @Override
                                public void confirmClick(AlertDialog dialog, String string) {
                                    groupName = string;
                                    modifyCategoryNameRequest();
                                }
                            });
                }

            }
        };
        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hintPopupWindow.dismissPopupWindow();
                // No null check is needed to reach this popup: it is shown only by the group
                // long-press listener, which sets curGroupBean first.
                deleteCategoryNameRequest();
            }
        };
        clickList.add(modifyListener);
        clickList.add(deleteListener);

        ArrayList<String> cldOpList = new ArrayList<>();
        cldOpList.add("移动分组");
        cldOpList.add("移除好友");

        ArrayList<View.OnClickListener> cldClickList = new ArrayList<>();
        View.OnClickListener cldSetGroup = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childOpPopupWind.dismissPopupWindow();
                // groupList holds the id/name pairs rebuilt in getRoomsRequest; the chosen
                // SingleBean's id becomes the friend's new category id.
                SingleAlertDialog.showSelectDialog(MeetingRoomActivity.this, groupList, new SingleAlertDialog.OnSelectItemListenes() {
                    @Override
                    public void selectItem(Object item, int pos) {
                        SingleBean singleBean = (SingleBean) item;
                        setRoomGroup(singleBean.getId());
                    }
                });

            }
        };
        View.OnClickListener cldDeleteFriedn = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                childOpPopupWind.dismissPopupWindow();
                // Removal reuses the move request with the fixed id "0" instead of calling a
                // separate endpoint.
                setRoomGroup("0");

            }
        };
        cldClickList.add(cldSetGroup);
        cldClickList.add(cldDeleteFriedn);

        hintPopupWindow = new HintPopupWindow(this, strList, clickList);
        childOpPopupWind = new HintPopupWindow(this, cldOpList, cldClickList);


    }

    private void initAdapters() {
        // The adapter gets the same groupAry list that getRoomsRequest refills.
        expladnAdapter = new ExplandListViewAdapter(this, groupAry, 2);
        explandListView.setAdapter(expladnAdapter);

        // Each room row shows the name, the member count with a "人" suffix, and the cover image.
        // The same default face drawable is passed for both drawable arguments.
        listAdapter = new CommonAdapter<MeetingRoomBean>(this, R.layout.item_meeting_room_two, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, MeetingRoomBean item, int position) {
                viewHolder.setText(R.id.tv_title, item.getName());
                viewHolder.setText(R.id.tv_num, item.getRoom_user_num() + "人");

                RoundImageView headImg = (RoundImageView) viewHolder.getView(R.id.iv_head);
                GlideUtils.loadImage(MeetingRoomActivity.this, item.getRoom_covor()
                        , R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);
            }
        };
        listView.setAdapter(listAdapter);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // An empty name is rejected with a toast and no request is sent; otherwise the
                // name is stored in groupName before the request reads it.
                InputAlertDialog.showInputDialog(MeetingRoomActivity.this, "新建分类", "请为此分类输入名称", new InputAlertDialog.OnInputItemListenes() {
                    @Override
                    public void confirmClick(AlertDialog dialog, String string) {
                        if (StringUtils.isEmpty(string)) {
                            MyToast.showText(MeetingRoomActivity.this, "新建分类不能为空");
                        } else {
                            groupName = string;
                            addFriendHomeTypeRequest();
                        }
                    }
                });
            }
        });
        createTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeetingRoomActivity.this, MeetingRoomEditActivity.class);
                startActivity(intent);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MeetingRoomActivity.this, MessageChatActivity.class);
                // The room id is stored as a string but passed as an int, so it must be a decimal
                // integer or Integer.parseInt throws. This launch and the member picker both use
                // request code 10, so onActivityResult tells them apart only by result code 20.
                intent.putExtra("room_id", Integer.parseInt(dataAry.get(position).getId()));
                startActivityForResult(intent, 10);
            }
        });

        expladnAdapter.setOnChildItemLongListenes(new ExplandListViewAdapter.OnChildItemLongListenes() {
            @Override
            public void onItemLongClick(View itemView, int childPos, int groupPos) {
                // Records the long-pressed friend so setRoomGroup can send its friend_id once a
                // popup action is chosen.
                curUsersBean = groupAry.get(groupPos).getFriendUsers().get(childPos);
                childOpPopupWind.showPopupWindow(itemView);
            }
        });
        expladnAdapter.setOnChildItemClickListenes(new ExplandListViewAdapter.OnChildItemClickListnes() {
            @Override
            public void OnItemClick(View view, int childPos, int groupPos, boolean isLast) {
                // Only the row flagged isLast acts; taps on other children do nothing here. It
                // records the group for addFriendToTopGourpRequest and passes the user ids already
                // in the group to the picker. For example, a group with users 5 and 9 sends the
                // list ["5", "9"].
                List<GroupBean.FriendUsers> userAry = groupAry.get(groupPos).getFriendUsers();
                if (isLast) {
                    curGroupBean = groupAry.get(groupPos);
                    Intent intent = new Intent(MeetingRoomActivity.this, AddTopMembersActivity.class);
                    List<String> userIds = new ArrayList<>();
                    for (GroupBean.FriendUsers u : userAry) {
                        userIds.add(u.getUser_id());
                    }
                    intent.putExtra("userIds", (Serializable) userIds);
                    startActivityForResult(intent, 10);
                }
            }
        });
        explandListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The group position comes from a tag that the adapter stores under TAG_GROUP_POS
                // on each view; returning true consumes the long press.
                int group = (int) view.getTag(R.id.TAG_GROUP_POS);
                curGroupBean = groupAry.get(group);
                hintPopupWindow.showPopupWindow(view);
                return true;
            }
        });
        // Every reload goes through here: each autoRefresh call in this class ends in
        // getRoomsRequest.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getRoomsRequest();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns its selection as one string under select_members_ids, which is
        // forwarded unchanged as user_ids.
        if (requestCode == 10 && resultCode == 20) {
            String ids = data.getStringExtra("select_members_ids");
            addFriendToTopGourpRequest(ids);
        }
    }

    /**
     * Expects data.friendTypes as an array of categories and data.rooms.rooms as an array of
     * rooms. Each element is read as a string and mapped with JsonUtils to a bean.
     */
    private void getRoomsRequest() {
        Map<String, String> mParams = new HashMap<>();
        // An empty string is sent in place of an empty token.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken()); //用户token

        HttpHelper.postRequest(this, "https://server.example/?service=Jiating_Room.GetHKTRooms", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LogUtils.i(response);
                Log.i("会客厅", response);
                // Parsing runs only for a 200 code; any other code leaves both lists as they were
                // but still ends the refresh as successful.
                if (200 == resultCode) {
                    try {
                        // getJSONObject and getJSONArray throw when a key is absent, which jumps
                        // to the catch and skips the rest of the parse.
                        JSONObject jsonObject = new JSONObject(response);

                        JSONObject dataObject = jsonObject.getJSONObject("data");

                        JSONArray normalGroup = dataObject.getJSONArray("friendTypes");

                        JSONObject roomsObject = dataObject.getJSONObject("rooms");
                        JSONArray roomsArray = roomsObject.getJSONArray("rooms");

                        // Categories are replaced wholesale and not merged, so a category deleted
                        // on the server disappears from the list.
                        groupAry.clear();
                        if (normalGroup != null && normalGroup.length() > 0) {
                            String s = null;
                            GroupBean gBean = null;
                            for (int i = 0; i < normalGroup.length(); i++) {
                                s = normalGroup.getString(i);
                                gBean = JsonUtils.jsonToObject(s, GroupBean.class);
                                groupAry.add(gBean);
                            }
                        }
                        expladnAdapter.notifyDataSetChanged();
                        // groupList is rebuilt only when at least one category arrived, and the
                        // first group is expanded. With three categories, groupAry and groupList
                        // each end up with three entries and group 0 opens.
                        if (groupAry.size() > 0) {
                            groupList.clear();
                            for (GroupBean bean : groupAry)
                                groupList.add(new SingleBean(bean.getId(), bean.getName()));
                            explandListView.expandGroup(0);
                        }

                        // Rooms are replaced the same way as categories.
                        dataAry.clear();
                        if (roomsArray != null && roomsArray.length() > 0) {
                            String s = null;
                            MeetingRoomBean roomBean = null;
                            for (int i = 0; i < roomsArray.length(); i++) {
                                s = roomsArray.getString(i);
                                roomBean = JsonUtils.jsonToObject(s, MeetingRoomBean.class);
                                dataAry.add(roomBean);

                            }
                        }
                        listAdapter.notifyDataSetChanged();
                        // Runs after notifyDataSetChanged so the nested footer list is measured
                        // with its new rows.
                        MeasureUtils.setListViewHeightBasedOnChildren(listView);
                    } catch (Exception e) {

                    }
                }
                // Ends the pull-to-refresh indicator; the network-failure path below ends it with
                // false.
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                refreshLayout.finishRefresh(false);
            }
        });
    }


    //修改分类名称
    private void modifyCategoryNameRequest() {
        Map<String, String> mParams = new HashMap<>();
        // curGroupBean is the group long-pressed before the rename dialog opened.
        mParams.put("friend_type_id", curGroupBean.getId()); //分类ID
        mParams.put("name", groupName); //分类名称

        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken()); //用户token

        HttpHelper.postRequest(this, "https://server.example/?service=Jiating_FriendType.Update", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                if (200 == resultCode) {
                    // On success the whole screen reloads rather than patching the renamed group
                    // locally.
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // Only network failures reach this toast; a non-200 code in success is silently
                // ignored.
                MyToast.showText(MeetingRoomActivity.this, "修改分组名称错误！");
            }
        });
    }

    //删除分类
    private void deleteCategoryNameRequest() {
        Map<String, String> mParams = new HashMap<>();
        // curGroupBean is the group long-pressed before the delete action was chosen.
        mParams.put("friend_type_id", curGroupBean.getId()); //分类ID
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken()); //用户token

        HttpHelper.postRequest(this, "https://server.example/?service=Jiating_FriendType.Delete", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                if (200 == resultCode) {
                    // The reload removes the deleted category from groupAry and groupList.
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // Only network failures reach this toast; a non-200 code in success is silently
                // ignored.
                MyToast.showText(MeetingRoomActivity.this, "删除分组错误！");
            }
        });
    }

    //添加置顶好友
    private void addFriendToTopGourpRequest(String ids) {
        Map<String, String> mParams = new HashMap<>();
        // ids is passed as received from the picker.
        mParams.put("user_ids", ids); //用户ID集合
        // curGroupBean was set when the group's last child was tapped, before the picker launched,
        // so the friends are added to that group.
        mParams.put("friend_type_id", curGroupBean.getId());
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken()); //用户token

        HttpHelper.postRequest(this, "https://server.example/?service=Jiating_Room.AddUsersToTop", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                if (200 == resultCode) {
                    // On success the screen reloads to show the added friends.
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // Only network failures reach this toast; a non-200 code in success is silently
                // ignored.
                MyToast.showText(MeetingRoomActivity.this, "添加好友失败！");
            }
        });
    }

    //添加好友分类
    private void addFriendHomeTypeRequest() {
        Map<String, String> mParams = new HashMap<>();
        // groupName was set by the create dialog just before this call.
        mParams.put("name", groupName); //分类名称
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken()); //用户token

        HttpHelper.postRequest(this, "https://server.example/?service=Jiating_FriendType.Add", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                if (200 == resultCode) {
                    // The reload adds the new category to groupAry and groupList.
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // Only network failures reach this toast; a non-200 code in success is silently
                // ignored.
                MyToast.showText(MeetingRoomActivity.this, "添加分组错误！");
            }
        });
    }

    //转移好友到某个分组
    private void setRoomGroup(String newGroupId) {

        Map<String, String> mParams = new HashMap<>();
        // curUsersBean is the friend long-pressed before the child popup opened; newGroupId is
        // either a chosen category id or "0".
        mParams.put("friend_id", curUsersBean.getFriend_id());
        mParams.put("new_friend_type_id", newGroupId); //新分组ID
        // The parameters are logged before the token is added, so the token stays out of the log.
        Log.i("擦", mParams + "");
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken()); //用户token

        HttpHelper.postRequest(this, "https://server.example/?service=Jiating_FriendType.ChangeFriendType", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                if (200 == resultCode) {
                    // On success the screen reloads, moving or removing the friend in the
                    // expandable list.
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // Only network failures reach this toast; a non-200 code in success is silently
                // ignored.
                MyToast.showText(MeetingRoomActivity.this, "操作错误！");
            }
        });


    }


}
