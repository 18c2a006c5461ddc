/*
 * Builds the commissioner home screen: a header with the user's nickname, team name and avatar,
 * and a grid of seven service entries that each open a management activity. onCreateView inflates
 * the layout, finds the views, fills the grid, wires clicks and then fills the header, because
 * every later step needs the views found first. The header reads the user object held by the
 * hosting BaseActivity. An EventUpdateUI event replaces that object with savedUser() and redraws
 * the header.
 */
package com.lanrolix.familyeducation.MainCommissioner.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.BaseFragment;
import com.lanrolix.familyeducation.Bean.EventUpdateUI;
import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.MainCommissioner.Activity.CourseManagerActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyEarningsActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyFamilyListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyLectureListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzySendNoticeActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzySeniorAdvisorListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyTeamListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Bean.ServiceBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//服务专员首页
public class FwzyHomeFragment extends BaseFragment {

    private View rootView;
    private TextView nickNameTv, teamNameTv;
    private RoundImageView headImgView;
    private GridView gridView;
    /**
     * Backs the grid adapter; the click handler reads this same list by position, so the list and
     * the adapter must stay in step.
     */
    private List<ServiceBean> dataAry = new ArrayList<>();
    /**
     * itemTitles and icons are parallel by index and must keep the same length and order, because
     * initAdapter pairs element i of each. The click switch matches these exact strings, so
     * renaming a title here needs the same change in the switch.
     */
    private String[] itemTitles = {"家庭管理", "顾问管理", "讲师管理", "课程管理", "发布通知", "我的收益", "团队管理"};
    private int[] icons = {R.drawable.icon_family_2, R.drawable.icon_counselor_2, R.drawable.icon_question_2,
            R.drawable.icon_course_2, R.drawable.icon_notice_2, R.drawable.icon_rechange_2, R.drawable.icon_team_2};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fwzy_home, container, false);
        initViews();
        initAdapter();
        initListenes();
        initDefaultData();
        // Registration comes after initDefaultData, so the header is drawn once from the current
        // user before any update event can redraw it.
        EventUtils.register(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
    }

    //资料或团队保存后，按保存的用户刷新头部
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void update(EventUpdateUI event) {
        ((BaseActivity) getActivity()).userBean = savedUser();
        // Reads the user just stored on the activity, so the activity and this header show the
        // same values.
        initDefaultData();
    }

    private void initViews() {
        headImgView = (RoundImageView) rootView.findViewById(R.id.iv_head);
        nickNameTv = (TextView) rootView.findViewById(R.id.tv_nickname);
        teamNameTv = (TextView) rootView.findViewById(R.id.tv_team_name);
        gridView = (GridView) rootView.findViewById(R.id.gv_gridview);
    }

    private void initDefaultData() {
        // Requires the host to be a BaseActivity with a non-null userBean; any other host fails
        // the cast.
        UserBean userBean = ((BaseActivity) getActivity()).userBean;
        nickNameTv.setText(userBean.getNickname());
        // An empty team name shows the fixed placeholder label instead of a blank line.
        teamNameTv.setText(StringUtils.isEmpty(userBean.getTeam_name()) ? "我的团队" : userBean.getTeam_name());
        // The default face is used both while loading and on error, so a missing avatar still
        // shows a picture.
        GlideUtils.loadImage(getContext(), userBean.getAvatar(), R.drawable.icon_defaultface,
                R.drawable.icon_defaultface, headImgView);
    }

    private void initAdapter() {
        // Clearing first keeps the list at exactly seven items if this runs again.
        dataAry.clear();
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

    private void initListenes() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent();
                // Switching on the title rather than the position ties each target to its label;
                // for example the cell titled 我的收益 opens FwzyEarningsActivity wherever it sits in
                // the grid.
                switch (dataAry.get(i).getTitle()) {
                    case "家庭管理":
                        intent.setClass(getContext(), FwzyFamilyListActivity.class);
                        break;
                    case "顾问管理":
                        intent.setClass(getContext(), FwzySeniorAdvisorListActivity.class);
                        break;
                    case "讲师管理":
                        intent.setClass(getContext(), FwzyLectureListActivity.class);
                        break;
                    case "课程管理":
                        intent.setClass(getContext(), CourseManagerActivity.class);
                        break;
                    case "发布通知":
                        intent.setClass(getContext(), FwzySendNoticeActivity.class);
                        break;
                    case "我的收益":
                        intent.setClass(getContext(), FwzyEarningsActivity.class);
                        break;
                    case "团队管理":
                        intent.setClass(getContext(), FwzyTeamListActivity.class);
                        break;
                }
                startActivity(intent);
            }
        });
    }
}
