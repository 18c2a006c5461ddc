/*
 * Lets the user pick members for a room from a friend list and returns the picks to the calling
 * activity. The list is fetched from the server, given a sort letter from the pinyin of each
 * nickname, sorted, and pre-checked for the user ids passed in the "userIds" extra. The side bar
 * jumps to the first row of a letter. Checked friends are collected in selectDataAry, which the
 * finish button returns as "selectmembers" with RESULT_OK.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.Adapter.SelectFriendAdapter;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.FriendBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Tool.CharacterParser;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LetterSideBar;
import com.lanrolix.familyeducation.View.LoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加房间内的成员
 */
public class AddRoomMembersActivity extends BaseActivity {

    private Button navBackBtn, navFinishBtn;
    private LetterSideBar sideBar;
    private TextView tvDialog;
    private ListView listView;
    private List<FriendBean> dataAry = new ArrayList<>();
    /**
     * The result list; beans are added when pre-checked after loading or when the adapter reports
     * them checked, and removed when it reports them unchecked.
     */
    private List<FriendBean> selectDataAry = new ArrayList<>();
    private SelectFriendAdapter friendAdapter;

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * User ids from the caller whose friends start checked; they are read before the request is
     * made.
     */
    private List<String> userIdsForDefChecked = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_meeting_room);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // The order matters: the defaults are needed by the request callback, the views by the
        // adapter, and the adapter by the listeners.
        initDefautData();
        initViews();
        initAdapter();
        initListenes();

        getFriendListRequest();
    }

    private void initDefautData() {
        userIdsForDefChecked = ((List<String>)getIntent().getSerializableExtra("userIds"));
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navFinishBtn = (Button) findViewById(R.id.bt_finish);
        listView = (ListView) findViewById(R.id.lv_listview);
        sideBar = (LetterSideBar) findViewById(R.id.lsb_side);
        tvDialog = (TextView) findViewById(R.id.tv_letter_dialog);
        sideBar.setTextView(tvDialog);

    }

    private void initAdapter() {
        friendAdapter = new SelectFriendAdapter(this,R.layout.item_select_friends,dataAry);
        listView.setAdapter(friendAdapter);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddRoomMembersActivity.this.finish();
            }
        });

        navFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Returns the selected beans themselves; the caller reads them from the
                // "selectmembers" extra.
                intent.putExtra("selectmembers", (Serializable) selectDataAry);
                AddRoomMembersActivity.this.setResult(RESULT_OK,intent);
                AddRoomMembersActivity.this.finish();
            }
        });

        friendAdapter.setOnShowItemClickListener(new SelectFriendAdapter.OnShowItemClickListener() {
            @Override
            public void onShowItemClick(FriendBean bean) {
                // The contains checks keep each bean in the result at most once and remove only
                // beans that are present, relying on FriendBean equality.
                if (bean.isChecked() && !selectDataAry.contains(bean)) {
                    selectDataAry.add(bean);
                }else if(!bean.isChecked() && selectDataAry.contains(bean)){
                    selectDataAry.remove(bean);
                }
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = friendAdapter.getPositionForSection(s.charAt(0));
                // A position of -1 means no friend has that letter, so the list is not moved.
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Toggles only the checked flag and redraws the rows; selectDataAry is changed
                // through the adapter's onShowItemClick callback.
                FriendBean item = dataAry.get(position);
                boolean isChecked = item.isChecked();
                if (isChecked){
                    item.setChecked(false);
                }else{
                    item.setChecked(true);
                }
                friendAdapter.notifyDataSetChanged();
            }
        });
    }

    private void getFriendListRequest() {

        Map<String,String> mParams = new HashMap<>();
        // An empty token is sent as "" rather than as the value returned by the getter.
        mParams.put("token",StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());


        HttpHelper.postRequest(this, "https://familyapp.example/?service=Jiating_Room.GetTopUsers", mParams,
                new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id , int resultCode) {
                // Clearing happens before the result code is checked, and the adapter is notified
                // only on a 200 code with at least one entry.
                dataAry.clear();

                Log.i("获取好友列表", response);
                // The loading dialog is closed on both the success and the fail path.
                LoadingDialog.close();
                try{
                    if (200 == resultCode){
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String friendJson = jsonArray.getString(i);
                                FriendBean friendBean = JsonUtils.jsonToObject(friendJson, FriendBean.class);

                                String pinyin = characterParser.getSelling(friendBean.getNickname());
                                // Takes the first letter of the nickname's pinyin in upper case; a
                                // pinyin starting with "z" gives "Z", and anything outside A–Z,
                                // such as a leading digit, gives "#".
                                String sortString = pinyin.substring(0, 1).toUpperCase();

                                if (sortString.matches("[A-Z]")) {
                                    friendBean.setSortLetters(sortString.toUpperCase());
                                } else {
                                    friendBean.setSortLetters("#");
                                }

                                dataAry.add(friendBean);
                            }

                            // Sorting has to happen before the adapter is notified, so that
                            // getPositionForSection finds each letter's first row in order.
                            Collections.sort(dataAry, pinyinComparator);

                            for (FriendBean bean: dataAry) {
                                // Each loaded friend whose user_id appears in the caller's ids is
                                // checked and added to the result, so the earlier picks come back
                                // selected.
                                for (String userId: userIdsForDefChecked) {
                                    if (bean.getUser_id().equals(userId)) {
                                        bean.setChecked(true);
                                        selectDataAry.add(bean);
                                    }
                                }
                            }
                            friendAdapter.notifyDataSetChanged();
                        }
                    }
                }catch (Exception e){}
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }

    /**
     * Orders friends by sort letter with "#" last: "A" comes before "B" by string comparison, and
     * "#" against "B" returns 1, so "#" sorts after "B".
     */
    public class PinyinComparator implements Comparator<FriendBean> {

        @Override
        public int compare(FriendBean o1, FriendBean o2) {
            if (o2.getSortLetters().equals("#") && !o1.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }

    }
}
