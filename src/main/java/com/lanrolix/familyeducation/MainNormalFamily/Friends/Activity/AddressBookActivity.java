/*
 * Lists the phone's contacts alphabetically and marks which of them are registered users of the
 * service, so the user can send friend requests. onCreate binds the views and listeners, then asks
 * for READ_CONTACTS. Once the permission is granted, getAddressBook fills dataAry from the
 * contacts provider and sorts it. It then posts every number to the server and flags the matching
 * entries in place. dataAry, canAddDataAry and friendAdapter are shared by these steps and by the
 * side-bar and button listeners.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Friends.Activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Friends.Adapter.AddressBookAdapter;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.AddressBookBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.FriendBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Tool.CharacterParser;
import com.lanrolix.familyeducation.Utils.EventUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.LetterSideBar;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Required by the PermissionsDispatcher library for AddressBookActivityPermissionsDispatcher to
 * exist, which routes READ_CONTACTS requests and results to the annotated methods below.
 */
@RuntimePermissions
public class AddressBookActivity extends BaseActivity {

    private Button navBackBtn;
    private Button allBtn;
    private TextView canTv;

    private ListView listView;
    private LetterSideBar sideBar;
    private TextView tvDialog;

    /**
     * Stays null until the permission is granted and initAdapter runs, so any listener that uses
     * it must check for null first.
     */
    private AddressBookAdapter friendAdapter;
    /**
     * The adapter is built over this same list, so changing its items and calling
     * notifyDataSetChanged refreshes the rows without a new adapter.
     */
    private List<AddressBookBean> dataAry = new ArrayList<>();

    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;

