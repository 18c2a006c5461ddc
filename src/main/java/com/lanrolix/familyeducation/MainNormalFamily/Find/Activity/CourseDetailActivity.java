/*
 * Shows one course fetched from the server by id: cover image, view count, scheduled time, price,
 * title and an HTML body in a WebView, plus a grid of recommended courses and a button that hands
 * the loaded bean to the purchase screen. onCreate reads the id from the "courseid" extra, builds
 * views, the adapter and listeners, then posts the detail request. The success callback parses the
 * "data" object into detailBean, and loadData copies its fields into the views. Tapping a grid
 * item replaces courseId and re-requests, so this same screen reloads in place. While scrolling,
 * the nav bar fades from transparent to opaque across the cover image's measured height.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Find.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.Helper.HttpHelper;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.CourseBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.GlideUtils;
import com.lanrolix.familyeducation.Utils.JsonUtils;
import com.lanrolix.familyeducation.Utils.MeasureUtils;
import com.lanrolix.familyeducation.Utils.TimeUtils;
import com.lanrolix.familyeducation.View.MyToast;
import com.lanrolix.familyeducation.View.ObservableScrollView;
import com.lanrolix.familyeducation.View.RoundImageView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class CourseDetailActivity extends BaseActivity {

    private RelativeLayout navLayut;
    private Button navBackBtn;
    private TextView navTitleTv;
    private Button shareBtn;
    private ObservableScrollView scrollView;
    private ImageView coverIv;
    private TextView browseTv,timeTv, priceTv, titleTv, teachetTv;
    private WebView webView;
    private GridView activeGv;
    private Button applyBtn;

    private CommonAdapter adapter;
    /**
     * Starts empty and is replaced from the intent in initDefaultData; a grid tap overwrites it
     * with the tapped course's id before the next request.
     */
    private String courseId = "";
    /**
     * Backing list for the grid adapter; the grid height is computed from its size once, in
     * initAdapter.
     */
    private List<CourseBean> courseAry = new ArrayList<>();
    /**
     * Set only in the request's success path, so it stays null until a response is parsed; the
     * apply button forwards whatever it holds at tap time.
     */
    private CourseBean detailBean;
    /**
     * Cover height in pixels, captured once after first layout; while it is still zero, any
     * positive scroll falls through to the fully opaque branch.
     */
    private int imageHeight;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);

        // Order matters: courseId must be read before the request, and the views must exist before
        // the adapter and listeners attach to them.
        initDefaultData();
        initViews();
        initAdapter();
        initListenes();
        getCourseDetailRequest();

    }

    private void initDefaultData(){
        // getStringExtra returns null when the extra is absent, and that null is then placed in
        // the request map as the "id" value.
        courseId = getIntent().getStringExtra("courseid");
    }


    private void initViews() {
        navLayut = (RelativeLayout) findViewById(R.id.rl_nav_bar);
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.tv_nav_title);
        shareBtn = (Button) findViewById(R.id.bt_share);
        scrollView = (ObservableScrollView) findViewById(R.id.sv_scrollview);
        coverIv = (ImageView) findViewById(R.id.iv_cover);
        browseTv = (TextView) findViewById(R.id.tv_browse);
        timeTv = (TextView) findViewById(R.id.tv_time);
        priceTv = (TextView) findViewById(R.id.tv_price);
        titleTv = (TextView) findViewById(R.id.tv_title);
        teachetTv = (TextView) findViewById(R.id.tv_teacher);
        webView = (WebView) findViewById(R.id.wb_webview);
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings set = webView.getSettings();
        set.setSupportZoom(false);
        set.setBuiltInZoomControls(false);//设置手势来控制缩放
        set.setDisplayZoomControls(false);//隐藏原生缩放控件
        // Wide viewport plus overview mode lays the page out at its declared width and then zooms
        // out to fit the view, so wide HTML is scaled down instead of scrolling sideways.
        set.setUseWideViewPort(true);
        set.setLoadWithOverviewMode(true);
        activeGv = (GridView) findViewById(R.id.gv_active);
        applyBtn = (Button) findViewById(R.id.bt_apply);
    }

    private void initAdapter() {
        // Each cell shows title, content and cover, using the same placeholder for both loading
        // and error.
        activeGv.setAdapter(adapter = new CommonAdapter<CourseBean>(this, R.layout.item_recomment_course, courseAry) {
            @Override
            protected void convert(ViewHolder viewHolder, CourseBean item, int position) {
                viewHolder.setText(R.id.tv_des, item.getTitle());
                viewHolder.setText(R.id.tv_detail, item.getContent());

                RoundImageView image = (RoundImageView) viewHolder.getView(R.id.iv_cover);
                GlideUtils.loadImage(CourseDetailActivity.this, item.getCover(), R.drawable.imgplaceholders2, R.drawable.imgplaceholders2, image);
            }
        });
        // Sizes the grid from the item count at this moment, which is zero unless the list was
        // filled beforehand; this class does not recompute it later.
        MeasureUtils.changeGridView(this, activeGv, 140, 10, courseAry.size());
    }

    private void initListenes(){

        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyToast.showText(CourseDetailActivity.this,"分享功能暂未开放");
            }
        });

        activeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Concatenating with an empty string turns the id into a String whatever getId
                // returns; the request then reloads this activity instead of opening a new one.
                courseId = courseAry.get(position).getId()+"";
                getCourseDetailRequest();
            }
        });

        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CourseDetailActivity.this,CourseBuyActivity.class);
                // putExtra only accepts the bean through its Serializable or Parcelable overload,
                // so CourseBean must implement one of them.
                intent.putExtra("coursebean",detailBean);
                startActivity(intent);
            }
        });

        ViewTreeObserver vto = coverIv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //不需要每次视图被view树变更了，都相应调用的方法的化，这里添加屏蔽
                coverIv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The listener removes itself just before this, so the height is sampled only
                // after the first layout; later height changes, such as after the image loads, are
                // not picked up.
                imageHeight = coverIv.getHeight();
            }
        });

        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Three bands by scroll offset y: at or above the top, bar and title are fully
                // transparent; from 1 to imageHeight, alpha rises linearly; beyond that, both are
                // opaque.
                if(y <=0){   //设置标题的背景颜色
                    navTitleTv.setTextColor(Color.argb((int) 0, 255, 255, 255));
                    navLayut.setBackgroundColor(Color.argb((int) 0, 253, 127, 136));
                    //滚动到一屏距离时设置标题栏背景
                } else if ((y>0)&&(y<=imageHeight)){
                    // Example: imageHeight 400 and y 100 give a scale of 0.25 and an alpha of
                    // 63.75, which the int cast truncates to 63.
                    float scale = (float) y / imageHeight;
                    float alpha = (255 * scale);
                    navLayut.setBackgroundColor(Color.argb((int) alpha, 253, 127, 136));
                    navTitleTv.setTextColor(Color.argb((int) alpha, 255, 255, 255));
                } else {
                    navLayut.setBackgroundColor(Color.argb((int) 255, 253, 127, 136));
                    navTitleTv.setTextColor(Color.argb((int) 255, 255, 255, 255));
                }
            }
        });

    }

    private void loadData(){
        GlideUtils.loadImage(this,detailBean.getCover(),R.drawable.imgplaceholders2, R.drawable.imgplaceholders2, coverIv);

        browseTv.setText(String.valueOf(detailBean.getViews()));

        // plan_time is parsed as a long. A non-numeric value throws NumberFormatException, which
        // reaches the catch in the caller, so the cover and view count are already set but the
        // fields below stay unchanged.
        String time = TimeUtils.paserTimeToYMD(Long.parseLong(detailBean.getPlan_time() ), "yyyy-MM-dd HH:mm");
        timeTv.setText(time);
        priceTv.setText(detailBean.getPrice());
        titleTv.setText(detailBean.getTitle());

        // With a null base URL the HTML gets no origin of its own, so relative links or images in
        // the content do not resolve against any site.
        webView.loadDataWithBaseURL(null, detailBean.getContent(), "text/html", "utf-8", null);
    }

    private void getCourseDetailRequest(){
        Map<String, String> mParams = new HashMap<>();
        // userBean is inherited from BaseActivity; its token is sent with the course id.
        mParams.put("token", userBean.getToken());
        mParams.put("id", courseId);

        Log.v("课程详情","----"+courseId);

        HttpHelper.postRequest(this, "https://api.familyedu.example/?service=Jiating_Course.Get", mParams, new HttpHelper.SetOnRequestResultListenes() {
            @Override
            public void success(String response, int id, int resultCode) {
                Log.v("课程详情","----"+response);
                // Only resultCode 200 is handled. Other codes, and any JSON or conversion
                // exception, leave the screen as it was, with no message.
                if (200 == resultCode) {
                    try {
                        // Expects a JSON object whose "data" field holds the course; getString
                        // returns that nested object as JSON text for the converter.
                        String infoString = new JSONObject(response).getString("data");
                        detailBean = JsonUtils.jsonToObject(infoString, CourseBean.class);
                        loadData();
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
