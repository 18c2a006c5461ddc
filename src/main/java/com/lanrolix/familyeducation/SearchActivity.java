/*
 * Searches courses by the typed name and shows paged results in a pull-to-refresh list, opening a
 * course's detail screen on tap. The search button, pull-down refresh and pull-up load-more each
 * set pageIndex and isDropDown and then call searchCourseListRequest. That method posts the query
 * and, on reply, either replaces or extends courseAry before redrawing through the adapter.
 * endRefresh reads the same isDropDown flag to close whichever gesture started the request, so the
 * flag must be set before each request.
 */
package com.lanrolix.familyeducation;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Find.Activity.CourseDetailActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.StringUtils;
import com.lanrolix.familyeducation.View.MultipleStatusView;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Description:搜索界面</p>
 */


public class SearchActivity extends BaseActivity {

    private Button navBackBtn;  //返回键

    private EditText contentEt;   //输入框

    private Button searchBtn;     //搜索按钮

    private MultipleStatusView msView;  //状态界面

    private RefreshLayout refreshLayout;   //刷新界面

    private ListView listView;  //列表界面

    private CommonAdapter adapter; //适配器

    /**
     * Page sent as "p", starting at 1; load-more raises it before the request and a failed
     * load-more steps it back.
     */
    private int pageIndex = 1;  //当前的页数

    /**
     * True for a new search or a pull-down, so the reply replaces the list; false for load-more,
     * so the reply is appended.
     */
    private boolean isDropDown = true;    //是否为下拉刷新（否则为上拉加载）

    private List<CourseBean> courseAry = new ArrayList<>(); //数据列表

    /**
     * Only the search button sets this, so refresh and load-more repeat the last submitted text.
     */
    private String searchKey = ""; //搜索条件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        initViews();

        initAdapters();

        initListenes();
    }

    private void initViews() {
        navBackBtn = (Button)findViewById(R.id.bt_nav_back);
        contentEt = (EditText)findViewById(R.id.et_content);
        searchBtn = (Button)findViewById(R.id.bt_search);
        msView = (MultipleStatusView) findViewById(R.id.ms_msview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        listView = (ListView)findViewById(R.id.lv_listview);

        msView.showContent();
    }

    private void initAdapters() {
        // The adapter is built over courseAry, so the request callback changes that list and then
        // calls notifyDataSetChanged to redraw the rows.
        listView.setAdapter(adapter = new CommonAdapter<CourseBean>(this,R.layout.item_search_course,courseAry) {
            @Override
            protected void convert(ViewHolder viewHolder, CourseBean item, int position) {
               viewHolder.setText(R.id.tv_title,item.getTitle());
               viewHolder.setText(R.id.tv_price,item.getPrice()+"爱能币");

               RoundImageView iconImg = viewHolder.getView(R.id.iv_cover);
               GlideUtils.loadImage(SearchActivity.this,item.getCover(),R.drawable.imgplaceholders2,R.drawable.imgplaceholders2,iconImg);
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

        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               searchKey = contentEt.getText().toString();
               // Empty input does nothing and leaves the current results and page as they are.
               if (!StringUtils.isEmpty(searchKey)){
                   isDropDown = true;
                   pageIndex = 1;
                   // The loading view shown here is replaced by showContent or showError in the
                   // request callback.
                   msView.showLoading();
                   searchCourseListRequest();
               }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SearchActivity.this, CourseDetailActivity.class);
                // position indexes courseAry directly, because the rows are built from that same
                // list.
                intent.putExtra("courseid", courseAry.get(position).getId());
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isDropDown = true;
                pageIndex = 1;
                searchCourseListRequest();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                isDropDown = false;
                // Example: on page 2, load-more asks for page 3; if that fails, fail() sets the
                // index back to 2, so the next attempt asks for page 3 again.
                pageIndex ++;
                searchCourseListRequest();
            }
        });
    }

    /**
     * 停止界面刷新
     */

    private void endRefresh(){
        // This must run with the same isDropDown value that started the request, so the matching
        // refresh or load-more animation is closed.
        if (isDropDown){
            refreshLayout.finishRefresh(true);
        }else {
            refreshLayout.finishLoadmore(true);
        }
    }

    private void searchCourseListRequest(){

        Map<String,String> mParams = new HashMap<>();
        // userBean is not declared in this class; its token goes with each request, and psize
        // fixes each page at 10 items.
        mParams.put("token",userBean.getToken());
        mParams.put("course_name",searchKey);
        mParams.put("p",String.valueOf(pageIndex));
        mParams.put("psize","10");

        HttpHelper.postRequest(this, "https://familyapp.example/?service=Jiating_Course.SearchCourse", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String result, int id, int resultCode) {

                Log.i("搜素",result);
                // Content is shown and the refresh ended before the result code is checked, so a
                // non-200 reply leaves the list unchanged and shows no error.
                msView.showContent();

                endRefresh();

                if (200 == resultCode) {
                    if (isDropDown) {
                        // The list is cleared only once a reply arrives, so the old results stay
                        // visible during a refresh.
                        courseAry.clear();
                    }
                    try {
                        JSONObject resultAry = new JSONObject(result);

                        JSONArray dataAry = resultAry.getJSONArray("data");
                        // An empty data array adds nothing, so a load-more past the last page
                        // leaves the list as it is.
                        if (dataAry != null && dataAry.length() > 0) {
                            for (int i = 0; i < dataAry.length(); i++) {
                                String info = dataAry.getString(i);
                                CourseBean entity = JsonUtils.jsonToObject(info, CourseBean.class);
                                courseAry.add(entity);

                            }
                        }
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        // A parse failure partway through keeps the items already added for this
                        // page and shows the error view.
                        adapter.notifyDataSetChanged();
                        msView.showError();

                    }
                }
            }

            @Override
            public void fail(Call call, Exception exception, int id) {
              endRefresh();
              // Only load-more rolls the page back; a refresh stays at page 1.
              if (!isDropDown) {
                  pageIndex--;
              }
              msView.showError();
            }
        });
    }
}
