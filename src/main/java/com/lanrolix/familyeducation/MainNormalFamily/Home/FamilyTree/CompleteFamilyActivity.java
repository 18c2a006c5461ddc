/*
 * Collects the details of one family member and submits them to the server. The relationship label
 * comes in through the intent extra "memberstype" and is shown in the title. Sex, marriage status
 * and birthday are picked from dialogs. Each of the head image and the three photos is uploaded as
 * soon as it is picked, and the returned URL is kept in a field. Before a picker opens,
 * currentClickImage records which view asked for it and takePicFile holds the image file, and
 * onActivityResult reads both. Saving checks the required fields, posts everything, and returns
 * the created member to the caller with result code 2.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyTree;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.SingleBean;
import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Activity.SMSTemplateActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.FileUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.PhotoUtils;
import com.lanrolix.familyeducation.Utils.RegexUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.PickerDialog;
import com.lanrolix.familyeducation.View.ProgressImageView;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.lanrolix.familyeducation.View.SheetDialog;
import com.lanrolix.familyeducation.View.SingleAlertDialog;
import com.lanrolix.familyeducation.View.SwitchButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 完善家庭成员信息
 * */
public class CompleteFamilyActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private SwitchButton mSwitch;
    private LinearLayout happinessLayout;
    private RoundImageView headImg;
    private EditText realNameEt,phoneEt,childAccountEt,childPasswordEt;
    private ProgressImageView picOneIv,picTwoIv,picThreeIv;
    private TextView sexTv,birthdayTv,merriageTv;
    private Button saveBtn;


    /**
     * Sent as "hastpl". It is set to "1" when the switch is on and "2" when it is off, and it
     * starts as "2" so that an untouched switch means no SMS care.
     */
    private String remind="2";//是否短信关怀(1短信关怀，2不短信关怀)
    //-------图片
    private File takePicFile;
    /**
     * This field and the three photo URLs below stay empty strings until an upload succeeds, and
     * they are posted as avatar, photo_one, photo_two and photo_three even when empty.
     */
    private String headUrl="";//头像地址
    private String picOneUrl="";//图片地址
    private String picTwoUrl="";//图片地址
    private String picThreeUrl="";//图片地址
    /**
     * Remembers which view opened the picker. The result bitmap is shown in it, and its type and
     * id decide which URL field the upload fills.
     */
    private ImageView currentClickImage;
    //---------------
    private String realName,mobile,childSuffix,chilePassword,sex,merriage,birthday;
    private String membersType="";//家庭成员关系

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_family);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        initDefaultData();
        initViews();
        initListenes();

        // Runs after initViews because initViews sets a placeholder title that this line replaces
        // with one that includes the relationship.
        navTitleTv.setText("完善家庭成员信息-"+membersType);
    }
    //获取传过来的数据
    private void initDefaultData() {
        // Intent.getStringExtra returns null when the extra is absent. The value is posted
        // unchanged as "relationship".
        membersType=getIntent().getStringExtra("memberstype");
    }

    private void initViews() {
        navBackBtn= (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv= (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        mSwitch= (SwitchButton) findViewById(R.id.sw_switch);
        happinessLayout= (LinearLayout) findViewById(R.id.ll_happiness_layout);
        realNameEt= (EditText) findViewById(R.id.et_real_name);
        phoneEt= (EditText) findViewById(R.id.et_phone);
        sexTv= (TextView) findViewById(R.id.tv_sex);
        merriageTv= (TextView) findViewById(R.id.tv_marriage);
        birthdayTv= (TextView) findViewById(R.id.tv_birthday);
        childAccountEt= (EditText) findViewById(R.id.et_child_account);
        childPasswordEt= (EditText) findViewById(R.id.et_child_pasword);
        headImg= (RoundImageView) findViewById(R.id.iv_head_img);
        picOneIv= (ProgressImageView) findViewById(R.id.iv_pic_one);
        picTwoIv= (ProgressImageView) findViewById(R.id.iv_pic_two);
        picThreeIv= (ProgressImageView) findViewById(R.id.iv_pic_three);
        saveBtn= (Button) findViewById(R.id.bt_save);


        navTitleTv.setText("完善信息");
    }

    private void initListenes() {
        //返回
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //头像
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The head image is a RoundImageView, which is how the upload callback routes its
                // URL to headUrl rather than to a photo field.
                currentClickImage=headImg;
                showSelectPictures();
            }
        });

        //选择性别
        final List<SingleBean> sexAry=new ArrayList<>();
        // The first argument is the id kept in sex and posted to the server, and the second is the
        // text shown in the dialog and in sexTv.
        sexAry.add(new SingleBean("1","男"));
        sexAry.add(new SingleBean("2","女"));
        sexTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleAlertDialog.showSelectDialog(CompleteFamilyActivity.this,
                        sexAry, new SingleAlertDialog.OnSelectItemListenes() {
                            @Override
                            public void selectItem(Object data, int position) {
                                // The dialog hands back the chosen list element as an Object, so
                                // the cast relies on the list holding only SingleBean items.
                                SingleBean singleBean = (SingleBean) data;
                                sexTv.setText(singleBean.getTitle());
                                sex=singleBean.getId();
                            }
                        });
            }
        });

        //选择婚姻状态
        final List<SingleBean> merriageAry=new ArrayList<>();
        merriageAry.add(new SingleBean("1","已婚"));
        merriageAry.add(new SingleBean("2","未婚"));
        merriageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleAlertDialog.showSelectDialog(CompleteFamilyActivity.this,
                        merriageAry, new SingleAlertDialog.OnSelectItemListenes() {
                            @Override
                            public void selectItem(Object data, int position) {
                                SingleBean singleBean = (SingleBean) data;
                                merriageTv.setText(singleBean.getTitle());
                                // Same scheme as sex: "1" is married and "2" is unmarried, and the
                                // id is what gets posted as "is_married".
                                merriage=singleBean.getId();
                            }
                        });
            }
        });

        //选出年月日
        birthdayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerDialog.showTimePick(CompleteFamilyActivity.this, 0, new PickerDialog.OnClickConfirmListenes() {
                    @Override
                    public void confirmResult(String newTime) {
                        // The picker's string is shown and also stored as birthday unchanged, so
                        // its format is whatever PickerDialog produces.
                        birthdayTv.setText(newTime);
                        birthday=newTime;
                    }
                });
            }
        });

        //图片一
        picOneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentClickImage=picOneIv;
                showSelectPictures();
            }
        });
        //图片二
        picTwoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentClickImage=picTwoIv;
                showSelectPictures();
            }
        });

        //图片三
        picThreeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentClickImage=picThreeIv;
                showSelectPictures();
            }
        });

        //是否给我发送短信关怀
        mSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton buttonView, boolean isChecked) {
                // Turning the switch on also shows the row that opens the SMS template screen, and
                // turning it off hides that row.
                if (isChecked){
                    remind="1";
                    happinessLayout.setVisibility(View.VISIBLE);
                }else{
                    remind="2";
                    happinessLayout.setVisibility(View.GONE);
                }
            }
        });

        //短信模板
        happinessLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The template screen is started without asking for a result, and the request
                // always sends msgtpl_id "1".
                Intent intent = new Intent(CompleteFamilyActivity.this, SMSTemplateActivity.class);
                startActivity(intent);
            }
        });

        //保存信息
        saveBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.7f);
                }
                if (event.getAction() == MotionEvent.ACTION_UP){
                    v.setAlpha(1.0f);
                    // The text fields are read only at submit time, while sex, merriage and
                    // birthday were already stored by their dialogs.
                    realName=realNameEt.getText().toString();
                    mobile=phoneEt.getText().toString();
                    childSuffix=childAccountEt.getText().toString();
                    chilePassword=childPasswordEt.getText().toString();

                    // Checks run in this order: name, sex, marriage, birthday, and the first one
                    // missing is the only toast shown. The child account and password are not
                    // checked.
                    if (StringUtils.isEmpty(realName)){
                        showToash("请填写真实姓名");
                    }else if (StringUtils.isEmpty(sex)){
                        showToash("请选择性别");
                    }else if (StringUtils.isEmpty(merriage)){
                        showToash("请选择婚姻状况");
                    }else if (StringUtils.isEmpty(birthday)){
                        showToash("请选择生日");
                    }else {
                        // The phone number is optional. When it is empty the request is sent with
                        // an empty mobile, and when it is filled in it must pass
                        // RegexUtils.isMoblie first.
                        if (StringUtils.isEmpty(mobile)){
                            completeOthersRequest();
                        }else {
                            if (!RegexUtils.isMoblie(mobile)){
                                showToash("手机号码错误,请重新输入");
                            }else {
                                completeOthersRequest();
                            }
                        }
                    }
                }
                return true;
            }
        });
    }

    //土司
    private void showToash(String s) {
        MyToast.showText(this,s);
    }

    /************************
     * 上传图片,或者拍照
     * */
    //图片选择
    private void showSelectPictures() {
        // Request code 160 is the gallery and 161 is the camera, and onActivityResult matches
        // these same numbers.
        SheetDialog.showBottomSheet(this,"更换头像",
                new String[]{"相册选择","拍照"}, new SheetDialog.OnSelectViewListenes() {
                    @Override
                    public void selectView(View view, int viewId) {
                        switch (viewId){
                            case R.id.bt_item1:
                                PhotoUtils.openPicPhoto(CompleteFamilyActivity.this,160);
                                break;
                            case R.id.bt_item2:
                                // useCamera returns the file the photo will be written to, so it
                                // is saved now and decoded when the result comes back.
                                takePicFile = PhotoUtils.useCamera(CompleteFamilyActivity.this,161);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored, so the view and its URL keep their earlier state. Both OK
        // cases then go on to the single upload below.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 160://系统相册
                    // The gallery Uri is turned into a File for the upload, while the preview
                    // bitmap comes separately from PhotoUtils.openPhotoResult.
                    takePicFile = FileUtils.getFileByUri(this, data.getData());
                    currentClickImage.setImageBitmap(PhotoUtils.openPhotoResult(this, data));// 显示
                    break;
                case 161://系统拍照
                    // Decodes the file the camera wrote, at the path set in showSelectPictures.
                    Bitmap bitmap = BitmapFactory.decodeFile(takePicFile.getAbsolutePath());
                    currentClickImage.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
            uploadSinglePicRequest();
        }
    }

    //上传图片
    private void uploadSinglePicRequest() {
        // If the file cannot be resolved or has been deleted, nothing is sent and the user is
        // asked to add the image again.
        if (takePicFile == null || !takePicFile.exists()) {
            MyToast.showText(this, "文件不存在，请重新添加");
        } else {
            // Copied to a final local so the callbacks update the view that started this upload,
            // even if the user taps another image before it finishes.
            final ImageView targetImage = currentClickImage;
            Map<String, String> mParams = new HashMap<>();
            // The token falls back to an empty string, so the map never holds a null for it.
            mParams.put("user_id", userBean.getUser_id());
            mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
            Log.v("参数", "" + mParams.keySet());
            HttpHelper.uploadSinglePicRequest(this, "https://familyapp.example/?service=Upload.Image", mParams, "file[]",
                    "fileName.png", takePicFile, new HttpHelper.SetOnUploadProgressListenes() {
                        @Override
                        public void progress(float progress, long total, int id) {
                            Log.v("条",progress+"----"+total);
                            // Only ProgressImageView can show progress, so the head image gets no
                            // progress updates.
                            if (targetImage instanceof ProgressImageView){
                                ProgressImageView pImg= (ProgressImageView) targetImage;
                                pImg.setProgress(progress);
                            }
                        }

                        @Override
                        public void success(String response, int id, int code) {
                            if (200 == code) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Takes thumb_url from the first element of the "data" array.
                                    // Any parsing failure is caught and ignored, leaving the URL
                                    // field and the preview as they were.
                                    String thumb_url = jsonObject.getJSONArray("data").getJSONObject(0).getString("thumb_url");
                                    if (targetImage instanceof ProgressImageView){
                                        // The photo slot is chosen by view id, so an upload from
                                        // picTwoIv fills only picTwoUrl.
                                        switch (targetImage.getId()){
                                            case R.id.iv_pic_one:
                                                picOneUrl=thumb_url;
                                                break;
                                            case R.id.iv_pic_two:
                                                picTwoUrl=thumb_url;
                                                break;
                                            case R.id.iv_pic_three:
                                                picThreeUrl=thumb_url;
                                                break;
                                        }
                                    }else if (targetImage instanceof RoundImageView){
                                        headUrl=thumb_url;
                                    }
                                } catch (Exception e) {

                                }
                            }else {
                                // A non-200 code puts the add placeholder back, but it does not
                                // clear a URL stored by an earlier successful upload to the same
                                // view.
                                targetImage.setImageResource(R.drawable.btn_add);
                            }
                        }
                        @Override
                        public void fail(okhttp3.Call call, Exception e, int id) {
                            // A network failure resets the preview the same way as a bad status
                            // code.
                            targetImage.setImageResource(R.drawable.btn_add);
                        }
                    });
        }
    }

    /**
     * 其他成员的完善信息
     * */
    private void completeOthersRequest() {
        // Every key is always sent. Fields the user skipped go out as empty strings, except the
        // child account and password, which are whatever the text boxes held.
        Map<String,String> mParams=new HashMap<>();
        mParams.put("user_id",userBean.getUser_id());
        mParams.put("realname",realName);
        mParams.put("relationship",membersType);
        // String.valueOf is given sex and merriage after the submit checks have already ruled out
        // null for both.
        mParams.put("sex",String.valueOf(sex));
        mParams.put("is_married",String.valueOf(merriage));
        mParams.put("birthday",birthday);
        mParams.put("avatar",headUrl);
        mParams.put("mobile",mobile);
        mParams.put("photo_one",picOneUrl);
        mParams.put("photo_two",picTwoUrl);
        mParams.put("photo_three",picThreeUrl);
        mParams.put("account",childSuffix);
        mParams.put("password",chilePassword);

        // "1" asks for SMS care and "2" declines it, following the switch.
        mParams.put("hastpl",remind);
        mParams.put("msgtpl_id","1");//短信模板id
        mParams.put("token",StringUtils.isEmpty(userBean.getToken())?"":userBean.getToken());

        Log.v("完善信息参数",""+mParams.keySet());
        // The dialog cannot be dismissed by the user, and both the success and fail callbacks
        // close it.
        LoadingDialog.show(this,"提交中..",false);
        HttpHelper.postRequest(this, "https://familyapp.example/?service=Hometree.CreateHometree", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int code) {
                Log.v("完善信息",response);
                LoadingDialog.close();
                // Any code other than 200 only closes the dialog and shows no message.
                if (200==code){
                    try {
                        JSONObject jsonObject=new JSONObject(response);
                        String data=jsonObject.getString("data");
                        //成员信息回传回去
                        final UserBean fBean = JsonUtils.jsonToObject(data, UserBean.class);
                        MyToast.showText(CompleteFamilyActivity.this,"完善信息成功",true);
                        // A Handler delays finishing by 1000 ms so the success toast can be seen
                        // before the screen closes.
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                Intent intent=new Intent();
                                intent.putExtra("fbean",fBean);
                                // Result code 2, with the member under "fbean", is what the caller
                                // receives.
                                setResult(2,intent);
                                finish();
                                return false;
                            }
                        }).sendEmptyMessageDelayed(0, 1000);
                    }catch (Exception e){

                    }
                }
            }
            @Override
            public void fail(okhttp3.Call call, Exception e, int id) {
                // A failed request only removes the loading dialog, and the form stays filled in
                // so it can be submitted again.
                LoadingDialog.close();
            }
        });
    }


}
