/*
 * Builds the home tab of the main screen: a banner carousel, a grid of notice categories, a grid
 * of feature shortcuts, and a header with the user's and family's names and avatars taken from the
 * hosting MainActivity's userBean. onCreateView fills the fixed title and icon tables, binds views
 * and adapters and wires listeners. It then starts the location permission flow and three POST
 * requests (home advert, banner list, news categories) whose callbacks fill shared lists that the
 * click handlers read later. EventBus events refresh the unread-notice badge and the header, and
 * onHiddenChanged rebuilds the shortcut grid when the application flags that the saved shortcut
 * list changed.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseApplication;
import com.lanrolix.familyeducation.BaseFragment;
import com.lanrolix.familyeducation.Bean.EventNoticeChange;
import com.lanrolix.familyeducation.Bean.EventUpdateUI;
import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.DataModel.NoticeObject;
import com.lanrolix.familyeducation.DataModel.RealMHelper;
import com.lanrolix.familyeducation.FamilyTreeActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyTree.CheckFamilyActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyAlbum.FamilyAlbumListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FriendFamily.FriendHomeActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.Happiness.HappinessActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.MeetingRoom.Activity.MeetingRoomActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemConsultActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonEditInfoActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonFamilySetingActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.BannerBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.GFHomeBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.NoticeBean;
import com.lanrolix.familyeducation.NoticeCategoryActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.SearchActivity;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.LocationUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
import com.lanrolix.familyeducation.Utils.SPUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.Banner.BannerView;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.lanrolix.familyeducation.View.TipAlertDialog;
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

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * The PermissionsDispatcher annotation makes the library generate
 * GeneralHomeFragmentPermissionsDispatcher, which checkLocationPermission and
 * onRequestPermissionsResult call to route the location request to the annotated callbacks below.
 */
@RuntimePermissions
public class GeneralHomeFragment extends BaseFragment {
    private View rootView;
    private RefreshLayout refreshLayout;
    private BannerView banner;
    private RoundImageView headImgView;
    private TextView nickNameTv;
    private TextView familyNameTv;
    private RoundImageView familyHead;
    private GridView noticeGridView;
    private GridView gridView;
    private CommonAdapter noticeGridViewAdapter;
    private CommonAdapter adapter;
    private TextView addressTv;
    private Button searchBtn;

    /**
     * Host activity whose public userBean supplies the token, names and avatars; it is set in
     * initDefaultData, so every request and loadData must run after that.
     */
    private MainActivity parentActivity;
    /**
     * Parallel arrays: title i pairs with icon i. Only the first noticeTitles.length entries of
     * noticeIcons are read.
     */
    private String[] noticeTitles;
    private int[] noticeIcons;
    private String[] titles;
    private int[] icons;
    /**
     * Filled by the news category response; the non-notice tiles do nothing on click while it is
     * empty.
     */
    private List<NoticeBean> noticeRequestAry = new ArrayList<>();
    /**
     * Keyed by each news category bean's id, with its name as the value.
     */
    private Map<String, String> newsColumMap = new HashMap<>();
    /**
     * Backing list of the shortcut grid: the six fixed tiles first, then any saved extra titles in
     * their saved order.
     */
    private List<GFHomeBean> homeBeans = new ArrayList<>();
    private List<GFHomeBean> noticeBeans = new ArrayList<>();
    /**
     * Replaced on each non-empty banner response; its order matches the carousel's image order, so
     * a click position indexes it directly.
     */
    private List<BannerBean> bannerBeans = new ArrayList<>();
    /**
     * Maps every one of the 14 shortcut titles to its icon, so saved titles can be turned back
     * into tiles.
     */
    private Map<String, Integer> itemMap;
    /**
     * Read by the notice adapter; any value above zero shows the badge on the notice tile.
     */
    private int unReadNoticeCount = 0;



