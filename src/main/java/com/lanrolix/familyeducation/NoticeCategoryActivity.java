package com.lanrolix.familyeducation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.Bean.NoticeCategory;
import com.lanrolix.familyeducation.Bean.NoticeType;
import com.lanrolix.familyeducation.DataModel.NoticeObject;
import com.lanrolix.familyeducation.DataModel.RealMHelper;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Home.BlessNoticeActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.CourseNoticeActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.FriendNoticeActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Home.NormalNoticeActivity;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class NoticeCategoryActivity extends BaseActivity {

    private Button navBackBtn;
    private TextView navTitleTv;
    private ListView listView;
    private CommonAdapter adapter;
    private List<NoticeCategory> categoryList = new ArrayList<NoticeCategory>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_category);


        initViews();
        initAdapters();
        initListenes();
        freshData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        freshData();
    }

    private void initViews(){
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        listView= (ListView) findViewById(R.id.lv_listview);
        navTitleTv.setText("通知");
    }
    private void initAdapters(){
        categoryList.clear();
        categoryList.add(new NoticeCategory(NoticeType.BlessRemind,0, R.drawable.icon_blessingnotice));
        categoryList.add(new NoticeCategory(NoticeType.SystemMessage,0, R.drawable.icon_systemmessage));
        categoryList.add(new NoticeCategory(NoticeType.FriendInvitation,0, R.drawable.icon_addfriends));
        categoryList.add(new NoticeCategory(NoticeType.CourseRemind,0, R.drawable.icon_coursenotice));
        listView.setAdapter(adapter = new CommonAdapter<NoticeCategory>(this, R.layout.item_notice_category, categoryList) {
            @Override
            protected void convert(ViewHolder viewHolder, NoticeCategory item, int position) {
                viewHolder.setText(R.id.tv_title, item.type.toString_zh());
                if (item.unReadCount > 0)
                {
                    viewHolder.setText(R.id.tv_des, item.unReadCount +"条新消息");
                    viewHolder.setVisible(R.id.iv_notice_new,true);
                }
                else {
                    viewHolder.setText(R.id.tv_des,"");
                    viewHolder.setVisible(R.id.iv_notice_new,false);
                }
                viewHolder.setImageResource(R.id.iv_cover, item.cover_res_id);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch (categoryList.get(position).type)
                {
                    case FriendInvitation:
                        startActivity(new Intent(NoticeCategoryActivity.this,FriendNoticeActivity.class));
                        break;
                    case BlessRemind:
                    {
                        Intent intent = new Intent(NoticeCategoryActivity.this,BlessNoticeActivity.class);
                        intent.putExtra("notice_type",categoryList.get(position).type.toString());
                        startActivity(intent);
                    }
                    break;
                    case SystemMessage:
                    {
                        Intent intent = new Intent(NoticeCategoryActivity.this,NormalNoticeActivity.class);
                        intent.putExtra("notice_type",categoryList.get(position).type.toString());
                        startActivity(intent);
                    }
                    break;
                    case CourseRemind:
                    {
                        Intent intent = new Intent(NoticeCategoryActivity.this,CourseNoticeActivity.class);
                        intent.putExtra("notice_type",categoryList.get(position).type.toString());
                        startActivity(intent);
                    }
                    break;
                }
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

     }

    private  void  freshData(){
        Long count = RealMHelper.getRealMInstance().where(NoticeObject.class)
                .equalTo("user_id", Integer.valueOf(userBean.getUser_id())).and()
                .equalTo("type", NoticeType.FriendInvitation.toString()).and()
                .equalTo("is_read",false).count();
        if(count>0){
            categoryList.get(2).unReadCount = count.intValue();
            adapter.notifyDataSetChanged();
        }

            Map<String, String> mParams = new HashMap<>();
            mParams.put("token", StringUtils.isEmpty(userBean.getToken()) ? "":userBean.getToken());
            HttpHelper.postRequest(this, "https://api.familyapp.example/?service=Message.GetMessageNumByType", mParams, new HttpHelper.SetOnRequestResultListenes() {
                @Override
                public void success(String response, int id, int resultCode) {
                    if(200==resultCode){
                        try{
                            JSONObject responseJSON = new JSONObject(response);
                            String data = responseJSON.getString("data");
                            int course_notice_num= JsonUtils.getJsonObjectValue(data,"course_notice_num",Integer.class);
                            int xf_plan_notice_num= JsonUtils.getJsonObjectValue(data,"xf_plan_notice_num",Integer.class);
                            int system_notice_num= JsonUtils.getJsonObjectValue(data,"system_notice_num",Integer.class);
                            categoryList.get(0).unReadCount=xf_plan_notice_num;
                            categoryList.get(1).unReadCount=system_notice_num;
                            categoryList.get(3).unReadCount=course_notice_num;
                            adapter.notifyDataSetChanged();


                        }catch (Exception e){
                            Log.e(NoticeCategoryActivity.class.getName(), e.getMessage());
                        }
                    }

                }
                @Override
                public void fail(Call call, Exception e, int id) {
                    Log.e(NoticeCategoryActivity.class.getName(), e.getMessage());
                }
            });


    }



}