    /**
     * Filled only from the server response, with each contact whose number matched a registered
     * user.
     */
    private List<AddressBookBean> canAddDataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_book);

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        // The views must be bound before checkPermission, because a grant that is already in place
        // calls initAdapter at once, and initAdapter sets the adapter on listView.
        initDefautData();
        initViews();
        initListenes();
        checkPermission();
    }

    private void initDefautData() {

    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        allBtn = (Button) findViewById(R.id.bt_all_add);
        canTv = (TextView) findViewById(R.id.tv_can_add);

        listView = (ListView) findViewById(R.id.lv_listview);
        sideBar = (LetterSideBar) findViewById(R.id.lsb_side);
        tvDialog = (TextView) findViewById(R.id.tv_letter_dialog);
        // While a letter is touched on the side bar, it is shown in tvDialog.
        sideBar.setTextView(tvDialog);
    }

    /**
     * Copies name and mobile from each contact row into a new bean and adds a sort letter, then
     * sorts dataAry with pinyinComparator before wrapping it in the adapter.
     */
    private void initAdapter() {
        List<AddressBookBean> lists = getPhoneNumberFromMobile();
        for (int i = 0; i < lists.size(); i++) {
            AddressBookBean bookBean = new AddressBookBean();
            bookBean.setUsername(lists.get(i).getUsername());
            bookBean.setMobile(lists.get(i).getMobile());
            //汉字转为拼音
            String sortString = characterParser.getSelling(lists.get(i).getUsername()).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                bookBean.setSortLetters(sortString.toUpperCase());
            } else {
                bookBean.setSortLetters("#");
            }
            dataAry.add(bookBean);
        }
        //根据a-z进行排序源数据
        Collections.sort(dataAry, pinyinComparator);
        // A row's add action hands the user id to addFriendToListRequest.
        friendAdapter = new AddressBookAdapter(AddressBookActivity.this, R.layout.item_address_book, dataAry, new AddressBookAdapter.OnAddFriendClickListenes() {
            @Override
            public void onAddFriendClick(String userid) {
                addFriendToListRequest(userid);
            }
        });
        listView.setAdapter(friendAdapter);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        allBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // canAddDataAry is empty until the server has matched at least one contact, so the
                // toast also shows while the request is still pending.
                if (canAddDataAry.size() == 0) {
                    MyToast.showText(AddressBookActivity.this, "未发现可添加的好友");
                }
            }
        });

        sideBar.setOnTouchingLetterChangedListener(new LetterSideBar.OnTouchingLetterChangedListener() {
            public void onTouchingLetterChanged(String s) {
                // The adapter only exists once the contacts permission was granted
                if (friendAdapter == null) {
                    return;
                }
                // Finds the first row whose sort letter is the touched letter. The value -1 means
                // no contact starts with it, and the list then stays where it is.
                int position = friendAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listView.setSelection(position);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Produces one bean per phone-number row, so a contact with two numbers appears twice under
     * the same name. The cursor is read from first row to last and closed before returning.
     */
    public List<AddressBookBean> getPhoneNumberFromMobile() {
        List<AddressBookBean> lists = new ArrayList<>();
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            AddressBookBean phoneInfo = new AddressBookBean();
            phoneInfo.setUsername(name);
            phoneInfo.setMobile(number);
            lists.add(phoneInfo);
        }
        cursor.close();
        return lists;
    }

    private void checkPermission() {
        // If the permission is already held, getAddressBook runs right away. Otherwise the
        // dispatcher shows the rationale or the system request dialog first.
        AddressBookActivityPermissionsDispatcher.getAddressBookWithPermissionCheck(this);
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to generated method
        AddressBookActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Runs only with READ_CONTACTS granted. initAdapter must come first because getMembersRequest
     * builds its number list from dataAry.
     */
    @NeedsPermission(android.Manifest.permission.READ_CONTACTS)
    void getAddressBook() {
        initAdapter();
        getMembersRequest();
    }

    @OnShowRationale(android.Manifest.permission.READ_CONTACTS)
    void showWhyForAddressBook(final PermissionRequest request) {
        new AlertDialog.Builder(this)
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // proceed shows the system permission dialog. cancel leads to
                        // showRecordDenied.
                        request.proceed();
                    }
                })
                .setNegativeButton("不给", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage("应用将要读申请取通讯录权限")
                .show();
    }

    @OnPermissionDenied(android.Manifest.permission.READ_CONTACTS)
    void showRecordDenied() {
        // Without the permission the adapter is never created, so the list stays empty.
        MyToast.showText(this, "拒绝读取通讯录权限将无法获取联系人");
    }

    @OnNeverAskAgain(android.Manifest.permission.READ_CONTACTS)
    void onRecordNeverAskAgain() {
        // Shown when the system will no longer display the permission request.
        new AlertDialog.Builder(this)
                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .setCancelable(false)
                .setMessage("您已经禁止了读取通讯录权限,是否现在去开启")
                .show();
    }

    private void getMembersRequest() {
        // Joins the numbers with commas and no trailing comma. Each number has "+86" removed
        // first, and then all spaces are removed from the whole string. For example, "+86 138 1234
        // 5678" and "010 8765" become "13812345678,0108765".
        String phones = "";
        for (int i = 0; i < dataAry.size(); i++) {
            AddressBookBean bookBean = dataAry.get(i);
            String tempP = bookBean.getMobile().replace("+86", "");
            if (i == dataAry.size() - 1) {
                phones += tempP;
            } else {
                phones += tempP + ",";
            }
        }
        phones = phones.replace(" ", "");
        Log.v("匹配匹配", phones);
        Map<String, String> mParams = new HashMap<>();
        mParams.put("numbers", phones);
        // If the user has no token, an empty string is sent instead.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this, "https://api.example/?service=Jiating_Room.GetRegisterPhoneNumbers", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("返回匹配", response);
                // Responses with any other result code are ignored, so every contact keeps its
                // unregistered state.
                if (200 == resultCode) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        JSONArray jsonArray = obj.getJSONArray("data");
                        if (null != jsonArray && jsonArray.length() > 0) {
                            int canAddFriendNum = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String str = jsonArray.getString(i);
                                FriendBean userBean = JsonUtils.jsonToObject(str, FriendBean.class);
                                // Counts the returned users whose isfriend value is "0". This
                                // count is what the header text shows.
                                if (userBean.getIsfriend().equals("0")) {
                                    canAddFriendNum++;
                                }
                                for (AddressBookBean bookBean : dataAry) {
                                    // The contact's number is normalized the same way it was sent,
                                    // with "+86" and spaces removed, so it can equal the server's
                                    // mobile string.
                                    if (userBean.getMobile().equals(bookBean.getMobile().replace("+86", "").replace(" ", ""))) {
                                        // A contact counts as a friend when isfriend is anything
                                        // other than "0".
                                        bookBean.setFriend(!userBean.getIsfriend().equals("0"));
                                        bookBean.setRegister(true);
                                        bookBean.setUser_id(userBean.getId());
                                        bookBean.setAvatar(userBean.getAvatar());
                                        canAddDataAry.add(bookBean);
                                        // Stops at the first contact with that number, so any
                                        // later duplicate of the number stays unmarked.
                                        break;
                                    }
                                }
                            }
                            if (0 != canAddDataAry.size()) {
                                canTv.setText("为您找到" + canAddFriendNum + "个可添加的好友");
                            }
                            // Refreshes the rows because the beans were changed in place.
                            friendAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }

    private void addFriendToListRequest(String userId) {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("to_user_id", userId);
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());

        // The dialog is not cancelable, so both callbacks close it.
        LoadingDialog.show(this, "添加中..", false);
        HttpHelper.postRequest(this, "https://api.example/?service=Jiating_Friend.Add", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.i("添加好友", response);
                LoadingDialog.close();
                if (200 == resultCode) {
                    MyToast.showText(AddressBookActivity.this, "已发送申请，等待好友同意~");
                    //添加好友成功
                    EventUtils.post(eventUpdateUI);
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }

    /**
     * Puts "#" after every letter and orders letters alphabetically. For example, comparing "A"
     * with "#" returns -1, so "A" sorts first. Two "#" entries compare equal, and the stable sort
     * keeps their contact order.
     */
    public class PinyinComparator implements Comparator<AddressBookBean> {
        public int compare(AddressBookBean o1, AddressBookBean o2) {
            if (o2.getSortLetters().equals("#") && !o1.getSortLetters().equals("#")) {
                return -1;
            } else if (o1.getSortLetters().equals("#") && !o2.getSortLetters().equals("#")) {
                return 1;
            } else {
                return o1.getSortLetters().compareTo(o2.getSortLetters());
            }
        }
    }
}
