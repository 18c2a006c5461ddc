// Stand-in for jzxiang TimePickerDialog's OnDateSetListener (not served by the registry).
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);
}
