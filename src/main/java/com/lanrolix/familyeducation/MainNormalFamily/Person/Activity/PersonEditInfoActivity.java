/*
 * Lets the signed-in user edit their own profile: the form is filled from the inherited userBean,
 * a new avatar can be taken from the gallery or camera and is uploaded at once, and Save posts the
 * edited fields. The String fields hold the values that will be sent. loadData seeds them, the
 * birthday and address pickers and the save handler overwrite them, and a successful upload
 * replaces headUrl. On a 200 reply the same values are copied back into userBean, stored under
 * "userbean" with SPUtils, and the activity finishes with result code 20 after 500 ms. Request
 * codes 160 (gallery) and 161 (camera) link the bottom-sheet choices to onActivityResult.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.FileUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.PhotoUtils;
import com.lanrolix.familyeducation.Utils.RegexUtils;
import com.lanrolix.familyeducation.Utils.SPUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.PickerDialog;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.lanrolix.familyeducation.View.SheetDialog;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonEditInfoActivity extends BaseActivity {

    private Button  navBackBtn;
    private TextView navTitleTv;
    private RoundImageView headImg;
    /**
     * mobileEt is disabled in initVies, so the mobile number can be shown and checked but not
     * edited here.
     */
    private EditText nameEt,realNameEt,mobileEt;
    private TextView birthdayTv, addressTv;
    private CheckBox publicCb;
    private Button saveBtn;

    /**
     * Image to upload: the camera output file returned by PhotoUtils.useCamera, or the file
     * resolved from the gallery Uri in onActivityResult.
     */
    private File takePicFile;
    /**
     * Values sent by updateInfoRrequest and, after a 200 reply, written back into userBean; sheng,
     * shi and qu are the three parts of the address.
     */
    private String nameStr = "",realNameStr = "",mobileStr = "",birthdayStr = "",sheng = "",shi = "",qu = "",headUrl = "";
    /**
     * Set to 1 or 0 by the checkbox listener; stays 0 until the box is toggled.
     */
    private int isPublic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_edit_info);
        // Views must be looked up before listeners are attached, the title is set and loadData
        // writes into them.
        initVies();
        initListenes();
        navTitleTv.setText("个人信息");
        loadData();
    }

    private void initVies(){
        navBackBtn  = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv  = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        headImg     = (RoundImageView) findViewById(R.id.iv_head_image);
        nameEt      = (EditText) findViewById(R.id.et_name);
        realNameEt  = (EditText) findViewById(R.id.et_real_name);
        mobileEt    = (EditText) findViewById(R.id.et_mobile);
        mobileEt.setEnabled(false);
        birthdayTv  = (TextView) findViewById(R.id.tv_birthday);
        addressTv   = (TextView) findViewById(R.id.tv_address);
        publicCb    = (CheckBox) findViewById(R.id.cb_public);
        saveBtn     = (Button) findViewById(R.id.bt_save);
    }

    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //头像
                SheetDialog.showBottomSheet(PersonEditInfoActivity.this, "更换头像", new String[]{"相册选择","拍照"}, new SheetDialog.OnSelectViewListenes() {
                    @Override
                    public void selectView(View view, int id) {
                        switch (id){
                            case R.id.bt_item1:
                                //相册选取
                                PhotoUtils.openPicPhoto(PersonEditInfoActivity.this,160);
                                break;
                            case R.id.bt_item2:
                                //拍照
                                takePicFile = PhotoUtils.useCamera(PersonEditInfoActivity.this,161);
                                break;
                        }
                    }
                });
            }
        });
        birthdayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen text goes straight into birthdayTv, which the save handler reads back
                // into birthdayStr.
                PickerDialog.showTimePick(PersonEditInfoActivity.this, 0, new PickerDialog.OnClickConfirmListenes() {
                    @Override
                    public void confirmResult(String content) {
                        birthdayTv.setText(content);
                    }
                });
            }
        });
        addressTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerDialog.showCityPick(PersonEditInfoActivity.this, new PickerDialog.OnClickConfirmListenes() {
                    @Override
                    public void confirmResult(String content) {
                        addressTv.setText(content);
                        // A pick such as "A-B-C" gives sheng "A", shi "B", qu "C"; with fewer
                        // parts, e.g. "A-B", the missing qu becomes "".
                        String[] ps = content.split("-");
                        sheng = (0 < ps.length) ? ps[0] : "";
                        shi = (1 < ps.length) ? ps[1] : "";
                        qu = (2 < ps.length) ? ps[2] : "";
                    }
                });
            }
        });
        publicCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPublic = isChecked?1:0;
            }
        });
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are re-read on every click, so edits typed after loadData are the ones
                // that are sent.
                nameStr = nameEt.getText().toString();
                realNameStr = realNameEt.getText().toString();
                mobileStr = mobileEt.getText().toString();
                birthdayStr = birthdayTv.getText().toString();
                // An empty mobile number stops the request with a toast, and a non-empty one must
                // also pass RegexUtils.isMoblie before updateInfoRrequest runs.
                if (StringUtils.isEmpty(mobileStr)) {
                    showToast("请填写手机号");
                }else if(StringUtils.isEmpty(mobileStr)){
                    updateInfoRrequest();
                }else if(!RegexUtils.isMoblie(mobileStr)){
                    showToast("手机号码不正确");
                }else {
                    updateInfoRrequest();
                }
            }
        });
    }

    private void showToast(String text){
        MyToast.showText(PersonEditInfoActivity.this,text);
    }



    /**
     * Called once from onCreate after the views exist; views get the raw getter values, while
     * avatar and address parts become "" in the fields when StringUtils.isEmpty says so, so an
     * unchanged form resends the stored values.
     */
    private void loadData(){
        if(!StringUtils.isEmpty(userBean.getAvatar())) {
            GlideUtils.loadImage(this, userBean.getAvatar(), R.drawable.head, R.drawable.head, headImg);
        }
        nameEt.setText(userBean.getNickname());
        realNameEt.setText(userBean.getRealname());
        birthdayTv.setText(userBean.getBirthday());
        mobileEt.setText(userBean.getMobile());
        // Parts are joined with no separator here, e.g. "A"+"B"+"C" shows "ABC", whereas a picker
        // choice is shown as "A-B-C".
        addressTv.setText(userBean.getSheng()+userBean.getShi()+userBean.getQu());

        headUrl   = StringUtils.isEmpty(userBean.getAvatar())?"":userBean.getAvatar();
        nameStr   = userBean.getNickname();
        realNameStr = userBean.getRealname();
        birthdayStr = userBean.getBirthday();
        mobileStr   = userBean.getMobile();
        sheng = StringUtils.isEmpty(userBean.getSheng())?"":userBean.getSheng();
        shi   = StringUtils.isEmpty(userBean.getShi())?"":userBean.getShi();
        qu    = StringUtils.isEmpty(userBean.getQu())?"":userBean.getQu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and shots return a non-OK code and start no upload.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode){
                //相册选取
                case 160:
                    // The gallery result arrives as a content Uri, which FileUtils turns into a
                    // File that can be uploaded.
                    takePicFile = FileUtils.getFileByUri(this, data.getData());
                    break;
            }
            // Runs for every OK result; a null or missing takePicFile only shows a toast in
            // uploadSinglePicRequest.
            uploadSinglePicRequest();
        }
    }

    // ============================== 网络请求 ===========================
    private void updateInfoRrequest(){
        // Sex is resent unchanged from userBean; the mobile number is not part of this request.
        Map<String,String> mParams = new HashMap<>();
        mParams.put("avatar",headUrl);
        mParams.put("nickname",nameStr);
        mParams.put("realname",realNameStr);
        mParams.put("sex",userBean.getSex());
        mParams.put("birthday",birthdayStr);
        mParams.put("sheng",sheng);
        mParams.put("shi",shi);
        mParams.put("qu",qu);
        // Logged before the token is added, so the logged map has no token.
        Log.v("完善信息参数","" +mParams);

        mParams.put("token",StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
        // The dialog is closed in both success and fail.
        LoadingDialog.show(this, "提交中..", false);
        HttpHelper.postRequest(this, "https://api.family-edu.example/?service=Jiating_UserInfo.UpdateInfo", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String result, int id, int rsCode) {
                LoadingDialog.close();
                // Any other status code only closes the dialog, and userBean keeps its old values.
                if (200 == rsCode) {
                    try {
                        userBean.setNickname(nameStr);
                        userBean.setAvatar(headUrl);
                        userBean.setRealname(realNameStr);
                        userBean.setBirthday(birthdayStr);
                        userBean.setSheng(sheng);
                        userBean.setShi(shi);
                        userBean.setQu(qu);
                        // Stores the updated userBean so the edited profile outlasts this
                        // activity.
                        SPUtils.saveObject(PersonEditInfoActivity.this,"userbean", userBean);
                        MyToast.showText(PersonEditInfoActivity.this, "保存成功~", true);
                        // Finishing is delayed 500 ms on the current thread's Looper so the
                        // success toast appears first; result code 20 lets the caller tell a save
                        // from a back press.
                        Handler handler = new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message message) {
                                setResult(20);
                                finish();
                                return false;
                            }
                        });
                        handler.sendEmptyMessageDelayed(0, 500);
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

    /**
     * Uploads takePicFile with user_id and token; on success only headUrl and the preview change,
     * and the server profile takes the new avatar on the next save.
     */
    private void uploadSinglePicRequest(){
        if(takePicFile == null || !takePicFile.exists())
            MyToast.showText(this,"文件不存在，请重新添加");
        else{
            Map<String,String> mParams = new HashMap<>();
            mParams.put("user_id",userBean.getUser_id());
            mParams.put("token",StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());
            LoadingDialog.show(this, "上传中..", false);
            HttpHelper.uploadSinglePicRequest(this, "https://api.family-edu.example/?service=Upload.Image", mParams, "file[]", "fileName.png", takePicFile, new HttpHelper.SetOnUploadProgressListenes() {
                @Override
                public void progress(float progress, long total, int id ) {
                    // The dialog closes once the cast progress reaches 1: 0.99 truncates to 0 and
                    // leaves it open, 1.0 gives 1 and closes it.
                    if((int)progress == 1)
                        LoadingDialog.close();
                }

                @Override
                public void success(String result, int id,int rsCode) {
                    // Expects {"data":[{"thumb_url":...}]} and uses the first entry; a parse error
                    // is caught and leaves headUrl and the image unchanged.
                    if (200 == rsCode) {
                        try {
                            JSONObject resultOb         = new JSONObject(result);
                            JSONArray array             = resultOb.getJSONArray("data");
                            JSONObject object           = array.getJSONObject(0);
                            String thumbUrl             = object.getString("thumb_url");
                            headUrl = thumbUrl;
                            GlideUtils.loadImage(PersonEditInfoActivity.this,headUrl,R.drawable.head,R.drawable.head,headImg);

                        } catch (Exception e) {
                        }
                    } else {
                        // On a non-200 reply the preview returns to the default head, while
                        // headUrl keeps its previous value.
                        headImg.setImageResource(R.drawable.head);
                    }
                }
                @Override
                public void fail(Call call, Exception e,int id) {
                    LoadingDialog.close();
                }
            });
        }
    }

}
