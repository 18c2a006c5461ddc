/*
 * Shows one album's photos in a grid, loaded from the server on pull-to-refresh. The user can open
 * them in an image browser, play them as a slideshow, upload new ones picked from the gallery, and
 * batch-delete selected ones. onCreate reads the album id and show type from the intent, builds
 * the views and adapter, wires listeners and starts an automatic refresh, which runs the list
 * request. A selection mode, held in isState and switched by setState, changes what a grid tap
 * does, swaps the upload button's label and shows the bottom delete bar. When the screen is left,
 * result code 20 is set if anything was picked for upload or deleted.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyAlbum.Adapter.PhotoListAdapter;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.PhotoBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Tool.ImageBrowseIntent;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.ListUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.ProgressBarNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shares dataAry with PhotoListAdapter, so every change to that list is followed by
 * notifyDataSetChanged.
 */
public class FamilyPhotoListActivity extends BaseActivity {

    private Button navBackBtn;
    private Button uploadBtn, playerBtn;
    private ProgressBarNumber progressNumber;

    private RefreshLayout refreshLayout;
    private GridView gridView;

    /**
     * Holds the picks from the last gallery result and is passed back to the picker as
     * pre-selected media; backRefresh treats a non-empty list as a change to report.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    /**
     * Photos checked in selection mode; each one also has its bean's checked flag set, and the
     * list is emptied on cancel and after a successful delete.
     */
    private List<PhotoBean> selectDeleteList = new ArrayList<>();
    private List<PhotoBean> dataAry = new ArrayList<>();
    private PhotoListAdapter photoListAdapter;

    /**
     * Sent as ablum_id in both the list and upload requests.
     */
    private String ablumID = "";
    /**
     * The value "0" hides upload and slideshow in initViews and makes long press do nothing.
     */
    private String showtype = "";

    private RelativeLayout bottomLayoutRl;
    private ImageButton deleteIb;