    /**
     * The order matters: initDefaultData sets parentActivity and the lists, initViews binds the
     * views that initAdapter and initListenes use, and only then do the permission check, requests
     * and loadData run, since they read parentActivity.userBean and write into bound views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_general_family, container, false);
        EventUtils.register(this);
        initDefaultData();
        initViews();
        initAdapter();
        initListenes();

        checkLocationPermission();
        getProtomo();
        getBannerListRequest();
        getNewsColumRequest();
        loadData();
        EventUtils.register(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventUtils.unregister(this);

    }

    /**
     * Runs on the main thread, so the adapter can be refreshed directly; the count is narrowed
     * with an int cast and only the notice tile redraws its badge from it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventNoticeChange event){
        unReadNoticeCount = (int) event.getUnReadNoticeCount();
        noticeGridViewAdapter.notifyDataSetChanged();
    }
    /**
     * Example: titles holds 14 entries, so itemMap gets all 14 pairs while homeBeans gets only
     * indices 0 to 5. A saved list of two titles then appends two more tiles, giving eight.
     */
    private void initDefaultData() {
        parentActivity = (MainActivity) getActivity();
        noticeTitles = new String[]{"通知", "公告", "活动","新闻","公益"};
        noticeIcons = new int[]{R.drawable.icon_bulletin, R.drawable.icon_notice, R.drawable.icon_activity, R.drawable.news,R.drawable.icon_love,R.drawable.icon_more};
        for (int i = 0; i < noticeTitles.length; i++) {
            noticeBeans.add(new GFHomeBean(noticeTitles[i], noticeIcons[i]));
        }

        itemMap = new HashMap<>();
        titles = new String[]{"亲友家", "会客厅", "幸福汇", "家庭树", "家庭相册", "问题咨询", "父母圈",
                "家庭文化", "家庭规划", "生活慧", "父母大学", "我的孩子", "幸福互助小组", "关系网"};
        icons = new int[]{R.drawable.icon_family_h, R.drawable.icon_house_h, R.drawable.icon_happyness_h,
                R.drawable.icon_tree_h, R.drawable.icon_photo_h, R.drawable.icon_question_h, R.drawable.icon_parents_h,
                R.drawable.icon_familyculture_h, R.drawable.icon_familyplan_h, R.drawable.icon_lifeandwisdom_h,
                R.drawable.icon_parentsuniversity_h, R.drawable.icon_children_h, R.drawable.icon_each_h, R.drawable.icon_relationnetwork_h};
        for (int i = 0;i<titles.length;i++) {
            itemMap.put(titles[i],icons[i]);
            if (i<6) {
                homeBeans.add(new GFHomeBean(titles[i], icons[i]));
            }
        }

        // Reads a serialized list from the "app_info" store under "homeitems"; null means nothing
        // was saved, leaving only the six fixed tiles.
        List<String> homeItemTitles = (List<String>) SPUtils.readObject(getContext(),"app_info","homeitems");
        if (homeItemTitles != null) {
            for (int i =0;i < homeItemTitles.size();i++) {
                String title = homeItemTitles.get(i);
                homeBeans.add(new GFHomeBean(title,itemMap.get(title)));
            }
        }
    }

    private void initViews() {
        refreshLayout = (RefreshLayout) rootView.findViewById(R.id.refreshLayout);
        // This only queries the load-more flag; its return value is not used.
        refreshLayout.isEnableLoadmore();

        banner = (BannerView) rootView.findViewById(R.id.banner);
        headImgView = (RoundImageView) rootView.findViewById(R.id.iv_head);
        nickNameTv = (TextView) rootView.findViewById(R.id.tv_nickname);
        familyNameTv = (TextView) rootView.findViewById(R.id.tv_family_name);
        familyHead = (RoundImageView) rootView.findViewById(R.id.iv_family_head);
        noticeGridView = (GridView) rootView.findViewById(R.id.gv_gridview_notice);
        // Turns off the overscroll edge effect on the notice grid.
        noticeGridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        gridView = (GridView) rootView.findViewById(R.id.gv_gridview);
        addressTv = (TextView) rootView.findViewById(R.id.tv_address);
        searchBtn = (Button) rootView.findViewById(R.id.bt_search);

    }


    /**
     * Seeds the badge from Realm by counting NoticeObject rows whose is_read is false; later
     * EventNoticeChange events overwrite this value.
     */
    private void initAdapter() {
        unReadNoticeCount = (int) RealMHelper.getRealMInstance().where(NoticeObject.class).equalTo("is_read",false).count();


        noticeGridViewAdapter = new CommonAdapter<GFHomeBean>(getContext(), R.layout.item_general_family_notice, noticeBeans){

            @Override
            protected void convert(ViewHolder viewHolder, GFHomeBean item, int position) {
                viewHolder.setText(R.id.tv_des, item.title);
                viewHolder.setImageResource(R.id.iv_icon,item.icon);

                // Only the tile titled "通知" sets the visibility of tv_message_tip; the other tiles
                // leave that view as the item layout inflates it.
                if (item.title.equals("通知")) {
                    if (unReadNoticeCount > 0) {
                        viewHolder.setVisible(R.id.tv_message_tip, true);
                    } else {
                        viewHolder.setVisible(R.id.tv_message_tip, false);
                    }
                }
            }
        };
        noticeGridView.setAdapter(noticeGridViewAdapter);

        // The assignment inside the call keeps a reference so onHiddenChanged can call
        // notifyDataSetChanged after rebuilding homeBeans.
        gridView.setAdapter(adapter = new CommonAdapter<GFHomeBean>(getContext(), R.layout.item_general_family, homeBeans) {
            @Override
            protected void convert(ViewHolder viewHolder, GFHomeBean item, int position) {
                viewHolder.setText(R.id.tv_des, item.title);
                viewHolder.setImageResource(R.id.iv_icon,item.icon);
            }
        });
        // Resizes the grid through MeasureUtils once the adapter holds its items; onHiddenChanged
        // repeats this after rebuilding homeBeans.
        MeasureUtils.setGridViewHeightBasedOnChildren(gridView);


    }

