/*
 * Lists the current user's unread friend-request notices stored in Realm, and lets the user
 * accept, refuse or mark them read. A Realm query keeps notices by user id, FriendInvitation type
 * and is_read false, newest first. loadLatest copies those results into the adapter's list on
 * pull-to-refresh and whenever Realm reports a change. Each row reads the other user's id,
 * nickname and message kind from the notice's JSON content, and fetches that user's avatar from
 * the server. A single onClick finds a tapped view's notice through view2NoticeObject. Accept and
 * refuse go to the server and then mark the notice read through RealMHelper.setNoticeRead.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lljjcoder.citylist.Toast.ToastUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.GetUserInfoByIDRet;
import com.lanrolix.familyeducation.Bean.NoticeType;
import com.lanrolix.familyeducation.DataModel.NoticeObject;
import com.lanrolix.familyeducation.DataModel.RealMHelper;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Activity.NewFriendActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.WebSocket.Msg.MsgType;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友申请系统通知
 * 包括：接受好友申请,拒绝好友申请
 */

public class FriendNoticeActivity extends BaseActivity implements View.OnClickListener {

    private Button navBackBtn;
    private TextView navTitleTv;
    private ListView listView;
    private CommonAdapter adapter;
    /**
     * A copy of noticeRealmResults that the adapter binds to; loadLatest refills it in full each
     * time.
     */
    private List<NoticeObject> dataAry = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private RelativeLayout rl_img_empty;

