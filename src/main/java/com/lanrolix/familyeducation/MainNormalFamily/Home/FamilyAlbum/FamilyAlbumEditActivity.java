/*
 * Lets the user create a family album or edit an existing one by entering a name, choosing a
 * visibility level in a radio group and picking a cover from a grid. The intent's show_type extra
 * chooses the create or update endpoint, and in edit mode the passed AlbumBean fills the form. The
 * grid is backed by coverAry, which holds cover URLs fetched from the server, the path of an image
 * picked locally if there is one, and a trailing null that draws as the add tile. A picked image
 * is uploaded at once, and its returned thumbnail URL becomes the cover value. Saving posts the
 * form and, on code 200, finishes with result 20 after half a second.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.AlbumBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.PhotoBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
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
 * 功能：家庭相册创建与编辑
 */

public class FamilyAlbumEditActivity extends BaseActivity {

    private EditText albumNameEt;
    private RadioGroup permissionRg;
    private GridView coverGridView;
    private Button createBtn;
    /**
     * Grid items in order: server cover URLs at the front, then the picked local path if any, then
     * a null kept last as the add tile.
     */
    private List<String> coverAry = new ArrayList<>();
    private CommonAdapter coverAdapter;
    private Button navBack;
    /**
     * Local file path of the image picked from the gallery, empty until one is picked; used to
     * find and replace that entry in coverAry.
     */
    private String albumCoverPath = "";
    /**
     * Thumbnail URL returned by the upload of albumCoverPath; reset to empty on each new pick and
     * filled only when the upload response parses.
     */
    private String albumCoverUrl = "";
    /**
     * albumCoverFile is the value sent as the cover parameter: the existing cover in edit mode, a
     * tapped server URL, or the uploaded thumbnail URL. permissionID defaults to 1 and follows the
     * radio group.
     */
    private String albumName, permissionID = "1", albumCoverFile = "", albumId = "";
    /**
     * showType chooses the create or edit flow, and requestUrl holds the endpoint for that flow.
     */
    private String showType, requestUrl;
    /**
     * Grid index that shows the check mark; -1 means no item is highlighted.
     */
    private int selectPosition = -1;

    //创建相册
    public static final String ablum_create = "ablum_create";
    //编辑相册
    public static final String ablum_edit = "ablum_edit";

