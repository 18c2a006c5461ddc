/*
 * Collects profile details for the user passed in by the caller and submits them to a remote
 * service, with one avatar and up to three photos. Text fields are read when the finish button is
 * released, while sex, marital status, birthday and region are stored in string fields as their
 * dialogs report choices. Tapping an image records it in currentClickImage, checks camera and
 * storage permission, then opens the album or camera. onActivityResult shows the chosen picture
 * and uploads takePicFile, and the returned thumbnail URL is stored in the field matching that
 * view. completeUserRequest sends every stored value plus the user's token and closes the screen
 * when the server answers 200.
 */
package com.lanrolix.familyeducation;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrolix.familyeducation.Bean.SingleBean;
import com.lanrolix.familyeducation.Bean.UserBean;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.Utils.BitmapUtils;
import com.lanrolix.familyeducation.Utils.FileUtils;
import com.lanrolix.familyeducation.Utils.PhotoUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.PickerDialog;
import com.lanrolix.familyeducation.View.ProgressImageView;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.lanrolix.familyeducation.View.SheetDialog;
import com.lanrolix.familyeducation.View.SingleAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * Makes the PermissionsDispatcher library generate CompleteUserActivityPermissionsDispatcher,
 * which showSelectPictures and onRequestPermissionsResult call into.
 */
@RuntimePermissions
public class CompleteUserActivity extends AppCompatActivity {

    private Button navBackBtn;
    private TextView navTitleTv;

    private EditText nickNameEt;
    private EditText realNameEt;
    private TextView sexTv;
    private TextView merriageTv;
    private TextView birthdayTv;
    private TextView areaTv;
    private RoundImageView headIv;
    private ProgressImageView picOneIv;
    private ProgressImageView picTwoIv;
    private ProgressImageView picThreeIv;
    private Button finishBtn;

    /**
     * Set by each image's click listener before the picker opens and read again in
     * onActivityResult and the upload, so the result lands on the view the user last tapped.
     */
    private ImageView currentClickImage;//当前点击的ImageView

    /**
     * Supplies the token sent with both the upload and the final submit.
     */
    private UserBean userBean;

    /**
     * Form values that finishBtn validates, where an empty string means not yet filled. sex and
     * merriage hold the id of the chosen SingleBean ("1" or "2"), not its visible title.
     */
    private String nickName = "";
    private String realName = "";
    private String birthday = "";
    private String sex = "";
    private String merriage = "";

    /**
     * Thumbnail URLs returned by the upload service, left empty when no upload for that slot
     * succeeded; they are sent as they stand.
     */
    private String headUrl = "";
    private String picOneUrl = "";
    private String picTwoUrl = "";
    private String picThreeUrl = "";

