// Stand-in for jzxiang TimePickerDialog (not served by the registry): a dialog showing only its title; pick(long) on the shown one answers its callback.
package com.jzxiang.pickerview;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

public class TimePickerDialog extends DialogFragment {

    /** The dialog most recently shown (and not yet answered), for tests; null if none. */
    public static TimePickerDialog shown;

    private String title;
    private Type type = Type.ALL;
    private OnDateSetListener callBack;

    public TimePickerDialog() {
    }

    public String getTitle() {
        return title;
    }

    public Type getType() {
        return type;
    }

    /**
     * Only the title is drawn here, whereas the library dialog shows time wheels with cancel and
     * confirm buttons.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView titleTv = new TextView(inflater.getContext());
        titleTv.setText(title);
        int pad = (int) (16 * inflater.getContext().getResources().getDisplayMetrics().density);
        titleTv.setPadding(pad, pad, pad, pad);
        return titleTv;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        shown = this;
        super.show(manager, tag);
    }

    /** Stands for the person picking a time: closes the dialog and hands the time to the callback. */
    public void pick(long millseconds) {
        if (shown == this) {
            shown = null;
        }
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
        if (callBack != null) {
            callBack.onDateSet(this, millseconds);
        }
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        /**
         * Most builder setters here ignore their argument. In the library they set the dialog's
         * texts, time range, colour, cycling and wheel text size; only title, type and callback
         * are kept in this stub.
         */
        public Builder setCancelStringId(String text) {
            return this;
        }

        public Builder setSureStringId(String text) {
            return this;
        }

        public Builder setTitleStringId(String title) {
            dialog.title = title;
            return this;
        }

        public Builder setYearText(String text) {
            return this;
        }

        public Builder setMonthText(String text) {
            return this;
        }

        public Builder setDayText(String text) {
            return this;
        }

        public Builder setHourText(String text) {
            return this;
        }

        public Builder setMinuteText(String text) {
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            return this;
        }

        public Builder setThemeColor(int color) {
            return this;
        }

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            return this;
        }

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
