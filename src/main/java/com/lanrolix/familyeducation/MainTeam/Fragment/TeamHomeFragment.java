/*
 * Builds the team home screen: a header with the user's nickname, avatar, team name, team avatar
 * and city, plus a grid of shortcuts whose set depends on the user's role fields. onCreateView
 * runs a fixed setup chain. configData picks parallel title and icon arrays, initViews binds the
 * views, initAdapter turns the arrays into grid items and initListenes routes taps to activities
 * by title. The host MainActivity's userBean drives both the grid choice and the header, and an
 * EventUpdateUI post reloads that bean from storage and refreshes the header. The coarse location
 * permission goes through TeamHomeFragmentPermissionsDispatcher, and a location result writes the
 * city into the header.
 */
package com.lanrolix.familyeducation.MainTeam.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrolix.familyeducation.Bean.EventUpdateUI;
import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.MainActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.CourseManagerActivity;
import com.lanrolix.familyeducation.MainCommissioner.Bean.ServiceBean;
import com.lanrolix.familyeducation.MainTeam.Activity.LectureProblemHallActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.SignInManagerActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamAdvisorListActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamEarningActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamEditPersonInfoActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamFamilyListActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamFollowListActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamMembersListActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamSendNoticeActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamSettingActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.LocationUtils;
import com.lanrolix.familyeducation.Utils.SPUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Pairs with TeamHomeFragmentPermissionsDispatcher, which calls getLocation from the same package,
 * so getLocation cannot be made private.
 */
@RuntimePermissions
public class TeamHomeFragment extends Fragment {

    private View rootView;
    //控件
    private TextView nickNameTv, teamNameTv, addressTv;
    private RoundImageView headImgView, teamHeadImg;
    private GridView gridView;
    /**
     * Grid items rebuilt from itemTitles and icons by initAdapter; the click listener indexes this
     * same list by the tapped position.
     */
    private List<ServiceBean> dataAry = new ArrayList<>();
    /**
     * Parallel to icons: the title at index i is shown with the icon at index i. The title text
     * also selects the activity opened on tap, so both arrays must keep the same length and order.
     */
    private String[] itemTitles;
    private int[] icons;

