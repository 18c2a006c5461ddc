package com.lanrolix.familyeducation;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;

import com.lanrolix.bottombar.BottomTabBar;
import com.lanrolix.familyeducation.Bean.AppInfo;
import com.lanrolix.familyeducation.Bean.EventNoticeChange;
import com.lanrolix.familyeducation.Bean.EventNoticeNeedRefresh;
import com.lanrolix.familyeducation.Bean.NoticeType;
import com.lanrolix.familyeducation.DataModel.NoticeObject;
import com.lanrolix.familyeducation.DataModel.RealMHelper;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Fragment.FwzyHomeFragment;
import com.lanrolix.familyeducation.MainCommissioner.Fragment.FwzyPersonFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Find.GeneralFindFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.GeneralFriendsFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Home.GeneralHomeFragment;
import com.lanrolix.familyeducation.MainNormalFamily.Person.GeneralPersonFragment;
import com.lanrolix.familyeducation.MainTeam.Fragment.TeamHomeFragment;
import com.lanrolix.familyeducation.MainTeam.Fragment.TeamPersonFragment;
import com.lanrolix.familyeducation.Utils.AppUtils;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.FCityPicker.ChooseCityUtil;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.TipAlertDialog;
import com.lanrolix.familyeducation.WebSocket.Msg.MsgType;
import com.lanrolix.familyeducation.WebSocket.XZMessageService;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    private BottomTabBar mBottomBar;
    private long exitTime = 0;
    private String downApkUrl = "";
    ServiceConnection mSc;
    XZMessageService xzMessageService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mBottomBar = (BottomTabBar) findViewById(R.id.bottom_bar);
        Intent intent = new Intent(this, XZMessageService.class);
        startService(intent);
        switch (userBean.getLogintype()) {
            case "F":
                goServiceAttache();
                break;
            case "T":
                goAdvisor();
                break;
            case "C":
                goGeneralFamily();
                break;
        }
        versionUpdate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ChooseCityUtil.initData(MainActivity.this);
            }
        }).start();
        mSc = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                XZMessageService.MyBinder binder = (XZMessageService.MyBinder) service;
                xzMessageService = binder.getService();

                xzMessageService.setOnMessageListener(MsgType.message, null);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                xzMessageService = null;
            }
        };

        Realm realm = RealMHelper.getRealMInstance();
        noticeUnReadRealmResults = realm.where(NoticeObject.class).equalTo("is_read", false).findAll();
        noticeUnReadRealmResults.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<NoticeObject>>() {
            @Override
            public void onChange(RealmResults<NoticeObject> results, @Nullable OrderedCollectionChangeSet changeSet) {
                if (changeSet != null) {
                    long count = realm.where(NoticeObject.class).equalTo("is_read", false).count();
                    EventUtils.post(new EventNoticeChange(count));
                }
            }
        });

        if (realm.where(NoticeObject.class).equalTo("is_read", false).count() > 0) {
            showHomeItemTip(true);
        }

        EventUtils.register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventUtils.unregister(this);
        if (noticeUnReadRealmResults != null) {
            noticeUnReadRealmResults.removeAllChangeListeners();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventNoticeChange event) {
        if (userBean.getLogintype().equals("C")) {
            if (event.getUnReadNoticeCount() > 0) {
                showHomeItemTip(true);
            } else {
                showHomeItemTip(false);
            }
        }
        if (event.getSystem_notice_num() > 0) {
            showMyItemTip(true);
        } else {
            showMyItemTip(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventNoticeNeedRefresh event) {
        refreshNoticeData();
    }

    RealmResults<NoticeObject> noticeUnReadRealmResults = null;

    @Override
    protected void onResume() {
        super.onResume();

        Intent intent = new Intent(this, XZMessageService.class);
        if (xzMessageService == null) {
            bindService(intent, mSc, Context.BIND_AUTO_CREATE);
        } else {
            xzMessageService.setOnMessageListener(MsgType.message, null);
        }

        refreshNoticeData();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (xzMessageService != null) {
            xzMessageService.clearOnMessageListener(MsgType.message);
            unbindService(mSc);
            xzMessageService = null;
        }
    }

    private void goGeneralFamily() {
        mBottomBar.init(getSupportFragmentManager())
                .setImgSize(45f, 45f)
                .setFontSize(12f)
                .setTabPadding(8f, 6f, 10f)
                .setChangeColor(Color.parseColor("#fc5865"), Color.parseColor("#000000"))
                .addTabItem("首页", R.drawable.btn_home_select, R.drawable.btn_home_normal, GeneralHomeFragment.class)
                .addTabItem("发现", R.drawable.btn_discovery_select, R.drawable.btn_discovery_normal, GeneralFindFragment.class)
                .addTabItem("好友", R.drawable.icon_friends_select, R.drawable.icon_friends_normal, GeneralFriendsFragment.class)
                .addTabItem("我的", R.drawable.btn_mine_select, R.drawable.btn_mine_normal, GeneralPersonFragment.class)
                .setTabBarBackgroundColor(Color.parseColor("#FFFFFF"))
                .isShowDivider(true)
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int position, String name) {
                    }
                });
        showHomeItemTip(false);
    }

    private void goServiceAttache() {
        mBottomBar.init(getSupportFragmentManager())
                .setImgSize(45f, 45f)
                .setFontSize(12f)
                .setTabPadding(8f, 6f, 10f)
                .setChangeColor(Color.parseColor("#fc5865"), Color.parseColor("#000000"))
                .addTabItem("首页", R.drawable.btn_home_select, R.drawable.btn_home_normal, FwzyHomeFragment.class)
                .addTabItem("我的", R.drawable.btn_mine_select, R.drawable.btn_mine_normal, FwzyPersonFragment.class)
                .setTabBarBackgroundColor(Color.parseColor("#FFFFFF"))
                .isShowDivider(true)
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int position, String name) {
                    }
                });
    }

    private void goAdvisor() {
        mBottomBar.init(getSupportFragmentManager())
                .setImgSize(45f, 45f)
                .setFontSize(12f)
                .setTabPadding(8f, 6f, 10f)
                .setChangeColor(Color.parseColor("#fc5865"), Color.parseColor("#000000"))
                .addTabItem("首页", R.drawable.btn_home_select, R.drawable.btn_home_normal, TeamHomeFragment.class)
                .addTabItem("我的", R.drawable.btn_mine_select, R.drawable.btn_mine_normal, TeamPersonFragment.class)
                .setTabBarBackgroundColor(Color.parseColor("#FFFFFF"))
                .isShowDivider(true)
                .setOnTabChangeListener(new BottomTabBar.OnTabChangeListener() {
                    @Override
                    public void onTabChange(int position, String name) {
                    }
                });
    }

    public void showHomeItemTip(boolean isShowTip) {
        if (userBean.getLogintype().equals("C")) {
            if (isShowTip) {
                mBottomBar.setTabBarBackgroundResource(R.drawable.bg_main_bottombar_1of4_tips);
            } else {
                mBottomBar.setTabBarBackgroundColor(getResources().getColor(R.color.white));
            }
        } else {
            if (isShowTip) {
                mBottomBar.setTabBarBackgroundResource(R.drawable.bg_main_bottombar_1of2_tips);
            } else {
                mBottomBar.setTabBarBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    public void showMyItemTip(boolean isShowTip) {
        if (!userBean.getLogintype().equals("C")) {
            if (isShowTip) {
                mBottomBar.setTabBarBackgroundResource(R.drawable.bg_main_bottombar_2of2_tips);
            } else {
                mBottomBar.setTabBarBackgroundColor(getResources().getColor(R.color.white));
            }
        }
    }

    private void refreshNoticeData() {
        if (userBean.getLogintype().equals("C")) {
            long unReadNoticeCount = RealMHelper.getRealMInstance()
                    .where(NoticeObject.class).equalTo("user_id", Integer.valueOf(userBean.getUser_id()))
                    .and().equalTo("type", NoticeType.FriendInvitation.toString())
                    .and().equalTo("is_read", false).count();
            if (unReadNoticeCount > 0) {
                EventUtils.post(new EventNoticeChange(unReadNoticeCount));
                return;
            }
        }

        final Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

        HttpHelper.postRequest(this, "https://app-api.example/?service=Message.GetMessageNumByType", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String result, int id, int code) {
                if (200 == code) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String data = json.getString("data");

                        if (userBean.getLogintype().equals("C")) {
                            final int courseNoticeNum = JsonUtils.getJsonObjectValue(data, "course_notice_num", Integer.class);
                            final int xf_plan_notice_num = JsonUtils.getJsonObjectValue(data, "xf_plan_notice_num", Integer.class);
                            final int system_notice_num = JsonUtils.getJsonObjectValue(data, "system_notice_num", Integer.class);
                            EventUtils.post(new EventNoticeChange(courseNoticeNum + xf_plan_notice_num + system_notice_num));
                        } else if (userBean.getLogintype().equals("T")) {
                            final int system_notice_num = JsonUtils.getJsonObjectValue(data, "system_notice_num", Integer.class);
                            final int unanswered_question_num = JsonUtils.getJsonObjectValue(data, "unanswered_question_num", Integer.class);

                            EventUtils.post(new EventNoticeChange(system_notice_num, unanswered_question_num));
                        } else if (userBean.getLogintype().equals("F")) {
                            final int system_notice_num = JsonUtils.getJsonObjectValue(data, "system_notice_num", Integer.class);
                            EventUtils.post(new EventNoticeChange(system_notice_num, 0));
                        }

                    } catch (Exception e) {
                        Log.e(NoticeCategoryActivity.class.getName(), e.getMessage());
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                Log.e(NoticeCategoryActivity.class.getName(), e.getMessage());
            }
        });
    }

    private void versionUpdate() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("version_id", String.valueOf(AppUtils.getVersionCode()));

        HttpHelper.postRequest(this, "https://app-api.example/?service=Upgrade.Check", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String result, int id, int code) {
                Log.i("版本更新", result);
                if (200 == code) {
                    try {
                        JSONObject json = new JSONObject(result);
                        String data = json.getString("data");
                        AppInfo appInfo = JsonUtils.jsonToObject(data, AppInfo.class);
                        downApkUrl = appInfo.getApk_url();
                        if (appInfo.getIs_upgrade() != 0) {
                            TipAlertDialog.showVersionUpdateDialog(MainActivity.this, appInfo.getUpgrade_point(), new TipAlertDialog.OnSelectItemListenes() {
                                @Override
                                public void confirmClick() {
                                    downloadApk();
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

    private void downloadApk() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(false);
        dialog.show();

        new Thread(new DownloadApk(dialog)).start();
    }

    private class DownloadApk implements Runnable {
        FileOutputStream fos;
        InputStream is;
        private ProgressDialog dialog;

        public DownloadApk(ProgressDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().get().url(downApkUrl).build();
            try {
                Response response = client.newCall(request).execute();
                if (response.isSuccessful()) {
                    long total = response.body().contentLength();
                    dialog.setMax((int) total);

                    int len = 0;
                    int c = 0;
                    File apkFile = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".apk");
                    fos = new FileOutputStream(apkFile);
                    is = response.body().byteStream();
                    byte[] buffer = new byte[1024];
                    while ((len = is.read(buffer)) != -1) {
                        try {
                            Thread.sleep(1);
                            fos.write(buffer, 0, len);
                            fos.flush();
                            c = c + len;
                            dialog.setProgress(c);
                        } catch (InterruptedException e) {
                        }
                    }
                    fos.close();
                    fos = null;
                    if (hasSameSignature(apkFile)) {
                        installApk(apkFile);
                    } else {
                        apkFile.delete();
                    }
                }
            } catch (IOException e) {
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    is = null;
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fos = null;
                }
                dialog.dismiss();
            }
        }
    }

    private boolean hasSameSignature(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(File apkFile) {
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkFileUri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", apkFile);
            intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (System.currentTimeMillis() - exitTime > 2000) {
                MyToast.showText(getApplicationContext(), "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    public void closeSocket() {
        if (xzMessageService != null) {
            xzMessageService.closeSocket();
        }
    }
}
