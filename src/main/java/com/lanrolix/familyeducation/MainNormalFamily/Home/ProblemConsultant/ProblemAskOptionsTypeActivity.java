/*
 * Lets the user pick one of three fixed question options from a list and returns the choice to the
 * calling activity. onCreate fills the option list and binds it to a ListView whose adapter shows
 * a check mark only on the row at selectPosition, then wires the listeners. A row tap updates
 * selectPosition, problemCategory and title together and redraws the list. The finish button sends
 * category and title back with result code 20, while back closes without setting a result.
 */
package com.lanrolix.familyeducation.MainNormalFamily.Home.ProblemConsultant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanrolix.familyeducation.BaseActivity;
import com.lanrolix.familyeducation.MainNormalFamily.Public.Bean.AskOptionTypeBean;
import com.lanrolix.familyeducation.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ProblemAskOptionsTypeActivity extends BaseActivity {

    private Button navBackBtn, navFinishBtn;
    private ListView listView;
    private List<AskOptionTypeBean> dataAry = new ArrayList<>();
    private CommonAdapter adapter;
    /**
     * Index of the checked row; it starts at 0 to match the defaults of problemCategory and title,
     * so finishing without a tap returns the first option.
     */
    private int selectPosition;
    private String problemCategory = "1";
    private String title = "个人问题";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_ask_options);

        // Data must exist before initViews binds the adapter, and views must exist before
        // initListenes attaches listeners to them.
        initDefautlData();
        initViews();
        initListenes();
    }

    private void initDefautlData() {
        dataAry.add(new AskOptionTypeBean("个人问题", "仅自己可见", "1"));
        dataAry.add(new AskOptionTypeBean("家庭问题", "仅亲友家好友可见", "2"));
        dataAry.add(new AskOptionTypeBean("公共问题", "全部好友可见", "3"));
    }

    private void initViews() {
        navBackBtn = (Button) findViewById(R.id.bt_nav_back);
        navFinishBtn = (Button) findViewById(R.id.bt_nav_finish);
        listView = (ListView) findViewById(R.id.lv_listview);
        listView.setAdapter(adapter = new CommonAdapter<AskOptionTypeBean>(this, R.layout.item_ask_options_type, dataAry) {
            @Override
            protected void convert(ViewHolder viewHolder, AskOptionTypeBean item, int position) {
                viewHolder.setText(R.id.tv_title, item.getTitle());
                viewHolder.setText(R.id.tv_des, item.getDes());
                ImageView hookImg = viewHolder.getView(R.id.iv_hook);
                // Only one row shows the mark, because convert runs again for every visible row
                // after notifyDataSetChanged.
                if (selectPosition == position) {
                    hookImg.setVisibility(View.VISIBLE);
                } else {
                    hookImg.setVisibility(View.INVISIBLE);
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
                Intent intent = new Intent();
                intent.putExtra("category", problemCategory);
                intent.putExtra("title", title);
                // Callers must check for code 20; the back button leaves the default cancelled
                // result.
                setResult(20, intent);
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                selectPosition = i;
                problemCategory = dataAry.get(i).getOptions();
                title = dataAry.get(i).getTitle();
                // Re-runs convert so the check mark moves to the tapped row.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
