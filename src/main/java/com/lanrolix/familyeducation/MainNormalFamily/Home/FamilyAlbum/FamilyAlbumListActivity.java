/*
 * Shows the user's family albums in a pull-to-refresh grid and leads to creating, editing,
 * deleting and browsing them. The refresh layout's auto-refresh runs getAlbumListRequest, which
 * replaces dataAry and redraws the grid. This happens at start, after a delete succeeds, and when
 * a child started with request code 10 returns result 20, as FamilyAlbumEditActivity does after
 * saving. Tapping an album opens its photo list, and long-pressing an album that has a user_id
 * offers edit or delete.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyAlbum;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.AlbumBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.LogUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.lanrolix.familyeducation.View.SheetDialog;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：家庭相册
 */

public class FamilyAlbumListActivity extends BaseActivity {

    private Button navBackBtn;
    private RoundImageView navHeadImg; //用户头像
    private Button navAddBtn;
    private GridView gridView;
    private ImageView headIv;
    private RefreshLayout refreshLayout;
    /**
     * Albums from the last parsed fetch; the adapter and the click listeners both read it by
     * position.
     */
    private List<AlbumBean> dataAry = new ArrayList<>();
    private CommonAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_album_list);

        // Listeners are set before autoRefresh, so the refresh it starts reaches
        // getAlbumListRequest.
        initViews();
        initAdapter();
        initListenes();
        loadData();
        refreshLayout.autoRefresh();
    }

    private void initViews() {
        navBackBtn= (Button) findViewById(R.id.bt_nav_back);
        navHeadImg= (RoundImageView) findViewById(R.id.iv_head_image);
        // Looked up with the same id as navHeadImg, so both fields refer to one view.
        headIv= (ImageView) findViewById(R.id.iv_head_image);
        navAddBtn= (Button) findViewById(R.id.bt_nav_room);
        gridView= (GridView) findViewById(R.id.gv_gridview);
        refreshLayout= (RefreshLayout) findViewById(R.id.refreshLayout);
    }

    private void initAdapter() {
        gridView.setAdapter(adapter = new CommonAdapter<AlbumBean>(this, R.layout.item_family_album, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, AlbumBean item, int position) {
                ImageView perIcon=viewHolder.getView(R.id.iv_per_icon);
                // auth_type must be numeric because parseInt throws otherwise. Types 1 and 2 show
                // the permission icon and types 0 and 3 hide it; any other value leaves the
                // recycled view's previous visibility.
                switch (Integer.parseInt(item.getAuth_type())) {
                    case 0:
                        perIcon.setVisibility(View.GONE);
                        break;
                    case 1:
                        perIcon.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        perIcon.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        perIcon.setVisibility(View.GONE);
                        break;
                }
                viewHolder.setText(R.id.tv_des, item.getTitle());
                viewHolder.setText(R.id.tv_number, item.getCount() + " 张");
                ImageView imageView = viewHolder.getView(R.id.iv_cover);
                GlideUtils.loadImage(FamilyAlbumListActivity.this, item.getCover(), R.drawable.pic_placeholder, R.drawable.pic_placeholder,imageView );
            }
        });
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        navAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_ablum_edit = new Intent(FamilyAlbumListActivity.this, FamilyAlbumEditActivity.class);
                intent_ablum_edit.putExtra("show_type", FamilyAlbumEditActivity.ablum_create);
                // Request code 10 pairs with result 20 in onActivityResult to trigger a refresh.
                startActivityForResult(intent_ablum_edit, 10);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FamilyAlbumListActivity.this, FamilyPhotoListActivity.class);
                intent.putExtra("albumid", dataAry.get(position).getId());
                // An album with no user_id passes showtype 0; otherwise its user_id is passed as
                // showtype.
                intent.putExtra("showtype", StringUtils.isEmpty(dataAry.get(position).getUser_id()) ? "0" : dataAry.get(position).getUser_id());
                startActivityForResult(intent, 10);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Only albums with a user_id get the edit/delete sheet; for other albums the long
                // press does nothing.
                if (!StringUtils.isEmpty(dataAry.get(position).getUser_id())) {
                    SheetDialog.showBottomSheet(FamilyAlbumListActivity.this, "相册", new String[]{"编辑相册", "删除相册"}, new SheetDialog.OnSelectViewListenes() {
                        @Override
                        public void selectView(View view, int id) {
                            switch (id) {
                                case R.id.bt_item1:
                                    Intent intent_ablum_edit = new Intent(FamilyAlbumListActivity.this, FamilyAlbumEditActivity.class);
                                    intent_ablum_edit.putExtra("show_type", FamilyAlbumEditActivity.ablum_edit);
                                    // Passes the whole bean so the edit screen can fill its form
                                    // and keep the album id for the update.
                                    intent_ablum_edit.putExtra("albumbean", (Serializable) dataAry.get(position));
                                    startActivityForResult(intent_ablum_edit, 10);
                                    break;
                                case R.id.bt_item2:
                                    deleteAlbumRequest(dataAry.get(position).getId());
                                    break;
                            }
                        }
                    });
                }

                //true 此时会消费掉监听事件，false就会在触发一个点击事件
                return true;
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getAlbumListRequest();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {

            }
        });
        // Load-more is turned off, so the empty listener above never runs its work; each refresh
        // fetches the whole list.
        refreshLayout.setEnableLoadmore(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Refreshes only for request code 10 with result 20, the result FamilyAlbumEditActivity
        // sets after a save succeeds.
        super.onActivityResult(requestCode, resultCode, data);
        //如果从创建编辑页面返回，刷新列表数据
        if (requestCode == 10 && resultCode == 20) {
            refreshLayout.autoRefresh();
        }
    }

    private void loadData() {
        //加载头像
        GlideUtils.loadImage(FamilyAlbumListActivity.this, userBean.getAvatar(), R.drawable.head, R.drawable.head, navHeadImg);
    }

    /**
     * 获取相册列表
     */
    private void getAlbumListRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this, "https://photo-api.example/?service=Jiating_Ablum.List", mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String content, int id, int code) {
                LogUtils.e(content);
                if (200 == code) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        // The list is cleared only after the response parses and contains a data
                        // array, so a malformed reply keeps the old albums, while an empty array
                        // empties the grid.
                        dataAry.clear();
                        if (jsonArray != null && jsonArray.length() > 0) {
                            String itemString;
                            AlbumBean bean;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                itemString = jsonArray.getString(i);
                                bean = JsonUtils.jsonToObject(itemString, AlbumBean.class);
                                dataAry.add(bean);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                    }
                }
                // Ends the refresh as successful for any response, including non-200 codes; only a
                // transport failure ends it as failed.
                refreshLayout.finishRefresh(true);
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                refreshLayout.finishRefresh(false);
            }
        });
    }

    /**
     * 删除 相册
     */
    private void deleteAlbumRequest(String albumId) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        mParams.put("id", albumId);
        LoadingDialog.show(FamilyAlbumListActivity.this, "删除中...", false);
        HttpHelper.postRequest(this, "https://photo-api.example/?service=Jiating_Ablum.Delete", mParams, new HttpHelper.SetOnRequestResultListenes() {

            @Override
            public void success(String content, int id, int code) {
                LoadingDialog.close();
                LogUtils.e(content);
                // On success the whole list is fetched again instead of the item being removed
                // locally.
                if (200 == code) {
                    MyToast.showText(FamilyAlbumListActivity.this, "删除成功~");
                    refreshLayout.autoRefresh();
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }
}