    /**
     * Province, city and district parts of the picked region, filled from the picker's
     * dash-separated result.
     */
    private String sheng = "";
    private String shi = "";
    private String qu = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_user);

        //进入页面时隐藏键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The caller must put a UserBean under "userbean", because both network calls read its
        // token without a null check.
        userBean = (UserBean) getIntent().getSerializableExtra("userbean");

        initViews();
        initListenes();
    }

    private void initViews(){
        // The back button and title live inside the included nav bar layout, so they are looked up
        // through that container.
        navBackBtn = findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);

        nickNameEt = (EditText) findViewById(R.id.et_nick_name);
        realNameEt = (EditText) findViewById(R.id.et_real_name);
        sexTv = (TextView) findViewById(R.id.tv_sex);
        merriageTv = (TextView) findViewById(R.id.tv_marriage);
        birthdayTv = (TextView) findViewById(R.id.tv_birthday);
        areaTv = (TextView) findViewById(R.id.tv_area);
        headIv = (RoundImageView) findViewById(R.id.iv_head_img);
        picOneIv = (ProgressImageView) findViewById(R.id.iv_pic_one);
        picTwoIv = (ProgressImageView) findViewById(R.id.iv_pic_two);
        picThreeIv = (ProgressImageView) findViewById(R.id.iv_pic_three);
        finishBtn = (Button) findViewById(R.id.bt_finish);

        navTitleTv.setText("完善信息");
    }

    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        headIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentClickImage = headIv;
                showSelectPictures();
            }
        });

        // Built once and captured by the listener, so every dialog opening shows the same two
        // options, male "1" and female "2".
        final List<SingleBean> sexAry = new ArrayList<SingleBean>();
        sexAry.add(new SingleBean("1", "男"));
        sexAry.add(new SingleBean("2", "女"));
        sexTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleAlertDialog.showSelectDialog(CompleteUserActivity.this,sexAry,new SingleAlertDialog.OnSelectItemListenes(){
                    @Override
                    public void selectItem(Object object, int where) {
                        SingleBean singleBean = (SingleBean) object;
                        sexTv.setText(singleBean.getTitle());
                        sex = singleBean.getId();
                    }
                });
            }
        });

        // Same pattern as sex: "1" for married and "2" for unmarried, with the id stored in
        // merriage.
        final List<SingleBean> merriageAry = new ArrayList<SingleBean>();
        merriageAry.add(new SingleBean("1", "已婚"));
        merriageAry.add(new SingleBean("2", "未婚"));
        merriageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleAlertDialog.showSelectDialog(CompleteUserActivity.this,merriageAry,new SingleAlertDialog.OnSelectItemListenes(){
                    @Override
                    public void selectItem(Object object, int where) {
                        SingleBean singleBean = (SingleBean) object;
                        merriageTv.setText(singleBean.getTitle());
                        merriage = singleBean.getId();
                    }
                });
            }
        });

        birthdayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker's string result is shown as-is and sent unchanged as the birthday
                // parameter.
                PickerDialog.showTimePick(CompleteUserActivity.this, 0, new PickerDialog.OnClickConfirmListenes() {
                    @Override
                    public void confirmResult(String result) {
                        birthdayTv.setText(result);
                        birthday = result;
                    }
                });
            }
        });

        areaTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PickerDialog.showCityPick(CompleteUserActivity.this, new PickerDialog.OnClickConfirmListenes() {
                    @Override
                    public void confirmResult(String result) {
                        areaTv.setText(result);

                        // Missing parts become empty. For example, "A-B-C" gives sheng A, shi B
                        // and qu C, while a lone "A" leaves shi empty, and validation then rejects
                        // it.
                        String[] places = result.split("-");
                        sheng = 0 < places.length ? places[0] : "";
                        shi = 1 < places.length ? places[1] : "";
                        qu = 2 < places.length ? places[2] : "";
                    }
                });
            }
        });

        picOneIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentClickImage = picOneIv;
                showSelectPictures();
            }
        });

        picTwoIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentClickImage = picTwoIv;
                showSelectPictures();
            }
        });

        picThreeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentClickImage = picThreeIv;
                showSelectPictures();
            }
        });

        // Uses a touch listener, not a click listener, so it can dim the button while pressed and
        // restore it on release.
        finishBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(motionEvent.getAction()== MotionEvent.ACTION_DOWN) {
                    view.setAlpha(0.7f);
                }
                // Submission runs on every ACTION_UP, with no check that the finger is still over
                // the button.
                if(motionEvent.getAction()==MotionEvent.ACTION_UP) {
                    view.setAlpha(1f);

                    // The two name fields are read only here, while the other values were already
                    // stored by their dialogs.
                    nickName = nickNameEt.getText().toString();
                    realName = realNameEt.getText().toString();

                    // Checks run in a fixed order and only the first missing item is reported. The
                    // region counts as filled only when the city part (shi) is non-empty, and the
                    // photos are never required.
                    String tip = "";
                    if (StringUtils.isEmpty(nickName)){
                        tip = "请填写昵称";
                    }else if (StringUtils.isEmpty(realName)){
                        tip = "请填写您的真实姓名";
                    }else if (StringUtils.isEmpty(birthday)){
                        tip = "请填写生日";
                    }else if (StringUtils.isEmpty(merriage)){
                        tip = "请选择婚姻状况";
                    }else if (StringUtils.isEmpty(sex)){
                        tip = "请选择性别";
                    }else if (StringUtils.isEmpty(shi)){
                        tip = "请选择所在地区";
                    }

                    if (!StringUtils.isEmpty(tip)){
                        MyToast.showText(CompleteUserActivity.this, tip);
                    }else {
                        completeUserRequest();
                    }
                }
                // Returning true consumes every touch event on the button.
                return true;
            }
        });
    }

    //先检查相机与存储权限，再弹出选择框
    private void showSelectPictures() {
        // Calls the generated wrapper, which runs showSelectPicturesWithCheck only once CAMERA and
        // READ_EXTERNAL_STORAGE are granted, requesting them first when needed.
        CompleteUserActivityPermissionsDispatcher.showSelectPicturesWithCheckWithPermissionCheck(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passing results to the dispatcher lets it call showSelectPicturesWithCheck after the
        // user grants the permissions.
        CompleteUserActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Package-private rather than private so the generated dispatcher in the same package can
     * invoke it.
     */
    @NeedsPermission({Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE})
    void showSelectPicturesWithCheck() {
        SheetDialog.showBottomSheet(this, "更换头像", new String[]{"相册选择", "拍照"},
                new SheetDialog.OnSelectViewListenes() {
                    @Override
                    public void selectView(View view, int id) {
                        switch (id) {
                            case R.id.bt_item1:
                                // Request code 160 marks an album pick and 161 a camera capture,
                                // and onActivityResult switches on these same values.
                                PhotoUtils.openPicPhoto(CompleteUserActivity.this,160);
                                break;
                            case R.id.bt_item2:
                                // The target file is created and remembered before the camera
                                // starts, because the camera result only reports success and the
                                // upload reads takePicFile.
                                takePicFile = PhotoUtils.useCamera(CompleteUserActivity.this, 161);
                                break;
                        }
                    }
                });
    }

    /**
     * Shared between the picker, onActivityResult and the upload, and it always holds the most
     * recently picked or captured file.
     */
    private File takePicFile;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture returns before anything is shown or uploaded.
        if(resultCode == RESULT_OK) {
            switch (requestCode) {
                case 160://使用相册中的图片

                    //获取文件
                    takePicFile = FileUtils.getFileByUri(this, data.getData());
                    // Decodes the picked image at the size of the tapped view, so the view must
                    // already be laid out.
                    Bitmap bm = PhotoUtils.openPhotoResult(CompleteUserActivity.this,data,50,currentClickImage.getWidth(),currentClickImage.getHeight());
                    currentClickImage.setImageBitmap(bm);

                    break;
                case 161://相机拍摄的图片
                    //压缩处理
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Compression runs off the main thread and sizes the bitmap to
                            // headIv's dimensions, whichever image was tapped.
                            final Bitmap finalBm = BitmapUtils.compressBitmap(50, takePicFile.getAbsolutePath(), headIv.getWidth(), headIv.getHeight());
                            // setImageBitmap must run on the UI thread, so the result is posted
                            // back.
                            runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        currentClickImage.setImageBitmap(finalBm);
                                    }
                                });
                        }
                    }).start();
                    break;
            }
            //上传图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Started for any successful result after the switch, in parallel with the
                    // camera compression thread. It uploads the file on disk, not the compressed
                    // bitmap.
                    uploadSinglePicRequest(currentClickImage);
                }
            }).start();
        }
    }

    /**
     * Uploads takePicFile and routes the returned URL by cImg's type and id. cImg is passed in so
     * the callbacks use the view chosen at upload time, even if currentClickImage changes
     * meanwhile.
     */
    private void uploadSinglePicRequest(final ImageView cImg){
        // A missing file, such as an album URI that could not be resolved to a file, aborts with a
        // message instead of uploading.
        if (takePicFile == null || !takePicFile.exists()){
            MyToast.showText(this, "文件不存在，请重新添加");
        }else {
            Map<String, String> mParams = new HashMap<>();
            // An empty token is sent as an empty string instead of the bean's own value.
            mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
            HttpHelper.uploadSinglePicRequest(this, "https://api.example/?service=Upload.Image", mParams, "file[]", "fileName.png", takePicFile,
                    new HttpHelper.SetOnUploadProgressListenes() {
                        @Override
                        public void progress(float progress,long total,int faild) {
                            //更新圆圈进度
                            if(cImg instanceof ProgressImageView) {
                                final ProgressImageView pImg = (ProgressImageView)cImg;
                                pImg.setProgress(progress);
                            }
                        }

                        @Override
                        public void success(String result, int faild,int code) {
                            Log.v("图片上传",""+result);
                            // A 200 code means the body holds a data array, and the first entry's
                            // thumb_url is taken.
                            if (200 == code) {
                                try {
                                    JSONObject resultObj = new JSONObject(result);
                                    JSONArray dataAry = resultObj.getJSONArray("data");
                                    JSONObject dataObj = dataAry.getJSONObject(0);
                                    String thumb_url = dataObj.getString("thumb_url");
                                    if(cImg instanceof ProgressImageView) {
                                        // Photo slots are told apart by view id. For example, a
                                        // success on iv_pic_two stores the URL in picTwoUrl.
                                        switch (cImg.getId()) {
                                            case R.id.iv_pic_one:
                                                picOneUrl = thumb_url;
                                                break;
                                            case R.id.iv_pic_two:
                                                picTwoUrl = thumb_url;
                                                break;
                                            case R.id.iv_pic_three:
                                                picThreeUrl = thumb_url;
                                                break;
                                        }
                                    }else if(cImg instanceof RoundImageView){
                                        // The avatar is the only RoundImageView in this class, so
                                        // a round image always maps to headUrl.
                                        headUrl = thumb_url;
                                    }
                                } catch (Exception e) {

                                }
                            }else {
                                // On a non-200 code the preview reverts to the slot's placeholder,
                                // so the screen no longer shows an image that has no URL.
                                if(cImg instanceof ProgressImageView) {
                                    cImg.setImageResource(R.drawable.btn_add);
                                }else {
                                    cImg.setImageResource(R.drawable.head);
                                }
                            }
                        }

                        @Override
                        public void fail(Call call,Exception e,int faild) {

                        }
                    });
        }
    }

    /**
     * Posts all form values as one parameter map. It is called only after finishBtn's validation
     * passes, so the text fields are known to be non-empty while the image URLs may still be
     * empty.
     */
    private void completeUserRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("realname", realName);
        mParams.put("sex", String.valueOf(sex));
        mParams.put("is_married", String.valueOf(merriage));
        mParams.put("sheng", sheng);
        mParams.put("shi", shi);
        mParams.put("qu", qu);
        mParams.put("birthday", birthday);
        mParams.put("nickname", nickName);

        mParams.put("avatar", headUrl);
        mParams.put("photo_one", picOneUrl);
        mParams.put("photo_two", picTwoUrl);
        mParams.put("photo_three", picThreeUrl);
        // Logged before the token is added, so the token is not written to the log.
        Log.v("完善信息参数", ""+mParams);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

        // Shown until either callback closes it; each path calls LoadingDialog.close().
        LoadingDialog.show(this, "提交中..", false);
        HttpHelper.postRequest(this, "https://api.example/?service=Jiating_UserInfo.CompleteInfo", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String result, int faild, int code) {
                Log.v("完善信息", result);
                LoadingDialog.close();
                // The screen closes only on a 200 code; any other code just dismisses the dialog
                // and keeps the form for another try.
                if (200 == code) {
                    try {
                        MyToast.showText(CompleteUserActivity.this, "完善信息成功", true);
                        finish();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(Call call,Exception e,int faild) {
                // Closing the dialog here keeps a network failure from leaving the screen blocked,
                // and the form stays filled for a retry.
                LoadingDialog.close();
            }
        });
    }
}
