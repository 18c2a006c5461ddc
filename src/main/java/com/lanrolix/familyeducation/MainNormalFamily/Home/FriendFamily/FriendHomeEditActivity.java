/*
 * Shows one room's name, cover and member grid from a MeetingRoomBean passed in as the
 * serializable extra "meetingroombean", and lets the user leave it. onCreate reads the extra first
 * because initAdapters and loadData both dereference meetingRoomBean. The cancel button posts a
 * leave request behind a loading dialog. On a 200 result it shows a toast, then after one second
 * opens FriendHomeActivity and finishes this screen.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.FriendFamily;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.FriendBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.MeetingRoomBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class FriendHomeEditActivity extends BaseActivity{

    //View
    private Button navBackBtn;
    private TextView meetingRoomNameTv;
    private ImageView iv_cover;
    private GridView gridView;
    private Button  cancelBtn;

    private CommonAdapter adapter;

    //Data
    private MeetingRoomBean meetingRoomBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_home_edit);
        initDefaultData();
        initViews();
        initAdapters();
        initListenes();
        loadData();
    }

    private void initDefaultData(){
        // If the extra is absent this is null, and initAdapters throws when it reads the member
        // list.
        meetingRoomBean = (MeetingRoomBean)getIntent().getSerializableExtra("meetingroombean");
    }

    private void initViews(){
        navBackBtn = (Button)findViewById(R.id.bt_nav_back);
        meetingRoomNameTv = (TextView)findViewById(R.id.tv_meeting_room);
        iv_cover = (ImageView)findViewById(R.id.iv_cover);
        cancelBtn = (Button)findViewById(R.id.bt_cancel);
        gridView = (GridView)findViewById(R.id.gv_gridview);

        // Disabled so the room name is display-only on this screen.
        meetingRoomNameTv.setEnabled(false);
    }

    private void initAdapters(){
        // The grid is bound directly to the bean's member list, showing each member's avatar and
        // nickname.
        gridView.setAdapter(adapter = new CommonAdapter<FriendBean>(this, R.layout.item_meeting_room_people,
                meetingRoomBean.getUsers()) {
            @Override
            protected void convert(ViewHolder viewHolder, FriendBean item, int position) {

                RoundImageView imageView = viewHolder.getView(R.id.iv_user_head);
                TextView name = viewHolder.getView(R.id.tv_user_name);
                GlideUtils.loadImage(FriendHomeEditActivity.this, item.getAvatar(), R.drawable.head,
                        R.drawable.head, imageView);
                name.setText(item.getNickname());
                name.setVisibility(View.VISIBLE);

            }
        });
        // Sizes the grid to all of its children after the adapter is set, so every member is
        // measured.
        MeasureUtils.setGridViewHeightBasedOnChildren(gridView);
    }

    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriendHomeEditActivity.this.finish();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                leaveFriendHomeRequest();
            }
        });
    }


    private void loadData(){
        meetingRoomNameTv.setText(meetingRoomBean.getName());
        GlideUtils.loadImage(this, meetingRoomBean.getCover(), R.drawable.head,
                R.drawable.head, iv_cover);
    }

    //离开会客厅
    private void leaveFriendHomeRequest(){
        Map<String, String> mParams = new HashMap<>();
        // The leave request identifies the room only by the bean's id plus the user's token.
        mParams.put("room_id", meetingRoomBean.getId());
        mParams.put("token", StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
        LoadingDialog.show(this, "请求中..", false);

        HttpHelper.postRequest(this, "https://api.server.example/?service=Jiating_RoomQyj.DeleteRoomQyjMember", mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String response, int id, int num) {
                // The dialog is closed first on both the success and fail paths, so it never stays
                // open after a response.
                LoadingDialog.close();
                // A num other than 200 closes the dialog silently with no message and no
                // navigation.
                if (200 == num){
                    MyToast.showText(FriendHomeEditActivity.this, "已退出~");
                    // The one-second delay lets the toast be seen before the screen changes; the
                    // Handler's callback performs the navigation when the empty message arrives.
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            Intent intent = new Intent(FriendHomeEditActivity.this, FriendHomeActivity.class);
                            startActivity(intent);
                            // Finishing removes this edit screen, so going back from the group
                            // list does not return to the room the user just left.
                            finish();
                            return false;
                        }
                    }).sendEmptyMessageDelayed(0, 1000);
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }
}
