/*
 * Lets the user pick a reward amount for a question from a fixed grid of six values and hands the
 * choice back to the calling activity. onCreate fills the amount list, binds it to a GridView
 * whose adapter highlights the entry at selectPosition, and wires the listeners. Every onResume
 * re-fetches the account balance into myMoney. A tap on an amount is accepted only when it does
 * not exceed myMoney, which sets price, and the finish button returns price with result code 20. A
 * balance below 10 dims the grid and the finish button and shows the recharge tip, whose link
 * opens the recharge screen.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Person.Activity.RechargeMoneyActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.AskOptionTypeBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.LogUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.MyToast;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class ProblemAskOptionsRewardActivity extends BaseActivity {

    private Button navBackBtn, navFinishBtn;
    private GridView gridView;
    private ProgressBar progressBar;
    /**
     * Six fixed amounts, 10 to 60 in steps of 10; each title is both the displayed text and the
     * value parsed as a number for the balance check.
     */
    private List<AskOptionTypeBean> dataAry = new ArrayList<>();
    private CommonAdapter adapter;
    /**
     * Index of the highlighted amount in dataAry; -1 means none, so no cell matches it in convert.
     */
    private int selectPosition = -1;
    /**
     * Title of the chosen amount, returned to the caller; empty means nothing is chosen, which
     * blocks the finish button.
     */
    private String price = "";
    /**
     * Balance from the last successful fetch; it stays 0 until then, so every tap is rejected as
     * insufficient before the first response arrives.
     */
    private Double myMoney = 0.00;
    private TextView chongZhiTv;
    private LinearLayout tipLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_ask_options_reward);

        // The list is filled before initViews so the adapter created there already has all six
        // entries.
        initDefautlData();
        initViews();
        initListenes();
    }

    private void initDefautlData() {
        dataAry.add(new AskOptionTypeBean("10", ""));
        dataAry.add(new AskOptionTypeBean("20", ""));
        dataAry.add(new AskOptionTypeBean("30", ""));
        dataAry.add(new AskOptionTypeBean("40", ""));
        dataAry.add(new AskOptionTypeBean("50", ""));
        dataAry.add(new AskOptionTypeBean("60", ""));
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navFinishBtn = (Button) findViewById(R.id.bt_nav_finish);
        gridView = (GridView) findViewById(R.id.gv_gridview);
        progressBar = (ProgressBar) findViewById(R.id.pb_bar);
        tipLl = (LinearLayout) findViewById(R.id.ll_tip);
        chongZhiTv = (TextView) findViewById(R.id.tv_chongzhi);
        gridView.setAdapter(adapter = new CommonAdapter<AskOptionTypeBean>(this, R.layout.item_ask_options_reward, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, AskOptionTypeBean item, int position) {
                TextView money = viewHolder.getView(R.id.tv_money);
                money.setText(item.getTitle());
                // Each redraw restyles every visible cell, so changing selectPosition and calling
                // notifyDataSetChanged moves the highlight and resets the previously selected
                // cell.
                if (selectPosition == position) {
                    money.setBackground(getResources().getDrawable(R.drawable.bg_selectedamount));
                    money.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_coin_big2), null);
                    money.setTextColor(getResources().getColor(R.color.white));
                } else {
                    money.setBackground(getResources().getDrawable(R.drawable.shape_border_one));
                    money.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.icon_coin_big), null);
                    money.setTextColor(getResources().getColor(R.color.colorText));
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
        navFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The caller receives result code 20 with the price extra; with no price set, a
                // toast asks the user to choose an amount instead.
                if (!StringUtils.isEmpty(price)) {
                    Intent intent = new Intent();
                    intent.putExtra("price", price);
                    setResult(20, intent);
                    finish();
                } else {
                    MyToast.showText(ProblemAskOptionsRewardActivity.this, "请选择爱能币");
                }
            }
        });
        chongZhiTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(ProblemAskOptionsRewardActivity.this, RechargeMoneyActivity.class);
                startActivity(intent);
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Compares the parsed amount with the cached balance: with myMoney 35.0, tapping
                // 40 shows an insufficient-balance toast, while tapping 30 selects index 2 and
                // sets price to 30.
                if (Double.parseDouble(dataAry.get(i).getTitle()) > myMoney) {
                    MyToast.showText(ProblemAskOptionsRewardActivity.this, "余额不足");
                } else {
                    selectPosition = i;
                    price = dataAry.get(i).getTitle();
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMoney();
    }

    void getMoney() {
        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this, "https://backend.example/?service=Jiating_Finance.GetCurrentMoneyByJiatingID", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                LogUtils.i(response);
                // The progress bar is hidden and the grid shown on every success callback,
                // whatever the result code.
                progressBar.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                try {
                    if (200 == resultCode) {
                        JSONObject jsonObject = new JSONObject(response);
                        myMoney = jsonObject.getDouble("data");
                        // 10 is the smallest amount offered, so below it no amount can be chosen:
                        // price is cleared, finish is dimmed and made unclickable, and the tip is
                        // shown. Otherwise those states are restored, which matters after a
                        // recharge raises the balance.
                        if (myMoney < Double.parseDouble("10")) {
                            price = "";
                            navFinishBtn.setAlpha(0.5f);
                            navFinishBtn.setClickable(false);
                            tipLl.setVisibility(View.VISIBLE);
                            gridView.setAlpha(0.5f);
                        } else {
                            navFinishBtn.setAlpha(1f);
                            navFinishBtn.setClickable(true);
                            tipLl.setVisibility(View.GONE);
                            gridView.setAlpha(1f);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }
}
