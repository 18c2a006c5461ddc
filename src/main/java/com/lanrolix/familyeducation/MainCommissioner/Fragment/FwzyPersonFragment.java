/*
 * Shows the commissioner's personal page. It has a header with nickname, team name and avatar,
 * plus entries for editing the profile, team settings, bank cards, received notices, changing the
 * password and logging out. onCreateView only finds views and makes this fragment the click
 * listener for all of them. The header is filled in onResume from savedUser(), not from the
 * activity's userBean, and a single onClick dispatches on the clicked view's id.
 */
package com.lanrolix.familyeducation.MainCommissioner.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseFragment;
import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyAcceptNoticeListActivity;
import com.lanrolix.familyeducation.MainCommissioner.Activity.FwzyBankManagerActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamEditPersonInfoActivity;
import com.lanrolix.familyeducation.MainTeam.Activity.TeamSettingActivity;
import com.lanrolix.familyeducation.ModifyPasswordActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.RoundImageView;

//服务专员“我的”
public class FwzyPersonFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private RoundImageView headImgView;
    private TextView nickNameTv, teamNameTv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fwzy_person, container, false);
        // These three views must be found here, before onResume runs loadData, because loadData
        // writes into them.
        headImgView = (RoundImageView) rootView.findViewById(R.id.iv_head);
        nickNameTv = (TextView) rootView.findViewById(R.id.tv_nickname);
        teamNameTv = (TextView) rootView.findViewById(R.id.tv_team_name);
        headImgView.setOnClickListener(this);
        rootView.findViewById(R.id.tv_edit_info).setOnClickListener(this);
        rootView.findViewById(R.id.tv_team_setting).setOnClickListener(this);
        rootView.findViewById(R.id.tv_bank).setOnClickListener(this);
        rootView.findViewById(R.id.tv_notice).setOnClickListener(this);
        rootView.findViewById(R.id.tv_modify_password).setOnClickListener(this);
        rootView.findViewById(R.id.bt_logout).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every return, so edits saved by the info and team screens show up.
        loadData();
    }

    private void loadData() {
        UserBean userBean = savedUser();
        nickNameTv.setText(userBean.getNickname());
        // An empty team name falls back to the same placeholder label the home screen uses.
        teamNameTv.setText(StringUtils.isEmpty(userBean.getTeam_name()) ? "我的团队" : userBean.getTeam_name());
        GlideUtils.loadImage(getContext(), userBean.getAvatar(), R.drawable.icon_defaultface,
                R.drawable.icon_defaultface, headImgView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The avatar and the edit-info row fall through to one case, so both open the profile
            // editor.
            case R.id.iv_head:
            case R.id.tv_edit_info:
                startActivity(new Intent(getContext(), TeamEditPersonInfoActivity.class));
                break;
            case R.id.tv_team_setting:
                startActivity(new Intent(getContext(), TeamSettingActivity.class));
                break;
            case R.id.tv_bank:
                startActivity(new Intent(getContext(), FwzyBankManagerActivity.class));
                break;
            case R.id.tv_notice:
                startActivity(new Intent(getContext(), FwzyAcceptNoticeListActivity.class));
                break;
            // The braces scope the local intent to this case; it passes
            // ModifyPasswordActivity.role_attache under the user_type extra.
            case R.id.tv_modify_password: {
                Intent intent = new Intent(getContext(), ModifyPasswordActivity.class);
                intent.putExtra("user_type", ModifyPasswordActivity.role_attache);
                startActivity(intent);
            }
            break;
            case R.id.bt_logout:
                // logout comes from the base class; this fragment does no cleanup of its own
                // before calling it.
                logout();
                break;
        }
    }
}
