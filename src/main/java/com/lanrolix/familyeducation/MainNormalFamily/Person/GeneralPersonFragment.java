/*
 * Builds the family user's profile tab. It shows the saved user's name, family name and avatar,
 * fetches the points and coin balance from the server, and sends each tapped row to its screen.
 * onCreateView wires the views once. onResume then reloads the user and starts both requests; the
 * order matters because loadData sets userBean, whose token the requests read. Request results are
 * written straight into the text views, and the points and balance texts are passed on as extras
 * when their rows are tapped. The logout button calls logout().
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseFragment;
import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.Constant.ApiService;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseOwnActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant.ProblemMyCollectionActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonAboutActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonColumManagerActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonComplaintActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonEditInfoActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonFamilySetingActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonHelpListActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonIntegralActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonLockActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonMoneyActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.PersonMyAdvisorActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.RechargeMoneyActivity;
import com.lanrolix.familyeducation.ModifyPasswordActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.RoundImageView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

//普通家庭“我的”
public class GeneralPersonFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private RoundImageView headImgView;
    private TextView nickNameTv, familyNameTv, integralTv, moneyTv;

    /**
     * Reset on every resume and null until the first onResume, so any code reading it must run
     * after loadData.
     */
    private UserBean userBean;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_general_person, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every return, so edits, payments and new scores show up.
        loadData();
        getIntegralRequest();
        getMoneyRequest();
    }

    private void initViews() {
        headImgView = (RoundImageView) rootView.findViewById(R.id.iv_head);
        nickNameTv = (TextView) rootView.findViewById(R.id.tv_nickname);
        familyNameTv = (TextView) rootView.findViewById(R.id.tv_family_name);
        integralTv = (TextView) rootView.findViewById(R.id.tv_integral);
        moneyTv = (TextView) rootView.findViewById(R.id.tv_money);

        // Every id here must exist in fragment_general_person, since a null from findViewById
        // would throw on setOnClickListener. Each id also needs a case in onClick, or taps on it
        // do nothing.
        int[] clickIds = {R.id.iv_head, R.id.ll_integral, R.id.ll_money, R.id.tv_edit_info, R.id.tv_family_setting,
                R.id.tv_recharge, R.id.tv_own_course, R.id.tv_collection, R.id.tv_my_advisor, R.id.tv_colum,
                R.id.tv_lock, R.id.tv_help, R.id.tv_feedback, R.id.tv_modify_password, R.id.tv_about, R.id.bt_logout};
        for (int id : clickIds) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    private void loadData() {
        userBean = savedUser();
        nickNameTv.setText(userBean.getNickname());
        // A user with no family name set sees the default label instead of a blank line.
        familyNameTv.setText(StringUtils.isEmpty(userBean.getJt_name()) ? "我的家庭" : userBean.getJt_name());
        GlideUtils.loadImage(getContext(), userBean.getAvatar(), R.drawable.head, R.drawable.head, headImgView);
        // Only the family's main account (jiating_sub "0") may change the family settings, as on the home page.
        rootView.findViewById(R.id.tv_family_setting).setVisibility("0".equals(userBean.getJiating_sub()) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // The switch fills in a single Intent, which is started at the end. Cases that start
        // nothing return early instead.
        Intent intent = new Intent();
        switch (view.getId()) {
            // Tapping the avatar and tapping the edit row open the same editing screen.
            case R.id.iv_head:
            case R.id.tv_edit_info:
                intent.setClass(getContext(), PersonEditInfoActivity.class);
                break;
            case R.id.tv_family_setting:
                intent.setClass(getContext(), PersonFamilySetingActivity.class);
                break;
            case R.id.ll_integral:
                intent.setClass(getContext(), PersonIntegralActivity.class);
                // Passes the value now displayed: whatever the last points request wrote, or the
                // layout's initial text if no reply has arrived yet.
                intent.putExtra("integral", integralTv.getText().toString());
                break;
            case R.id.ll_money:
                intent.setClass(getContext(), PersonMoneyActivity.class);
                // Likewise passes the balance text as formatted on screen, e.g. 12.50, not a raw
                // number.
                intent.putExtra("money", moneyTv.getText().toString());
                break;
            case R.id.tv_recharge:
                intent.setClass(getContext(), RechargeMoneyActivity.class);
                break;
            case R.id.tv_own_course:
                intent.setClass(getContext(), CourseOwnActivity.class);
                break;
            case R.id.tv_collection:
                intent.setClass(getContext(), ProblemMyCollectionActivity.class);
                break;
            case R.id.tv_my_advisor:
                intent.setClass(getContext(), PersonMyAdvisorActivity.class);
                break;
            case R.id.tv_colum:
                intent.setClass(getContext(), PersonColumManagerActivity.class);
                break;
            case R.id.tv_lock:
                intent.setClass(getContext(), PersonLockActivity.class);
                break;
            case R.id.tv_help:
                intent.setClass(getContext(), PersonHelpListActivity.class);
                break;
            case R.id.tv_feedback:
                intent.setClass(getContext(), PersonComplaintActivity.class);
                intent.putExtra("show_type", PersonComplaintActivity.feedback);
                break;
            case R.id.tv_modify_password:
                intent.setClass(getContext(), ModifyPasswordActivity.class);
                intent.putExtra("user_type", ModifyPasswordActivity.role_family);
                break;
            case R.id.tv_about:
                intent.setClass(getContext(), PersonAboutActivity.class);
                break;
            case R.id.bt_logout:
                // Returns at once rather than reaching startActivity with an Intent that has no
                // target.
                logout();
                return;
            default:
                // Unknown ids never reach startActivity, since starting an Intent with no
                // component would throw.
                return;
        }
        startActivity(intent);
    }

    //积分
    private void getIntegralRequest() {
        Map<String, String> mParams = new HashMap<>();
        // A missing token is sent as an empty string, so the parameter is always present.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        // The reply arrives later in success or fail. fail does nothing, so the old text stays in
        // place.
        HttpHelper.postRequest(getContext(), ApiService.GetUserIntegralUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("积分", response);
                // Only resultCode 200 is parsed. The points are read as the string under data and
                // shown as is; for example, a data value of 120 shows 120.
                if (200 == resultCode) {
                    try {
                        // A body that is not JSON or has no data field throws here. The exception
                        // is caught and the previous value stays on screen.
                        integralTv.setText(new JSONObject(response).getString("data"));
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
            }
        });
    }

    //爱能币余额
    private void getMoneyRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(getContext(), ApiService.GetJiaTingMoneyUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("余额", response);
                if (200 == resultCode) {
                    try {
                        // getDouble accepts either a number or a numeric string under data.
                        double money = new JSONObject(response).getDouble("data");
                        // The 0.00 pattern keeps exactly two decimals, so 12.5 shows 12.50 and 3
                        // shows 3.00. Rounding is half-even, so 0.125 shows 0.12.
                        moneyTv.setText(new DecimalFormat("0.00").format(money));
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
