/*
 * Shows another user's family page as a list: the header holds the family avatar, name, album
 * strip and a touch-disabled family-tree surface, and the rows below are that family's public
 * questions. onCreate reads the "user_id" extra and then starts two independent POST requests. One
 * fills the tree surface. The other returns the family, the user, the albums and one page of
 * questions together, and loadData copies them into the header and the adapters. The shared
 * pageIndex and isDropDown fields tell the question callback whether to replace or append rows,
 * and which refresh indicator to close.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.FamilyTreeNode;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FriendFamily.JiaTingBean;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.AlbumBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.FriendBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.QuestionBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Tool.ImageBrowseIntent;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.MySurfaceView;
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

/**
 * 好友详情页
 */
public class FriendInfoActivity extends BaseActivity {

    private Button navBackBtn;
    private ListView listView;
    private RefreshLayout refreshLayout;
    private View listHeadView;


    private ImageView homeImg;
    private RoundImageView fHeadImg;
    private TextView fName;
    private HorizontalScrollView fAlbumScrollviewSc;
    private GridView fAlbumGridView;
    private TextView fEmptyDesTv;
    private CommonAdapter fAbumAdapter;
    private MySurfaceView sf;
    private CommonAdapter questionAdapter;

    private FriendBean friendBean;
    private JiaTingBean jiaTingBean;
    private int pageIndex = 1;
    private boolean isDropDown = true;
    private ArrayList<AlbumBean> albumAry = new ArrayList<>();
    private List<QuestionBean> dataAry = new ArrayList<>();
    private String userId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_info);
        initViews();
        initListenes();
        initAdapters();
        initDefaultData();
        // initDefaultData must run before these two calls because both send userId. The two
        // requests run concurrently, and each applies its own result whenever it arrives, in no
        // fixed order.
        loadTreeData();
        getQuestionListRequest();
    }


    private void initDefaultData() {
        // Replaces the "" default with the id passed by the caller; the question request later
        // sends "" if this is null or empty.
        userId = getIntent().getStringExtra("user_id");
        Log.i("个人主页", userId);
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        listView = (ListView) findViewById(R.id.lv_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // The header is added as the list's first item, so every question row sits one position
        // after its index in dataAry.
        listHeadView = View.inflate(this, R.layout.view_lv_friend_info_head, null);
        homeImg = (ImageView) listHeadView.findViewById(R.id.iv_home_img);
        fHeadImg = (RoundImageView) listHeadView.findViewById(R.id.iv_head);
        fName = (TextView) listHeadView.findViewById(R.id.tv_username);
        fAlbumScrollviewSc = (HorizontalScrollView) listHeadView.findViewById(R.id.sc_ablum_scrollview);
        fAlbumGridView = (GridView) listHeadView.findViewById(R.id.f_gv_gridview);
        fEmptyDesTv = (TextView) listHeadView.findViewById(R.id.tv_empty_des);
        sf = (MySurfaceView) listHeadView.findViewById(R.id.surfaceview);
        sf.setTouchEnable(false);
        listView.addHeaderView(listHeadView);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        sf.setOnNodeClickListener(new MySurfaceView.OnNodeClickedListener() {
            @Override
            public void onNodeClick(MySurfaceView.Node node) {
                // Builds a cancelable dialog from the tapped node's tree data: the avatar (falling
                // back to the head drawable), "昵称：" plus the nickname and "生日：" plus the birthday.
                AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(FriendInfoActivity.this, R.style.AlertDialog);
                builder.setCancelable(true);
                View root = View.inflate(FriendInfoActivity.this, R.layout.view_alert_person_info, null);
                RoundImageView headImg = (RoundImageView) root.findViewById(R.id.iv_head);
                TextView nickVameTv = (TextView) root.findViewById(R.id.tv_nickname);
                TextView birthdayTv = (TextView) root.findViewById(R.id.tv_birthday);
                builder.setView(root);
                final android.support.v7.app.AlertDialog dialog = builder.create();
                GlideUtils.loadImage(FriendInfoActivity.this, node.getTreeNode().getAvatar(),
                        R.drawable.head, R.drawable.head, headImg);
                nickVameTv.setText("昵称：" + node.getTreeNode().getNickname());
                birthdayTv.setText("生日：" + node.getTreeNode().getBirthday());
                dialog.show();
            }
        });
        sf.setTouchEnable(false);

        fAlbumGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The grid has no header, so position i indexes albumAry directly. An album whose
                // pics list is null or empty only shows a toast.
                if (albumAry.get(i).getPics() == null ||
                        albumAry.get(i).getPics().size() == 0) {
                    MyToast.showText(FriendInfoActivity.this, "该相册为空~");
                } else {
                    // Copies the album's picture URLs into a new list and opens the browser at the
                    // first picture (index 0).
                    ArrayList<String> imageList = new ArrayList<>();
                    for (String b : albumAry.get(i).getPics()) {
                        imageList.add(b);
                    }
                    ImageBrowseIntent.showUrlImageBrowse(FriendInfoActivity.this, imageList, 0);
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Position 0 is the header view and is ignored. For example, tapping position 3
                // opens the question at dataAry index 2.
                if (i != 0) {
                    Intent intent = new Intent(FriendInfoActivity.this, ProblemDetailActivity.class);
                    intent.putExtra("question_id", dataAry.get(i - 1).getQ_id());
                    startActivity(intent);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-down restarts at page 1 with isDropDown true, so the success callback
                // clears dataAry before adding the new page.
                isDropDown = true;
                pageIndex = 1;
                getQuestionListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // The page number is advanced before the request. If the request fails, the fail
                // callback steps it back so the next load-more asks for the same page again.
                pageIndex++;
                getQuestionListRequest();
            }
        });
    }

    private void initAdapters() {
        // Both adapters are handed the albumAry and dataAry instances themselves. The request
        // callbacks only clear and add to these lists, never reassign them, so
        // notifyDataSetChanged shows the new contents.
        fAlbumGridView.setAdapter(fAbumAdapter = new CommonAdapter<AlbumBean>(this,
                R.layout.item_family_album_small, albumAry) {
            @Override
            protected void convert(ViewHolder viewHolder, AlbumBean item, int position) {
                ImageView perIcon = (ImageView) viewHolder.getView(R.id.iv_per_icon);
                // This reuse of the small album item shows only the title (at text size 12) and
                // the cover; the icon and number views are hidden.
                perIcon.setVisibility(View.GONE);
                TextView numberTv = (TextView) viewHolder.getView(R.id.tv_number);
                numberTv.setVisibility(View.GONE);
                TextView titleTv = (TextView) viewHolder.getView(R.id.tv_des);
                titleTv.setText(item.getTitle());
                titleTv.setTextSize(12);
                ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_cover);
                GlideUtils.loadImage(FriendInfoActivity.this, item.getCover(),
                        R.drawable.pic_placeholder, R.drawable.pic_placeholder, imageView);
            }
        });

        listView.setAdapter(questionAdapter = new CommonAdapter<QuestionBean>(this, R.layout.item_problem, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, QuestionBean item, int position) {

                RoundImageView askHeadImg = (RoundImageView) viewHolder.getView(R.id.iv_head_image);
                RoundImageView lectureHeadImg = (RoundImageView) viewHolder.getView(R.id.iv_lecture_head_image);
                LinearLayout lectureLl = (LinearLayout) viewHolder.getView(R.id.ll_lecture_view);
                TextView noAnswerTipTv = (TextView) viewHolder.getView(R.id.tv_no_answer_tip);
                ImageView view = (ImageView) viewHolder.getView(R.id.iv_adopt_icon);
                // An empty question_answer_id marks an unanswered question. Both branches set both
                // visibilities because ViewHolder views are reused, so a row that showed an
                // answered question must not keep the answer row visible.
                if (StringUtils.isEmpty(item.getQuestion_answer_id())) {
                    lectureLl.setVisibility(View.GONE);
                    noAnswerTipTv.setVisibility(View.VISIBLE);
                } else {
                    lectureLl.setVisibility(View.VISIBLE);
                    noAnswerTipTv.setVisibility(View.GONE);
                    // For example, a js_level of 3 shows "Lv3", and the team name is followed by
                    // "回答了这个问题".
                    viewHolder.setText(R.id.tv_lecture_level, "Lv" + item.getJs_level());
                    viewHolder.setText(R.id.tv_lecture_name, item.getTeam_name() + "回答了这个问题");
                    GlideUtils.loadImage(FriendInfoActivity.this, item.getTeam_avatar(),
                            R.drawable.icon_defaultface, R.drawable.icon_defaultface, lectureHeadImg);
                }
                viewHolder.setText(R.id.tv_user, item.getNickname());
                viewHolder.setText(R.id.tv_price, item.getQ_price());
                // For example, answer_num 2 and q_views 15 give "2人回答.15人浏览".
                viewHolder.setText(R.id.tv_des, item.getAnswer_num() + "人回答." + item.getQ_views() + "人浏览");
                viewHolder.setText(R.id.tv_title, item.getQ_title());
                viewHolder.setText(R.id.tv_content, item.getQ_content());
                GlideUtils.loadImage(FriendInfoActivity.this, item.getAvatar(),
                        R.drawable.head, R.drawable.head, askHeadImg);
            }
        });
    }


    private void loadData() {
        // The header is filled only after the family object has been parsed. An empty album list
        // swaps the scroll view for the empty text. Otherwise the grid is refreshed and resized
        // for the current album count.
        if (null != jiaTingBean) {
            GlideUtils.loadImage(this, jiaTingBean.getJt_avatar(), R.drawable.head, R.drawable.head, fHeadImg);
            fName.setText(jiaTingBean.getJt_name());
            if (albumAry.size() == 0) {
                fEmptyDesTv.setVisibility(View.VISIBLE);
                fAlbumScrollviewSc.setVisibility(View.GONE);
            } else {
                fAbumAdapter.notifyDataSetChanged();
                MeasureUtils.changeGridView(this, fAlbumGridView, 120, 5, albumAry.size());
            }
        }
        if (null != friendBean) {
            // The home image comes from the user object, with bg_mine as the placeholder and the
            // error image.
            GlideUtils.loadImage(this, friendBean.getHome_image(), R.drawable.bg_mine, R.drawable.bg_mine, homeImg);
        }
        // The question list is refreshed on every call, whether or not the family object exists.
        questionAdapter.notifyDataSetChanged();
    }


    private void endRefresh() {
        // Closes the indicator that matches the gesture that started the request. The first load
        // from onCreate has isDropDown true, so it closes the refresh indicator.
        if (isDropDown) {
            refreshLayout.finishRefresh(true);
        } else {
            refreshLayout.finishLoadmore(true);
        }
    }


    /**
     * 获取问题列表
     */
    private void getQuestionListRequest() {
        // The request sends the token from the inherited userBean, user_id ("" when empty), the
        // page number p and a fixed page size of 10. For example, after two load-mores p is "3".
        final Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("user_id", StringUtils.isEmpty(userId) ? "" : userId);
        mParams.put("p", String.valueOf(pageIndex));
        mParams.put("psize", "10");
        HttpHelper.postRequest(this,
                "https://api.example/?service=Question_Question.ListJTPublicQuestion",
                mParams, new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        Log.v("问题列表", response);
                        // The indicator is closed before the status check, so it also stops when
                        // the result code is not 200.
                        endRefresh();
                        if (200 == resultCode) {
                            // Albums come back with every page, so albumAry is always replaced.
                            // Questions are cleared only on pull-down and are otherwise appended.
                            // For example, 10 rows from page 1 plus 4 from page 2 give 14 rows.
                            albumAry.clear();
                            if (isDropDown) {
                                dataAry.clear();
                            }
                            try {
                                JSONObject dataObject = new JSONObject(response).
                                        getJSONObject("data");
                                // getString and getJSONArray throw when a key is missing. In that
                                // case the catch refreshes both adapters so they match the lists
                                // as they were left, but the header is not updated.
                                String jiaTing = dataObject.getString("jiating");
                                String user = dataObject.getString("user");
                                JSONArray qAry = dataObject.getJSONArray("questions");
                                JSONArray abAry = dataObject.getJSONArray("ablums");
                                // friendBean and jiaTingBean are replaced on every successful
                                // page, including load-more pages.
                                friendBean = JsonUtils.jsonToObject(user, FriendBean.class);
                                jiaTingBean = JsonUtils.jsonToObject(jiaTing, JiaTingBean.class);
                                if (null != qAry && qAry.length() > 0) {
                                    for (int i = 0; i < qAry.length(); i++) {
                                        String s = qAry.getString(i);
                                        QuestionBean bean = JsonUtils.jsonToObject(s, QuestionBean.class);
                                        dataAry.add(bean);
                                    }
                                }
                                if (null != abAry && abAry.length() > 0) {
                                    for (int i = 0; i < abAry.length(); i++) {
                                        String s = abAry.getString(i);
                                        AlbumBean bean = JsonUtils.jsonToObject(s, AlbumBean.class);
                                        albumAry.add(bean);
                                    }
                                }
                                loadData();
                            } catch (Exception e) {
                                Log.e("问题列表", "parse error", e);
                                fAbumAdapter.notifyDataSetChanged();
                                questionAdapter.notifyDataSetChanged();
                            }
                        }

                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        endRefresh();
                        // Only a load-more rolls the page back. A failed pull-down leaves
                        // pageIndex at 1.
                        if (!isDropDown) {
                            pageIndex--;
                        }
                    }
                });
    }

    /**
     * 获取家庭树
     */
    void loadTreeData() {
        Map<String, String> mParams = new HashMap<>();
        // An empty token is sent as "", and userId is sent as it is, without a fallback.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("user_id", userId);
        HttpHelper.postRequest(this,
                "https://api.example/?service=Jiating_UserInfo.ListHometree2ByUserID2",
                mParams, new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String response, int id, int resultCode) {
                        Log.i("朋友", response);
                        if (200 == resultCode) {
                            List<FamilyTreeNode> familyTreeNodeList = new ArrayList<>();
                            try {
                                // The response's "data" is an array of tree nodes. The surface is
                                // updated only when that array is non-empty, so an empty array, a
                                // parse error or a failed request leaves the tree as it was.
                                JSONArray nodeArray = new JSONObject(response).getJSONArray("data");
                                if (null != nodeArray && nodeArray.length() > 0) {
                                    for (int i = 0; i < nodeArray.length(); i++) {
                                        String s = nodeArray.getString(i);
                                        FamilyTreeNode familyTreeNode =
                                                JsonUtils.jsonToObject(s, FamilyTreeNode.class);
                                        familyTreeNodeList.add(familyTreeNode);
                                    }
                                    sf.setTreeNodes(FriendInfoActivity.this, familyTreeNodeList);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                    }
                });
    }
}
