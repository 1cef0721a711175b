/*
 * Stand-in for Android-PickerView 3.x (com.bigkoo.pickerview.TimePickerView), which no registry serves: only the
 * members this app calls. The date is chosen with the platform's DatePicker (spinner mode) in a dialog; 确定 reports it.
 * The wheel-styling settings (labels, centred label, divider colour, text size, decor view) have no counterpart on
 * DatePicker and are accepted without effect; the picker offers year, month and day.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    /** The date the picker opens on: the builder's date, then the last one confirmed. */
    private Calendar selected;

    private TimePickerView(Builder builder) {
        this.builder = builder;
        this.selected = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
    }

    /**
     * Opens the picker; the chosen date is reported together with the given view.
     */
    public void show(final View v) {
        final DatePicker picker = new DatePicker(builder.context, null, 0, android.R.style.Widget_DatePicker);
        if (builder.startDate != null) {
            picker.setMinDate(builder.startDate.getTimeInMillis());
        }
        if (builder.endDate != null) {
            picker.setMaxDate(builder.endDate.getTimeInMillis());
        }
        final Calendar chosen = (Calendar) selected.clone();
        picker.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        new AlertDialog.Builder(builder.context)
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        chosen.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                        selected = chosen;
                        builder.listener.onTimeSelect(chosen.getTime(), v);
                    }
                })
                .show();
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setType(boolean[] type) {
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            return this;
        }

        public Builder setContentSize(int contentSize) {
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
