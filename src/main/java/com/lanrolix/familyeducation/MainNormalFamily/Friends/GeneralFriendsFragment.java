/*
 * Displays the user's friends sorted by the first pinyin letter of each nickname, with a letter
 * side bar for jumping, swipe-to-delete and tap-to-open-profile. The list is fetched when the view
 * is created, fetched again on any EventUpdateUI event or acceptFriend socket message, and fetched
 * again after a successful delete. Each fetch clears and rebuilds dataAry, sorts it with
 * PinyinComparator and notifies FriendsAdapter. The token is read from the hosting MainActivity's
 * userBean, so the fragment relies on that activity as its host.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Friends;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lanrolix.familyeducation.Bean.EventUpdateUI;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity.AddFriendsActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity.FriendInfoActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.Adapter.FriendsAdapter;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.FriendBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Tool.CharacterParser;
import com.lanrolix.familyeducation.Utils.DensityUtil;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.DropListView;
import com.lanrolix.familyeducation.View.LetterSideBar;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MultipleStatusView;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.WebSocket.Msg.MsgType;
import com.lanrolix.familyeducation.WebSocket.Msg.SocketEventMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the friend list, its views and the event subscriptions for the friends tab.
 */
public class GeneralFriendsFragment extends Fragment {

    private View rootView;
    private DropListView listView;
    private MultipleStatusView msView;
    private LetterSideBar sideBar;
    private TextView tvDialog;
    private Button addFriednBtn;
    private FriendsAdapter adapter;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    /**
     * Shared with FriendsAdapter and sorted in place, so list positions in the click and swipe
     * handlers index directly into it.
     */
    private List<FriendBean> dataAry = new ArrayList<FriendBean>();
    /**
     * Set by casting getActivity(), which throws ClassCastException if the host is not a
     * MainActivity.
     */
    private MainActivity parentActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_friend, container, false);

        // Created before the first request, because the success callback uses both the parser and
        // the comparator.
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // Paired with unregister in onDestroy. Events arrive on the main thread because the
        // subscribers use ThreadMode.MAIN.
        EventUtils.register(this);

        // Must be set before getFriendListRequest, which reads the token through it.
        parentActivity = (MainActivity) getActivity();

        initViews();
        initListenes();
        initAdapter();
        getFriendListRequest();

        return rootView;
    }

    /* 初始化控件 */
    private void initViews() {
        addFriednBtn = (Button) rootView.findViewById(R.id.bt_add_friend);
        msView = (MultipleStatusView) rootView.findViewById(R.id.ms_msview);
        // The loading state stays until the first reply, which switches the view to content or to
        // error.
        msView.showLoading();
        sideBar = (LetterSideBar) rootView.findViewById(R.id.lsb_side);
        tvDialog = (TextView) rootView.findViewById(R.id.tv_letter_dialog);
        sideBar.setTextView(tvDialog);
        listView = (DropListView) rootView.findViewById(R.id.lv_listview);

        // Gives each row one red "删除" item, 60dp wide. Since it is the only item, the click
        // handler ignores index.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem editItem = new SwipeMenuItem(getContext()
                        .getApplicationContext());
                // set item background
                editItem .setBackground(new ColorDrawable(Color.rgb(249, 63,
                        37)));
                // set item width
                editItem.setWidth(DensityUtil.dp2px(getContext(), 60));
                // set item title
                editItem.setTitle("删除");
                // set item title fontsize
                editItem.setTitleSize(15);
                // set item title font color
                editItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(editItem);
            }
        };

        listView.setMenuCreator(creator);
    }

    /* 初始化监听器 */
    private void initListenes() {
        // 添加好友
        addFriednBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AddFriendsActivity.class);
                startActivity(intent);
            }
        });
        // 侧边栏点击
        sideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // The first character of the touched letter is looked up in the adapter. A result
                // of -1 means no friend falls under that letter, so the list does not scroll.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        // 好友点击，进入好友资料
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(GeneralFriendsFragment.this.getContext(), FriendInfoActivity.class);
                intent.putExtra("user_id", dataAry.get(i).getUser_id());
                startActivity(intent);
            }
        });
        // item侧滑菜单点击事件
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Returning false lets SwipeMenuListView close the menu. The row is not removed
                // locally; it disappears when the reload after a successful delete returns.
                deleteFriendRequest(dataAry.get(position).getUser_id());
                return false;
            }
        });

    }

    /* 初始化Adpter */
    private void initAdapter() {
        adapter = new FriendsAdapter(getContext(), R.layout.item_address_book, dataAry);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super stops events from reaching a destroyed fragment.
        EventUtils.unregister(this);
        super.onDestroy();
    }

    /* 接收刷新界面的广播 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(EventUpdateUI event) {
        getFriendListRequest();
    }

    /* 接收接受消息 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketEventMessage event) {
        // Only acceptFriend messages trigger a reload; other socket message types are ignored.
        if (event.getType() == MsgType.acceptFriend) {
            getFriendListRequest();
        }
    }

    /* 获取好友列表 */
    private void getFriendListRequest() {
        Map<String, String> mParams = new HashMap<>();
        // A missing token is sent as an empty string.
        mParams.put("token", StringUtils.isEmpty(parentActivity.userBean.getToken()) ? "" : parentActivity.userBean.getToken());
        HttpHelper.postRequest(getContext(), "https://api.example/?service=Jiating_Friend.GetAll", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                // The content view is shown and the list cleared before resultCode is checked. A
                // non-200 reply or a parse error then switches to the error view, leaving an empty
                // list.
                msView.showContent();
                dataAry.clear();
                // Closes the dialog opened by deleteFriendRequest, since a successful delete ends
                // with this reload.
                LoadingDialog.close();
                try {
                    if (200 == resultCode) {
                        JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String friendJson = jsonArray.getString(i);
                                FriendBean friendBean = JsonUtils.jsonToObject(friendJson, FriendBean.class);
                                // The sort letter is the uppercased first character of the
                                // nickname's pinyin. A string starting with 'z' gives "Z", while
                                // one starting with a digit fails the [A-Z] match and gets "#".
                                String sortString = characterParser.getSelling(friendBean.getNickname()).substring(0, 1).toUpperCase();
                                if (sortString.matches("[A-Z]")) {
                                    friendBean.setSortLetters(sortString.toUpperCase());
                                } else {
                                    friendBean.setSortLetters("#");
                                }
                                dataAry.add(friendBean);
                            }
                        }
                        // Sorting happens after every bean is added, so side-bar positions follow
                        // this final order.
                        Collections.sort(dataAry, pinyinComparator);
                    } else {
                        msView.showError();
                    }
                } catch (Exception e) {
                    msView.showError();
                }
                // Runs on every success path, including the error branches, so a cleared list is
                // redrawn as empty.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // A failed request shows the error view and leaves dataAry and the adapter as they
                // were.
                msView.showError();
            }
        });
    }

    /* 删除好友请求 */
    private void deleteFriendRequest(String userId) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("client_user_id", userId);
        mParams.put("token", StringUtils.isEmpty(parentActivity.userBean.getToken()) ? "" : parentActivity.userBean.getToken());
        // The dialog cannot be cancelled by the user and is closed in both callbacks.
        LoadingDialog.show(getContext(), "删除中..", false);
        HttpHelper.postRequest(getContext(), "https://api.example/?service=Jiating_Friend.Delete", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("删除好友", response);
                LoadingDialog.close();
                // A 200 reply shows a toast and reloads the whole list. Any other code only closes
                // the dialog.
                if (200 == resultCode) {
                    MyToast.showText(getContext(), "删除成功~");
                    getFriendListRequest();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }

    /**
     * Places "#" after every letter and orders letters by string comparison. For "#" vs "B" it
     * returns 1, so "#" goes last. "A" vs "C" gives a negative value, and two "#" entries compare
     * as 0.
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
