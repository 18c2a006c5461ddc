/*
 * Shared fragment helpers: reading the saved user with a fallback to the host activity's user, and
 * a logout flow that runs only after the user confirms.
 */
package com.lanrolix.familyeducation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.Utils.SPUtils;
import com.lanrolix.familyeducation.View.TipAlertDialog;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    //保存的用户（资料和设置页保存后的值），没有时用页面的用户
    protected UserBean savedUser() {
        UserBean userBean = (UserBean) SPUtils.readObject(getContext(), "userbean");
        // The cast requires the host activity to be a BaseActivity.
        return userBean != null ? userBean : ((BaseActivity) getActivity()).userBean;
    }

    //退出登录：清除保存的用户，关闭所有界面后回到登录页
    protected void logout() {
        final Activity activity = getActivity();
        TipAlertDialog.showTipDialog(activity, "确定要退出登录吗？", new TipAlertDialog.OnSelectItemListenes() {
            @Override
            public void confirmClick() {
                // Saving null first means any activity created afterwards, including the login
                // screen, reads no user in BaseActivity.onCreate. The captured activity is then
                // used to start login even though it has just been told to finish.
                SPUtils.saveObject(activity, "userbean", null);
                AppManager.getAppManager().finishAllActivity();
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        });
    }
}
