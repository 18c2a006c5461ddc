/*
 * Lets the user pick friends from a list fetched from the server, sorted by the first letter of
 * each nickname's spelling, and returns the chosen user ids as one string. onCreate reads the ids
 * to precheck from the intent, wires views, adapter and listeners, then posts the request. Its
 * success callback fills dataAry, sorts it, marks the prechecked friends and refreshes the
 * adapter. selectDataAry is kept in step through the adapter's item callback, and the finish
 * button hands its ids back to the caller with result code 20.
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
import com.lanrolix.familyeducation.Utils.ListUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LetterSideBar;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddTopMembersActivity extends BaseActivity {

    private Button navBackBtn, navFinishBtn;
    private ListView listView;
    private LetterSideBar sideBar;
    private TextView tvDialog;
    /**
     * Passed to the adapter in initAdapter and refilled in place by the request callback rather
     * than replaced.
     */
    private List<FriendBean> dataAry = new ArrayList<>();
    /**
     * Friends currently checked; the finish button builds its result only from this list.
     */
    private List<FriendBean> selectDataAry = new ArrayList<>();
    private SelectFriendAdapter friendAdapter;
    /*中英文转换器*/
    private CharacterParser characterParser;
    /*好友排序器*/
    private PinyinComparator pinyinComparator;

    /**
     * Ids from the "userIds" extra, checked once the friend list arrives; never null after
     * initDefautData.
     */
    private List<String> userIdsForDefChecked = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_meeting_room);
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();
        // initAdapter must run before initListenes, which registers a callback on friendAdapter
        // and would fail on a null adapter.
        initDefautData();
        initViews();
        initAdapter();
        initListenes();
        getFriendListRequest();
    }

    private void initDefautData() {
        // A missing extra yields null, replaced by an empty list so the precheck loop needs no
        // null test.
        userIdsForDefChecked = (List<String>) getIntent().getSerializableExtra("userIds");
        if(userIdsForDefChecked==null){
            userIdsForDefChecked = new ArrayList<>();
        }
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
        friendAdapter = new SelectFriendAdapter(this, R.layout.item_select_friends, dataAry);
        listView.setAdapter(friendAdapter);

    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        navFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection only shows a toast and keeps the screen open.
                if (selectDataAry.size() == 0) {
                    MyToast.showText(AddTopMembersActivity.this, "请选择要添加的好友");
                } else {
                    String userids = "";
                    List<String> us = new ArrayList<>();
                    for (int i = 0; i < selectDataAry.size(); i++) {
                        us.add(selectDataAry.get(i).getUser_id());
                    }
                    if(us.size()>0){
                        userids = ListUtils.listToString(us,",");
                    }

                    Intent intent = new Intent();
                    intent.putExtra("select_members_ids", userids);
                    // The caller must read result code 20 and the "select_members_ids" extra,
                    // which holds the ids joined with ",".
                    setResult(20, intent);
                    finish();
                }

            }
        });

        friendAdapter.setOnShowItemClickListener(new SelectFriendAdapter.OnShowItemClickListener() {
            @Override
            public void onShowItemClick(FriendBean friendBean) {
                // The contains checks keep each bean in the list at most once, so a repeated
                // callback with an unchanged state does nothing.
                if (friendBean.isChecked() && !selectDataAry.contains(friendBean)) {
                    selectDataAry.add(friendBean);
                } else if (!friendBean.isChecked() && selectDataAry.contains(friendBean)) {
                    selectDataAry.remove(friendBean);
                }
            }
        });
        sideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter is used; -1 means no friend
                // starts with it, so the list is not scrolled.
                int position = friendAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the bean's flag and redraws; this handler does not touch selectDataAry
                // itself.
                FriendBean friendBean = dataAry.get(position);
                boolean isChecked = friendBean.isChecked();
                if (isChecked) {
                    friendBean.setChecked(false);
                } else {
                    friendBean.setChecked(true);
                }
                friendAdapter.notifyDataSetChanged();
            }
        });

    }

    private void getFriendListRequest() {
        Map<String, String> mParams = new HashMap<>();
        // An empty token is sent as an empty string.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this, "https://familyedu.example/?service=Jiating_Friend.GetAll", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String msg, int id, int requestFailResultCode) {
                // Cleared before any check, so a non-200 code or an error below leaves the list
                // empty or partly filled without an adapter refresh.
                dataAry.clear();
                Log.i("获取好友列表", msg);
                LoadingDialog.close();
                // Any exception, including a missing "data" key or a bad item, is swallowed here
                // and stops parsing at that item.
                try {
                    if (200 == requestFailResultCode) {
                        JSONObject object = new JSONObject(msg);
                        JSONArray jsonArray = object.getJSONArray("data");
                        // An empty array returns before notifying the adapter.
                        if (jsonArray == null || jsonArray.length() <= 0) {
                            return;
                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String itemStr = jsonArray.getString(i);
                                FriendBean friendBean = JsonUtils.jsonToObject(itemStr, FriendBean.class);
                                String pinyin = characterParser.getSelling(friendBean.getNickname());
                                // If getSelling returns "zhangsan", sortString is "Z"; a spelling
                                // starting with a digit or symbol falls to "#". An empty spelling
                                // makes substring throw, ending the loop in the catch.
                                String sortString = pinyin.substring(0, 1).toUpperCase();
                                if (sortString.matches("[A-Z]")) {
                                    friendBean.setSortLetters(sortString.toUpperCase());
                                } else {
                                    friendBean.setSortLetters("#");
                                }
                                dataAry.add(friendBean);
                            }
                            // Sorted before prechecking, so prechecked friends enter selectDataAry
                            // in display order.
                            Collections.sort(dataAry, pinyinComparator);

                            for(FriendBean f : dataAry){
                                for (String userId : userIdsForDefChecked){
                                    // Every id in userIdsForDefChecked is compared with each
                                    // friend, so a bean is added once per matching id.
                                    if(f.getUser_id().equals(userId)){
                                        f.setChecked(true);
                                        selectDataAry.add(f);
                                    }
                                }

                            }

                            friendAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // A failed request only closes the loading dialog; the list and selection stay as
                // they were.
                LoadingDialog.close();

            }
        });
    }


    /*字母升序，"#" 排在最后*/
    public class PinyinComparator implements Comparator<FriendBean> {

        /**
         * "#" sorts after every letter, e.g. "B" against "#" returns -1 so B comes first; two
         * letters compare by compareTo, so "A" precedes "C". Equal letters return 0, and because
         * Collections.sort is stable, friends under one letter keep the server's order.
         */
        @Override
        public int compare(FriendBean o1, FriendBean o2) {
            if (o1.getSortLetters().equals(o2.getSortLetters())) {
                return 0;
            } else if (o2.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }
}
