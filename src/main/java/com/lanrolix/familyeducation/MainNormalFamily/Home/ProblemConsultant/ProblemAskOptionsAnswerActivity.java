/*
 * Lets the user choose who may answer a question and returns that choice to the caller under
 * result code 20. The list shows three fixed options; the first two are selected by a single tap,
 * while the third opens a multi-select dialog of followed consultants. That consultant list is
 * fetched from the server on the first tap, cached in lectureAry, and reused on later taps. The
 * finish button returns permission, title and auth together; the back button closes the screen
 * without setting a result.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Bean.SingleBean;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.AskOptionTypeBean;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.LecturerBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.ListUtils;
import com.lanrolix.familyeducation.View.MultiAlertDialog;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProblemAskOptionsAnswerActivity extends BaseActivity {
    private Button navBackBtn;
    private Button navFinishBtn;

    private ListView listView;
    private CommonAdapter adapter;
    private List<AskOptionTypeBean> dataAry = new ArrayList<>();
    /**
     * Defaults to 0, which matches the initial answerPermission "1" and title, so the first row
     * shows its tick before any tap.
     */
    private int selectPosition;

    /**
     * Holds the server permission code of the chosen row: "1", "2" or "3".
     */
    private String answerPermission = "1";
    private String title = "所有咨询师";
    //当answerPermission==3的时候
    private String auth="";

    /**
     * Filled only by getMyAttentionALecturerRequest; an empty list makes the next tap on the third
     * row fetch again.
     */
    private List<SingleBean> lectureAry = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_ask_option_answer);
        // Default rows must exist before initViews builds the adapter over dataAry.
        initDefautlData();
        initViews();
        initListenes();
    }
    private void initDefautlData() {
        dataAry.add(new AskOptionTypeBean("所有咨询师","","1"));
        dataAry.add(new AskOptionTypeBean("我欣赏的咨询师","","2"));
        dataAry.add(new AskOptionTypeBean("我指定的咨询师","","3"));
    }
    private void initViews() {
        navBackBtn = (Button)findViewById(R.id.bt_nav_back);
        navFinishBtn = (Button)findViewById(R.id.bt_nav_finish);
        listView = (ListView)findViewById(R.id.lv_listview);

        listView.setAdapter(adapter =  new CommonAdapter<AskOptionTypeBean>(this,R.layout.item_ask_options_type,dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, AskOptionTypeBean item, int position) {
                viewHolder.setText(R.id.tv_title,item.getTitle());
                viewHolder.setText(R.id.tv_des,item.getDes());
                ImageView hookImg = viewHolder.getView(R.id.iv_hook);
                // Only the selected row shows its tick; the others use INVISIBLE rather than GONE,
                // so row layout does not shift.
                if(selectPosition==position){
                    hookImg.setVisibility(View.VISIBLE);
                }else{
                    hookImg.setVisibility(View.INVISIBLE);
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

        navFinishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("permission",answerPermission);
                intent.putExtra("title",title);
                intent.putExtra("auth",auth);
                // Code 20 is the value ProblemAskActivity checks before it reads these extras.
                setResult(20, intent);
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Index 2 is the third default row ("3"), which needs at least one consultant
                // chosen before it can become the selection.
                if(position==2){
                    if(lectureAry!=null&&lectureAry.size()>0){
                        showMultiAlert();
                    }else{
                        getMyAttentionALecturerRequest();
                    }
                }else{
                    selectPosition = position;
                    // The permission and title come from the tapped row, so rows 0 and 1 give "1"
                    // and "2".
                    answerPermission = dataAry.get(position).getOptions();
                    title = dataAry.get(position).getTitle();
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * 我指定的咨询师列表
     */
    private void showMultiAlert(){
        MultiAlertDialog.showMultiSelectDialog(ProblemAskOptionsAnswerActivity.this, lectureAry, new MultiAlertDialog.OnSelectMultiItemListenes() {
            @Override
            public void selectMultiItem(List<SingleBean> selectItems) {
                // An empty or cancelled selection leaves the earlier choice in place, so the third
                // row is never marked without ids.
                if(selectItems!=null&&selectItems.size()>0){
                    List<String> teamIds = new ArrayList<>();
                    for(SingleBean singleBean:selectItems){
                        teamIds.add(singleBean.getId());
                    }
                    // The ids are joined with "," as the separator and sent as auth, which the
                    // asking screen posts as team_ids.
                    auth = ListUtils.listToString(teamIds,",");
                    selectPosition = 2;
                    answerPermission = "3";
                    title = "我指定的咨询师";
                    adapter.notifyDataSetChanged();
                    Log.i("资讯",auth);
                }

            }
        });
    }

    /**
     * 获取关注的所有咨询师
     */
    private void getMyAttentionALecturerRequest(){
        Map<String,String> mParams = new HashMap<String,String>();
        // Page 1 with size 100 asks for at most 100 followed consultants in one call.
        mParams.put("token",userBean.getToken());
        mParams.put("p","1");
        mParams.put("size","100");
        HttpHelper.postRequest(ProblemAskOptionsAnswerActivity.this, "https://familyedu.example/?service=Team_ZXSFollow.GetUserFollowedZXSs", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id,int resultCode) {

                Log.v("关注的列表",response);

                if(200==resultCode){
                    try
                    {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray listAry = jsonObject.getJSONArray("data");
                        // An empty "data" array leaves the cache empty and opens no dialog.
                        if(listAry!=null&&listAry.length()>0){

                            // Clearing first keeps a repeated fetch from adding the same
                            // consultants twice.
                            lectureAry.clear();
                            for (int i=0;i<listAry.length();i++){
                                String s = listAry.getString(i);
                                LecturerBean bean = (LecturerBean) JsonUtils.jsonToObject(s,LecturerBean.class);

                                // Only each consultant's team id and name are kept; the id becomes
                                // part of auth.
                                lectureAry.add(new SingleBean(bean.getTeam_id(),bean.getTeam_name()));
                            }

                            // The dialog opens only after the list is filled, so the user's tap
                            // leads directly to the choice.
                            showMultiAlert();
                        }
                    }
                    catch (Exception e)
                    {
                    }
                }
            }

            @Override
            public void fail(Call call, Exception e, int id) {

            }
        });
    }
}
