/*
 * Lets the user create a new meeting room or manage an existing one: its name, cover image and
 * member list. The mode comes from the "meetingroombean" intent extra. Without it, a blank bean
 * with a null id is used and the bottom button creates the room; with it, the button dissolves the
 * room and the room is refetched from the server. Members live in userAry, which is rebuilt with a
 * trailing null entry that the grid draws as the add button, and the code that collects ids skips
 * that last slot. Picked members and covers return through onActivityResult and are pushed to the
 * server at once for an existing room, while a new room sends them all in one create request.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lljjcoder.citylist.Toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lanrolix.familyeducation.AppManager;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Activity.MessageChatActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.FriendBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.MeetingRoomBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.ListUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.InputAlertDialog;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 会客厅编辑
 */

public class MeetingRoomEditActivity extends BaseActivity {


    private Button navBackBtn;/**导航返回按钮*/
    private TextView tv_meeting_room;/**会客厅名称*/
    private Button cancelBtn;/**保存/解散按钮*/
    private ImageButton coverIb;/**封面图片*/
    private GridView friendGridView;/**友友集*/

    /**
     * A null id marks a room that is not created yet, and the button and dialog branches check it.
     * getMeetingRoomInfo replaces this object wholesale with the parsed server copy.
     */
    MeetingRoomBean meetingRoomBean;/**会客厅bean*/


    /**
     * Local file path of the last picked image. uploadSinglePicRequest reads it, so it must be set
     * before that call.
     */
    private String albumCoverPath="";/**img路径*/

    /**
     * Selected members followed by one null sentinel, which the grid renders as the add cell.
     * Every rebuild clears and refills this list in place and re-appends the sentinel, then
     * notifies the adapter.
     */
    private List<FriendBean> userAry = new ArrayList<>();/**传递的好友数据*/

