/*
 * Shows two pickers that return their choice as one string: a date or date-time wheel built with
 * TimePickerDialog, and a province/city/district wheel built with CityPickerView. Both methods
 * store the caller's listener in one shared static field, and each new call replaces it. The time
 * picker's callback reads that field only when the user confirms. So a date chosen after a later
 * picker call goes to the newer listener. The city picker calls its own parameter directly
 * instead.
 */
package com.lanrolix.familyeducation.View;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CityPickerView;
import com.lanrolix.familyeducation.R;
import com.lanrolix.familyeducation.Utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PickerDialog {

    public interface OnClickConfirmListenes {
        void confirmResult(String result);
    }
    /**
     * Set by each show call and read by the date callback when the user confirms, so the listener
     * from the most recent call receives the date.
     */
    private static OnClickConfirmListenes setOnClickConfirmListenes;

    public static void showTimePick(final Context context, final int type, OnClickConfirmListenes onClickConfirmListenes){
        // range: 100 years back (absolute) up to 20 years from now
        long minTenYears = (long) -10 * 365 * 10 * 24 * 60 * 60 * 1000;
        // The cast to long comes before the multiplying, so the product never overflows int: 7300
        // days times 86,400,000 ms is about 6.3e11, far above the int limit of about 2.1e9. The
        // minimum counts back from the epoch, so it is not relative to the current time.
        long maxTenYears = (long) 2 * 365 * 10 * 24 * 60 * 60 * 1000;
        setOnClickConfirmListenes = onClickConfirmListenes;
        // Type 0 shows only year, month and day. Any other value shows every wheel down to
        // minutes, and the output format below follows the same test.
        TimePickerDialog timeSelector = new TimePickerDialog.Builder()
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("日期选择")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(false)
                .setMinMillseconds(minTenYears)
                .setMaxMillseconds(System.currentTimeMillis() + maxTenYears)
                .setThemeColor(context.getResources().getColor(R.color.colorAppMain))
                .setType(type == 0 ? Type.YEAR_MONTH_DAY : Type.ALL)
                .setWheelItemTextSize(17)
                .setCallBack(new OnDateSetListener() {
                    @Override
                    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
                        Date d = new Date(millseconds);

                        // The format follows the wheels shown: type 0 gives a date such as
                        // "2000-01-31", and any other type adds hours and minutes, as in
                        // "2000-01-31 08:05".
                        SimpleDateFormat sf = new SimpleDateFormat(type == 0 ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm");

                        String time =sf.format(d);
                         setOnClickConfirmListenes.confirmResult(time);
                    }
                })
                .build();

        // The context must be a FragmentActivity, because the dialog is shown through its support
        // fragment manager; any other Context fails this cast.
        timeSelector.show(((FragmentActivity)context).getSupportFragmentManager(), "YEAR_MONTH_DAY_HOUR_MIN");

    }

    /**
     * Opens with the wheel set to the configured default province, city and district, and reports
     * the selection as "province-city" or "province-city-district".
     */
    public static void showCityPick(Context context,OnClickConfirmListenes onClickConfirmListenes){
        setOnClickConfirmListenes = onClickConfirmListenes;
         CityConfig cityConfig = new CityConfig.Builder(context)
                .title("选择地区")
                .titleBackgroundColor("#fd7f88")
                .textSize(17)
                .titleTextColor("#ffffff")
                .confirTextColor("#ffffff")
                .cancelTextColor("#ffffff")
                .province("直辖市")
                .city("北京")
                .district("东城区")
                .visibleItemsCount(7)
                .setCityInfoType(CityConfig.CityInfoType.BASE)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .build();
        CityPickerView mPicker=new CityPickerView(cityConfig);

         mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                super.onSelected(province, city, district);
                // A missing bean becomes an empty string, so a null province with city "B" and
                // district "C" yields "-B-C".
                String p=province!=null?province.getName():"";
                String c=city!=null?city.getName():"";
                String d=district!=null?district.getName():"";
                // The district segment and its dash are dropped when the district name is empty:
                // "A", "B", "" gives "A-B", while "A", "B", "C" gives "A-B-C".
                String place=p+"-"+c+(StringUtils.isEmpty(d)?"":"-"+d);
                onClickConfirmListenes.confirmResult(place);
                Log.v("地区", c);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
        // Hides any picker that is already showing before it shows this one.
        mPicker.hide();
        mPicker.show();
    }

}