    /**
     * Pull-to-refresh re-requests only the banners; the banner callbacks end the refresh on both
     * success and failure.
     */
    private void initListenes() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getBannerListRequest();

            }
        });

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
            }
        });

        familyHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The settings screen opens only when jiating_sub parses to 0; Integer.parseInt
                // throws NumberFormatException if that value is null or not numeric. Both this and
                // the head image use request code 10.
                if (Integer.parseInt(parentActivity.userBean.getJiating_sub()) == 0) {
                    Intent intent = new Intent(getContext(), PersonFamilySetingActivity.class);
                    startActivityForResult(intent, 10);
                }
            }
        });
        nickNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CheckFamilyActivity.class);
                // The user bean is passed under "touserbean" so the opened screen shows the
                // current user's family.
                intent.putExtra("touserbean", parentActivity.userBean);
                startActivity(intent);
            }
        });
        headImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), PersonEditInfoActivity.class);
                startActivityForResult(intent, 10);
            }
        });
        noticeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes noticeTitles directly, which matches the grid because
                // noticeBeans was built from the same array in the same order.
                if (noticeTitles[i].equals("通知")) {
                    Intent intent = new Intent(getContext(), NoticeCategoryActivity.class);
                    startActivity(intent);
                } else {
                    // The list is cast to Serializable for the extra; ArrayList is serializable,
                    // so writing it also needs each NoticeBean element to be serializable.
                    if (noticeRequestAry.size() > 0) {
                        Intent intent = new Intent(getContext(), NoticeListActivity.class);
                        intent.putExtra("clicktitle", noticeTitles[i]);
                        intent.putExtra("titleAry", (Serializable) noticeRequestAry);
                        startActivity(intent);
                    }
                }
            }

        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions 0 to 5 are the six fixed tiles in the order of titles[0..5]. Any saved
                // extra tile falls to default; with two saved tiles, positions 6 and 7 both show
                // the permission dialog, whose confirm callback is empty.
                switch (i) {
                    case 0: {
                        Intent intent = new Intent(getContext(), FriendHomeActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 1: {
                        Intent intent = new Intent(getContext(), MeetingRoomActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 2: {
                        Intent intent = new Intent(getContext(),HappinessActivity.class);
                        startActivity(intent);
                    }
                    break;
                    case 3: {
                        Intent intent = new Intent(getContext(),FamilyTreeActivity.class);
                        startActivity(intent);
                    }
                    break;

                    case 4: {
                        Intent intent = new Intent(getContext(),FamilyAlbumListActivity.class);
                        startActivity(intent);
                    }
                    break;

                    case 5: {
                        Intent intent = new Intent(getContext(), ProblemConsultActivity.class);
                        startActivity(intent);
                    }
                    break;
                    default:
                        TipAlertDialog.showPermissionDialog(getContext(), new TipAlertDialog.OnSelectItemListenes() {
                            @Override
                            public void confirmClick() {

                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * The generated method checks ACCESS_COARSE_LOCATION and calls getLocation at once if it is
     * granted; otherwise it shows the rationale or asks the system for it.
     */
    void checkLocationPermission() {
        GeneralHomeFragmentPermissionsDispatcher.getLocationWithPermissionCheck(this);
    }

    /**
     * Forwards the system result so the dispatcher can call getLocation, showRecordDenied or
     * onRecordNeverAskAgain.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GeneralHomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Starts a location lookup and registers a listener; the listener's callback may arrive off
     * the UI thread, which is why the view update and upload are posted with runOnUiThread.
     */
    @NeedsPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
    void getLocation() {
        LocationUtils.getLocation(getContext());
        LocationUtils.setMyLocationListener(new LocationUtils.MyLocationListener() {
            @Override
            public void myLocatin(final double mylongitude, final double mylatitude, String province, final String city, String street) {

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null city is shown as an empty string and also passed to StringUtils
                        // as an empty string, so the upload never receives null from here.
                        addressTv.setText(city == null ? "" : city);
                        String cy = StringUtils.getString(city == null ? "" : city,"市");
                        uploadAddress(mylongitude, mylatitude,cy);
                    }
                });
            }
        });
    }


    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose: proceed asks the
     * system for the permission, and cancel leads PermissionsDispatcher to call the
     * OnPermissionDenied method.
     */
    @OnShowRationale(Manifest.permission.ACCESS_COARSE_LOCATION)
    void showWhyForLocation(final PermissionRequest request) {
        new AlertDialog.Builder(getContext()).setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.proceed();
            }
        }).setNegativeButton("不给", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request.cancel();
            }
        }).setCancelable(false).setMessage("此APP部分功能需要定位权限，应用将要申请定位权限").show();
    }

    /**
     * Called when the user refuses; it only shows a toast, and the address text stays unset.
     */
    @OnPermissionDenied(Manifest.permission.ACCESS_COARSE_LOCATION)
    void showRecordDenied() {
        MyToast.showText(getContext(), "拒绝定位权限将无法进行定位");
    }

    /**
     * Called once the user has chosen never to be asked again; both buttons only close the dialog.
     */
    @OnNeverAskAgain(Manifest.permission.ACCESS_COARSE_LOCATION)
    void onRecordNeverAskAgain() {
        new AlertDialog.Builder(getContext()).setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        }).setCancelable(false).setMessage("您已经禁止了定位权限,是否现在去开启").show();
    }

    /**
     * The nickname is always the fixed text "我"; the family name falls back to "我的家庭" when empty,
     * and each avatar uses its default drawable as both placeholder and error image.
     */
    private void loadData() {
        nickNameTv.setText("我");
        familyNameTv.setText(StringUtils.isEmpty(parentActivity.userBean.getJt_name()) ? "我的家庭" : parentActivity.userBean.getJt_name());
        GlideUtils.loadImage(getContext(), parentActivity.userBean.getJt_avatar(), R.drawable.icon_defaultface_family, R.drawable.icon_defaultface_family, familyHead);
        GlideUtils.loadImage(getContext(), parentActivity.userBean.getAvatar(), R.drawable.head, R.drawable.head, headImgView);
    }

    /**
     * Image URLs are collected in bannerBeans order, so the carousel position passed to the click
     * listener selects the matching bean's content, url and id.
     */
    private void loadBannerData() {
        List<String> list = new ArrayList<>();
        for (BannerBean bean : bannerBeans) {
            list.add(bean.getImage());
        }
        banner.setViewUrls(list);
        banner.setOnBannerItemClickListener(new BannerView.OnBannerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getContext(),BannerDetailActivity.class);
                intent.putExtra("detailcontent",bannerBeans.get(position).getContent());
                intent.putExtra("detailurl",bannerBeans.get(position).getUrl());
                intent.putExtra("detailid",bannerBeans.get(position).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * On EventUpdateUI the user bean is reloaded from the saved "userbean" entry; when no saved
     * copy exists, the header is left as it was.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(EventUpdateUI event) {
        UserBean ub = (UserBean) SPUtils.readObject(getContext(), "userbean");
        if (ub != null) {
            parentActivity.userBean = ub;
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(true);
    }

    /**
     * Called when the fragment is shown or hidden, not on first creation. Each time it becomes
     * visible the header is refreshed, and a saved user bean replaces the host's copy first.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            UserBean ub = (UserBean) SPUtils.readObject(getContext(), "userbean");
            if (ub != null) {
                parentActivity.userBean = ub;
            }
            loadData();
            BaseApplication application = (BaseApplication) getActivity().getApplication();
            // The shortcut grid is rebuilt only when the application sets isRefreshHomeItems;
            // clearing the flag afterwards means later shows skip the rebuild until it is set
            // again.
            if (application.isRefreshHomeItems) {
                homeBeans.clear();
                // Repeats the initDefaultData layout: the six fixed tiles, then the saved titles
                // with icons looked up in itemMap.
                for (int i =0;i < 6;i ++) {
                    String title = titles[i];
                    homeBeans.add(new GFHomeBean(title,itemMap.get(title)));
                }
                List<String> homeItemTitles = (List<String>) SPUtils.readObject(getContext(),"app_info","homeitems");
                if (homeItemTitles != null) {
                    for (int i =0;i < homeItemTitles.size();i++) {
                        String title = homeItemTitles.get(i);
                        homeBeans.add(new GFHomeBean(title,itemMap.get(title)));
                    }
                }
                adapter.notifyDataSetChanged();
                MeasureUtils.setGridViewHeightBasedOnChildren(gridView);
                application.isRefreshHomeItems = false;
            }

        }
    }

    /**
     * Posts the token, latitude, longitude and city to the server; both callbacks are empty, so
     * the result has no effect on the screen.
     */
    private void uploadAddress(double lng, double lat,String city) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", parentActivity.userBean.getToken());
        mParams.put("latitude",String.valueOf(lat));
        mParams.put("longitude",String.valueOf(lng));
        mParams.put("city",city);
        HttpHelper.postRequest(getContext(), "https://familyapp.example/?service=Jiating_User.SetPosition", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
        // the token is kept out of the log
        Map<String, String> logParams = new HashMap<>(mParams);
        logParams.remove("token");
        Log.i("参数的",""+logParams);
    }

    /**
     * Posts the token to the banner list service. Example: a 200 response whose data holds three
     * items clears bannerBeans, adds three beans and gives the carousel three image URLs.
     */
    private void getBannerListRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", parentActivity.userBean.getToken());
        HttpHelper.postRequest(getContext(), "https://familyapp.example/?service=Banner.List", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.e("banner图片", response);
                // Ends the pull-to-refresh before the result is checked, so the spinner stops
                // whatever the status or content.
                refreshLayout.finishRefresh();
                if (200 == resultCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray listAry = jsonObject.getJSONArray("data");
                        // An empty data array keeps the previous banners; a missing array or bad
                        // JSON throws and is caught silently, so the carousel stays as it was.
                        if (listAry != null && listAry.length() > 0) {
                            bannerBeans.clear();
                            for (int i = 0; i < listAry.length(); i++) {
                                String s = listAry.getString(i);
                                BannerBean bean = JsonUtils.jsonToObject(s, BannerBean.class);
                                bannerBeans.add(bean);
                            }
                            loadBannerData();
                        }
                    } catch (Exception e) {
                    }
                }

            }

            @Override
            public void fail(Call call, Exception e, int id) {
                refreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Posts the token to the news category service and, on a 200 response, adds one NoticeBean per
     * data item to noticeRequestAry and newsColumMap, without clearing either first.
     */
    private void getNewsColumRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", parentActivity.userBean.getToken());
        HttpHelper.postRequest(getContext(), "https://familyapp.example/?service=News.ListCategory", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                if (200 == resultCode) {
                    Log.v("新闻", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray listAry = jsonObject.getJSONArray("data");
                        if (listAry != null && listAry.length() > 0) {
                            for (int i = 0; i < listAry.length(); i++) {
                                String s = listAry.getString(i);
                                NoticeBean bean = JsonUtils.jsonToObject(s, NoticeBean.class);
                                // The map key is taken from getId and the value from getName,
                                // whatever the local variable names suggest.
                                String title = bean.getId();
                                String tId = bean.getName();
                                newsColumMap.put(title, tId);
                                noticeRequestAry.add(bean);
                            }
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

    /**
     * Asks for the home advert. On a 200 response, a nonzero data.status shows a promotion dialog
     * with the returned image, and confirming opens PromoteActivity with the returned url and
     * content.
     */
    public void getProtomo() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", parentActivity.userBean.getToken());
        HttpHelper.postRequest(getContext(), "https://familyapp.example/?service=banner.getHomeAd", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                if (200 == resultCode) {
                    try {
                        JSONObject root = new JSONObject(response);
                        JSONObject dataObject = root.getJSONObject("data");
                        // A status of 0 shows nothing; a non-numeric or missing status throws
                        // inside the try, and the exception is caught silently.
                        int stat = Integer.parseInt(dataObject.getString("status"));
                        if (stat != 0) {
                            final String jumpUrl = dataObject.getString("url");
                            final String content = dataObject.getString("content");

                            String imgUrl = dataObject.getString("image");
                            TipAlertDialog.showPromotoDialog(getContext(),imgUrl, new TipAlertDialog.OnSelectItemListenes() {
                                @Override
                                public void confirmClick() {
                                    Intent intent = new Intent(getContext(),PromoteActivity.class);
                                    intent.putExtra("url",jumpUrl);
                                    intent.putExtra("content",content);
                                    startActivity(intent);
                                }
                            });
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
