/*
 * Lets the signed-in user change their avatar and display name and saves them to the server.
 * Tapping the avatar offers the gallery (request 160) or the camera (request 161).
 * onActivityResult previews the chosen image and uploads it at once, and the upload's returned
 * thumb_url is kept in headUrl. Pressing save posts the typed name and headUrl to an endpoint
 * chosen by the user's login type. On success it copies both into userBean, stores it, broadcasts
 * a UI-update event and closes with result 20; takePicFile survives instance-state restore so a
 * camera result can still find its file.
 */
package com.lanrolix.familyeducation.MainTeam.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.FileUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.LogUtils;
import com.lanrolix.familyeducation.Utils.PhotoUtils;
import com.lanrolix.familyeducation.Utils.SPUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.lanrolix.familyeducation.View.SheetDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class TeamEditPersonInfoActivity extends BaseActivity {
    private Button navBackBtn;
    private TextView navTitleTv, titleTv;
    private RoundImageView headImg;
    private EditText nameEt;
    private Button saveBtn;
    //params------------------------
    private File takePicFile;
    /**
     * headUrl and name hold what a save will post; both start from userBean, headUrl changes after
     * each upload and name is re-read on the save click.
     */
    private String headUrl = "", name = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera target path written in onSaveInstanceState, so if the activity is
        // recreated while the camera is open, the 161 result still decodes the right file.
        if (savedInstanceState != null && savedInstanceState.getString("takePicFile") != null) {
            takePicFile = new File(savedInstanceState.getString("takePicFile"));
        }
        setContentView(R.layout.activity_person_family_seting);

        initViews();
        initListenes();
        // initDefaultData runs after initViews because it fills headImg and nameEt.
        initDefaultData();
        navTitleTv.setText("个人信息");
        titleTv.setText("用户名称");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (takePicFile != null) {
            outState.putString("takePicFile", takePicFile.getAbsolutePath());
        }
    }

    private void initDefaultData() {

        GlideUtils.loadImage(TeamEditPersonInfoActivity.this, userBean.getAvatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);
        nameEt.setText(userBean.getNickname());
        name = userBean.getNickname();
        headUrl = userBean.getAvatar();
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        headImg = (RoundImageView) findViewById(R.id.iv_family_image);
        titleTv = (TextView) findViewById(R.id.tv_title);
        nameEt = (EditText) findViewById(R.id.et_name);
        saveBtn = (Button) findViewById(R.id.bt_save);
    }

    private void initListenes() {
        // The cursor stays hidden until the field is tapped, and is hidden again when a save
        // request returns.
        nameEt.setCursorVisible(false);
        nameEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameEt.setCursorVisible(true);
            }
        });
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TeamEditPersonInfoActivity.this.finish();
            }
        });
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SheetDialog.showBottomSheet(TeamEditPersonInfoActivity.this, "更换头像", new String[]{"相册选择", "拍照"}, new SheetDialog.OnSelectViewListenes() {
                    @Override
                    public void selectView(View view, int viewId) {

                        switch (viewId) {
                            //相册选择
                            case R.id.bt_item1:

                                // 160 and 161 are the request codes that onActivityResult matches
                                // to decide how to read the picked image.
                                PhotoUtils.openPicPhoto(TeamEditPersonInfoActivity.this, 160);

                                break;
                            //拍照
                            case R.id.bt_item2:
                                // useCamera returns the file the photo will be written to; it is
                                // kept for the 161 branch and for saving across recreation.
                                takePicFile = PhotoUtils.useCamera(TeamEditPersonInfoActivity.this, 161);
                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                name = nameEt.getText().toString();
                // An empty name, as StringUtils judges it, shows a prompt and sends nothing.
                if (StringUtils.isEmpty(name)) {
                    MyToast.showText(TeamEditPersonInfoActivity.this, "请填写用户名称");
                } else {
                    updatePersonInfoRequest();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled pick or capture neither previews nor uploads.
        if (resultCode == -1) { // 如果返回码是可以用的
            switch (requestCode) {
                //选择图片
                case 160:
                    // A gallery Uri is resolved to a File so both sources share the same upload
                    // path through takePicFile.
                    takePicFile = FileUtils.getFileByUri(this, data.getData());
                    headImg.setImageBitmap(PhotoUtils.openPhotoResult(this, data));
                    break;
                //拍照
                case 161:
                    // The camera writes to takePicFile, so the preview is decoded from that path
                    // rather than from the returned intent.
                    Bitmap bitmap = BitmapFactory.decodeFile(takePicFile.getAbsolutePath());
                    headImg.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
            // The upload runs for every OK result, whatever the request code, using whatever
            // takePicFile holds at this point.
            uploadSinglePicRequest();
        }
    }

    //更新个人信息
    private void updatePersonInfoRequest() {

        String requestUrl = "";
        Map<String, String> mParams = new HashMap<>();
        // A missing token is sent as an empty string rather than left out.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        // Login type F posts nickname, realname and avatar to the Fwzy endpoint; type T posts only
        // realname and avatar to the team endpoint; any other type leaves the URL empty.
        switch (userBean.getLogintype()) {
            case "F":
                requestUrl = "https://familyapp.example/?service=Fwzy_Fwzy.updateFWZYInfo";
                mParams.put("nickname", name);
                mParams.put("realname", name);
                mParams.put("avatar", headUrl);
                break;
            case "T":
                requestUrl = "https://familyapp.example/?service=Team_User.setUserinfo";
                mParams.put("realname", name);
                mParams.put("avatar", headUrl);
                break;
            default:
                break;
        }

        // The dialog cannot be cancelled, so the user waits for the callback, which closes it on
        // both success and failure.
        LoadingDialog.show(TeamEditPersonInfoActivity.this, "保存中..", false);
        HttpHelper.postRequest(TeamEditPersonInfoActivity.this, requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                nameEt.setCursorVisible(false);
                LogUtils.e(response);
                LoadingDialog.close();
                if (200 == resultCode) {
                    // Only after a 200 are the new values copied into userBean and stored under
                    // "userbean", so a failed save leaves the cached profile as it was.
                    userBean.setNickname(name);
                    userBean.setRealname(name);
                    userBean.setAvatar(headUrl);
                    SPUtils.saveObject(TeamEditPersonInfoActivity.this, "userbean", userBean);
                    MyToast.showText(TeamEditPersonInfoActivity.this, "保存成功~");
                    // The update event and result code 20 let other screens and the caller refresh
                    // before this screen closes.
                    EventUtils.post(BaseActivity.eventUpdateUI);
                    setResult(20);
                    finish();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }

    //上传文件
    private void uploadSinglePicRequest() {
        // A null or vanished file stops the upload with a prompt to pick the image again.
        if (takePicFile == null || !takePicFile.exists()) {
            MyToast.showText(TeamEditPersonInfoActivity.this, "文件不存在，请重新添加");
        } else {

            Map<String, String> mParams = new HashMap<>();
            mParams.put("user_id", userBean.getId());
            mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

            LoadingDialog.show(TeamEditPersonInfoActivity.this, "正在上传..", false);
            // The image is sent as a single "file[]" part named fileName.png, whatever the real
            // file is called.
            HttpHelper.uploadSinglePicRequest(TeamEditPersonInfoActivity.this, "https://familyapp.example/?service=Upload.Image", mParams, "file[]", "fileName.png", takePicFile, new HttpHelper.SetOnUploadProgressListenes() {
                @Override
                public void progress(float progress, long total, int id) {
                    // The cast truncates, so 0.99 gives 0 and keeps the dialog open; it closes
                    // only once progress reaches 1.
                    if ((int) progress == 1) {
                        LoadingDialog.close();
                    }
                }

                @Override
                public void success(String response, int id, int resultCode) {
                    if (200 == resultCode) {

                        try {
                            // The new address is thumb_url of the first entry in data; it is held
                            // in headUrl and only reaches the profile when save is pressed.
                            String thumbUrl = new JSONObject(response).getJSONArray("data").getJSONObject(0).getString("thumb_url");
                            headUrl = thumbUrl;
                            GlideUtils.loadImage(TeamEditPersonInfoActivity.this, thumbUrl, R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);

                        } catch (Exception e) {

                        }
                    }
                }

                @Override
                public void fail(Call call, Exception e, int id) {
                    LoadingDialog.close();
                }
            });
        }
    }
}
