/*
 * Searches users by a typed keyword and lets the current user send them friend requests. The
 * search button starts searchFriendRequest when the field is not empty. The success callback
 * rebuilds dataAry in place and switches the status view to content, empty or error. Each row's
 * flag shows either an added label or an add action. A successful add posts eventUpdateUI and
 * reruns the search so the rows are rebuilt. mHandler also reruns the search for any message it
 * receives.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.citylist.Toast.ToastUtils;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.FriendBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MultipleStatusView;
import com.lanrolix.familyeducation.View.MyToast;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFriendActivity extends BaseActivity {


    private static final int MSG_SEARCH = 1;

    private Button navBackBtn;
    private TextView navTitleTv;

    private EditText searchEt;
    private Button searchBtn;
    private MultipleStatusView msView;
    private ListView listView;

    private CommonAdapter adapter;
    private List<FriendBean> dataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        initViews();
        initListenes();
        initAdapter();
        // The title is set after initViews because navTitleTv is assigned there.
        navTitleTv.setText("查询好友");
    }

    private void initViews() {
        // The back button and the title are looked up inside the included nav_bar_layout view, not
        // the whole content.
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).
                findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).
                findViewById(R.id.tv_nav_title);
        searchEt = (EditText) findViewById(R.id.et_search);
        searchBtn = (Button) findViewById(R.id.bt_search);
        msView = (MultipleStatusView) findViewById(R.id.ms_msview);
        listView = (ListView) findViewById(R.id.lv_listview);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With a non-empty field, the loading state is shown before the request, and the
                // request callbacks replace it. An empty field only shows a toast and sends
                // nothing.
                if (!StringUtils.isEmpty(searchEt.getText().toString())) {
                    msView.showLoading();
                    searchFriendRequest();
                } else {
                    MyToast.showText(SearchFriendActivity.this, "请输入搜索条件进行搜索~");
                }
            }
        });
    }

    private void initAdapter() {
        listView.setAdapter(adapter = new CommonAdapter<FriendBean>(this, R.layout.item_address_book, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, FriendBean item, int position) {
                ImageView headIv = (ImageView) viewHolder.getView(R.id.iv_head);
                TextView flagTv = (TextView) viewHolder.getView(R.id.tv_flag);
                final TextView modileTv = (TextView) viewHolder.getView(R.id.tv_mobile);
                // The mobile line is made visible on every bind, showing "手机号:" followed by the
                // number.
                modileTv.setVisibility(View.VISIBLE);
                modileTv.setText("手机号:" + item.getMobile());
                viewHolder.setText(R.id.tv_name, item.getNickname());
                GlideUtils.loadCircleImage(mContext, item.getAvatar(), R.drawable.head, R.drawable.head, headIv);
                // isfriend must be a numeric string. For example, "1" gives the grey "已添加" label
                // with no background, and "0" gives the white "添加" button with a click handler.
                if (Integer.parseInt(item.getIsfriend()) > 0) {
                    flagTv.setText("已添加");
                    flagTv.setBackground(null);
                    flagTv.setTextColor(mContext.getResources().getColor(R.color.colorHint));
                    flagTv.setClickable(false);
                } else {
                    flagTv.setText("添加");
                    flagTv.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
                    flagTv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_address_book_one));
                    flagTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Compares the row's user_id with the signed-in user's id, so the user
                            // cannot send a request to themselves; that case shows a toast
                            // instead.
                            if (!userBean.getUser_id().equals(item.getUser_id())) {
                                addFriendToListRequest(item.getUser_id());
                            } else {
                                ToastUtils.showShortToast(SearchFriendActivity.this, "你不能添加自己为好友！");
                            }
                        }
                    });
                }
            }
        });
    }


    private void searchFriendRequest() {
        // The text is read when the request is sent, so the rerun after an add uses whatever the
        // field holds at that moment.
        final String content = searchEt.getText().toString();
        Map<String, String> mParams = new HashMap<>();
        mParams.put("words", content);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this,
                "https://api.example/?service=Jiating_Friend.SearchForUsers",
                mParams, new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        // The list is cleared and the content state is shown before the status
                        // check. A non-200 result therefore ends with an empty list under the
                        // content state.
                        dataAry.clear();
                        msView.showContent();
                        if (200 == resultCode) {
                            try {
                                JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                                if (null != jsonArray && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String str = jsonArray.getString(i);
                                        FriendBean userBean = JsonUtils.jsonToObject(str, FriendBean.class);
                                        dataAry.add(userBean);
                                    }
                                } else {//数组为空
                                    // An empty result array shows the empty state, and a parse
                                    // exception shows the error state. The adapter is refreshed
                                    // after both.
                                    msView.showEmpty();
                                }
                            } catch (Exception e) {
                                msView.showError();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        LoadingDialog.close();
                        msView.showError();
                    }
                });
    }

    /**
     * 直接添加好友
     *
     * @param userId
     */
    private void addFriendToListRequest(String userId) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("to_user_id", userId);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        // The loading dialog opens before the request, and both callbacks close it whether the
        // request succeeds or fails.
        LoadingDialog.show(this, "添加中..", false);
        HttpHelper.postRequest(this,
                "https://api.example/?service=Jiating_Friend.Add",
                mParams, new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        Log.i("添加好友", response);
                        LoadingDialog.close();
                        if (200 == resultCode) {
                            // On status 200, the inherited eventUpdateUI is posted through
                            // EventUtils, and the search is rerun so the rows reload from the
                            // server.
                            EventUtils.post(eventUpdateUI);
                            searchFriendRequest();
                            MyToast.showText(SearchFriendActivity.this, "已发送申请，等待好友同意~");
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        LoadingDialog.close();
                    }
                });
    }

    /**
     * Ignores the message's contents and reruns the search with the current field text.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            searchFriendRequest();
        }
    };
}
