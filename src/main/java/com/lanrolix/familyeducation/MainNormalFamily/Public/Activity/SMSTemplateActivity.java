/*
 * Shows a list of blessing messages: three fixed entries first, then the "content" strings
 * returned by the BlessMessage.GetMessages service appended to the same list. onCreate binds the
 * views, attaches a CommonAdapter backed by dataAry, wires both nav buttons to close the screen,
 * then starts the request. The request callback relies on the adapter already being set.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Public.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SMSTemplateActivity extends BaseActivity {

    private Button navBackBtn;
    private Button finishBtn;
    private ListView listView;

    /**
     * Backing list shared with the adapter; the request appends to it in place and then notifies
     * the adapter.
     */
    private List<String> dataAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smstemplate);
        // The order matters: listView must be bound before initAdapter uses it, and the adapter
        // set before the request callback casts getAdapter().
        initVies();
        initAdapter();
        initListenes();
        getSMSListRequest();
    }

    private void initVies() {
        this.navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        this.finishBtn = (Button) findViewById(R.id.bt_nav_finish);
        this.listView = (ListView) findViewById(R.id.lv_listview);
    }

    private void initAdapter() {
        // The fixed entries always lead the list; with two server messages it shows five rows.
        this.dataAry.add("生日快乐！");
        this.dataAry.add("父亲节快乐！");
        this.dataAry.add("元旦到了！提前祝福大家哦！");

        listView.setAdapter(new CommonAdapter<String>(this,R.layout.item_sms_template,this.dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, final String item, int position) {
                viewHolder.setText(R.id.tv_des,item);
            }
        });
    }

    private void initListenes() {
        this.navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The back and finish buttons both just close the activity.
        this.finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getSMSListRequest(){
        Map<String, String> mParams = new HashMap<>();
        // The token falls back to "" when userBean holds none.
        mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "" : userBean.getToken());
        HttpHelper.postRequest(this, "https://api.example/?service=BlessMessage.GetMessages", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("短信",response);
                if (200 == resultCode) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        if(jsonArray!=null){
                            int count = jsonArray.length();
                            // An entry without "content" throws, which ends the loop and skips the
                            // notify, though entries added before it stay in dataAry.
                            for (int i = 0; i < count; i++) {
                                dataAry.add(jsonArray.getJSONObject(i).getString("content"));
                            }
                            ((CommonAdapter) listView.getAdapter()).notifyDataSetChanged();
                        }
                    } catch (Exception e) {

                    }
                }
            }

            // Network failures are ignored, so the list keeps only the fixed entries.
            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }
}