    /**
     * Set only after a successful delete, so backRefresh reports a change to the caller.
     */
    private boolean isDelete = false;
    /**
     * Starts false, so taps open the image browser until a long press enters selection mode.
     */
    private boolean isState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_photo_list);

        // Order matters: initViews reads showtype, initAdapter needs gridView, and the refresh
        // listener must exist before autoRefresh so the first load goes through
        // getPhotoListRequest.
        initDefaultData();
        initViews();
        initAdapter();
        initListenes();

        refreshLayout.autoRefresh();
    }

    private void initDefaultData() {
        ablumID = getIntent().getStringExtra("albumid");
        showtype = getIntent().getStringExtra("showtype");
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        progressNumber = (ProgressBarNumber) findViewById(R.id.pb_parogress);
        uploadBtn = (Button) findViewById(R.id.bt_upload);
        playerBtn = (Button) findViewById(R.id.bt_player);
        gridView = (GridView) findViewById(R.id.gv_gridview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        bottomLayoutRl = (RelativeLayout) findViewById(R.id.rl_bottom_layout);
        deleteIb = (ImageButton) findViewById(R.id.ib_delete);

        // Read-only mode: no upload and no slideshow
        if(showtype.equals("0")){
            uploadBtn.setVisibility(View.GONE);
            playerBtn.setVisibility(View.GONE);
        }
    }

    private void initAdapter() {

        photoListAdapter = new PhotoListAdapter(FamilyPhotoListActivity.this, R.layout.item_photo, dataAry);
        gridView.setAdapter(photoListAdapter);

    }

    private void initListenes() {

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backRefresh();
            }
        });

        playerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds the URL array in grid order and hands it to the player under the key
                // "imgs".
                String[] imgs = new String[dataAry.size()];
                for (int i = 0; i < dataAry.size(); i++) {
                    imgs[i] = dataAry.get(i).getUrl();
                }
                Intent intent = new Intent(FamilyPhotoListActivity.this, FamilyAlbumPlayerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArray("imgs", imgs);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on the button's current text, which setState switches between the two
                // labels, so both must match the strings used there.
                String title = uploadBtn.getText().toString();
                switch (title) {
                    case "上传":
                        openSelectPhotos();
                        break;
                    case "取消":
                        // Cancel unchecks every selected bean, empties the selection, hides the
                        // checkboxes and leaves selection mode.
                        for (PhotoBean bean : selectDeleteList) {
                            bean.setChecked(false);
                        }
                        selectDeleteList.clear();
                        photoListAdapter.setShow(false);
                        setState(false);
                        break;
                }
            }
        });

        deleteIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With nothing selected, a toast is shown and no request is sent.
                if (selectDeleteList != null && selectDeleteList.size() > 0) {
                    deleteImagesRequest();
                } else {
                    MyToast.showText(FamilyPhotoListActivity.this, "请选择需要删除的照片");
                }

            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes dataAry directly because the adapter was built on the same
                // list.
                PhotoBean bean = dataAry.get(position);

                // Outside selection mode the browser opens at the tapped index with all URLs; for
                // example, tapping the third photo passes position 2.
                if (!isState) {
                    ArrayList<String> imageList = new ArrayList<String>();
                    for (PhotoBean b : dataAry) {
                        imageList.add(b.getUrl());
                    }
                    ImageBrowseIntent.showUrlImageBrowse(FamilyPhotoListActivity.this, imageList, position);

                } else {

                    CheckBox checkBox = view.findViewById(R.id.cb_photo_check);

                    // Toggles on the row checkbox's current state and keeps the bean flag and
                    // selectDeleteList in step with it; the notify call redraws rows so recycled
                    // views follow the bean flags.
                    if (checkBox.isChecked()) {
                        checkBox.setChecked(false);
                        bean.setChecked(false);

                        if (selectDeleteList.contains(bean)) {
                            selectDeleteList.remove(bean);
                        }

                    } else {
                        checkBox.setChecked(true);
                        bean.setChecked(true);
                        selectDeleteList.add(bean);
                    }

                    photoListAdapter.notifyDataSetChanged();
                }

            }
        });

        // Long press enters selection mode for deleting
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning true consumes the long press, so no item click follows it, even when
                // nothing else happens.
                if(showtype.equals("0")){
                    return true;
                }

                if (isState) {
                    return true;
                }

                // The long-pressed photo becomes the first selected item before the checkboxes are
                // shown.
                PhotoBean bean = dataAry.get(position);
                selectDeleteList.add(bean);

                CheckBox checkBox = view.findViewById(R.id.cb_photo_check);
                checkBox.setChecked(true);
                bean.setChecked(true);

                setState(true);
                photoListAdapter.setShow(true);
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getPhotoListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }
        });
    }

    private void openSelectPhotos() {

        // Opens the gallery for one to six images, with selectList as the pre-selection; the
        // result comes back to onActivityResult under request code 188.
        PictureSelector.create(FamilyPhotoListActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(6)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(false)// 是否裁剪
                .compress(false)// 是否压缩
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(16, 9)// 裁剪比例
                .hideBottomControls(true)// 是否隐藏uCrop工具栏
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(true)// 是否开启点击声音
                .selectionMedia(selectList)// 是否传入已选图片
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);// 结果回调onActivityResult code

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for code 188 is handled; if the picker is cancelled, selectList keeps
        // its earlier picks.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Replacing selectList here makes backRefresh report a change even if the
                    // upload later fails.
                    selectList = PictureSelector.obtainMultipleResult(data);
                    uploadImagesRequest();
                    break;
            }
        }
    }

    /**
     * Flips isState together with the button label and the bottom bar; callers pair it with
     * photoListAdapter.setShow so checkbox visibility matches.
     */
    private void setState(boolean b) {

        isState = b;

        if (b) {
            bottomLayoutRl.setVisibility(View.VISIBLE);
            uploadBtn.setText("取消");
        } else {
            bottomLayoutRl.setVisibility(View.GONE);
            uploadBtn.setText("上传");
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back first leaves selection mode, and a second back leaves the screen through
        // backRefresh; other keys get the default handling.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isState) {
                photoListAdapter.setShow(false);
                setState(false);
            } else {
                backRefresh();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    // Tells the caller to reload when photos were uploaded or deleted
    private void backRefresh() {
        // Result code 20 tells the opening screen to reload, for example after any gallery pick or
        // a successful delete.
        if (selectList.size() > 0 || isDelete) {
            setResult(20);
            finish();
        } else {
            finish();
        }
    }

    private void getPhotoListRequest() {

        Map<String, String> mParams = new HashMap<>();
        mParams.put("ablum_id", ablumID);
        // A missing token is sent as an empty string.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

        HttpHelper.postRequest(this, "https://api.example/?service=Jiating_AblumPhoto.List", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String result, int id, int resultCode) {

                // Only result code 200 is parsed and any parse error is swallowed; either way the
                // refresh is then finished as successful.
                if (200 == resultCode) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        // dataAry is cleared and refilled only when the response carries at least
                        // one item.
                        if (jsonArray != null && jsonArray.length() > 0) {

                            dataAry.clear();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                String o = jsonArray.getString(i);
                                // Each array element is read as a JSON string and mapped to a
                                // PhotoBean.
                                PhotoBean photoBean = JsonUtils.jsonToObject(o, PhotoBean.class);
                                dataAry.add(photoBean);
                            }
                            photoListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                }

                refreshLayout.finishRefresh(true);
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // A failed request ends the refresh animation as unsuccessful and leaves the grid
                // unchanged.
                refreshLayout.finishRefresh(false);
            }
        });

    }

    private void uploadImagesRequest() {

        // The number bar is shown before the upload starts and is hidden on reaching 100 or on
        // failure.
        progressNumber.setVisibility(View.VISIBLE);

        List<String> imgPaths = new ArrayList<>();

        for (LocalMedia localMedia : selectList) {
            // Local file paths from the picker, sent as multipart files under the field name
            // "file[]".
            imgPaths.add(localMedia.getPath());
        }

        Map<String, String> mParams = new HashMap<>();
        mParams.put("ablum_id", ablumID);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

        HttpHelper.uploadMorePicRequest(this, "https://api.example/?service=Jiating_AblumPhoto.Upload", mParams, imgPaths, "file[]", "moreimg", new HttpHelper.SetOnUploadProgressListenes() {
            @Override
            public void progress(float progress, long total, int id) {
                // progress is a fraction scaled to a whole percent; for example 0.456 gives 45,
                // and the bar hides once the value reaches 100.
                progressNumber.setValue((int) (progress * 100));
                if ((int) (progress * 100) == 100) {
                    progressNumber.setVisibility(View.GONE);
                }
            }

            @Override
            public void success(String result, int id, int resultCode) {
                // Any success response reloads the list through the refresh listener, whatever its
                // result code.
                refreshLayout.autoRefresh();
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // On failure only the bar is hidden; selectList keeps the picks.
                progressNumber.setVisibility(View.GONE);
            }
        });
    }

    private void deleteImagesRequest() {

        // Ids are joined by ListUtils with a comma separator, for example ids 3 and 7 give "3,7".
        List<String> imgIds = new ArrayList<>();
        for (PhotoBean bean : selectDeleteList) {
            imgIds.add(bean.getId());
        }

        String ids = ListUtils.listToString(imgIds, ",");

        Map<String, String> mParams = new HashMap<>();
        mParams.put("ids", ids);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

        // The dialog stays up until either callback closes it.
        LoadingDialog.show(this, "正在删除...", false);
        HttpHelper.postRequest(this, "https://api.example/?service=Jiating_AblumPhoto.DeleteBatch", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String result, int id, int resultCode) {
                LoadingDialog.close();
                // A result code other than 200 keeps selection mode and the list as they were.
                if (200 == resultCode) {
                    MyToast.showText(FamilyPhotoListActivity.this, "删除成功~");

                    isDelete = true;

                    photoListAdapter.setShow(false);
                    setState(false);

                    // selectDeleteList holds the same instances taken from dataAry, so removeAll
                    // drops exactly the deleted photos without reloading from the server.
                    dataAry.removeAll(selectDeleteList);
                    selectDeleteList.clear();

                    photoListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // On failure only the dialog is closed; the selection and mode stay, so the user
                // can retry.
                LoadingDialog.close();
            }
        });
    }

}
