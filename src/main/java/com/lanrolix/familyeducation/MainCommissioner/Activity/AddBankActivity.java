/*
 * Lets the user add a bank card by entering a name, ID number, card number and phone number. While
 * the card number is being typed, each edit schedules a check half a second later. If the card
 * number is valid, the check shows the bank name and card type that BankInfoBean derives from it.
 * Pressing add copies all fields into the string fields and validates them in order.
 * addBankRequest then reads those fields, posts them with the user token, and on HTTP 200 returns
 * result code 20 and closes.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Bean.BankInfoBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.Utils.ValidUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.lanrolix.familyeducation.View.MyToast;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class AddBankActivity extends BaseActivity {

    /**
     * The message code queued by the card-number watcher; handleMessage never reads it, so every
     * queued message triggers the same lookup.
     */
    private static final int MSG_SHOW = 1;
    private Button navBackBtn;
    private TextView navTitleTv;
    private EditText nameEt;
    private String nameStr;
    /**
     * Filled from the bank-name text view, so it holds whatever the last card lookup displayed,
     * not anything the user typed.
     */
    private String kaiHuStr;
    private String numberStr;
    private String blankStr;
    private String mobileStr;
    private Button addBtn;
    private EditText numbetEt;
    private EditText blankEt;
    private TextView kaiHuTv;
    private EditText mobileEt;
    private CheckBox protocalCb;
    private TextView cardTypeTv;
    private LinearLayout cardDesLl;
    /**
     * Created with the no-argument constructor while the activity is built, so it runs on the main
     * thread's looper and can touch views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads the card field when the message runs, not when it was queued, so a delayed
            // check always reflects the latest text.
            String bankNum = blankEt.getText().toString().trim();
            boolean isLegal = ValidUtils.isBankCardLegal(bankNum);
            if (isLegal) {
                cardDesLl.setVisibility(View.VISIBLE);
                BankInfoBean bankInfoBean = new BankInfoBean(bankNum);
                kaiHuTv.setText(bankInfoBean.getBankName());
                cardTypeTv.setText(bankInfoBean.getCardType());
            } else {
                cardDesLl.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);
        initViews();
        initListenes();
        navTitleTv.setText("添加银行卡");
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        cardDesLl = (LinearLayout) findViewById(R.id.ll_card_des);
        nameEt = (EditText) findViewById(R.id.et_name);
        kaiHuTv = (TextView) findViewById(R.id.tv_kaihu);
        cardTypeTv = (TextView) findViewById(R.id.tv_card_type);
        numbetEt = (EditText) findViewById(R.id.et_number);
        blankEt = (EditText) findViewById(R.id.et_bank);
        mobileEt = (EditText) findViewById(R.id.et_mobile);
        protocalCb = (CheckBox) findViewById(R.id.cb_protocal);
        addBtn = (Button) findViewById(R.id.bt_add);
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        blankEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    cardDesLl.setVisibility(View.GONE);
                } else {
                    // Every non-empty edit queues another message. Typing four digits quickly
                    // queues four checks, each about 500 ms after its keystroke, and the last one
                    // shows the result for the full number.
                    mHandler.sendEmptyMessageDelayed(MSG_SHOW, 500);
                }
            }
        });
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Snapshots every input into fields because addBankRequest reads these fields
                // rather than the views.
                nameStr = nameEt.getText().toString().trim();
                kaiHuStr = kaiHuTv.getText().toString().trim();
                numberStr = numbetEt.getText().toString().trim();
                blankStr = blankEt.getText().toString().trim();
                mobileStr = mobileEt.getText().toString().trim();
                // Checks stop at the first failure, so only one toast appears per press, in the
                // order name, ID, card, phone.
                if (StringUtils.isEmpty(nameStr)) {
                    showTost("请填写姓名");
                    return;
                }
                if (!ValidUtils.isIdCardNo(numberStr)) {
                    showTost("请填写正确的身份证号码！");
                    return;
                }
                if (!ValidUtils.isBankCardLegal(blankStr)) {
                    showTost("请填写正确的银行卡号！");
                    return;
                }
                if (!ValidUtils.isPhoneLegal(mobileStr)) {
                    showTost("请填写正确的手机号码！");
                    return;
                }
                addBankRequest();
            }
        });
    }

    private void showTost(String content) {
        MyToast.showText(this, content);
    }

    private void addBankRequest() {
        String url = "https://family-api.example/?service=Fwzy_Finance.AddBankcard";
        // Only the card number, bank name and real name are sent from the inputs; the ID and phone
        // number are validated above but not included.
        Map<String, String> mParams = new HashMap<>();
        mParams.put("number", blankStr);
        mParams.put("bankname", kaiHuStr);
        mParams.put("realname", nameStr);
        mParams.put("default", "0");
        // userBean comes from BaseActivity and must already hold a logged-in token.
        mParams.put("token", userBean.getToken());
        // The loading dialog opens before the request and is closed in both the success and fail
        // callbacks.
        LoadingDialog.show(this, "添加中..", false);
        HttpHelper.postRequest(this, url, mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String result, int id, int httpCode) {
                LoadingDialog.close();
                // Any other status closes the dialog and logs the body with no message to the
                // user.
                if (200 == httpCode) {
                    MyToast.showText(AddBankActivity.this, "添加成功~", true);
                    // The 500 ms delay keeps the success toast visible before the screen closes.
                    // Code 20 is what the launching activity receives in onActivityResult.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(20);
                            finish();
                        }
                    }, 500);
                }
                Log.v("添加银行卡", result);
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                LoadingDialog.close();
            }
        });
    }
}
