/*
 * Shows a pending friend request taken from a stored notice and lets the user accept or reject it.
 * initData reads the notice uuid from the intent, looks the notice up in Realm, and parses its
 * JSON content for the sender's user_id and message type. Only an addFriend notice with a positive
 * id goes on to loadUserInfo, whose reply fills userInfoByIDRet. loadUserInfoSuccess then draws
 * the avatar, nickname, sheng value and up to three photos in the banner. Both buttons call
 * acceptFriend, which needs userInfoByIDRet set first, posts the decision, marks the notice read
 * and, on a parsed reply, closes the screen.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lljjcoder.citylist.Toast.ToastUtils;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.GetUserInfoByIDRet;
import com.lanrolix.familyeducation.DataModel.NoticeObject;
import com.lanrolix.familyeducation.DataModel.RealMHelper;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.Banner.BannerView;
import com.lanrolix.familyeducation.View.LoadingButton;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.lanrolix.familyeducation.WebSocket.Msg.MsgType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewFriendActivity extends BaseActivity {

    //标题栏
    private RelativeLayout rlNavBar;
    private Button btNavBack;
    private RoundImageView ivHeadImg;
    private TextView tvNavTitle;


    private RoundImageView ivHead;
    private TextView tvNickname;
    private TextView tvSheng;
    private BannerView bannerViewSlide;
    private TextView tvIndicator;
    private LoadingButton btAccept;
    private LoadingButton btReject;
    private RelativeLayout rl_img_empty;

    /**
     * Set by initData from the notice's "type" field; only MsgType.addFriend lets the screen
     * continue.
     */
    MsgType msgType;

    /**
     * Sender id parsed from the notice content, used both to fetch the profile and as to_user_id
     * in acceptFriend; 0 means missing or unparsable.
     */
    int user_id;

    /**
     * Null until the profile request succeeds; acceptFriend refuses to run while it is null.
     */
    GetUserInfoByIDRet userInfoByIDRet;
    /**
     * The Realm notice row this screen handles; its uuid is marked read after an accept or reject
     * reply.
     */
    NoticeObject noticeObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        this.rlNavBar = (RelativeLayout) this.findViewById(R.id.rl_nav_bar);

        this.btNavBack = (Button) findViewById(R.id.bt_nav_back);
        this.ivHeadImg = (RoundImageView) findViewById(R.id.iv_head_img);
        this.tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);

        this.ivHead = (RoundImageView) findViewById(R.id.iv_head);
        this.tvNickname = (TextView) findViewById(R.id.tv_nickname);
        this.tvSheng = (TextView) findViewById(R.id.tv_sheng);
        this.bannerViewSlide = (BannerView) findViewById(R.id.banner_view_slide);
        this.tvIndicator = (TextView) findViewById(R.id.tv_indicator);
        this.btAccept = (LoadingButton) findViewById(R.id.bt_accept);
        this.btReject = (LoadingButton) findViewById(R.id.bt_reject);
        this.rl_img_empty = (RelativeLayout) findViewById(R.id.rl_img_empty);

        this.btNavBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.btAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptFriend(true);
            }
        });
        this.btReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                acceptFriend(false);
            }
        });
        //图片设置为填满效果
        this.bannerViewSlide.setScaleType(ImageView.ScaleType.FIT_XY);
        // The indicator counts from 1 over photoUrls, so position 0 of three photos shows "1/3".
        this.bannerViewSlide.setBannerOnPageChangeListener(new BannerView.BannerOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tvIndicator.setText(position + 1 + "/" + photoUrls.size());
            }
        });
        // Runs after every view is bound because initData writes the title and starts the profile
        // request; it may also call finish() on bad input.
        this.initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent() in initData would still return the intent that first
        // created the activity, so a second notice delivered to this instance would show the old
        // one again.
        this.setIntent(intent);
        this.initData();
    }

    private void initData() {
        // A missing extra closes the screen with a toast.
        String uuid = this.getIntent().getStringExtra("notice_uuid");
        if (uuid == null) {
            ToastUtils.showShortToast(this, "参数错误");
            this.finish();
            return;
        }
        // findFirst returns null when no notice has this uuid, which is handled just below.
        this.noticeObject = RealMHelper.getRealMInstance().where(NoticeObject.class).equalTo("uuid", uuid).findFirst();
        if (this.noticeObject == null) {
            ToastUtils.showShortToast(this, "参数错误");
            this.finish();
            return;
        }
        String rawMsg = this.noticeObject.getContent();
        String type = JsonUtils.getJsonObjectValue(rawMsg, "type", String.class);
        // Unboxing a missing "user_id" throws, and the exception is swallowed here. user_id then
        // stays 0, and the check below rejects it.
        this.user_id = 0;
        try {
            this.user_id = JsonUtils.getJsonObjectValue(rawMsg, "user_id", Integer.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A notice with no "type" is treated as a friend request.
        if (type == null) {
            this.msgType = MsgType.addFriend;
        } else {
            this.msgType = MsgType.fromString(type);
        }

        // Both checks close the screen with the same toast; content
        // {"type":"addFriend","user_id":12} passes, while a missing user_id (left at 0) or any
        // other type is rejected.
        if (this.user_id <= 0) {
            ToastUtils.showShortToast(this, "参数错误！");
            this.finish();
        } else {
            if (this.msgType != MsgType.addFriend) {
                ToastUtils.showShortToast(this, "参数错误！");
                this.finish();
            } else {
                this.tvNavTitle.setText("好友申请");
                this.loadUserInfo();
            }
        }
    }

    /**
     * Banner URLs, rebuilt on each profile load and also read by the page indicator listener.
     */
    List<String> photoUrls = new ArrayList<>();

    private void loadUserInfoSuccess() {
        //头像
        if (userInfoByIDRet.getAvatar() != null && !userInfoByIDRet.getAvatar().isEmpty()) {
            GlideUtils.loadImage(this, userInfoByIDRet.getAvatar(), R.drawable.head, R.drawable.head, this.ivHead);
        } else {
            GlideUtils.loadImage(this, "http://", R.drawable.head, R.drawable.head, this.ivHead);
        }
        this.tvNickname.setText(userInfoByIDRet.getNickname());
        this.tvSheng.setText(userInfoByIDRet.getSheng());
        // Cleared first because a new intent or a reply with several elements calls this again.
        this.photoUrls.clear();
        if (userInfoByIDRet.getPhoto_one() != null && !userInfoByIDRet.getPhoto_one().isEmpty()) {
            this.photoUrls.add(userInfoByIDRet.getPhoto_one());
        }
        if (userInfoByIDRet.getPhoto_two() != null && !userInfoByIDRet.getPhoto_two().isEmpty()) {
            this.photoUrls.add(userInfoByIDRet.getPhoto_two());
        }
        if (userInfoByIDRet.getPhoto_three() != null && !userInfoByIDRet.getPhoto_three().isEmpty()) {
            this.photoUrls.add(userInfoByIDRet.getPhoto_three());
        }
        // The banner shows only when at least one photo field is non-empty; with only photo_one
        // and photo_three set, it gets two URLs in that order. Otherwise the empty layout replaces
        // it.
        if (this.photoUrls.size() > 0) {
            //照片数据
            this.bannerViewSlide.setViewUrls(this.photoUrls);
            this.tvIndicator.setText("0/0");
            this.bannerViewSlide.setVisibility(View.VISIBLE);
            this.rl_img_empty.setVisibility(View.GONE);
        } else {
            this.bannerViewSlide.setVisibility(View.GONE);
            this.rl_img_empty.setVisibility(View.VISIBLE);
            this.tvIndicator.setText("暂无图片");
        }
    }

    private void loadUserInfo() {
        Map<String, String> mParams = new HashMap<>();
        // The token falls back to "" when userBean holds none.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("user_id", String.valueOf(this.user_id));
        HttpHelper.postRequest(this, "https://api.example/?service=Jiating_User.GetUserInfoByID", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                // Non-200 results, parse errors and failures are only logged, leaving the views
                // empty and userInfoByIDRet null, so accept and reject keep showing the error
                // toast.
                if (200 == resultCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray nodeArray = jsonObject.getJSONArray("data");
                        if (nodeArray != null && nodeArray.length() > 0) {
                            // Each array element overwrites userInfoByIDRet and redraws, so with
                            // several elements the last one stays on screen.
                            for (int i = 0; i < nodeArray.length(); i++) {
                                String s = nodeArray.getString(i);
                                userInfoByIDRet = JsonUtils.jsonToObject(s, GetUserInfoByIDRet.class);
                                loadUserInfoSuccess();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(NewFriendActivity.class.getName(), e.getMessage());
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                Log.e(NewFriendActivity.class.getName(), e.getMessage());
            }
        });
    }

    private void acceptFriend(boolean accept) {
        // The profile must have loaded before a decision is sent.
        if (this.userInfoByIDRet == null) {
            ToastUtils.showShortToast(this, "参数错误！");
            return;
        }
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("to_user_id", String.valueOf(this.user_id));
        // The decision is sent as "1" for accept and "0" for reject.
        if (accept) {
            mParams.put("accept", "1");
        } else {
            mParams.put("accept", "0");
        }
        HttpHelper.postRequest(this, "https://api.example/?service=Jiating_Friend.Accept", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                // Runs on every success callback before the result code is checked, so the buttons
                // are reset even on error codes.
                btAccept.reset();
                btReject.reset();
                if (200 == resultCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String data = jsonObject.getString("data");
                        String status = JsonUtils.getJsonObjectValue(data, "status", String.class);
                        // A missing status throws inside the try and is logged, which skips the
                        // toast, the event and finish().
                        if (status.equals("success")) {
                            ToastUtils.showShortToast(NewFriendActivity.this, "操作成功！");
                        } else {
                            ToastUtils.showShortToast(NewFriendActivity.this, "操作失败！");
                        }
                        // The event is posted and the screen closed for "success" and for any
                        // other status alike.
                        EventUtils.post(eventUpdateUI);
                        NewFriendActivity.this.finish();
                    } catch (Exception e) {
                        Log.e(NewFriendActivity.class.getName(), e.getMessage());
                    }
                }
                // Sits outside the result check, so the notice is marked read on any success
                // callback, including non-200 codes or unparsable replies, but not in fail.
                RealMHelper.setNoticeRead(noticeObject.getUuid());
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                btAccept.reset();
                btReject.reset();
                Log.e(NewFriendActivity.class.getName(), e.getMessage());
            }
        });
    }
}