    /**
     * Maps each row's four clickable views to the notice last bound to them. ListView reuses row
     * views, and the shared onClick needs to know which notice a tapped view belongs to.
     */
    Map<View, NoticeObject> view2NoticeObject = new HashMap<>();
    /**
     * Live query results, set up in initRealmResults. Its change listener has to be removed in
     * onDestroy.
     */
    RealmResults<NoticeObject> noticeRealmResults = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_normal_notice);
        initViews();
        // initAdapters must run before initRealmResults, whose listener uses adapter. Both must
        // run before autoRefresh, whose listener reads noticeRealmResults.
        initAdapters();
        initListenes();
        initRealmResults();
        navTitleTv.setText("好友申请");
        // The first fill of the list goes through the refresh listener, which calls loadLatest.
        refreshLayout.autoRefresh();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (noticeRealmResults != null) {
            // Stops Realm callbacks from reloading the list and touching views after the screen is
            // gone.
            noticeRealmResults.removeAllChangeListeners();
        }
    }


    // 初始化数据监听
    private void initRealmResults() {
        // The query keeps only rows with is_read false. A notice whose is_read turns true drops
        // out of these results, and the change listener below then reloads the list without it.
        Realm realm = RealMHelper.getRealMInstance();
        // 当前用户未读的好友申请通知
        noticeRealmResults = realm.where(NoticeObject.class).equalTo("user_id", Integer.valueOf(userBean.getUser_id())).and().equalTo("type", NoticeType.FriendInvitation.toString()).and().equalTo("is_read", false).findAll();
        // 最新消息排前
        noticeRealmResults = noticeRealmResults.sort("time", Sort.DESCENDING);
        // Reloads the whole list on each reported change; a callback with a null change set is
        // skipped.
        noticeRealmResults.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<NoticeObject>>() {
            @Override
            public void onChange(RealmResults<NoticeObject> chatMsgObjects, @Nullable OrderedCollectionChangeSet changeSet) {
                if (changeSet != null) {
                    loadLatest();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        rl_img_empty = (RelativeLayout) findViewById(R.id.rl_img_empty);
    }


    private void initAdapters() {
        // Rows show either an incoming request with agree and refuse buttons, or a reply to the
        // user's own request with a mark-read button.
        listView.setAdapter(adapter = new CommonAdapter<NoticeObject>(this, R.layout.item_friend_notice, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, final NoticeObject item, int position) {
                NoticeType type = NoticeType.fromString(item.getType());
                if (type == null) type = NoticeType.SystemMessage;
                ImageView iv_cover = viewHolder.getView(R.id.iv_cover);

                View bt_agree = viewHolder.getView(R.id.bt_agree);
                View bt_refuse = viewHolder.getView(R.id.bt_refuse);
                View bt_set_read = viewHolder.getView(R.id.bt_set_read);

                ImageView iv_notice_new = viewHolder.getView(R.id.iv_notice_new);
                // Rows come from the unread-only query, so the badge normally shows unless is_read
                // changed after the last reload.
                if (item.isIs_read()) {
                    iv_notice_new.setVisibility(View.GONE);
                } else {
                    iv_notice_new.setVisibility(View.VISIBLE);
                }

                // The notice content is a JSON string. Its type field picks the message kind, and
                // user_nickname and user_id describe the other user.
                final MsgType msgType = MsgType.fromString(JsonUtils.getJsonObjectValue(item.getContent(), "type", String.class));
                String user_nickname = JsonUtils.getJsonObjectValue(item.getContent(), "user_nickname", String.class);
                int user_id = JsonUtils.getJsonObjectValue(item.getContent(), "user_id", Integer.class);

                // Each bind starts one avatar request, which fills this row's image view when it
                // returns.
                showUserHeadImg(user_id, iv_cover);

                // A missing or unknown kind gets empty description and detail text.
                if (msgType == null) {
                    viewHolder.setText(R.id.tv_des, "");
                    viewHolder.setText(R.id.tv_detail, "");
                } else switch (msgType) {
                    // An incoming request shows its date and offers agree and refuse, with
                    // mark-read hidden.
                    case addFriend:
                        viewHolder.setText(R.id.tv_des, "好友申请：" + user_nickname);
                        // The notice time is formatted with a year-month-day pattern for the
                        // detail line.
                        String time = TimeUtils.paserTimeToYMD(item.getTime(), "yyyy年MM月dd日");
                        viewHolder.setText(R.id.tv_detail, time);

                        viewHolder.setVisible(R.id.bt_set_read, false);
                        viewHolder.setVisible(R.id.bt_refuse, true);
                        viewHolder.setVisible(R.id.bt_agree, true);
                        break;

                    // A refusal or acceptance of the user's own request only needs acknowledging,
                    // so only the mark-read button shows.
                    case refuseFriend:
                        viewHolder.setText(R.id.tv_des, "好友消息");
                        viewHolder.setText(R.id.tv_detail, user_nickname + "拒绝了你的好友申请");

                        viewHolder.setVisible(R.id.bt_set_read, true);
                        viewHolder.setVisible(R.id.bt_refuse, false);
                        viewHolder.setVisible(R.id.bt_agree, false);
                        break;

                    case acceptFriend:
                        viewHolder.setText(R.id.tv_des, "好友消息");
                        viewHolder.setText(R.id.tv_detail, user_nickname + "同意了你的好友申请");

                        viewHolder.setVisible(R.id.bt_set_read, true);
                        viewHolder.setVisible(R.id.bt_refuse, false);
                        viewHolder.setVisible(R.id.bt_agree, false);
                        break;

                    default:
                        viewHolder.setText(R.id.tv_des, "");
                        viewHolder.setText(R.id.tv_detail, "");
                        break;
                }


                // Rebinding a reused row points its four views at the current item, so a tap
                // reaches the notice now on screen.
                if (view2NoticeObject.containsKey(bt_agree)) view2NoticeObject.remove(bt_agree);
                if (view2NoticeObject.containsKey(bt_refuse)) view2NoticeObject.remove(bt_refuse);
                if (view2NoticeObject.containsKey(bt_set_read)) view2NoticeObject.remove(bt_set_read);
                if (view2NoticeObject.containsKey(iv_cover)) view2NoticeObject.remove(iv_cover);
                view2NoticeObject.put(bt_agree, item);
                view2NoticeObject.put(bt_refuse, item);
                view2NoticeObject.put(bt_set_read, item);
                view2NoticeObject.put(iv_cover, item);

                // All four views share the activity's onClick, which tells them apart by view id.
                viewHolder.setOnClickListener(R.id.bt_agree, FriendNoticeActivity.this);
                viewHolder.setOnClickListener(R.id.bt_refuse, FriendNoticeActivity.this);
                viewHolder.setOnClickListener(R.id.bt_set_read, FriendNoticeActivity.this);
                viewHolder.setOnClickListener(R.id.iv_cover, FriendNoticeActivity.this);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down reloads from the local Realm results; no server request is made here.
                loadLatest();
            }
        });
    }


    // 显示用户头像
    private void showUserHeadImg(int user_id, final ImageView iv_cover) {

        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        // Looks up the other user by the id taken from the notice content, using the current
        // user's token.
        mParams.put("user_id", String.valueOf(user_id));

        HttpHelper.postRequest(this, "https://familyedu.example/?service=Jiating_User.GetUserInfoByID", mParams,
                new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        // Only the first element of the data array is used; the loop breaks after
                        // it.
                        GetUserInfoByIDRet userInfoByIDRet = null;
                        if (200 == resultCode) {
                            try {
                                JSONObject json = new JSONObject(response);
                                JSONArray nodeArray = json.getJSONArray("data");
                                if (nodeArray != null && nodeArray.length() > 0) {
                                    for (int i = 0; i < nodeArray.length(); i++) {
                                        String s = nodeArray.getString(i);
                                        userInfoByIDRet = JsonUtils.jsonToObject(s, GetUserInfoByIDRet.class);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                Log.e(NewFriendActivity.class.getName(), e.getMessage());
                            }
                        }

                        // The fallback branch covers a non-200 code, a parse error, no data, or a
                        // user without an avatar. It and the fail callback still call loadImage
                        // with the head drawable arguments and a bare scheme string in place of a
                        // URL.
                        if (userInfoByIDRet != null && userInfoByIDRet.getAvatar() != null) {
                            GlideUtils.loadImage(FriendNoticeActivity.this, userInfoByIDRet.getAvatar(), R.drawable.head, R.drawable.head, iv_cover);
                        } else {
                            GlideUtils.loadImage(FriendNoticeActivity.this, "http://", R.drawable.head, R.drawable.head, iv_cover);
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        GlideUtils.loadImage(FriendNoticeActivity.this, "http://", R.drawable.head, R.drawable.head, iv_cover);
                        Log.e(NewFriendActivity.class.getName(), e.getMessage());
                    }
                });
    }

    /**
     * Looks up the tapped view's notice in view2NoticeObject. Any exception in the branches below
     * is caught and printed, for example one from a view with no mapping.
     */
    @Override
    public void onClick(View v) {

        try {
            NoticeObject item = view2NoticeObject.get(v);
            switch (v.getId()) {
                case R.id.bt_agree:
                    // user_id stays 0 when the content has no readable user_id, and acceptFriend
                    // then stops with a toast.
                    int user_id = 0;
                    try {
                        user_id = JsonUtils.getJsonObjectValue(item.getContent(), "user_id", Integer.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // true accepts; the refuse branch below passes false to the same call.
                    acceptFriend(item.getUuid(), user_id, true);
                    break;

                case R.id.bt_refuse:
                    int user_id2 = 0;
                    try {
                        user_id2 = JsonUtils.getJsonObjectValue(item.getContent(), "user_id", Integer.class);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    acceptFriend(item.getUuid(), user_id2, false);
                    break;

                case R.id.bt_set_read:
                    // Marks the notice read locally only, with no server call. It then drops out
                    // of the unread query.
                    RealMHelper.setNoticeRead(item.getUuid());
                    break;

                case R.id.iv_cover:
                    MsgType msgType = MsgType.fromString(JsonUtils.getJsonObjectValue(item.getContent(), "type", String.class));
                    // Only incoming requests open NewFriendActivity, which gets the notice uuid;
                    // taps on reply notices do nothing.
                    if (msgType != null && msgType == MsgType.addFriend) {
                        Intent intent = new Intent(this, NewFriendActivity.class);
                        intent.putExtra("notice_uuid", item.getUuid());
                        startActivity(intent);
                    }
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Replaces the list with the current query results, ends the refresh animation, and swaps the
     * placeholder and list layout by size. For example, 0 results shows rl_img_empty and hides the
     * list.
     */
    private void loadLatest() {
        dataAry.clear();
        dataAry.addAll(noticeRealmResults);
        adapter.notifyDataSetChanged();
        refreshLayout.finishRefresh();

        if (dataAry.size() == 0) {
            rl_img_empty.setVisibility(View.VISIBLE);
            refreshLayout.getLayout().setVisibility(View.GONE);
        } else {
            rl_img_empty.setVisibility(View.GONE);
            refreshLayout.getLayout().setVisibility(View.VISIBLE);
        }

    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    private void acceptFriend(final String uuid, final int user_id, final boolean accept) {
        // Rejects the default 0 that onClick leaves when the user id could not be read, and any
        // negative id; no request is sent.
        if (user_id <= 0) {
            ToastUtils.showShortToast(this, "参数错误！");
            return;
        }
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("to_user_id", String.valueOf(user_id));
        // The server gets accept as "1" or "0", together with the other user's id as to_user_id.
        if (accept) {
            mParams.put("accept", "1");
        } else {
            mParams.put("accept", "0");
        }

        HttpHelper.postRequest(this, "https://familyedu.example/?service=Jiating_Friend.Accept", mParams,
                new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        // Success needs both a 200 code and data.status equal to "success". Any
                        // other status shows a failure toast and leaves the notice unread.
                        if (200 == resultCode) {
                            try {
                                JSONObject json = new JSONObject(response);
                                String data = json.getString("data");
                                final String status = JsonUtils.getJsonObjectValue(data, "status", String.class);
                                if (!"success".equals(status)) {
                                    ToastUtils.showShortToast(FriendNoticeActivity.this, "操作失败！");
                                    return;
                                }
                                if (accept) {
                                    ToastUtils.showShortToast(FriendNoticeActivity.this, "已同意！");
                                } else {
                                    ToastUtils.showShortToast(FriendNoticeActivity.this, "已拒绝！");
                                }
                                // On success, eventUpdateUI is posted through EventUtils and the
                                // notice is marked read by uuid.
                                EventUtils.post(BaseActivity.eventUpdateUI);
                                RealMHelper.setNoticeRead(uuid);
                            } catch (Exception e) {
                                Log.e(NewFriendActivity.class.getName(), e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        // A network failure is only logged; the user sees no message and the
                        // notice stays in the list.
                        Log.e(NewFriendActivity.class.getName(), e.getMessage());
                    }
                });
    }
}
