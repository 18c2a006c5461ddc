package com.lanrolix.familyeducation;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.lanrolix.familyeducation.Utils.SPUtils;
import com.lanrolix.familyeducation.View.TipAlertDialog;

/**
 * Fragment基类
 */
public class BaseFragment extends Fragment {

    //退出登录：清除保存的用户，关闭所有界面后回到登录页
    protected void logout() {
        final Activity activity = getActivity();
        TipAlertDialog.showTipDialog(activity, "确定要退出登录吗？", new TipAlertDialog.OnSelectItemListenes() {
            @Override
            public void confirmClick() {
                SPUtils.saveObject(activity, "userbean", null);
                AppManager.getAppManager().finishAllActivity();
                activity.startActivity(new Intent(activity, LoginActivity.class));
            }
        });
    }
}