    /**
     * Kept so that list changes can call notifyDataSetChanged; getMeetingRoomInfo builds it if it
     * is still null.
     */
    private CommonAdapter friendAdapter; /**友友集adapter*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound first because the listener and data steps dereference them.
        // initDefaultData fills userAry before initAdapters attaches it to the grid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_room_edit);
        initViews();
        initListenes();
        initDefaultData();
        initAdapters();

    }

    private void initDefaultData() {
        // Create mode when the extra is absent: a fresh bean has a null id, so later branches take
        // the create path.
        meetingRoomBean = (MeetingRoomBean) getIntent().getSerializableExtra("meetingroombean");
        if (meetingRoomBean==null){
            cancelBtn.setText("保存");
            meetingRoomBean =new MeetingRoomBean();
        }else{
            cancelBtn.setText("解散");
            tv_meeting_room.setText(meetingRoomBean.getName());
            // Shows the cached members and cover immediately, then refreshes them from the server.
            userAry.addAll(meetingRoomBean.getUsers());
            GlideUtils.loadImage(MeetingRoomEditActivity.this,meetingRoomBean.getCover(), R.drawable.imgplaceholders2,R.drawable.imgplaceholders2,coverIb);
            getMeetingRoomInfo();
        }
        // Appends the add-button sentinel in both modes, so a new room starts with a list of just
        // [null].
        userAry.add(null);
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        tv_meeting_room = (TextView) findViewById(R.id.tv_meeting_room);
        cancelBtn = (Button) findViewById(R.id.bt_cancel);
        coverIb = (ImageButton) findViewById(R.id.ib_cover);
        friendGridView = (GridView) findViewById(R.id.gv_gridview);
    }

    private void initAdapters() {
        friendGridView.setAdapter(friendAdapter=new CommonAdapter<FriendBean>(MeetingRoomEditActivity.this, R.layout.item_meeting_room_people, userAry) {
            @Override
            protected void convert(ViewHolder viewHolder, FriendBean item, int position) {
                RoundImageView imageView = (RoundImageView)viewHolder.getView(R.id.iv_user_head);
                TextView name = (TextView)viewHolder.getView(R.id.tv_user_name);
                // The last position is the null sentinel. It gets the add icon and a hidden name,
                // and item must not be dereferenced in this branch.
                if (position==userAry.size()-1){
                    Glide.with(MeetingRoomEditActivity.this).load(R.drawable.btn_addfriend_m).into(imageView);
                    name.setVisibility(View.GONE);
                }else{
                    GlideUtils.loadImage(MeetingRoomEditActivity.this,item.getAvatar(), R.drawable.head,R.drawable.head,imageView);
                    name.setText(item.getNickname());
                    name.setVisibility(View.VISIBLE);
                }

            }
        });

        // Resizes the grid to fit all its rows. This is repeated after each list change so that
        // new members and the add cell are shown.
        MeasureUtils.setGridViewHeightBasedOnChildren(friendGridView);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        coverIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSystemAlbum();
            }
        });

        friendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Only the last child, the add cell, opens the member picker, and taps on members
                // do nothing. The current ids are sent as userIds, skipping the null sentinel, and
                // the result returns under request code 10.
                if (position==adapterView.getChildCount()-1){
                    Intent intent=new Intent(MeetingRoomEditActivity.this,AddRoomMembersActivity.class);
                    List<String > userIds = new ArrayList<>();
                    for (FriendBean bean : userAry){
                        if (bean!=null){
                            userIds.add(bean.getUser_id());
                        }
                    }
                    intent.putExtra("userIds", (Serializable) userIds);
                    startActivityForResult(intent,10);
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null id means the room does not exist yet, so this button creates it;
                // otherwise the same button dissolves the room.
                if (meetingRoomBean.getId()==null){//创建会客厅
                    createMeetingRoomRequest();
                }else{
                    //解散会客厅
                    deleteRoomsRequest();
                }
            }
        });


        tv_meeting_room.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputAlertDialog.showInputDialog(MeetingRoomEditActivity.this,"聊天主题名称", meetingRoomBean.getName(), "输入会客厅名称", new InputAlertDialog.OnInputItemListenes() {
                    @Override
                    public void confirmClick(AlertDialog dialog, String input) {
                        // For an existing room the rename goes to the server, and the label
                        // changes only after success. For a new room only the label changes, and
                        // createMeetingRoomRequest reads it later.
                        if (meetingRoomBean.getId()!=null){//提交到服务器
                            updateRoomsNameRequest(input,meetingRoomBean.getCover());
                        }else{//本地保存
                            tv_meeting_room.setText(input);
                        }
                    }
                });
            }
        });
    }


    /**
     * 打开系统相册
     */
    private void openSystemAlbum(){
        // Single-image gallery pick; the result arrives in onActivityResult with request code 188.
        PictureSelector.create(MeetingRoomEditActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a code other than RESULT_OK and leaves all state untouched.
        if (resultCode==RESULT_OK){
            switch (requestCode){
                case 10://选择器添加好友回调
                    // The returned selection replaces the list rather than being appended, and
                    // then the sentinel is re-added. Example: the list [A,B,null] with a returned
                    // selection of B,C becomes [B,C,null].
                    List<FriendBean> temps = (List<FriendBean>) data.getSerializableExtra("selectmembers");
                    userAry.clear();
                    userAry.addAll(temps);
                    userAry.add(null);
                    friendAdapter.notifyDataSetChanged();
                    MeasureUtils.setGridViewHeightBasedOnChildren(friendGridView);
                    // Only an existing room syncs members immediately; a new room sends them in
                    // the create request.
                    if (meetingRoomBean.getId()!=null){
                        addMeetingRoomUsresRequest();
                    }

                    break;
                case 188:

                    // Takes the first selected item only. An empty or null selection leaves the
                    // cover unchanged.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        String coverPath = selectList.get(0).getPath();
                        albumCoverPath=coverPath;
                        // Shows the local file right away, before the upload finishes.
                        GlideUtils.loadImage(MeetingRoomEditActivity.this,albumCoverPath, R.drawable.imgplaceholders2,R.drawable.imgplaceholders2,coverIb);
                        uploadSinglePicRequest();
                    }
                    break;
            }
        }
    }

