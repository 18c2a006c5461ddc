/*
 * Edits the family's name and avatar. On create it fetches the current family info and fills the
 * name field, the family id text and the avatar. A new avatar from the gallery or camera is
 * uploaded at once, and its returned thumb URL is kept in familyHeadUrl. Save sends familyName and
 * familyHeadUrl; on a 200 reply it copies them into userBean, stores it, posts
 * BaseActivity.eventUpdateUI and finishes after 500 ms. The fetch, upload and save callbacks all
 * write or read the same two fields, so whichever finishes last decides what is sent.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

public class PersonFamilySetingActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv,titleTv;
    private RoundImageView familyImg;
    private EditText nameEt;
    private Button saveBtn;
    private LinearLayout familyIDLayout;
    private View familyIdLine;
    private TextView familyIDText;

    private File takePicFile;
    /**
     * Starts as "" and is set by the fetch and by each successful upload; sent as jt_avatar on
     * save.
     */
    private String familyHeadUrl  = "";
    /**
     * Set from the fetched jt_name, then overwritten from nameEt when Save is clicked.
     */
    private String familyName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_family_seting);
        initViews();
        initListenes();
        navTitleTv.setText("家庭名称设置");
        // No loading dialog is shown for this fetch; until it answers the form keeps its layout
        // defaults.
        getFamilyInfoRequest();
    }
    private void initViews(){
        navBackBtn      = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv      = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        familyImg       = (RoundImageView) findViewById(R.id.iv_family_image);
        titleTv         = (TextView) findViewById(R.id.tv_title);
        nameEt          = (EditText) findViewById(R.id.et_name);
        saveBtn         = (Button) findViewById(R.id.bt_save);
        familyIDLayout  = (LinearLayout) findViewById(R.id.layout_family_id);
        familyIdLine    = (View) findViewById(R.id.layout_family_line);
        familyIDText    = (TextView) findViewById(R.id.tv_jiatting_id);
        // The family id row is made visible here; its text is set only by getFamilyInfoRequest.
        familyIDLayout.setVisibility(View.VISIBLE);
        familyIdLine.setVisibility(View.VISIBLE);
        familyIDText.setVisibility(View.VISIBLE);
        nameEt.setCursorVisible(true);
        titleTv.setText("家庭名称");
    }

    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        familyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //头像
                SheetDialog.showBottomSheet(PersonFamilySetingActivity.this, "更换头像", new String[]{"相册选择","拍照"}, new SheetDialog.OnSelectViewListenes() {
                    @Override
                    public void selectView(View view, int id) {
                        switch (id){
                            case R.id.bt_item1:
                                //相册选取
                                PhotoUtils.openPicPhoto(PersonFamilySetingActivity.this,160);
                                break;
                            case R.id.bt_item2:
                                //拍照
                                takePicFile = PhotoUtils.useCamera(PersonFamilySetingActivity.this,161);
                                break;
                        }
                    }
                });
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                familyName = nameEt.getText().toString();
                // An empty name stops the save with a toast; the avatar is not required.
                if (StringUtils.isEmpty(familyName)) {
                    MyToast.showText(PersonFamilySetingActivity.this,"请填写家庭名称");
                }else {
                    updateFamilyInfoRequest();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                //相册选取
                case 160:
                    // Turns the gallery Uri into a File for uploadSinglePicRequest.
                    takePicFile = FileUtils.getFileByUri(this, data.getData());
                    break;
            }
            // Any OK result starts an upload, which shows a toast if takePicFile is null or missing.
            uploadSinglePicRequest();
        }

    }

    //========================== 网络请求 =========================
    private void updateFamilyInfoRequest(){
        // Sends the current familyName and familyHeadUrl, which may come from the fetch or from a
        // finished upload.
        Map<String,String> mParams = new HashMap<>();
        mParams.put("jt_name",familyName);
        mParams.put("jt_avatar",familyHeadUrl);
        mParams.put("token",StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
        LoadingDialog.show(this, "保存中..", false);
        HttpHelper.postRequest(this, "https://api.family-edu.example/?service=Jiating_Jiating.SetInfo", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String result, int id, int rsCode) {
                LogUtils.e(result);
                LoadingDialog.close();
                // A non-200 reply only closes the dialog, with no message and no change to
                // userBean.
                if (200 == rsCode) {
                    userBean.setJt_name(familyName);
                    userBean.setJt_avatar(familyHeadUrl);
                    // Stores the updated userBean so the new family name and avatar are kept after
                    // this activity closes.
                    SPUtils.saveObject(PersonFamilySetingActivity.this,"userbean",userBean);
                    MyToast.showText(PersonFamilySetingActivity.this, "保存成功~");
                    // Posts BaseActivity.eventUpdateUI through EventUtils so other screens
                    // subscribed to it can refresh.
                    EventUtils.post(BaseActivity.eventUpdateUI);
                    // Finishing waits 500 ms on the current thread's Looper so the success toast
                    // shows before the activity closes.
                    Handler handler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message message) {
                            finish();
                            return false;
                        }
                    });
                    handler.sendEmptyMessageDelayed(0, 500);
                }
            }
            @Override
            public void fail(Call call, Exception e,int id) {
                LoadingDialog.close();

            }
        });
    }

    /**
     * Requires an existing takePicFile; otherwise it only shows a toast and nothing is sent.
     */
    private void uploadSinglePicRequest(){
        if(takePicFile == null || !takePicFile.exists())
            MyToast.showText(this,"文件不存在，请重新添加");
        else{
            Map<String,String> mParams = new HashMap<>();
            mParams.put("user_id",userBean.getUser_id());
            mParams.put("token",StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
            LoadingDialog.show(this, "正在上传..", false);
            HttpHelper.uploadSinglePicRequest(this, "https://api.family-edu.example/?service=Upload.Image", mParams, "file[]", "fileName.png", takePicFile, new HttpHelper.SetOnUploadProgressListenes() {
                @Override
                public void progress(float progress, long total, int id ) {
                    // Truncation closes the dialog at progress 1.0 and not at 0.99; fail also
                    // closes it.
                    if((int)progress == 1)
                        LoadingDialog.close();
                }
                @Override
                public void success(String result, int id,int rsCode) {
                    // Expects {"data":[{"thumb_url":...}]}; a parse error is swallowed and a
                    // non-200 reply changes nothing, so the old image and URL remain.
                    if (200 == rsCode) {
                        try {
                            JSONObject resultOb         = new JSONObject(result);
                            JSONArray array             = resultOb.getJSONArray("data");
                            JSONObject object           = array.getJSONObject(0);
                            String thumbUrl             = object.getString("thumb_url");
                            familyHeadUrl = thumbUrl;
                            GlideUtils.loadImage(PersonFamilySetingActivity.this,familyHeadUrl,0,0,familyImg);

                        } catch (Exception e) {
                        }
                    }
                }
                @Override
                public void fail(Call call, Exception e,int id) {
                    LoadingDialog.close();
                }
            });
        }
    }

    /**
     * Sends only the token; the reply supplies the name, avatar URL and family id shown on the
     * form.
     */
    private void getFamilyInfoRequest(){
        Map<String,String> mParams = new HashMap<>();
        mParams.put("token",StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());

        HttpHelper.postRequest(this, "https://api.family-edu.example/?service=Jiating_Jiating.GetInfo", mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String result, int id, int rsCode) {
                if (200 == rsCode) {
                    Log.v("家庭信息",result);
                    try {
                        // All three keys are read before any field is assigned, so if one is
                        // missing getString throws, the catch swallows it, and nothing is partly
                        // applied.
                        JSONObject object = new JSONObject(result).getJSONObject("data");
                        String name = object.getString("jt_name");
                        String fUrl = object.getString("jt_avatar");
                        String jiaTingID = object.getString("id");

                        familyHeadUrl = fUrl;
                        familyName   = name;
                        familyIDText.setText(jiaTingID);
                        // Empty names are shown as "" rather than whatever the reply held.
                        nameEt.setText((StringUtils.isEmpty(name))?"":name);
                        GlideUtils.loadImage(PersonFamilySetingActivity.this,fUrl,R.drawable.icon_defaultface,R.drawable.icon_defaultface,familyImg);

                    } catch (Exception e) {
                    }

                }
            }
            // A failed fetch leaves the form empty and familyHeadUrl at "", which a later save
            // would send.
            @Override
            public void fail(Call call, Exception e,int id) {

            }
        });
    }
}