    /**
     * Set from the context in onCreateView; its userBean feeds configData and the header, and
     * update replaces that bean.
     */
    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_senior_home, container, false);
        // The cast throws ClassCastException if the host context is not a MainActivity.
        activity = (MainActivity) getContext();
        // Order matters: configData must fill itemTitles and icons before initAdapter reads them,
        // and initViews must bind the views before the adapter, listeners and header text touch
        // them.
        configData();
        initViews();
        initAdapter();
        initListenes();
        initDefaultData();


        // Paired with unregister in onDestroy so update can receive EventUpdateUI posts in
        // between.
        EventUtils.register(this);

        // Either starts locating at once or asks for the permission; a later grant arrives through
        // onRequestPermissionsResult.
        checkLocationPermission();

        return rootView;
    }

    @NeedsPermission("android.permission.ACCESS_COARSE_LOCATION")
    void getLocation() {
        LocationUtils.getLocation(getContext());
        // Only the city from the result is used; longitude, latitude, province and street are
        // ignored.
        LocationUtils.setMyLocationListener(new LocationUtils.MyLocationListener() {
            @Override
            public void myLocatin(double mylongitude, double mylatitude, final String province, final String city, String street) {
                // The callback can arrive after the fragment has left its activity; a null host
                // means there is no UI to update, so the result is dropped.
                final FragmentActivity host = getActivity();
                if (host == null) {
                    return;
                }
                // Posted through runOnUiThread so the TextView is changed on the main thread,
                // whichever thread delivers the callback.
                host.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addressTv.setText(city);
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(EventUpdateUI event) {
        // Reloads the bean saved under the key "userbean"; if nothing is stored, the current bean
        // and header stay as they are. Only the header is refreshed: configData and initAdapter
        // are not rerun, so the grid keeps the items chosen at creation.
        UserBean ub = (UserBean) SPUtils.readObject(getContext(), "userbean");
        if (ub != null) {
            activity.userBean = ub;
            initDefaultData();
        }
    }

    void checkLocationPermission() {
        TeamHomeFragmentPermissionsDispatcher.getLocationWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which calls getLocation only for its own request
        // code and only when the permission was granted.
        TeamHomeFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    //配置数据
    private void configData() {
        // The checks run in order and a later match overwrites an earlier one, so a js_type list
        // replaces a team_sub list. Example: gw_type "1", js_type "2", team_sub "0" gets 5 items
        // at the first check, then 8 at the js_type check below. gw_type "2" adds the
        // icon_counselor_2 item at the front of each list, and a team_sub other than "0" drops the
        // last two items.
        UserBean uBean = activity.userBean;

        if (uBean.getGw_type().equals("1") && uBean.getTeam_sub().equals("0")) {
            itemTitles = new String[]{"家庭管理", "课程管理", "发布通知", "我的收益", "团队管理"};
            icons = new int[]{R.drawable.icon_family_2, R.drawable.icon_course_2, R.drawable.icon_notice_2, R.drawable.icon_rechange_2, R.drawable.icon_team_2};
        }
        if (uBean.getGw_type().equals("2") && uBean.getTeam_sub().equals("0")) {
            itemTitles = new String[]{"顾问管理", "家庭管理", "课程管理", "发布通知", "我的收益", "团队管理"};
            icons = new int[]{R.drawable.icon_counselor_2, R.drawable.icon_family_2, R.drawable.icon_course_2,
                    R.drawable.icon_notice_2, R.drawable.icon_rechange_2, R.drawable.icon_team_2};
        }
        if (uBean.getGw_type().equals("1") && !uBean.getTeam_sub().equals("0")) {
            itemTitles = new String[]{"家庭管理", "课程管理", "发布通知"};
            icons = new int[]{R.drawable.icon_family_2, R.drawable.icon_course_2, R.drawable.icon_notice_2};
        }
        if (uBean.getGw_type().equals("2") && !uBean.getTeam_sub().equals("0")) {
            itemTitles = new String[]{"顾问管理", "家庭管理", "课程管理", "发布通知"};
            icons = new int[]{R.drawable.icon_counselor_2, R.drawable.icon_family_2, R.drawable.icon_course_2, R.drawable.icon_notice_2};
        }
        if (uBean.getGw_type().equals("1") && !uBean.getJs_type().equals("0") && uBean.getTeam_sub().equals("0")) {
            itemTitles = new String[]{"家庭管理", "课程管理", "发布通知", "关注管理", "问题大厅", "签到管理", "我的收益", "团队管理"};
            icons = new int[]{R.drawable.icon_family_2, R.drawable.icon_course_2, R.drawable.icon_notice_2,
                    R.drawable.icon_attention_2, R.drawable.icon_question_2, R.drawable.icon_signin_2,
                    R.drawable.icon_rechange_2, R.drawable.icon_team_2};
        }

        // This chain covers the js_type cases the check above does not: gw_type "2" with team_sub
        // "0", and either gw_type with team_sub not "0". When js_type is "0", none of these
        // branches fires and the earlier team_sub list stays.
        if (uBean.getGw_type().equals("2") && !uBean.getJs_type().equals("0") && uBean.getTeam_sub().equals("0")) {
            itemTitles = new String[]{"顾问管理", "家庭管理", "课程管理", "发布通知", "关注管理", "问题大厅", "签到管理", "我的收益", "团队管理"};
            icons = new int[]{R.drawable.icon_counselor_2, R.drawable.icon_family_2, R.drawable.icon_course_2, R.drawable.icon_notice_2,
                    R.drawable.icon_attention_2, R.drawable.icon_question_2, R.drawable.icon_signin_2, R.drawable.icon_rechange_2, R.drawable.icon_team_2};
        } else if (uBean.getGw_type().equals("1") && !uBean.getJs_type().equals("0") && !uBean.getTeam_sub().equals("0")) {
            itemTitles = new String[]{"家庭管理", "课程管理", "发布通知", "关注管理", "问题大厅", "签到管理"};
            icons = new int[]{R.drawable.icon_family_2, R.drawable.icon_course_2, R.drawable.icon_notice_2, R.drawable.icon_attention_2,
                    R.drawable.icon_question_2, R.drawable.icon_signin_2};
        } else if (uBean.getGw_type().equals("2") && !uBean.getJs_type().equals("0") && !uBean.getTeam_sub().equals("0")) {
            itemTitles = new String[]{"顾问管理", "家庭管理", "课程管理", "发布通知", "关注管理", "问题大厅", "签到管理"};
            icons = new int[]{R.drawable.icon_counselor_2, R.drawable.icon_family_2, R.drawable.icon_course_2, R.drawable.icon_notice_2,
                    R.drawable.icon_attention_2, R.drawable.icon_question_2, R.drawable.icon_signin_2};
        }
    }

    //初始化默认数据
    private void initDefaultData() {
        nickNameTv.setText(activity.userBean.getNickname());
        // An empty team name falls back to a fixed default title.
        teamNameTv.setText(StringUtils.isEmpty(activity.userBean.getTeam_name()) ? "我的团队" : activity.userBean.getTeam_name());

        GlideUtils.loadImage(getContext(), activity.userBean.getTeam_avatar(), R.drawable.icon_defaultface_family,
                R.drawable.icon_defaultface_family, teamHeadImg);
        GlideUtils.loadImage(getContext(), activity.userBean.getAvatar(), R.drawable.icon_defaultface,
                R.drawable.icon_defaultface, headImgView);
    }

    //初始化控件
    private void initViews() {
        headImgView = rootView.findViewById(R.id.iv_head);
        nickNameTv = rootView.findViewById(R.id.tv_nickname);
        teamNameTv = rootView.findViewById(R.id.tv_team_name);
        teamHeadImg = rootView.findViewById(R.id.iv_team_head);
        addressTv = rootView.findViewById(R.id.tv_address);
        gridView = rootView.findViewById(R.id.gv_gridview);
    }

    //初始化Girdview
    private void initAdapter() {
        // Clears before appending, so calling this again rebuilds the grid items.
        dataAry.clear();
        // Reads icons[i] for every title, so icons must be at least as long as itemTitles.
        for (int i = 0; i < itemTitles.length; i++) {
            dataAry.add(new ServiceBean(itemTitles[i], icons[i]));
        }

        gridView.setAdapter(new CommonAdapter<ServiceBean>(getContext(), R.layout.item_attache, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, ServiceBean item, int position) {
                viewHolder.setText(R.id.tv_des, item.getTitle());
                viewHolder.setImageResource(R.id.iv_icon, item.getIcon());
            }
        });
    }

    //初始化监听事件
    private void initListenes() {
        headImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TeamEditPersonInfoActivity.class);
                startActivity(intent);
            }
        });

        teamHeadImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), TeamSettingActivity.class);
                startActivity(intent);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes dataAry directly, which lines up because the adapter was
                // built over this same list.
                ServiceBean bean = dataAry.get(i);
                Intent intent = new Intent();

                // Routing is by title text, so a title changed in configData must be changed in
                // the matching case label as well.
                switch (bean.getTitle()) {
                    case "顾问管理":
                        intent.setClass(getContext(), TeamAdvisorListActivity.class);
                        break;
                    case "家庭管理":
                        intent.setClass(getContext(), TeamFamilyListActivity.class);
                        break;
                    case "课程管理":
                        intent.setClass(getContext(), CourseManagerActivity.class);
                        break;
                    case "发布通知":
                        intent.setClass(getContext(), TeamSendNoticeActivity.class);
                        break;
                    case "关注管理":
                        intent.setClass(getContext(), TeamFollowListActivity.class);
                        break;
                    case "问题大厅":
                        intent.setClass(getContext(), LectureProblemHallActivity.class);
                        break;
                    case "签到管理":
                        intent.setClass(getContext(), SignInManagerActivity.class);
                        break;
                    case "我的收益":
                        intent.setClass(getContext(), TeamEarningActivity.class);
                        break;
                    case "团队管理":
                        intent.setClass(getContext(), TeamMembersListActivity.class);
                        break;
                }

                startActivity(intent);
            }
        });
    }
}