    /**
     *获取会客厅信息
     */
    private void getMeetingRoomInfo(){
        Map<String, String> mParams = new HashMap<>();
        // The token falls back to an empty string when it is blank; every request below uses the
        // same pattern.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("room_id", String.valueOf(meetingRoomBean.getId()));

        HttpHelper.postRequest(MeetingRoomEditActivity.this, "https://api.example/?service=Jiating_Room.GetRoominfo", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("会客厅输出",response);
                try {
                    // A non-200 code leaves the cached data on screen. Parse errors are caught and
                    // ignored, so a malformed body also keeps the old state.
                    if (200==resultCode){
                        JSONObject obj = new JSONObject(response);
                        String s = obj.getString("data");
                        MeetingRoomBean mBean = JsonUtils.jsonToObject(s,MeetingRoomBean.class);
                        // The whole bean is swapped for the parsed object, so later id checks and
                        // updates use the server copy.
                        meetingRoomBean = mBean;

                        // Rebuilds the members with the sentinel last, in the same way as
                        // initDefaultData.
                        userAry.clear();
                        userAry.addAll(meetingRoomBean.getUsers());
                        userAry.add(null);
                        // initAdapters runs only if the adapter does not exist yet; otherwise the
                        // grid is refreshed and resized.
                        if (friendAdapter!=null){
                            friendAdapter.notifyDataSetChanged();
                            MeasureUtils.setGridViewHeightBasedOnChildren(friendGridView);
                        }else{
                            initAdapters();
                        }


                    }
                }catch (Exception e){

                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

                // Failure is only logged, and the cached room data stays on screen.
                Log.e(MessageChatActivity.class.getName(), e.getMessage());
            }
        });

    }


    /**
     * 接口===》添加好友会客厅
     */
    private void addMeetingRoomUsresRequest(){

        if (meetingRoomBean.getId()!=null){
            String userids="";
            List<String> us = new ArrayList<>();
            // Stops before the last index to skip the null sentinel. Example: [A,B,null] with ids
            // 7 and 9 gives "7,9", while a list of only [null] leaves userids as the empty string.
            for (int i=0;i<userAry.size()-1;i++){
                us.add(userAry.get(i).getUser_id());
            }
            if (us.size()>0){
                userids =ListUtils.listToString(us,",");
            }

            Map<String,String> mParams=new HashMap<>();
            mParams.put("room_id", meetingRoomBean.getId());
            mParams.put("str_client_ids", userids);
            mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

            Log.i("个数上传", "" + userids);
            // Non-cancellable loading dialog; both callbacks close it.
            LoadingDialog.show(MeetingRoomEditActivity.this, "保存中..", false);
            HttpHelper.postRequest(MeetingRoomEditActivity.this, "https://api.example/?service=Jiating_Room.AddRoomUsers", mParams, new HttpHelper.SetOnRequestResultListenes() {
                @Override
                public void success(String response, int id, int resultCode) {
                    LoadingDialog.close();
                    if (200 == resultCode) {
                        MyToast.showText(MeetingRoomEditActivity.this,"操作成功~");
                    }
                }

                @Override
                public void fail(Call call, Exception e, int id) {
                    LoadingDialog.close();
                }
            });
        }
    }


    /**
     * 接口===》创建会客厅
     */
    private void createMeetingRoomRequest(){
        if (meetingRoomBean.getId()==null){
            //查询所选好友友友id集
            List<String> us = new ArrayList<>();
            // Collects the ids of the real members, skipping the trailing sentinel.
            for (int i=0;i<userAry.size()-1;i++){
                FriendBean bookBean = userAry.get(i);
                us.add(bookBean.getUser_id());
            }

            // Validation order: a name is required first, then at least one member. Either failure
            // only shows a toast and sends nothing.
            if (StringUtils.isEmpty(tv_meeting_room.getText().toString())) {
                ToastUtils.showShortToast(MeetingRoomEditActivity.this,"请输入会客厅名称！");
            } else if (us.size()>0) {
                String userids =ListUtils.listToString(us,",");

                Map<String,String> mParams=new HashMap<>();
                // The cover is the uploaded thumb URL if uploadSinglePicRequest finished before
                // this, otherwise an empty string.
                mParams.put("cover",meetingRoomBean.getCover()==null?"":meetingRoomBean.getCover());
                mParams.put("room_name", tv_meeting_room.getText().toString());
                mParams.put("client_ids", userids);
                mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

                Log.i("添加好友", "" + userids);
                LoadingDialog.show(MeetingRoomEditActivity.this, "创建中..", false);
                HttpHelper.postRequest(MeetingRoomEditActivity.this, "https://api.example/?service=Jiating_Room.AddRoom", mParams, new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        LoadingDialog.close();
                        if (200 == resultCode) {
                            MyToast.showText(MeetingRoomEditActivity.this,"创建成功~");
                            //延迟关闭页面
                            Handler handler = new Handler(new Handler.Callback() {
                                @Override
                                public boolean handleMessage(Message message) {
                                    finish();
                                    return false;
                                }
                            });
                            handler.sendEmptyMessageDelayed(0, 1000);

                            EventUtils.post(eventUpdateUI);
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        LoadingDialog.close();
                    }
                });

            } else {
                ToastUtils.showShortToast(MeetingRoomEditActivity.this, "请选择好友！");
            }
        }
    }

    /**
     * 接口===》删除会客厅
     */
    private void deleteRoomsRequest(){
        if (meetingRoomBean.getId()!=null){

            Map<String,String> mParams=new HashMap<>();
            mParams.put("room_id", meetingRoomBean.getId());
            mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
            LoadingDialog.show(MeetingRoomEditActivity.this, "请求中..", false);
            HttpHelper.postRequest(MeetingRoomEditActivity.this, "https://api.example/?service=Jiating_Room.DeleteRoom", mParams, new HttpHelper.SetOnRequestResultListenes() {
                @Override
                public void success(String response, int id, int resultCode) {
                    LoadingDialog.close();
                    if (200 == resultCode) {
                        MyToast.showText(MeetingRoomEditActivity.this,"会客厅已解散~");
                        //延迟关闭页面
                        Handler handler = new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message message) {
                                // After the one-second delay, also closes any open
                                // MessageChatActivity through AppManager, then this screen.
                                AppManager.getAppManager().finishActivity(MessageChatActivity.class);
                                finish();
                                return false;
                            }
                        });
                        handler.sendEmptyMessageDelayed(0, 1000);

                        EventUtils.post(eventUpdateUI);
                    }
                }

                @Override
                public void fail(Call call, Exception e, int id) {
                    LoadingDialog.close();
                }
            });

        }
    }

    /**
     * 接口===》修改会客厅名称及封面
     */
    private void updateRoomsNameRequest(final String roomName,final String coverUrl){
        // Does nothing for a room without an id.
        if (meetingRoomBean.getId()!=null){

            Map<String,String> mParams=new HashMap<>();
            // Name and cover are sent together, so a rename resends the current cover and a cover
            // change resends the current label text.
            mParams.put("cover", coverUrl);
            mParams.put("room_name", roomName);
            mParams.put("room_id", meetingRoomBean.getId());
            mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
            LoadingDialog.show(MeetingRoomEditActivity.this, "请求提交中..", false);
            HttpHelper.postRequest(MeetingRoomEditActivity.this, "https://api.example/?service=Jiating_Room.UpdateRoom", mParams, new HttpHelper.SetOnRequestResultListenes() {
                @Override
                public void success(String response, int id, int resultCode) {
                    LoadingDialog.close();
                    // The label and the bean change only on a 200 code, so a failed request leaves
                    // the old name showing.
                    if (200 == resultCode) {
                        tv_meeting_room.setText(roomName);
                        meetingRoomBean.setName(roomName);
                        meetingRoomBean.setCover(coverUrl);

                        MyToast.showText(MeetingRoomEditActivity.this,"修改成功~");
                    }
                }

                @Override
                public void fail(Call call, Exception e, int id) {
                    LoadingDialog.close();
                }
            });

        }
    }

    /**
     * 上传单张图片
     */
    private void uploadSinglePicRequest(){
        // albumCoverPath was set in onActivityResult; if the file is missing, only a toast is
        // shown and nothing is uploaded.
        final File takePicFile = new File(albumCoverPath);
        if (!takePicFile.exists()) {
            MyToast.showText(MeetingRoomEditActivity.this,"文件不存在，请重新添加");
        }else{

            Map<String,String> mParams=new HashMap<>();
            mParams.put("user_id",userBean.getUser_id());
            mParams.put("token",StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());

            LoadingDialog.show(MeetingRoomEditActivity.this,"正在上传..",false);
            // Uploads the file under the field name "file[]" with the user id and token as form
            // parameters.
            HttpHelper.uploadSinglePicRequest(MeetingRoomEditActivity.this, "https://api.example/?service=Upload.Image", mParams, "file[]", "fileName.png", takePicFile, new HttpHelper.SetOnUploadProgressListenes() {
                @Override
                public void progress(float progress, long total, int id) {
                    // The dialog closes once the progress value, cast to int, equals 1; the fail
                    // callback also closes it.
                    if ((int)progress==1){

                        LoadingDialog.close();
                    }
                }

                @Override
                public void success(String response, int id, int resultCode) {
                    if (200==resultCode){
                        try {
                            JSONObject jo=new JSONObject(response);
                            // Takes thumb_url from the first entry of the data array. Any parse
                            // error is swallowed, and the bean's cover then stays unchanged.
                            String thumbUrl = jo.getJSONArray("data").getJSONObject(0).getString("thumb_url");

                            // Stored on the bean so that a new room's create request sends it. An
                            // existing room also gets an immediate update with the current label
                            // text.
                            meetingRoomBean.setCover(thumbUrl);
                            if (meetingRoomBean.getId()!=null){
                                updateRoomsNameRequest(tv_meeting_room.getText().toString(),thumbUrl);
                            }

                        }catch (Exception e){


                        }

                    }
                }

                @Override
                public void fail(Call call, Exception e, int id) {
                    LoadingDialog.close();
                }
            });
        }
    }
}
