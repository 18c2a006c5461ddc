/*
 * Collects text and up to two pictures for either a complaint or a feedback entry, chosen by the
 * "show_type" intent extra. Picking a picture opens the gallery with request code 188.
 * onActivityResult inserts the chosen path into imgs for display and uploads the file at once, and
 * each successful upload appends a returned thumbnail URL to uploadUrls. On confirm, the typed
 * text and the comma-joined URLs are posted to the endpoint for the current mode, and the screen
 * closes after a 200 reply.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.DeviceUtils;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.ListUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 投诉、意见反馈页面
 */
public class PersonComplaintActivity extends BaseActivity {

    private TextView navTitleTv;
    private Button navBackBtn;
    private EditText inputEt;
    private GridView gridView;
    private Button confirmBtn;

    /**
     * Grid data. Picked local paths sit at the front, and one "" entry at the end always renders
     * as the add-picture button, so the picture count is size minus one.
     */
    private List<String> imgs = new ArrayList<>();
    private CommonAdapter adapter;
    /**
     * Server thumbnail URLs in the order uploads succeed. The confirm step sends this list, not
     * imgs, as images.
     */
    private List<String> uploadUrls = new ArrayList<>();
    private String content;
    private String showType;

    /**
     * Values expected in the "show_type" extra. They are also the switch labels that choose the
     * title, the parameters and the endpoint.
     */
    public static final String complain = "complain";
    public static final String feedback = "feedback";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_complaint);

        // Must run before initAdapter, which binds imgs, and before the title switch, which reads
        // showType.
        initDefaualtData();

        initViews();
        initListenes();
        initAdapter();

        switch (showType) {
            case complain:
                navTitleTv.setText("投诉");
                break;
            case feedback:
                navTitleTv.setText("意见反馈");
                break;
        }
    }

    private void initDefaualtData() {
        showType = getIntent().getStringExtra("show_type");
        // Seeds the add-button slot, so the grid shows the button before any picture is chosen.
        imgs.add("");
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        inputEt = (EditText) findViewById(R.id.et_input);
        gridView = (GridView) findViewById(R.id.gv_gridvew);
        confirmBtn = (Button) findViewById(R.id.bt_confirm);
    }

    private void initAdapter() {
        gridView.setAdapter(adapter = new CommonAdapter<String>(PersonComplaintActivity.this, R.layout.item_photo_cover, imgs) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                ImageView imgView = viewHolder.getView(R.id.iv_cover);
                // The last position is the "" slot and is drawn as the add button. Every earlier
                // position loads its local path with a placeholder.
                if ((position) == imgs.size() - 1) {
                    Glide.with(PersonComplaintActivity.this).load(R.drawable.btn_addimg).into(imgView);
                }else {
                    GlideUtils.loadImage(PersonComplaintActivity.this, item, R.drawable.pic_placeholder, R.drawable.pic_placeholder, imgView);
                }
            }
        });
    }


    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Caps pictures at two. With imgs = [a, b, ""], size 3 minus 1 equals 2 and taps
                // are ignored; with [a, ""], a tap on position 1 still opens the album.
                if (imgs.size() - 1 == 2) {
                    return;
                }
                // Only the add-button cell reacts; tapping a chosen picture does nothing.
                if (i == imgs.size() - 1) {

                    openSystemAlbum();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                content = inputEt.getText().toString();
                if (StringUtils.isEmpty(content)) {
                    MyToast.showText(PersonComplaintActivity.this,"请填写内容");
                }else {
                    // Only pictures whose upload returned a URL are included. ListUtils joins them
                    // with commas, and urls stays "" if none exist.
                    String urls = "";
                    if (uploadUrls != null) {
                        urls = ListUtils.listToString(uploadUrls, ",");
                    }
                    Map<String, String> mParams = new HashMap<>();
                    mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
                    mParams.put("images", urls);

                    // Complaints send the text as "reason". Feedback sends it as "content", plus a
                    // "client" string shaped like "[maker][model][version]" built from
                    // DeviceUtils.
                    switch (showType) {
                        case complain:
                            mParams.put("reason", content);
                            complaintRequest("https://familyapp.example/?service=Jiating_Jiating.ComplainMyGuwen", mParams);
                            break;
                        case feedback:
                            String deviceInfo = "[" + DeviceUtils.getDeviceManufacturer() + "][" + DeviceUtils.getDeviceModel() + "][" + DeviceUtils.getDeviceSystemVersion() + "]";
                            mParams.put("client", deviceInfo);
                            mParams.put("content", content);
                            complaintRequest("https://familyapp.example/?service=App.FeedBack.Insert", mParams);
                            break;
                    }
                }
            }
        });
    }

    private void openSystemAlbum() {
        // Opens a single-selection image picker. 188 is the request code that onActivityResult
        // matches.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(1)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        String coverPath = selectList.get(0).getPath();
                        // Inserting at index 0 keeps the "" add slot last, which convert and the
                        // click handler both rely on.
                        imgs.add(0, coverPath);
                        adapter.notifyDataSetChanged();
                        uploadSinglePicRequest(coverPath);
                    }
                    break;
            }
        }
    }

    private void complaintRequest(String url, final Map<String, String> mParms) {
        Log.i("投诉的信息", url);
        // The dialog cannot be cancelled and stays until either callback closes it.
        LoadingDialog.show(PersonComplaintActivity.this,"提交中...",false);
        HttpHelper.postRequest(this, url, mParms, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LoadingDialog.close();
                Log.i("投诉的信息", response);

                if (200 == resultCode) {
                    MyToast.showText(PersonComplaintActivity.this, "提交成功~");
                    // Finishing on success returns to the previous screen. Other result codes
                    // leave the form open for another try.
                    finish();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }

    private void uploadSinglePicRequest(String filePath) {
        File takePicFile = new File(filePath);
        // A missing file shows a toast and no upload is made.
        if (!takePicFile.exists()) {
            MyToast.showText(PersonComplaintActivity.this, "文件不存在，请重新添加");
        }else{
            Map<String, String> mParams = new HashMap<>();
            mParams.put("user_id", userBean.getUser_id());
            mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
            // Each call opens its own dialog, which the progress or fail callback closes.
            LoadingDialog.show(PersonComplaintActivity.this, "正在上传..", false);

            HttpHelper.uploadSinglePicRequest(PersonComplaintActivity.this, "https://familyapp.example/?service=Upload.Image", mParams, "file[]","fileName.png", takePicFile, new HttpHelper.SetOnUploadProgressListenes() {
                @Override
                public void progress(float progress, long total, int id) {
                    // Closes the dialog once the progress value truncates to 1, as with 1.0.
                    if ((int)progress == 1) {
                        LoadingDialog.close();
                    }
                }

                @Override
                public void success(String response, int id, int resultCode) {
                    if (200 == resultCode) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Reads data[0].thumb_url and keeps only that URL. A reply of any
                            // other shape adds nothing to uploadUrls.
                            JSONArray jsonArrayData = jsonObject.getJSONArray("data");
                            JSONObject jsonObjData = jsonArrayData.getJSONObject(0);
                            String thumbUrl = jsonObjData.getString("thumb_url");
                            uploadUrls.add(thumbUrl);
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
