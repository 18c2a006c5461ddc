/*
 * Shows a dialog with three side-by-side pickers for province, city and county, and hands the
 * chosen names to a callback. The name lists are parsed once from CityData's JSON into static
 * nested lists shared by all instances. They are indexed so that cities.get(p) and
 * counties.get(p).get(c) belong to province p and city c. Changing the province reloads the city
 * and county pickers, and changing the city reloads the county picker. The confirm button reads
 * the three picker positions back into names.
 */
package com.lanrolix.familyeducation.View.FCityPicker;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 省市县三级选择对话框，数据来自CityData
 */
public class ChooseCityUtil {

    //省名称
    private static List<String> provinces;
    //每个省的城市名称
    private static List<List<String>> cities;
    //每个城市的县区名称
    private static List<List<List<String>>> counties;

    /**
     * Set by each createDialog call and read by the change listeners and the confirm button.
     */
    private NumberPicker provincePicker;
    private NumberPicker cityPicker;
    private NumberPicker countyPicker;

    /**
     * 解析CityData中的省市县数据（只解析一次）
     */
    public static synchronized void initData(Context context) {
        // Later calls reuse the parsed lists; the method is synchronized so two first calls cannot
        // parse at the same time.
        if (provinces != null) {
            return;
        }
        List<String> pList = new ArrayList<>();
        List<List<String>> cList = new ArrayList<>();
        List<List<List<String>>> dList = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(CityData.getJson()).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject province = data.getJSONObject(i);
                pList.add(province.getString("name"));
                List<String> cityNames = new ArrayList<>();
                List<List<String>> cityCounties = new ArrayList<>();
                JSONArray cityAry = province.getJSONArray("city");
                for (int j = 0; j < cityAry.length(); j++) {
                    JSONObject city = cityAry.getJSONObject(j);
                    cityNames.add(city.getString("name"));
                    List<String> countyNames = new ArrayList<>();
                    // A city without a county array gets an empty list, which keeps the county
                    // index aligned with the city index.
                    JSONArray countyAry = city.optJSONArray("county");
                    if (countyAry != null) {
                        for (int k = 0; k < countyAry.length(); k++) {
                            countyNames.add(countyAry.getString(k));
                        }
                    }
                    cityCounties.add(countyNames);
                }
                cList.add(cityNames);
                dList.add(cityCounties);
            }
        } catch (Exception e) {
            // On a parse error the lists keep whatever was read before the error and are still
            // published, so parsing is not retried.
            e.printStackTrace();
        }
        cities = cList;
        counties = dList;
        // provinces is set last because its null check decides whether parsing has already run.
        provinces = pList;
    }

    /**
     * 显示选择对话框
     *
     * @param context        上下文
     * @param oldAreaValues  当前选中的省、市、县（可为空），用于初始定位
     * @param chooseCityInterface 确定后回调，参数为{省, 市, 县}
     */
    public void createDialog(Context context, String[] oldAreaValues, final ChooseCityInterface chooseCityInterface) {
        initData(context);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        provincePicker = createPicker(context, layout);
        cityPicker = createPicker(context, layout);
        countyPicker = createPicker(context, layout);

        // Each level is looked up in the list of the level above. An array holding only a province
        // name matches the province, and city and county start at 0.
        int p = indexOf(provinces, oldAreaValues, 0);
        setValues(provincePicker, provinces, p);
        int c = indexOf(cities.get(p), oldAreaValues, 1);
        setValues(cityPicker, cities.get(p), c);
        setValues(countyPicker, counties.get(p).get(c), indexOf(counties.get(p).get(c), oldAreaValues, 2));

        provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // A new province resets the city to its first entry and the county to that city's
                // first entry.
                setValues(cityPicker, cities.get(newVal), 0);
                setValues(countyPicker, counties.get(newVal).get(0), 0);
            }
        });
        cityPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                setValues(countyPicker, counties.get(provincePicker.getValue()).get(newVal), 0);
            }
        });

        new AlertDialog.Builder(context)
                .setTitle("选择地区")
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int p = provincePicker.getValue();
                        int c = cityPicker.getValue();
                        List<String> countyNames = counties.get(p).get(c);
                        // An empty county list shows a single blank entry, so "" is returned
                        // instead of reading from the empty list.
                        String county = countyNames.isEmpty() ? "" : countyNames.get(countyPicker.getValue());
                        if (chooseCityInterface != null) {
                            chooseCityInterface.sure(new String[]{provinces.get(p), cities.get(p).get(c), county});
                        }
                    }
                })
                .show();
    }

    private NumberPicker createPicker(Context context, LinearLayout parent) {
        NumberPicker picker = new NumberPicker(context);
        // Blocking descendant focus keeps the picker's text field from taking keyboard input.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        // Width 0 with weight 1 splits the row into three equal columns.
        parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void setValues(NumberPicker picker, List<String> values, int index) {
        // An empty list becomes one blank entry so the maximum value is never below the minimum of
        // 0.
        String[] ary = values.isEmpty() ? new String[]{""} : values.toArray(new String[values.size()]);
        // Displayed values are cleared before the range changes so the new range is not checked
        // against the previous, possibly shorter, array.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(ary.length - 1);
        picker.setDisplayedValues(ary);
        picker.setValue(index);
    }

    //在列表中查找旧值第level项的位置，找不到时为0
    private static int indexOf(List<String> values, String[] oldAreaValues, int level) {
        if (oldAreaValues == null || oldAreaValues.length <= level) {
            return 0;
        }
        // Only the old value is trimmed; list entries are compared as parsed.
        int index = values.indexOf(oldAreaValues[level].trim());
        return index < 0 ? 0 : index;
    }
}
