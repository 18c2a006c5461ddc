/*
 * Shows the signed-in user's family tree, loaded from a server, on a custom surface view and lets
 * the user act on a tapped node. A tap on a checked node is stored in checkedNode. Depending on
 * userBean's Jiating_sub value, it then opens either a menu to add, edit, delete or view a
 * relative, or a single prompt to change that relative's title (chengwei). Two dialogs are built
 * once in onCreate and refilled for each node: insertOrUpdateUserInfo reads the edit dialog's
 * fields back, and the view dialog shows the avatar, details and a photo banner. A picked image
 * goes through onActivityResult to an upload, and isHeadImg decides whether the returned URL lands
 * in headImgUrl or picUrls; each successful add, edit, delete or title change reloads the tree
 * through loadData.
 */
package com.lanrolix.familyeducation;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lljjcoder.citylist.Toast.ToastUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lanrolix.familyeducation.Bean.FamilyTreeNode;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FamilyTree.CheckFamilyTreeActivity;
import com.lanrolix.familyeducation.Bean.SingleBean;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.LogUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.ValidUtils;
import com.lanrolix.familyeducation.View.Banner.BannerView;
import com.lanrolix.familyeducation.View.FCityPicker.ChooseCityInterface;
import com.lanrolix.familyeducation.View.FCityPicker.ChooseCityUtil;
import com.lanrolix.familyeducation.View.InputAlertDialog;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MySurfaceView;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.PickerDialog;
import com.lanrolix.familyeducation.View.SheetDialog;
import com.lanrolix.familyeducation.View.SingleAlertDialog;
import com.lanrolix.familyeducation.View.TipAlertDialog;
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
 * Activity state is shared across many callbacks. checkedNode holds the node the menus act on,
 * isEdit picks add or edit mode for the edit dialog, and isHeadImg routes the next uploaded image
 * to the avatar or the album.
 */
public class FamilyTreeActivity extends BaseActivity {

    private MySurfaceView sf;
    /**
     * The last tapped node whose checked flag was set. It stays null until the first such tap, so
     * every action method checks it before reading getTreeNode().
     */
    private MySurfaceView.Node checkedNode;

    private TextView navTitleTv;
    private Button navBackBtn;

    /**
     * Both dialogs are created once by initEditDialog and initViewDialog and then reused; each
     * show call only refills their views.
     */
    Dialog dialogEditFamily;
    Dialog dialogViewFamily;

    EditText et_mobile, et_password, et_nickname, et_chengwei;
    TextView tv_create_account, tv_title, tv_address, tv_birthday , tv_relation;
    /**
     * These four panels and the two account fields are always shown or hidden together by
     * setCreateAccountVisibility.
     */
    View panelMobile, panelMobileDivider, panelPassword, panelPasswordDivider;

    TextView tv_indicator_view;
    BannerView bannerView;

    ImageView iv_head, iv_head_view;
    Button btn_confirm;

    //head , album
    String albumCoverPath;

    GridView gv_pic;
    CommonAdapter picAdapter;

    /**
     * Backing list of the edit dialog's photo grid. Its last entry is a placeholder string for the
     * add button, so real photo URLs sit at indices 0 to size-2; for example, two photos give size
     * 3.
     */
    List<String> picUrls = new ArrayList<>();
    /**
     * Avatar URL sent as "avatar". It is taken from the node in edit mode, cleared in add mode and
     * replaced by a finished head upload.
     */
    String headImgUrl = "";

    TextView tv_nickname_view, tv_birthday_view, tv_privance_view;

    /**
     * Set just before the image picker opens and read in the upload success callback to decide
     * where the returned URL goes.
     */
    boolean isHeadImg = false;
    /**
     * True while the edit dialog edits the tapped node, false while it adds a relative to it; it
     * also locks the relation picker.
     */
    boolean isEdit;

