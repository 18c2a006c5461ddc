/*
 * Shows the earnings total handed over by the launching screen and, below it, this month's course
 * earnings for the team, fetched once when the screen opens. onCreate sets up the views, fills the
 * total from the intent, wires the back button, binds the adapter to dataAry, and then sends the
 * request. The success callback parses the response's "data" object into one EarningBean, appends
 * it to dataAry and refreshes the adapter, so the list shows at most one row per successful
 * response.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Bean.EarningBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.LoadingDialog;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class FwzyEarningStatisActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv, moneyTv;



    private ListView listView;

    private CommonAdapter adapter;
    /**
     * Backs the adapter. Only the success callback of getCourseMonthEarnings adds to it, one bean
     * per successful response, and nothing clears it.
     */
    private List<EarningBean> dataAry = new ArrayList<EarningBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earning_statis);

        // Order matters: initData writes to moneyTv, which initViews looks up. initAdapters must
        // run before the request because the success callback calls adapter.notifyDataSetChanged.
        initViews();
        initData();
        initListenes();

        initAdapters();
        getCourseMonthEarnings();
    }

    private void initViews(){
        navBackBtn = (Button)findViewById(R.id.bt_nav_back);
        moneyTv = (TextView)findViewById(R.id.tv_money);
        navTitleTv = (TextView)findViewById(R.id.tv_nav_title);
        listView = (ListView)findViewById(R.id.lv_listview);
        navTitleTv.setText("收益统计");
    }

    private void initData(){
        // FwzyEarningsActivity puts its formatted total under "formoney". That value is null if
        // its total request has not succeeded yet, and TextView then shows empty text.
        String money = getIntent().getStringExtra("formoney");
        moneyTv.setText(money);
    }

    private void initListenes(){
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initAdapters(){
        // Each row shows the bean's nickname, its num converted to a string, and its income.
        listView.setAdapter(adapter = new CommonAdapter<EarningBean>(this, R.layout.item_earning_list, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, EarningBean item, int position) {
                viewHolder.setText(R.id.tv_name, item.getNickname());
                viewHolder.setText(R.id.tv_order_num, String.valueOf(item.getNum()));
                viewHolder.setText(R.id.tv_money, item.getIncome());
            }
        });
    }


    /**
     * Posts the session token with the current year and month from TimeUtils, so the figure always
     * covers the month in which the screen opens.
     */
    private void getCourseMonthEarnings(){
        Map<String, String> mParams = new HashMap<String,String>();
        mParams.put("token", userBean.getToken());
        mParams.put("year", TimeUtils.getYear());
        mParams.put("month", TimeUtils.getMonth());

        HttpHelper.postRequest(this, "https://api.service-host.example/?service=Fwzy_Finance.GetTeamCourseFinanceSumByMonth", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String JSONstring, int Id, int resultCode) {
                Log.v("课程收益",JSONstring);
                // Only result code 200 is parsed. Here "data" is a single object, not an array, so
                // one row is added. A parse error is swallowed and leaves the list as it was.
                if(200 == resultCode){
                    try {
                        JSONObject jsonObject = new JSONObject(JSONstring);
                        String jsonStr = jsonObject.getString("data");
                        EarningBean bean = JsonUtils.jsonToObject(jsonStr, EarningBean.class);
                        dataAry.add(bean);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void fail(okhttp3.Call call, Exception e, int Id) {
                // On network failure only the loading dialog is closed, and the list keeps its
                // current rows.
                LoadingDialog.close();
            }
        });
    }
}
