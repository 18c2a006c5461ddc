/*
 * Lists past withdrawals, fetched once from the ListTixian service when the screen opens. The
 * adapter wraps dataAry directly, so the request callback only appends parsed TiXianBean entries
 * and then notifies the adapter. Tapping a row opens the detail screen with that entry's id under
 * "finance_id".
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainCommissioner.Bean.TiXianBean;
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

import org.json.JSONArray;
import org.json.JSONObject;

//服务专员提现历史
public class FwzyTiXianHistoryActivity extends BaseActivity {

    private Button navBackBtn;//返回按钮
    private TextView navTitleTv;//标题

    private ListView listView;
    private RefreshLayout refreshLayout;

    private CommonAdapter adapter;
    /**
     * Shared by the adapter and the row click handler, so positions line up one to one; only
     * getTiXianList appends to it.
     */
    private List<TiXianBean> dataAry=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ti_xian_history);
        initViews();//初始化所有的控件
        initListenes();//初始化所有的事件
        // The adapter is set before the request starts, so the callback's notifyDataSetChanged
        // always has an adapter to call.
        initAdapters();

        getTiXianList();//获取提现列表

        navTitleTv.setText("提现历史");//设置标题
    }

    private void initViews(){
        navBackBtn=(Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv=(TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView) findViewById(R.id.lv_listview);
    }


    private void initListenes(){
        //返回
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FwzyTiXianHistoryActivity.this.finish();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(FwzyTiXianHistoryActivity.this,FwzyTiXainDetailActivity.class);
                // The detail screen receives only the id and has to load the rest itself.
                intent.putExtra("finance_id",dataAry.get(i).getId());
                startActivity(intent);
            }
        });
    }

    //适配器
    private void initAdapters() {
        listView.setAdapter(adapter = new CommonAdapter<TiXianBean>(this, R.layout.item_tixian_list, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, TiXianBean item, int position) {
                // Every minus sign is removed, so a change of "-150.00" is shown as "150.00".
                viewHolder.setText(R.id.tv_money,item.getChange().replace("-",""));
                // create_time must hold a numeric string; a non-numeric value makes Long.parseLong
                // throw while the row is being drawn. The value is formatted as year, month, day,
                // hour and minute with Chinese unit markers.
                viewHolder.setText(R.id.tv_time, TimeUtils.paserTimeToYMD(Long.parseLong(item.getCreate_time()),"yyyy年MM月dd HH时mm分"));
                // Only status 1 reads as withdrawn (已提现); every other value, including 0, reads as
                // under review (审核中).
                viewHolder.setText(R.id.tv_status , item.getTx_status() == 1 ? "已提现" : "审核中");
            }
        });
    }

    //请求
    private void getTiXianList(){

        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        HttpHelper.postRequest(FwzyTiXianHistoryActivity.this, "https://api.example/?service=Fwzy_Finance.ListTixian", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("提现列表", response);
                if(200 == resultCode){

                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        JSONArray listAry = jsonObject.getJSONArray("data");
                        // An empty or missing array leaves the list blank and shows no message.
                        if(listAry != null && listAry.length()>0){
                            for (int i=0 ; i<listAry.length();i++){
                                String ay = listAry.getString(i);
                                TiXianBean tiXianBean = JsonUtils.jsonToObject(ay, TiXianBean.class);
                                // Entries are appended without clearing the list first; the
                                // request is made only once, from onCreate.
                                dataAry.add(tiXianBean);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e){ }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
                // On a failed request the loading dialog is closed and the list stays as it was.
                LoadingDialog.close();
            }
        });
    }
}
