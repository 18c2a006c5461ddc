/*
 * Lets the user pick which of eight fixed home sections are enabled. initAdapter reads the saved
 * title list from preferences and builds one switch row per section. Each switch writes its state
 * straight into that row's bean in dataAry. Leaving through the nav back button or the hardware
 * back key calls writeSelectItems, which saves the enabled titles and sets the application's
 * isRefreshHomeItems flag.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Person.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrolix.familyeducation.BaseApplication;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.ColumBean;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.SPUtils;
import com.lanrolix.familyeducation.View.SwitchButton;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 栏目管理页面
 */
public class PersonColumManagerActivity extends AppCompatActivity {

    private TextView navTitleTv;
    private Button navBackBtn;
    private ListView listView;

    private List<ColumBean> dataAry = new ArrayList<>();
    /**
     * Filled with the titles of enabled rows when leaving, then saved as the new "homeitems" list.
     */
    private List<String> selectItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_colum_manager);

        // The views must be looked up first, because initAdapter binds to listView and
        // initListenes uses navBackBtn.
        initViews();
        initAdapter();
        initListenes();

        navTitleTv.setText("栏目管理");
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.nav_bar_layout).findViewById(R.id.bt_nav_back);
        navTitleTv = (TextView) findViewById(R.id.nav_bar_layout).findViewById(R.id.tv_nav_title);
        listView = (ListView) findViewById(R.id.lv_listview);
    }

    private void initAdapter() {
        // If nothing is saved yet, this empty list leaves every switch off at first.
        List<String> didSelects = new ArrayList<>();

        if (SPUtils.contains(this, "app_info", "homeitems")) {
            didSelects = (List<String>) SPUtils.readObject(this, "app_info", "homeitems");
        }

        // titles and icons are parallel arrays: index i pairs a title with its icon, so both must
        // stay the same length.
        String[] titles = {"父母圈", "家庭文化", "家庭规划", "生活慧", "父母大学", "我的孩子", "幸福互助小组", "关系网"};
        int[] icons = {R.drawable.icon_parents_h, R.drawable.icon_familyculture_h, R.drawable.icon_familyplan_h, R.drawable.icon_lifeandwisdom_h, R.drawable.icon_parentsuniversity_h, R.drawable.icon_children_h, R.drawable.icon_each_h, R.drawable.icon_relationnetwork_h};

        for (int i = 0; i < titles.length; i++) {
            // Rows are matched to the saved list by title text. If the saved list holds only the
            // first title, the first row starts on and the other seven start off.
            if (didSelects.contains(titles[i])) {
                dataAry.add(new ColumBean(titles[i], icons[i], true));
            }else {
                dataAry.add(new ColumBean(titles[i], icons[i], false));
            }
        }

        listView.setAdapter(new CommonAdapter<ColumBean>(this, R.layout.item_person_colum, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, final ColumBean item, int position) {
                viewHolder.setText(R.id.tv_des, item.getTitle());
                viewHolder.setImageResource(R.id.iv_icon, item.getIcon());

                SwitchButton switchSb = (SwitchButton) viewHolder.getView(R.id.sb_switch);
                switchSb.setChecked(item.isSelect());
                // Binding sets a new listener each time, so a toggle updates this row's bean.
                // Those beans are what writeSelectItems reads later.
                switchSb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                        item.setSelect(isChecked);
                    }
                });
            }
        });
    }

    private void initListenes() {
        navBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is saved before finish() so it is stored when the page closes.
                writeSelectItems();
                finish();
            }
        });
    }

    private void writeSelectItems() {
        for (ColumBean bean:dataAry) {
            if (bean.isSelect()) {
                selectItems.add(bean.getTitle());
            }
        }
        //将选择的结果写入缓存
        SPUtils.saveObject(this, "app_info", "homeitems", selectItems);
        BaseApplication application = (BaseApplication) getApplication();
        // Marks the home items as needing a refresh after the new list is saved.
        application.isRefreshHomeItems = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 means a held back key saves only on its first event. super then
        // handles the back press as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            writeSelectItems();
        }
        return super.onKeyDown(keyCode, event);
    }
}
