/*
 * Runs the screen for buying one course for one or more family members. onCreate shows the course
 * passed in the Intent, then sends two POST requests: one for the user's balance, points and
 * points-to-coin ratio, and one for the family members. Adding or removing a buyer updates
 * selectMembersAry, and the total is recomputed as the unit price times the buyer count.
 * setTotalPrice then displays that total, minus score × ratio when the points switch is on. Paying
 * requires at least one buyer and the agreed clause. It posts the buyer ids and the optional
 * points, and on result 200 opens CourseOwnActivity after one second.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Find.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.SingleBean;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.RechargeMoneyActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.UserInfoBean;
import com.lanrolix.familyeducation.ProtocalActivity;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.ListUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.lanrolix.familyeducation.View.SingleAlertDialog;
import com.lanrolix.familyeducation.View.SwitchButton;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/** 购买课程
 */
public class CourseBuyActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private RoundImageView coverIv;
    private TextView titleTv;
    private TextView timeTv;
    private TextView addressTv;
    private TextView priceTv;
    private TextView balanceTv;
    private TextView rechargeTv;
    private TextView ratioToMoneyTv;
    private TextView protocalTv;
    private ListView buyerListView;
    /**
     * Backed by selectMembersAry itself, so changing that list and then calling refreshBuyerList
     * is enough to update the rows.
     */
    private CommonAdapter buyerAdapter;
    private CheckBox buyClauseBox;
    private SwitchButton sbBtn;
    private ImageButton addBuyBtn;
    private Button payBtn;
    private TextView buyTotalPriceTv;
    private CourseBean courseBean;

    /**
     * Id-and-label entries built from myFamilyMembersAry once members load; these are the choices
     * in the add-buyer dialog.
     */
    private List<SingleBean> membersAry = new ArrayList<>();//家庭成员
    /**
     * Holds no duplicates: the add handler rejects any entry that contains() already finds.
     */
    private List<SingleBean> selectMembersAry = new ArrayList<>();//下单买课程的家庭成员
    private List<UserInfoBean> myFamilyMembersAry = new ArrayList<>();//家庭成员

    private boolean isAgreeBuyClause = false;// 是否同意购买条款
    /**
     * Unit price times buyer count, before any points deduction; 0 means no buyer yet, which the
     * points switch checks.
     */
    private double buyTotalPrice = 0.00;
    private double yuMoney = 0.00;// 余额
    /**
     * score and ratio stay 0 until getPayInfoRequest succeeds, so before then the deduction is 0.
     */
    private int score = 0;// 积分
    private double ratio = 0.00;// 积分兑换为爱能币比例
    private boolean isUseScore = false;// 是否使用积分

    /**
     * initViews must run first, because the adapter, listener and data setup all dereference the
     * views it assigns; the two requests then run asynchronously.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_buy);
        initViews();
        initAdapters();
        initListenes();
        initDefaultData();

        navTitleTv.setText("购买课程");

       getPayInfoRequest();
       getMyFamilyMembersRequest();
    }

    /**
     * Requires the Intent extra "coursebean"; every field shown here comes from it.
     */
    private void initDefaultData() {
        Intent intent = getIntent();
        courseBean = (CourseBean) intent.getSerializableExtra("coursebean");
        GlideUtils.loadImage(this,courseBean.getCover(),
                R.drawable.imgplaceholders2,R.drawable.imgplaceholders2,coverIv);

        titleTv.setText(courseBean.getTitle());
        // plan_time must be a numeric string, since Long.parseLong throws otherwise.
        timeTv.setText(TimeUtils.paserTimeToYMD(Long.parseLong(courseBean.getPlan_time()), "yyyy-MM-dd HH:mm"));
        // The address is province, city, district and street concatenated with no separator.
        addressTv.setText(courseBean.getSheng() + courseBean.getShi() + courseBean.getQu() + courseBean.getAddr());
        priceTv.setText(courseBean.getPrice() + "爱能币");
    }
    private void initViews() {
        // The back button and title are looked up inside the included nav_bar_layout rather than
        // on the whole content view.
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        coverIv = (RoundImageView) findViewById(R.id.iv_cover);
        titleTv = (TextView) findViewById(R.id.tv_title);
        timeTv = (TextView) findViewById(R.id.tv_time);
        addressTv = (TextView) findViewById(R.id.tv_address);
        priceTv = (TextView) findViewById(R.id.tv_price);
        balanceTv = (TextView)findViewById(R.id.tv_balance);
        rechargeTv = (TextView) findViewById(R.id.tv_recharge);
        ratioToMoneyTv = (TextView) findViewById(R.id.tv_ratio_to_money);
        protocalTv = (TextView) findViewById(R.id.tv_pay_protocal);
        buyerListView = (ListView)findViewById(R.id.lv_listview);
        buyClauseBox = (CheckBox) findViewById(R.id.cb_buy_clause);
        sbBtn = (SwitchButton) findViewById(R.id.sb_switch);
        addBuyBtn = (ImageButton) findViewById(R.id.ib_add_buy);
        payBtn = (Button) findViewById(R.id.btn_pay);
        buyTotalPriceTv = (TextView)findViewById(R.id.tv_total_price);
    }
    private void initAdapters() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                  finish();
            }
        });
        // Each row shows a buyer's label plus a delete button bound to that row's item.
        buyerListView.setAdapter(buyerAdapter = new CommonAdapter<SingleBean>(this, R.layout.item_add_buy_course_person, selectMembersAry) {
            @Override
            protected void convert(ViewHolder viewHolder, final SingleBean item, int position) {
                viewHolder.setText(R.id.tv_name, item.getTitle());
                ImageButton deleteBtn = viewHolder.getView(R.id.ib_delete);
                deleteBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removal is by equality, after which the list and total are refreshed in
                        // the same order as when adding.
                        selectMembersAry.remove(item);
                        // 刷新购买成员列表，同时更新总价
                        refreshBuyerList();
                        // The price string is parsed as a float and multiplied by the remaining
                        // count, e.g. price "30" with 2 buyers left gives 60.0.
                        buyTotalPrice = Float.parseFloat(courseBean.getPrice()) * selectMembersAry.size();
                        setTotalPrice();
                    }
                });
            }
        });
    }
    private void initListenes() {
        addBuyBtn.setOnClickListener(new View.OnClickListener() {// 添加购买成员
            @Override
            public void onClick(View v) {
                // If no members have loaded yet, the click refetches them instead of opening the
                // dialog, so the user has to tap again after the fetch.
                if ((myFamilyMembersAry != null) && (myFamilyMembersAry.size() != 0)) {
                    SingleAlertDialog.showSelectDialog(CourseBuyActivity.this, membersAry, new SingleAlertDialog.OnSelectItemListenes() {
                        @Override
                        public void selectItem(Object object, int position) {
                            SingleBean singleBean = (SingleBean) object;
                            // A member already chosen only triggers a toast and changes nothing.
                            if(selectMembersAry.contains(singleBean)){
                                MyToast.showText(CourseBuyActivity.this, "该成员被添加，请选择其他成员");
                            }else{
                                  selectMembersAry.add(singleBean);
                                  refreshBuyerList();
                                  // 刷新购买成员列表，同时更新总价
                                  buyTotalPrice = Float.parseFloat(courseBean.getPrice()) * selectMembersAry.size();
                                  setTotalPrice();
                            }
                        }
                    });
                } else {
                    getMyFamilyMembersRequest();
                }
            }
        });
        rechargeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent  intent = new Intent(CourseBuyActivity.this, RechargeMoneyActivity.class);
                startActivity(intent);
            }
        });

        protocalTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =  new Intent(CourseBuyActivity.this, ProtocalActivity.class);
                intent.putExtra("protocal_type","protocal_buy");
                startActivity(intent);
            }
        });
        buyClauseBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isAgreeBuyClause = isChecked;
            }
        });
        sbBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The cast truncates, so any total below 1 counts as nothing added; in that branch
                // isUseScore is left unchanged whatever the switch shows.
                if ((int) buyTotalPrice == 0) {
                    MyToast.showText(CourseBuyActivity.this, "添加课程之后才可兑换");
                } else {
                    isUseScore = isChecked;
                    setTotalPrice();
                }
            }
        });

        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks come in this order: buyers first, then the clause; only when both pass is
                // the order sent.
                if((selectMembersAry == null) || (selectMembersAry.size() == 0)){
                    MyToast.showText(CourseBuyActivity.this, "请添加购买课程的成员");
                }else if(!isAgreeBuyClause){
                    MyToast.showText(CourseBuyActivity.this, "请同意购买条款后才可以下单");
                }else {
                    buyCourseRequest();
                }
            }
        });
    }

    // 渲染购买总价
    private void setTotalPrice() {
        // With points on, the deduction is score × ratio. For example, total 60, score 500 and
        // ratio 0.01 give 60 − 5 = 55.0; any result at or below 0 shows "0".
        if (isUseScore) {
            if ((buyTotalPrice - score * ratio) <= 0) {
                buyTotalPriceTv.setText("0");
            } else {
                // Rounds to two decimals as a float, e.g. 12.345 → 1234.5 → 1235 → 12.35.
                float price = Math.round((buyTotalPrice - score * ratio) * 100) / 100.0F;
                buyTotalPriceTv.setText(String.valueOf(price));
            }
        } else {
            // Without points the raw double is shown, e.g. "60.0".
            buyTotalPriceTv.setText(String.valueOf(buyTotalPrice));
        }
    }

    private void refreshBuyerList() {
        buyerAdapter.notifyDataSetChanged();
        // Runs after notifyDataSetChanged, so the ListView height is recomputed from the updated
        // set of rows.
        MeasureUtils.setListViewHeightBasedOnChildren(buyerListView);
    }

    // 购买课程
    private void buyCourseRequest() {
        // Collects the selected members' ids in selection order and joins them with ",", e.g. ids
        // 3 and 7 become "3,7".
        List<String> buyerIdAry = new ArrayList<>();
        for (SingleBean bean : selectMembersAry) {
            buyerIdAry.add(bean.getId());
        }
        String buyerUserId = ListUtils.listToString(buyerIdAry, ",");

        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        mParams.put("course_id", courseBean.getId());
        mParams.put("userinfo_ids", buyerUserId);
        // With points on, the whole points balance is sent and the server applies it; otherwise
        // the field is an empty string.
        mParams.put("score", isUseScore ? String.valueOf(score) : "");
        // 日志中不输出token
        Map<String, String> logParams = new HashMap<>(mParams);
        logParams.remove("token");
        Log.i("购买参数", "" + logParams);

        // Cannot be cancelled; both the success and fail callbacks close it.
        LoadingDialog.show(this, "付款中..", false);
        HttpHelper.postRequest(this, "https://family-app.example/?service=Jiating_Course.Baoming", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id,int resultCode) {
                LoadingDialog.close();
                // Only result code 200 counts as a purchase; any other code just closes the dialog
                // without a message.
                if(200 == resultCode){
                    MyToast.showText(CourseBuyActivity.this,"购买课程成功~",true);
                    // Navigation is delayed by 1000 ms so the success toast shows first. finish()
                    // then removes this form, so going back does not return to it.
                    new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            // 跳转课程
                            Intent intent = new Intent(CourseBuyActivity.this, CourseOwnActivity.class);
                            startActivity(intent);
                            finish();
                            return false;
                        }
                    }).sendEmptyMessageDelayed(0,1000);
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }

    // 获取家庭成员
    private void getMyFamilyMembersRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());

        LoadingDialog.show(this, "获取中..", false);
        // Same token-only request shape as the pay-info call, but it shows a loading dialog while
        // it runs.
        HttpHelper.postRequest(this, "https://family-app.example/?service=Jiating_Jiating.GetMembersInfo", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id,int resultCode) {
                Log.i("家人", response);
                LoadingDialog.close();
                try {

                       // getJSONArray throws if "data" is missing or is not an array; the empty
                       // catch below then swallows the error and leaves both lists as they were.
                       if (200 == resultCode) {
                           JSONObject jo = new JSONObject(response);
                           JSONArray ja = jo.getJSONArray("data");
                           if(ja != null){
                               // The previous members are cleared only when the new array is
                               // non-empty, so an empty response keeps whatever loaded before.
                               if(ja.length() > 0){
                                   myFamilyMembersAry.clear();
                                   for(int i=0;i<ja.length();i++){
                                      String object = ja.getString(i);
                                      UserInfoBean uBean = JsonUtils.jsonToObject(object,UserInfoBean.class);
                                      myFamilyMembersAry.add(uBean);
                                   }
                               }
                           }

                           // Each label is the real name, or the nickname when the real name is
                           // empty, plus "(chengwei)" when that is set; e.g. an empty real name,
                           // nickname "Ann" and chengwei "妈妈" give "Ann(妈妈)".
                           if(myFamilyMembersAry.size() > 0){
                               for(UserInfoBean bean : myFamilyMembersAry){
                                   // Entries are appended to membersAry, which is never cleared
                                   // here.
                                   membersAry.add(new SingleBean(bean.getUserinfo_id(),
                                           (StringUtils.isEmpty(bean.getRealname()) ? bean.getNickname() : bean.getRealname()) +
                                                   (StringUtils.isEmpty(bean.getChengwei()) ? "" : "(" + bean.getChengwei() + ")")));
                               }
                           }
                       }
                   }catch (Exception e){

                   }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();

            }
        });
    }

    // 获取支付信息
    private void getPayInfoRequest() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());

        // Runs without a loading dialog; on failure or a non-200 code the balance views keep their
        // layout text and score and ratio stay 0.
        HttpHelper.postRequest(this, "https://family-app.example/?service=Jiating_Finance.GetPayBaseInfo", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id,int resultCode) {
                Log.i("支付信息", response);
                if (200 == resultCode) {
                    try {
                        JSONObject jo = new JSONObject(response);
                        JSONObject jsonObject = jo.getJSONObject("data");
                        // getDouble and getInt throw if a key is missing, and the catch then
                        // leaves every later field and view unchanged.
                        yuMoney = jsonObject.getDouble("money");
                        score = jsonObject.getInt("score");
                        ratio = jsonObject.getDouble("scoreToCashRatio");
                        // 余额
                        balanceTv.setText(String.valueOf(yuMoney));
                        // 积分
                        String des = "剩余" + String.valueOf(score) + "积分可抵消" + (int) (score * ratio) + "爱能币";
                        ratioToMoneyTv.setText(des);
                    } catch (Exception e) {

                    }
                }
            }
            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }
}
