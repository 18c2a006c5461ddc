/*
 * Fetches the invite code from the getInvitecode service when the screen opens and shows the
 * returned "data" value as text. Nothing is cached, so each opening makes a new request. A failed
 * request, a result code other than 200, or a parse error leaves the code view as the layout
 * defines it.
 */
package com.lanrolix.familyeducation.MainCommissioner.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.R;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

//展示服务专员的邀请码
public class ShowMyInviteCodeActivity extends BaseActivity {

    private Button navBackBtn;//返回按钮
    private TextView navTitleTv;//标题
    /**
     * Bound to tv_number; the request callback is the only place that writes to it.
     */
    private TextView inviteCodeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_my_invite_code);
        initViews();//初始化所有的控件
        initListenes();//初始化所有的事件
        navTitleTv.setText("我的邀请码");
        // Called after initViews, because the callback writes to inviteCodeTv.
        getInviteRequest();
    }

    private void initViews(){
        navBackBtn=(Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv=(TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        inviteCodeTv = (TextView) findViewById(R.id.tv_number);
    }


    private void initListenes(){
        //返回
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowMyInviteCodeActivity.this.finish();
            }
        });
    }

    //请求
    private void getInviteRequest(){

        Map<String, String> mParams = new HashMap<>();
        mParams.put("token", userBean.getToken());
        HttpHelper.postRequest(ShowMyInviteCodeActivity.this, "https://api.example/?service=Team_Team.getInvitecode", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                if(200 == resultCode){
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString returns the value as text even when the server sends it as a
                        // number.
                        String data = jsonObject.getString("data");
                        inviteCodeTv.setText(data);
                    } catch (Exception e){ }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {
            }
        });
    }


}