    /**
     * Option lists for the two selection dialogs, filled once in initEditDialog. Because onCreate
     * calls that method only once, the options are not duplicated.
     */
    final List<SingleBean> relations = new ArrayList<>();
    final List<SingleBean> ifCreateAccount = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_family_tree_native);

        navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);

        navTitleTv.setText("家庭树");

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        navTitleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FamilyTreeActivity.this, CheckFamilyTreeActivity.class));
            }
        });

        sf = (MySurfaceView) findViewById(R.id.surfaceview);

        // Both dialogs must exist before the node click listener can fire, because the menus show
        // them directly.
        initEditDialog();

        initViewDialog();

        // Only nodes the view reports as checked trigger a menu. A Jiating_sub value of "0" gets
        // the full add/edit/delete/view menu; any other value, including null, gets only the title
        // prompt.
        sf.setOnNodeClickListener(new MySurfaceView.OnNodeClickedListener() {
            @Override
            public void onNodeClick(MySurfaceView.Node checkedNode) {
                if ( checkedNode.checked ){
                    FamilyTreeActivity.this.checkedNode = checkedNode;

                    if ( "0".equals( userBean.getJiating_sub() )){
                        showFamilyMainMenu();
                    }else{
                        showFamilySubMenu();
                    }
                }
            }
        });

        // The tree is loaded last, so the surface view and both dialogs are ready when nodes
        // arrive.
        loadData();
    }

    /**
     * Posts the token to the tree-list service. When ret is 200, it clears familyTreeNodeList and
     * rebuilds it from the "data" array, turning each element's JSON text into a FamilyTreeNode
     * through JsonUtils, and then hands the list to the surface view. A non-200 result leaves the
     * current list untouched.
     */
    void loadData(){
        Map<String, String> mParams = new HashMap<String, String>();

        // A missing token is sent as an empty string rather than left out of the request.
        mParams.put("token", StringUtils.isEmpty( userBean.getToken() ) ? "" : userBean.getToken());
        String requestUrl = "https://api.example/?service=Jiating_UserInfo.ListHometree2";
        HttpHelper.postRequest(this, requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String content, int id, int ret) {
                LogUtils.i(content);

                if ( 200 == ret ) {
                    // The list is cleared before parsing, so a reload replaces the old nodes
                    // instead of appending to them.
                    familyTreeNodeList.clear();

                    try {
                        JSONObject json = new JSONObject(content);
                        JSONArray jnodes = json.getJSONArray("data");
                        // An empty data array leaves the list empty, and the view is still given
                        // that empty list.
                        if ( null != jnodes && jnodes.length() > 0){
                            for(int i=0;i<jnodes.length();i++){
                                String node = jnodes.getString(i);
                                FamilyTreeNode treeNode = (FamilyTreeNode)JsonUtils.jsonToObject(node, FamilyTreeNode.class);
                                familyTreeNodeList.add( treeNode );
                            }
                        }

                        // The node list is passed to the surface view from a newly started thread
                        // rather than from the request callback.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadFamilyTreeNodeComplete();
                            }
                        }).start();

                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Tells the view which node id is the current user, parsed with Integer.valueOf, before
     * handing it the nodes. A non-numeric userinfo_id throws NumberFormatException here.
     */
    private void loadFamilyTreeNodeComplete(){
        sf.setMeId( Integer.valueOf(userBean.getUserinfo_id() ));
        sf.setTreeNodes(this, familyTreeNodeList);
    }

    //我的家庭树， 点击节点， 菜单内容这里写
    void showFamilyMainMenu() {
        // Add and edit both open the same dialog. isEdit must be set before showEditDialog,
        // because that method reads it to choose between prefilling and clearing the fields.
        SheetDialog.showFamilyTreeMenu(this, new SheetDialog.OnSelectViewListenes() {
            @Override
            public void selectView(View view, int id) {
                switch (id) {
                    case R.id.btn_add: {
                        FamilyTreeActivity.this.isEdit = false;

                        showEditDialog();
                    }
                    break;
                    case R.id.btn_edit: {
                        FamilyTreeActivity.this.isEdit = true;

                        showEditDialog();
                    }
                    break;
                    case R.id.btn_del: {
                        delSelected();
                    }
                    break;
                    case R.id.btn_view: {
                        showViewDialog();
                    }
                    break;
                }
            }
        });
    }

    //修改称谓
    void showFamilySubMenu(){
        // The prompt is prefilled with the node's current title. updateChengwei rejects an empty
        // value, and the prompt is dismissed after the call either way.
        if ( null != checkedNode ) {
            final FamilyTreeNode node = checkedNode.getTreeNode();

            InputAlertDialog.showInputDialog(this, "为" + node.getNickname()
                    + "修改称谓", node.getChengwei(), "请输入称谓", new InputAlertDialog.OnInputItemListenes() {
                @Override
                public void confirmClick(AlertDialog ad, String value) {
                    updateChengwei(value);

                    ad.dismiss();
                }
            });
        }
    }

    /**
     * Inflates the add/edit form once, keeps references to its views in fields and wires every
     * handler. Later calls only change the field contents through showEditDialog.
     */
    private void initEditDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(FamilyTreeActivity.this, R.style.AlertDialog);

        View view = LayoutInflater.from(this).inflate(R.layout.view_alert_add_members_tree, null);
        iv_head = (ImageView) view.findViewById(R.id.iv_head);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_create_account = (TextView) view.findViewById(R.id.tv_create_account);
        et_mobile = (EditText) view.findViewById(R.id.et_mobile);
        et_password = (EditText) view.findViewById(R.id.et_password);
        et_nickname = (EditText) view.findViewById(R.id.et_nickname);
        tv_address = (TextView) view.findViewById(R.id.tv_address);
        tv_birthday = (TextView) view.findViewById(R.id.tv_birthday);
        btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
        gv_pic = (GridView) view.findViewById(R.id.gv_pic);
        tv_relation = (TextView) view.findViewById(R.id.tv_relation);
        et_chengwei = (EditText) view.findViewById(R.id.et_chengwei);
        panelMobile = view.findViewById(R.id.panelMobile);
        panelPassword = view.findViewById(R.id.panelPassword);
        panelMobileDivider = view.findViewById(R.id.panelMobileDivider);
        panelPasswordDivider = view.findViewById(R.id.panelPasswordDivider);

        view.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogEditFamily.dismiss();
            }
        });

        // The two account options. The selected option's title text, not its id, is what the rest
        // of the code compares, both here and in insertOrUpdateUserInfo, so the label doubles as
        // the account-mode flag.
        ifCreateAccount.add( new SingleBean("0", "创建账号") );
        ifCreateAccount.add( new SingleBean("不创建账号", "不创建账号") );
        tv_create_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleAlertDialog.showSelectDialog(FamilyTreeActivity.this, ifCreateAccount, new SingleAlertDialog.OnSelectItemListenes() {
                    @Override
                    public void selectItem(Object object, int position) {
                        tv_create_account.setText( ifCreateAccount.get( position ).getTitle() );

                        // Visibility follows the displayed text. Picking the first option shows
                        // the mobile and password panels, and any other text hides them.
                        if ( tv_create_account.getText().toString().equals("创建账号")){
                            setCreateAccountVisibility( true );
                        }else{
                            setCreateAccountVisibility( false );
                        }
                    }
                });
            }
        });

        tv_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ChooseCityUtil chooseCityUtil = new ChooseCityUtil();
                // The current address text is split on commas to preselect the picker; an empty
                // text yields one empty element.
                String[] areaStr = tv_address.getText().toString().split(",");
                chooseCityUtil.createDialog(FamilyTreeActivity.this, areaStr, new ChooseCityInterface() {
                    @Override
                    public void sure(String[] curCity) {
                        // Stores province, city and district joined by commas. showEditDialog
                        // writes the same format from sheng, shi and qu, and the text is sent
                        // unchanged as "addr".
                        tv_address.setText( curCity[0] + ","  + curCity[1] + "," + curCity[2] );
                    }
                });
            }
        });

        tv_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PickerDialog.showTimePick(FamilyTreeActivity.this, 0, new PickerDialog.OnClickConfirmListenes() {
                    @Override
                    public void confirmResult(String value) {
                        tv_birthday.setText(value);
                    }
                });
            }
        });

        //album, the last item is the add button
        picUrls.add("place");
        // The adapter wraps picUrls directly, so every change to that list must be followed by
        // notifyDataSetChanged to show up in the grid.
        gv_pic.setAdapter( picAdapter = new CommonAdapter<String>(FamilyTreeActivity.this, R.layout.item_photo_cover, picUrls) {
            @Override
            protected void convert(ViewHolder holder, String item, int position) {
                final ImageView iv_cover = holder.getView(R.id.iv_cover);

                iv_cover.setMaxWidth(50);
                iv_cover.setMaxHeight(50);

                // The last position draws the add-button image regardless of its string. Every
                // other position loads its URL with the photo placeholder as the fallback.
                if (position == picUrls.size() - 1) {
                    iv_cover.setImageResource(R.drawable.btn_add);
                } else {
                    GlideUtils.loadImage(FamilyTreeActivity.this, item, R.drawable.pic_placeholder, R.drawable.pic_placeholder, iv_cover);
                }
            }

            @Override
            public int getCount() {
                return super.getCount();
            }
        });

        gv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A size of 4 means three photos plus the placeholder, which is the limit, so any
                // tap shows the limit toast, even a tap on a photo. Below the limit, only a tap on
                // the last item opens the picker.
                if (picUrls.size() == 4) {
                    ToastUtils.showShortToast(FamilyTreeActivity.this, "最多添加3张照片，长按删除已添加照片");
                } else if (position == picUrls.size() - 1) {
                    // Marks the coming upload as an album photo, so its URL is inserted into
                    // picUrls rather than used as the avatar.
                    isHeadImg = false;
                    PictureSelector.create(FamilyTreeActivity.this).openGallery(PictureMimeType.ofImage()).selectionMode(PictureConfig.SINGLE).forResult(PictureConfig.CHOOSE_REQUEST);
                }
            }
        });

        gv_pic.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only real photos are removed, so the placeholder at the last index always stays.
                // The grid is refreshed and resized even when nothing was removed.
                if (position >= 0 && position < picUrls.size() - 1)
                    picUrls.remove(position);
                picAdapter.notifyDataSetChanged();

                MeasureUtils.changeGridView(FamilyTreeActivity.this, gv_pic, 60, 10, picUrls.size());

                // Returning true consumes the long press, so the item click handler does not also
                // run.
                return true;
            }

        });

        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the coming upload as the avatar, so its URL replaces headImgUrl.
                isHeadImg = true;
                PictureSelector.create(FamilyTreeActivity.this).openGallery(PictureMimeType.ofImage()).selectionMode(PictureConfig.SINGLE).forResult(PictureConfig.CHOOSE_REQUEST);
            }
        });

        // Relation options whose ids and titles are the same; the chosen title text is what
        // insertOrUpdateUserInfo sends as "relation".
        relations.add(new SingleBean("爸爸", "爸爸"));
        relations.add(new SingleBean("儿子", "儿子"));
        relations.add(new SingleBean("妈妈", "妈妈"));
        relations.add(new SingleBean("女儿", "女儿"));
        relations.add(new SingleBean("伴侣", "伴侣"));

        tv_relation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relations cannot change once a relative exists, so edit mode only shows a toast;
                // showEditDialog also disables this view in that mode.
                if ( isEdit) {
                    ToastUtils.showShortToast(FamilyTreeActivity.this, "关系不能修改！");
                }else {
                    SingleAlertDialog.showSelectDialog(FamilyTreeActivity.this, relations, new SingleAlertDialog.OnSelectItemListenes() {
                        @Override
                        public void selectItem(Object object, int position) {
                            tv_relation.setText(relations.get(position).getTitle());
                        }
                    });
                }
            }
        });

        //confirm btn
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialogConfirm();
            }
        });

        builder.setCancelable(true);
        builder.setView(view);
        dialogEditFamily = builder.create();
    }

    /**
     * Inflates the read-only member card once. showViewDialog fills it for each node, and the
     * banner's page listener keeps the indicator text in step with photoUrls.
     */
    private void initViewDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(FamilyTreeActivity.this, R.style.AlertDialog);

        View view = LayoutInflater.from(this).inflate(R.layout.view_alert_view_member_tree, null);

        iv_head_view = (ImageView) view.findViewById(R.id.iv_head);

        tv_nickname_view = (TextView) view.findViewById(R.id.tv_nickname);
        tv_birthday_view = (TextView) view.findViewById(R.id.tv_birthday);
        tv_privance_view = (TextView) view.findViewById(R.id.tv_privance);

        tv_indicator_view = (TextView) view.findViewById(R.id.tv_indicator);
        bannerView = (BannerView) view.findViewById(R.id.banner_view_slide);
        bannerView.setScaleType( ImageView.ScaleType.FIT_XY);

        view.findViewById(R.id.ib_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogViewFamily.dismiss();
            }
        });

        bannerView.setBannerOnPageChangeListener(new BannerView.BannerOnPageChangeListener() {
            @Override
            public void onPageSelected(int p) {
                // The indicator is 1-based: with two photos, page 0 shows "1/2".
                tv_indicator_view.setText( (p + 1) + "/" +  photoUrls.size());
            }
        });

        builder.setCancelable(true);
        builder.setView(view);
        dialogViewFamily = builder.create();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden account rows take no space in the dialog.
     */
    private void setCreateAccountVisibility( boolean visible){
        if ( visible ) {
            et_mobile.setVisibility( View.VISIBLE );
            et_password.setVisibility( View.VISIBLE );
            panelMobile.setVisibility( View.VISIBLE );
            panelPassword.setVisibility( View.VISIBLE );
            panelMobileDivider.setVisibility( View.VISIBLE );
            panelPasswordDivider.setVisibility( View.VISIBLE );
        }else{
            et_mobile.setVisibility( View.GONE );
            et_password.setVisibility( View.GONE );
            panelMobile.setVisibility( View.GONE );
            panelPassword.setVisibility( View.GONE );
            panelMobileDivider.setVisibility( View.GONE );
            panelPasswordDivider.setVisibility( View.GONE );
        }
    }

    private void editDialogConfirm(){
        insertOrUpdateUserInfo( isEdit );
    }

    /**
     * Fills the dialog from checkedNode in edit mode, or resets it for a new relative in add mode,
     * then refreshes the photo grid and shows the dialog. isEdit must already be set.
     */
    private void showEditDialog() {
        if ( null != checkedNode ) {
            FamilyTreeNode node = checkedNode.getTreeNode();

            if ( isEdit ) {
                // In edit mode, account mode comes from the node itself: a non-empty mobile means
                // the node has an account.
                if ( null != node.getMobile() && !node.getMobile().isEmpty()  ){
                    setCreateAccountVisibility( true );

                    tv_create_account.setText("创建账号");
                }else {
                    setCreateAccountVisibility( false );

                    tv_create_account.setText("不创建账号");
                }

                et_mobile.setText(node.getMobile());
                tv_relation.setText("不支持修改");
                tv_relation.setEnabled( false );
                // The password starts blank. insertOrUpdateUserInfo requires a password only when
                // adding, so a blank password is allowed in edit mode.
                et_password.setText("");
                et_password.setHint("不修改密码，请留空");
                et_chengwei.setText(node.getChengwei());
                et_nickname.setText(node.getNickname());
                tv_birthday.setText(node.getBirthday());

                // The address is rebuilt only when sheng is non-empty; shi and qu are appended as
                // they are.
                if ( null != node.getSheng() && !node.getSheng().isEmpty() ) {
                    tv_address.setText(node.getSheng() + "," + node.getShi() + "," + node.getQu());
                }else{
                    tv_address.setText("");
                }

                tv_title.setText( node.getNickname() );

                //head , album
                headImgUrl = node.getAvatar();

                if (null != headImgUrl && !headImgUrl.isEmpty()) {
                    GlideUtils.loadImage(this, headImgUrl, R.drawable.head, R.drawable.head, iv_head);
                } else {
                    GlideUtils.loadImage(this, "", R.drawable.head, R.drawable.head, iv_head);
                }

                // The album is rebuilt from up to three photo fields, skipping empty ones, with
                // the placeholder appended last; photo one and photo three alone give [one, three,
                // "hold"].
                picUrls.clear();
                if (null != node.getPhoto_one() && !node.getPhoto_one().isEmpty())
                    picUrls.add( node.getPhoto_one() );

                if (null != node.getPhoto_two() && !node.getPhoto_two().isEmpty())
                    picUrls.add( node.getPhoto_two() );

                if (null != node.getPhoto_three() && !node.getPhoto_three().isEmpty())
                    picUrls.add( node.getPhoto_three() );

                picUrls.add("hold");
            } else {
                // Add mode clears every field and the avatar. The title names the tapped node
                // because the new relative is attached to it.
                setCreateAccountVisibility( false );

                tv_create_account.setText("不创建账号");

                et_mobile.setText("");
                tv_relation.setText("");
                tv_relation.setEnabled( true );
                et_password.setText("");
                et_password.setHint("请输入密码");
                et_chengwei.setText("");
                et_nickname.setText("");
                tv_birthday.setText("");
                tv_address.setText("");

                //head , album
                headImgUrl = "";
                GlideUtils.loadImage(this, "", R.drawable.head, R.drawable.head, iv_head);

                picUrls.clear();
                picUrls.add("hold");

                //title
                tv_title.setText( node.getNickname() + "的亲属");
            }

            // The grid must be refreshed and resized in both modes, because picUrls was just
            // rebuilt.
            picAdapter.notifyDataSetChanged();
            MeasureUtils.changeGridView(this, gv_pic, 60, 10, picUrls.size());

            dialogEditFamily.show();
        }
    }

    /**
     * Fills the read-only card from checkedNode: avatar, nickname, birthday, province and a photo
     * banner.
     */
    private void showViewDialog() {
        if ( null != checkedNode ) {
            FamilyTreeNode node = checkedNode.getTreeNode();

            //head
            if (null != node.getAvatar() && !node.getAvatar().isEmpty() ) {
                GlideUtils.loadImage(this, node.getAvatar(), R.drawable.head, R.drawable.head, iv_head_view);
            }else{
                // Without an avatar, a bare scheme string is loaded with the head drawable as the
                // placeholder and error image.
                GlideUtils.loadImage(this, "http://", R.drawable.head, R.drawable.head, iv_head_view);
            }

            tv_nickname_view.setText( node.getNickname() );
            tv_birthday_view.setText( node.getBirthday() );
            tv_privance_view.setText( node.getSheng() );

            //相册
            photoUrls.clear();
            if (null != node.getPhoto_one() && !node.getPhoto_one().isEmpty() )
                photoUrls.add( node.getPhoto_one() );

            if (null != node.getPhoto_two() && !node.getPhoto_two().isEmpty() )
                photoUrls.add( node.getPhoto_two() );

            if (null != node.getPhoto_three() && !node.getPhoto_three().isEmpty() )
                photoUrls.add( node.getPhoto_three() );

            // The banner is given URLs only when at least one photo exists. The indicator starts
            // at "0/0" either way and is updated by the page listener.
            if ( photoUrls.size() > 0 ) {
                bannerView.setViewUrls(photoUrls);
                tv_indicator_view.setText("0/0");
                bannerView.setVisibility( View.VISIBLE );
            }else{
                bannerView.setVisibility( View.INVISIBLE );
                tv_indicator_view.setText("0/0");
            }

            dialogViewFamily.show();
        }
    }

    /**
     * Refuses to delete the user's own node by comparing the node id as a string with userinfo_id.
     * Otherwise it asks for confirmation and only then calls delRequest.
     */
    private void delSelected() {
        if ( null != checkedNode ) {
            if ((checkedNode.getTreeNode().getId() + "").equals(userBean.getUserinfo_id())) {
                ToastUtils.showShortToast(this, "不能删除自身！");
            } else {
                TipAlertDialog.showTipDialog(this, "确认要删除吗？", new TipAlertDialog.OnSelectItemListenes() {
                    @Override
                    public void confirmClick() {
                        delRequest();
                    }
                });
            }
        }
    }

    /**
     * A node that has both a parent and a child is refused locally, before any request. Otherwise
     * the node id is posted as userinfo_id, and a 200 result reloads the tree.
     */
    private void delRequest(){
        if ( null != checkedNode ) {
            FamilyTreeNode node = checkedNode.getTreeNode();

            if ( checkedNode.isHasParentAndChild() ){
                ToastUtils.showShortToast(this, "无法删除既有上代又有后代的亲属！");
            }else {
                Map<String, String> mParams = new HashMap<String, String>();

                mParams.put("token", StringUtils.isEmpty( userBean.getToken() ) ? "" : userBean.getToken());
                mParams.put("userinfo_id", node.getId() + "");

                String requestUrl = "https://api.example/?service=Jiating_UserInfo.DeleteUserinfo";
                HttpHelper.postRequest(this, requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String content, int id, int ret) {
                        LogUtils.i(content);

                        if (200 == ret) {
                            ToastUtils.showShortToast(FamilyTreeActivity.this, "删除成功");
                            loadData();
                        } else {
                            ToastUtils.showShortToast(FamilyTreeActivity.this, "删除失败，请重试");
                        }
                    }

                    @Override
                    public void fail(Call call, Exception e, int id) {
                        ToastUtils.showShortToast(FamilyTreeActivity.this, "删除失败，请重试");
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful picks are handled; a cancelled pick leaves albumCoverPath and the grid
        // unchanged.
        if( resultCode == RESULT_OK ) {

            switch ( requestCode ){
                case PictureConfig.CHOOSE_REQUEST:{
                    // The picker runs in single-selection mode, so only the first result is used;
                    // its path is stored and uploaded straight away.
                    List<LocalMedia> selList = PictureSelector.obtainMultipleResult(data);
                    if ( null != selList && selList.size() > 0) {
                        albumCoverPath = (selList.get(0).getPath());

                        uploadSinglePicRequest( );
                    }
                }
                break;
            }
        }
    }

    /**
     * photoUrls feeds the view dialog's banner. familyTreeNodeList is rebuilt by loadData and
     * handed to the surface view.
     */
    List<String> photoUrls = new ArrayList<>();
    List<FamilyTreeNode> familyTreeNodeList = new ArrayList<>();

    /**
     * Reads the edit dialog, checks the inputs in order (account mobile and password, relation,
     * the parent rule, title, nickname), and the first failure shows a toast and returns. It then
     * posts either an update or an add request; on success it closes the dialog and reloads the
     * tree.
     */
    private void insertOrUpdateUserInfo(final  boolean bEdit) {
        if ( null != checkedNode ) {
            FamilyTreeNode node = checkedNode.getTreeNode();

            String mobile = et_mobile.getText().toString().trim();
            String pwd = et_password.getText().toString();
            String relation = tv_relation.getText().toString();
            String chengwei = et_chengwei.getText().toString();
            String nickName = et_nickname.getText().toString();
            String birthday = tv_birthday.getText().toString();
            String address = tv_address.getText().toString();

            String headUrl = headImgUrl == null ? "" : headImgUrl;
            // Each photo is taken only if its index lies below the placeholder: with size 3, one
            // and two are set and three is "".
            String one = picUrls.size() > 1 ? picUrls.get(0) : "";
            String two = picUrls.size() > 2 ? picUrls.get(1) : "";
            String three = picUrls.size() > 3 ? picUrls.get(2) : "";

            if ( tv_create_account.getText().toString().equals("创建账号")) {
                if (mobile.isEmpty() || (!ValidUtils.isPhoneLegal(mobile))) {
                    ToastUtils.showShortToast(this, "请输入正确的手机号");
                    return;
                }
                // A password is required only when adding an account-holding relative; in edit
                // mode a blank password is allowed.
                if ( !bEdit && pwd.isEmpty()) {
                    ToastUtils.showShortToast(this, "请输入密码");
                    return;
                }
            }

            if (!bEdit && relation.isEmpty()) {
                ToastUtils.showShortToast(this, "请选择关系");
                return;
            }

            // Adding a father or mother to a node that already has a parent is refused, and the
            // toast asks the user to add a partner to the existing parent instead.
            if (!bEdit && (relation.equals("爸爸") || relation.equals("妈妈"))
                    && checkedNode.isHasParent()) {
                ToastUtils.showShortToast(this, "请为已创建的父辈创建伴侣！");
                return;
            }

            if (chengwei.isEmpty()) {
                ToastUtils.showShortToast(this, "请设置称谓");
                return;
            }

            if (nickName.isEmpty()) {
                ToastUtils.showShortToast(this, "请设置昵称");
                return;
            }

            Map<String, String> mParams = new HashMap<String, String>();

            mParams.put("token", StringUtils.isEmpty( userBean.getToken() ) ? "" : userBean.getToken());

            // An edit names the node itself as userinfo_id. An add names the tapped node as
            // base_userinfo_id and sends the relation to it.
            if (bEdit) {
                mParams.put("userinfo_id", node.getId() + "");
            }else {
                mParams.put("base_userinfo_id", node.getId() + "");
            }

            if ( !bEdit ) {
                mParams.put("relation", relation);
            }

            // Mobile and password are sent only in account mode. In edit mode a blank password is
            // therefore sent as "".
            if ( tv_create_account.getText().toString().equals("创建账号")) {
                mParams.put("mobile", mobile);
                mParams.put("password", pwd);
            }

            mParams.put("nickname", nickName);
            mParams.put("chengwei", chengwei);
            mParams.put("birthday", birthday);
            mParams.put("addr", address);
            mParams.put("avatar", headUrl);
            mParams.put("photo_one", one);
            mParams.put("photo_two", two);
            mParams.put("photo_three", three);

            LoadingDialog.show(FamilyTreeActivity.this, "", false);

            String requestUrl = bEdit ? "https://api.example/?service=Jiating_UserInfo.UpdateUserinfo" :
                    "https://api.example/?service=Jiating_UserInfo.AddUserinfo";

            HttpHelper.postRequest(this, requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
                    @Override
                    public void success(String content, int id, int ret) {
                        LoadingDialog.close();

                        // The dialog closes and the tree reloads only on ret 200 with a parsable
                        // "data" string; any other result leaves the dialog open with its input
                        // intact.
                        if (200 == ret) {
                            try {
                                JSONObject json = new JSONObject(content);
                                String msg = json.getString("data");

                                dialogEditFamily.dismiss();

                                loadData();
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

    /**
     * Rejects a null or empty title with a toast. Otherwise it posts the node id and the new
     * title, and on ret 200 shows a success toast and reloads the tree.
     */
    private void updateChengwei(String value) {
        if ( null != checkedNode ) {
            if (null == value || value.isEmpty() ) {
                ToastUtils.showShortToast(this, "请输入称谓！");
                return;
            }

            FamilyTreeNode node = checkedNode.getTreeNode();

            Map<String, String> mParams = new HashMap<String, String>();

            mParams.put("token", StringUtils.isEmpty( userBean.getToken() ) ? "" : userBean.getToken());
            mParams.put("userinfo_id", node.getId() + "");
            mParams.put("chengwei", value + "");

            LoadingDialog.show(this, "", false);

            String requestUrl = "https://api.example/?service=Jiating_UserInfo.UpdateChengwei";
            HttpHelper.postRequest(this, requestUrl, mParams, new HttpHelper.SetOnRequestResultListenes() {
                @Override
                public void success(String content, int id, int ret) {
                    LoadingDialog.close();

                    if (200 == ret) {
                        try {
                            // The parse only checks that the response is JSON; if it fails, the
                            // failure toast is shown instead. A non-200 ret shows no toast.
                            new JSONObject(content);

                            ToastUtils.showShortToast(FamilyTreeActivity.this, "更新成功！");

                            loadData();
                        } catch (Exception e) {
                            ToastUtils.showShortToast(FamilyTreeActivity.this, "更新失败，请重试！");
                        }
                    }
                }

                @Override
                public void fail(Call call, Exception e, int id) {
                    LoadingDialog.close();

                    ToastUtils.showShortToast(FamilyTreeActivity.this, "更新失败，请重试！");
                }
            });
        }
    }

    /**
     * Uploads the file at albumCoverPath as multipart field "file[]" and reads data[0].thumb_url
     * from the response. A missing file stops the upload before any request is made.
     */
    private void uploadSinglePicRequest(){
        File file = new File( albumCoverPath );
        if ( !file.exists() ){
            MyToast.showText(FamilyTreeActivity.this, "文件不存在，请重新添加");
            return ;
        }

        Map<String, String> mParams = new HashMap<String, String>();

        mParams.put("user_id", userBean.getUser_id());
        mParams.put("token", StringUtils.isEmpty( userBean.getToken() ) ? "" : userBean.getToken());

        LoadingDialog.show(FamilyTreeActivity.this, "正在上传..", false);

        HttpHelper.uploadSinglePicRequest(this, "https://api.example/?service=Upload.Image", mParams, "file[]", "fileName.png", file, new HttpHelper.SetOnUploadProgressListenes() {
            @Override
            public void progress(float progress, long total, int id) {
                // The cast truncates, so the loading dialog closes only at full progress; 0.99
                // becomes 0.
                if ( (int )progress == 1 ){
                    LoadingDialog.close();
                }
            }

            @Override
            public void success(String content, int id, int ret) {
                try {
                    if ( 200 == ret ) {
                        JSONObject json = new JSONObject(content);
                        JSONArray array = json.getJSONArray("data");
                        String fileName = array.getJSONObject(0).getString("thumb_url");

                        // An album URL is inserted just before the placeholder, so [a, "hold"]
                        // becomes [a, new, "hold"]; the grid update is posted to the UI thread.
                        if (!isHeadImg) {
                            picUrls.add(picUrls.size() - 1, fileName);

                            runOnUiThread(new Runnable() {
                                              public void run() {
                                                  picAdapter.notifyDataSetChanged();

                                                  MeasureUtils.changeGridView(FamilyTreeActivity.this, gv_pic, 60, 10, picUrls.size());
                                              }
                                          }
                            );
                        } else {
                            // A head upload replaces headImgUrl, which insertOrUpdateUserInfo
                            // later sends as "avatar", and shows the new avatar.
                            headImgUrl = fileName;
                            GlideUtils.loadImage(FamilyTreeActivity.this, headImgUrl, R.drawable.head, R.drawable.head, iv_head);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }
}
