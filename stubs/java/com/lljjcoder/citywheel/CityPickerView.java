// Stand-in for CityPicker's CityPickerView (not served by the registry): no wheel UI; select(...) or cancel() on the shown picker answers its listener.
package com.lljjcoder.citywheel;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;

public class CityPickerView {

    /** The picker most recently shown (and not yet answered or hidden), for tests; null if none. */
    public static CityPickerView shown;

    private final CityConfig config;
    private OnCityItemClickListener listener;

    public CityPickerView(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        shown = this;
    }

    public void hide() {
        if (shown == this) {
            shown = null;
        }
    }

    public boolean isShow() {
        return shown == this;
    }

    /** Stands for the person picking: hides the picker and hands the choice to the listener. */
    public void select(ProvinceBean province, CityBean city, DistrictBean district) {
        hide();
        if (listener != null) {
            listener.onSelected(province, city, district);
        }
    }

    /** Stands for the person cancelling. */
    public void cancel() {
        hide();
        if (listener != null) {
            listener.onCancel();
        }
    }
}