    /**
     * initAdapters must run before initDefaultData, which calls coverAdapter.notifyDataSetChanged.
     * The null add tile is appended before getCoverList starts, so fetched covers, inserted at
     * index 0, land ahead of it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_album_edit);

        initViews();
        initListenes();
        initAdapters();
        initDefaultData();
        getCoverList();
    }

    private void initDefaultData() {
        showType = getIntent().getStringExtra("show_type");

        // The show_type extra is required, because a switch on a null String throws a
        // NullPointerException.
        switch (showType) {
            case ablum_create:
                requestUrl = "https://photo-api.example/?service=Jiating_Ablum.Create";
                break;
            case ablum_edit:
                requestUrl = "https://photo-api.example/?service=Jiating_Ablum.Update";
                AlbumBean bean = (AlbumBean) getIntent().getSerializableExtra("albumbean");
                if (bean != null) {
                    // In edit mode the existing cover becomes the default cover value, so saving
                    // without picking a cover keeps it.
                    albumId = bean.getId();
                    albumCoverFile = bean.getCover();
                    albumNameEt.setText(bean.getTitle());
                    // Auth types 1, 2 and 3 map to the three radio buttons, and any other value
                    // leaves the default permission of 1. check() also fires the change listener
                    // set earlier, which sets the same value.
                    switch (bean.getAuth_type()) {
                        case "1":
                            permissionRg.check(R.id.cb_senior);
                            permissionID = "1";
                            break;
                        case "2":
                            permissionRg.check(R.id.rb_family);
                            permissionID = "2";
                            break;
                        case "3":
                            permissionRg.check(R.id.rb_meeting_room);
                            permissionID = "3";
                            break;
                    }
                }
                break;
        }

        // Appends the null entry that convert draws as the add button.
        coverAry.add(null);
        coverAdapter.notifyDataSetChanged();
        MeasureUtils.setGridViewHeightBasedOnChildren(coverGridView);
    }

    private void initViews() {
        navBack = (Button) findViewById(R.id.bt_nav_back);
        coverGridView = (GridView) findViewById(R.id.gv_cover_gridview);
        createBtn = (Button) findViewById(R.id.bt_create);
        albumNameEt = (EditText) findViewById(R.id.et_album_name);
        permissionRg = (RadioGroup) findViewById(R.id.rg_permission);
    }

    private void initListenes() {
        navBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumName = albumNameEt.getText().toString();
                // Only an empty name blocks saving. A cover is not required, so in create mode an
                // empty cover value can be sent.
                if (StringUtils.isEmpty(albumName)) {
                    MyToast.showText(FamilyAlbumEditActivity.this, "相册名称不能为空哦~", false);
                    return;
                }
                switch (showType) {
                    case ablum_create:
                        createAlbumRequest();
                        break;
                    case ablum_edit:
                        editAlbumRequest();
                        break;
                }
            }
        });

        permissionRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.cb_senior:
                        permissionID = "1";
                        break;
                    case R.id.rb_family:
                        permissionID = "2";
                        break;
                    case R.id.rb_meeting_room:
                        permissionID = "3";
                        break;
                }
            }
        });

        coverGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Compares against the number of child views laid out, not the list size; when
                // every item is laid out, the last child is the add tile.
                if (position == parent.getChildCount() - 1) {
                    openSystemAlbum();
                } else {
                    selectPosition = position;
                    // Tapping the picked local image selects its uploaded URL, which stays empty
                    // until the upload succeeds. Tapping a server cover selects that URL as it is.
                    albumCoverFile = albumCoverPath.equals(coverAry.get(position)) ? albumCoverUrl : coverAry.get(position);
                    coverAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void initAdapters() {
        coverGridView.setAdapter(coverAdapter = new CommonAdapter<String>(this, R.layout.item_photo_cover, coverAry) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                ImageView imageView = viewHolder.getView(R.id.iv_cover);
                ImageView hookIv = viewHolder.getView(R.id.iv_hook);
                imageView.setBackground(null);
                // The last position is the null add entry, so it shows the add drawable instead of
                // loading item.
                if (position == coverAry.size() - 1) {
                    Glide.with(FamilyAlbumEditActivity.this).load(R.drawable.btn_diyadd).into(imageView);
                } else {
                    GlideUtils.loadImage(FamilyAlbumEditActivity.this, item, R.drawable.imgplaceholders2, R.drawable.imgplaceholders2, imageView);
                }

                // Only the item at selectPosition shows the check mark and every other item hides
                // it, so a recycled view never keeps an old mark.
                if (selectPosition == position) {
                    hookIv.setVisibility(View.VISIBLE);
                } else {
                    hookIv.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Opens the picker library's gallery for a single image; the result comes back through
     * onActivityResult with CHOOSE_REQUEST.
     */
    private void openSystemAlbum() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .selectionMode(PictureConfig.SINGLE)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && selectList.size() > 0) {
                        // Drops the previously picked path, so a new pick replaces it instead of
                        // adding a second local image.
                        coverAry.remove(albumCoverPath);
                        albumCoverPath = selectList.get(0).getPath();
                        // Clears the old upload URL, so tapping the new image cannot select the
                        // previous upload's URL.
                        albumCoverUrl = "";
                        // Inserts just before the null add tile: for example, [a, b, null] becomes
                        // [a, b, p, null].
                        coverAry.add(coverAry.size() - 1, albumCoverPath);
                        coverAdapter.notifyDataSetChanged();
                        Log.i("数量", "" + coverAry.size());
                        //上传封面图片
                        uploadSinglePicRequest();
                    }
                    break;
            }
        }
    }

    /**
     * 创建相册
     */
    private void createAlbumRequest() {
        // Sends title, auth_type, cover and token, with an empty token sent as an empty string.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("title", albumName);
        mParams.put("auth_type", permissionID);
        mParams.put("cover", albumCoverFile);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        LoadingDialog.show(FamilyAlbumEditActivity.this, "请求中...", false);
        // Logs a copy of the parameters with the token removed, so the session token stays out of
        // the log.
        Map<String, String> logParams = new HashMap<>(mParams);
        logParams.remove("token");
        Log.v("参数", "" + logParams);
        HttpHelper.postRequest(this, requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String content, int id, int code) {
                LoadingDialog.close();
                // Only code 200 counts as saved; for any other code the dialog closes and the form
                // stays open.
                if (200 == code) {
                    MyToast.showText(FamilyAlbumEditActivity.this, "保存成功~", true);
                    //延迟关闭
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(20);
                            finish();
                        }
                    }, 500);
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // A failed request only dismisses the dialog and leaves the form as it was for
                // another try.
                LoadingDialog.close();
            }
        });
    }

    /**
     * 编辑相册
     */
    private void editAlbumRequest() {
        // Builds the same parameters as createAlbumRequest plus the album id taken from the passed
        // AlbumBean; requestUrl is the update endpoint set in initDefaultData.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("id", albumId);
        mParams.put("title", albumName);
        mParams.put("auth_type", permissionID);
        mParams.put("cover", albumCoverFile);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        LoadingDialog.show(FamilyAlbumEditActivity.this, "请求中...", false);
        Map<String, String> logParams = new HashMap<>(mParams);
        logParams.remove("token");
        Log.v("参数", "" + logParams);
        HttpHelper.postRequest(this, requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String content, int id, int code) {
                LoadingDialog.close();
                if (200 == code) {
                    MyToast.showText(FamilyAlbumEditActivity.this, "保存成功~", true);
                    //延迟关闭
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(20);
                            finish();
                        }
                    }, 500);
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }

    /**
     * 获取相册封面
     */
    private void getCoverList() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this, "https://photo-api.example/?service=Jiating_Ablum.ListCover", mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String content, int id, int code) {
                Log.i("封面", content);
                if (200 == code) {
                    // Any parse error is swallowed, and the grid keeps what it already had.
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            String content2;
                            PhotoBean bean;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                content2 = jsonArray.getString(i);
                                bean = JsonUtils.jsonToObject(content2, PhotoBean.class);
                                // Each entry is inserted at index 0, which reverses the server
                                // order and keeps the null add tile last: data [a, b] turns [null]
                                // into [a, null] and then [b, a, null].
                                coverAry.add(0, bean.getUrl());
                            }
                            coverAdapter.notifyDataSetChanged();
                            MeasureUtils.setGridViewHeightBasedOnChildren(coverGridView);
                        }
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

    /**
     * 上传照片
     */
    private void uploadSinglePicRequest() {
        File filePath = new File(albumCoverPath);
        // Stops before sending if the picked file no longer exists; its path stays in the grid
        // without an upload URL.
        if (!filePath.exists()) {
            MyToast.showText(FamilyAlbumEditActivity.this, "文件不存在，请重新添加");
            return;
        }
        Map<String, String> mParams = new HashMap<>();
        mParams.put("user_id", userBean.getUser_id());
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

        LoadingDialog.show(FamilyAlbumEditActivity.this, "正在上传..", false);
        // Sends the file under the form field file[]; the upload response, not the local path,
        // supplies the cover value.
        HttpHelper.uploadSinglePicRequest(this, "https://photo-api.example/?service=Upload.Image", mParams, "file[]", "fileName.png", filePath, new HttpHelper.SetOnUploadProgressListenes() {

            @Override
            public void progress(float progress, long total, int id) {
                // The progress cast to int becomes 1 only once progress reaches 1.0, so 0.99 keeps
                // the dialog and 1.0 closes it. The dialog is closed here and on failure, not in
                // success.
                if ((int) progress == 1) {
                    LoadingDialog.close();
                }
            }

            @Override
            public void success(String response, int id, int code) {
                if (200 == code) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        JSONObject dataObject = jsonArray.getJSONObject(0);
                        // Reads data[0].thumb_url and makes it the cover value at once, so the new
                        // upload is sent on save even if no grid item is tapped. A parse error
                        // leaves albumCoverUrl empty and albumCoverFile at its earlier value.
                        albumCoverUrl = dataObject.getString("thumb_url");
                        albumCoverFile = albumCoverUrl;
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
