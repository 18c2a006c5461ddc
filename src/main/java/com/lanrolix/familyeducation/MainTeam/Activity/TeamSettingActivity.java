/*
 * Edits the team's display name and avatar. Startup copies the team name and avatar URL from
 * userBean into the form and into teamName and teamHeadUrl. Tapping the avatar offers the album
 * (request 160) or the camera (request 161); onActivityResult previews the image and uploads it,
 * and a successful upload replaces teamHeadUrl with the returned thumbnail URL. Save posts the
 * name and the current teamHeadUrl to an endpoint chosen by login type. On a 200 result it writes
 * both values back into userBean, persists it, posts the UI update event and closes. The avatar
 * saved is therefore the URL from the last successful upload, or the original one if no upload
 * succeeded.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 团队-设置页面
 */

public class TeamSettingActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private RoundImageView headImg;
    private TextView titleTv;
    private EditText nameEt;
    private Button saveBtn;

    /**
     * For a camera shot this holds the file returned when the camera is launched; for an album
     * pick it holds the file resolved from the returned URI. uploadSinglePicRequest uploads
     * whichever was set last.
     */
    private File takePicFile;
    /**
     * Starts as the profile's avatar URL and is replaced only by a successful upload. Save sends
     * this URL, not the bitmap shown in the preview.
     */
    private String teamHeadUrl = "";
    /**
     * Refreshed from the edit text on each save click and copied into userBean only after the
     * server returns 200.
     */
    private String teamName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_family_seting);
        initViews();
        initListenes();
        initDefaultData();
        // The titles are set in code because this screen reuses the family settings layout.
        navTitleTv.setText("团队设置");
        titleTv.setText("团队名称");
    }

    private void initDefaultData() {
        GlideUtils.loadImage(this, userBean.getTeam_avatar(), R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);
        nameEt.setText(userBean.getTeam_name());
        teamName = userBean.getTeam_name();
        teamHeadUrl = userBean.getTeam_avatar();
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        headImg = (RoundImageView) findViewById(R.id.iv_family_image);
        titleTv = (TextView) findViewById(R.id.tv_title);
        nameEt = (EditText) findViewById(R.id.et_name);
        saveBtn = (Button) findViewById(R.id.bt_save);
        // The cursor is shown here, but initListenes runs next and hides it again.
        nameEt.setCursorVisible(true);

    }

    private void initListenes() {
        // This runs after initViews, so it overrides the visible cursor set there. The cursor
        // appears only once the field is tapped, and it is hidden again when a save reply arrives.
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
                finish();
            }
        });
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // bt_item1 opens the album with request code 160 and bt_item2 opens the camera
                // with 161; onActivityResult matches on these same codes.
                SheetDialog.showBottomSheet(TeamSettingActivity.this, "更换头像", new String[]{"相册选择", "拍照"}, new SheetDialog.OnSelectViewListenes() {
                    @Override
                    public void selectView(View view, int id) {
                        switch (id) {
                            case R.id.bt_item1:
                                PhotoUtils.openPicPhoto(TeamSettingActivity.this, 160);
                                break;
                            case R.id.bt_item2:
                                // The file is kept because the 161 result branch decodes the photo
                                // from this path rather than from the result intent.
                                takePicFile = PhotoUtils.useCamera(TeamSettingActivity.this, 161);
                                break;
                        }
                    }
                });
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                teamName = nameEt.getText().toString();

                if (StringUtils.isEmpty(teamName)) {
                    MyToast.showText(TeamSettingActivity.this, "请填写团队名称");
                    return;
                }

                updateTeamInfoRequest();
            }
        });
    }

    /**
     * 相册或拍照返回后显示图片并上传
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot does nothing: there is no preview and no upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 160: //打开系统相册获取的图片结果
                    // Resolving the picked URI into a File gives the upload a real file to send.
                    takePicFile = FileUtils.getFileByUri(TeamSettingActivity.this, data.getData());
                    Bitmap bitmapFromAlbum = PhotoUtils.openPhotoResult(TeamSettingActivity.this, data); //得到从相册获取的图片
                    headImg.setImageBitmap(bitmapFromAlbum);
                    break;
                case 161://拍照获得图片结果
                    // This depends on takePicFile having been set by the camera branch before the
                    // camera was launched.
                    Bitmap bitmapFromCamera = BitmapFactory.decodeFile(takePicFile.getAbsolutePath());
                    headImg.setImageBitmap(bitmapFromCamera);
                    break;
            }
            // The upload runs after every OK result, once the preview has been set, and sends
            // whatever file takePicFile points to at that moment.
            uploadSinglePicRequest();
        }
    }

    private void updateTeamInfoRequest() {
        // If the login type is neither "T" nor "F", no case matches, so the request goes to this
        // empty URL carrying only the token.
        String requestUrl = "";

        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

        // The two backends name the fields differently: team_name and team_avatar for "T", name
        // and avatar for "F".
        switch (userBean.getLogintype()) {
            case "T":
                requestUrl = "https://api.example/?service=Team_Team.SetInfo";
                mParams.put("team_name", teamName);
                mParams.put("team_avatar", teamHeadUrl);
                break;
            case "F":
                requestUrl = "https://api.example/?service=Fwzy_FwzyTeam.SetFWZYInfo";
                mParams.put("name", teamName);
                mParams.put("avatar", teamHeadUrl);

                break;
        }

        LoadingDialog.show(this, "保存中..", false);

        HttpHelper.postRequest(this, requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                // The cursor is hidden and the dialog closed for every successful reply, whatever
                // its result code.
                nameEt.setCursorVisible(false);
                LogUtils.e(response);
                LoadingDialog.close();
                if (200 == resultCode) {
                    // The local profile is updated only on 200. It is saved under "userbean" and
                    // eventUpdateUI is posted so that other screens can show the new name and
                    // avatar.
                    userBean.setTeam_name(teamName);
                    userBean.setTeam_avatar(teamHeadUrl);
                    SPUtils.saveObject(TeamSettingActivity.this, "userbean", userBean);
                    MyToast.showText(TeamSettingActivity.this, "保存成功~");
                    EventUtils.post(BaseActivity.eventUpdateUI);
                    finish();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });

    }

    private void uploadSinglePicRequest() {
        // If no file was picked or the file is gone, the user sees a toast, nothing is uploaded
        // and teamHeadUrl keeps its old value.
        if (takePicFile == null || !takePicFile.exists()) {
            MyToast.showText(this, "文件不存在，请重新添加");
            return;
        }


        Map<String, String> mParams = new HashMap<>();
        mParams.put("user_id", userBean.getId());
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());


        LoadingDialog.show(this, "正在上传..", false);


        // The image is sent as multipart field "file[]" with the fixed name "fileName.png",
        // whatever format was picked.
        HttpHelper.uploadSinglePicRequest(this,
                "https://api.example/?service=Upload.Image", mParams, "file[]",
                "fileName.png", takePicFile,
                new HttpHelper.SetOnUploadProgressListenes() {
                    @Override
                    public void progress(float progress, long total, int id) {
                        // Progress is truncated to an int, so the dialog closes only when progress
                        // reaches 1. For example, 0.99 becomes 0 and leaves the dialog open, while
                        // 1.0 becomes 1 and closes it.
                        if ((int) progress == 1) {
                            LoadingDialog.close();
                        }
                    }

                    @Override
                    public void success(String response, int id, int resultCode) {
                        if (200 == resultCode) {
                            try {
                                // teamHeadUrl is taken from data[0].thumb_url. A non-200 code or
                                // any parse error is ignored, so the old URL stays and the preview
                                // keeps the local bitmap.
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray dataJsonAry = jsonObject.getJSONArray("data");
                                String thumb_url = dataJsonAry.getJSONObject(0).getString("thumb_url");
                                teamHeadUrl = thumb_url;
                                // Reloading from the server URL replaces the local preview with
                                // the image that save will actually reference.
                                GlideUtils.loadImage(TeamSettingActivity.this, teamHeadUrl, R.drawable.icon_defaultface, R.drawable.icon_defaultface, headImg);

                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        // On failure only the dialog closes; teamHeadUrl is unchanged even though
                        // the preview shows the new picture.
                        LoadingDialog.close();
                    }
                });
    }
}
