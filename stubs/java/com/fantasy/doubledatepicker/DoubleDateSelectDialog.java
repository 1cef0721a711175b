/*
 * Stand-in for DoubleDatePicker's com.fantasy.doubledatepicker.DoubleDateSelectDialog, which no registry serves: only
 * the members this app calls. A dialog with two platform DatePickers (start and end, spinner mode) bounded by the
 * given smallest and biggest dates ("yyyy-MM-dd"), both opening on the default date; the end cannot go before the
 * start. 确定 reports both as "yyyy-MM-dd" and closes it, 取消 closes it.
 */
package com.fantasy.doubledatepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Builds the whole layout in the constructor, so the pickers, their date bounds and the buttons
 * exist before the dialog is shown. The end picker's lower bound follows the start picker's date
 * both at construction and on every later change of the start. A date string that does not parse
 * as yyyy-MM-dd makes the constructor throw IllegalArgumentException.
 */
public class DoubleDateSelectDialog extends Dialog {

    public interface OnDateSelectFinished {
        void onSelectFinished(String startTime, String endTime);
    }

    private static final String PATTERN = "yyyy-MM-dd";

    private final DatePicker startPicker;
    private final DatePicker endPicker;
    private OnDateSelectFinished onDateSelectFinished;

    public DoubleDateSelectDialog(Context context, String allowedSmallestTime, String allowedBiggestTime,
                                  String defaultChooseDate) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Calendar smallest = parse(allowedSmallestTime);
        Calendar biggest = parse(allowedBiggestTime);
        Calendar chosen = parse(defaultChooseDate);

        startPicker = newPicker(context, smallest, biggest, chosen);
        endPicker = newPicker(context, smallest, biggest, chosen);
        startPicker.init(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth(),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Calendar start = Calendar.getInstance();
                        start.clear();
                        start.set(year, monthOfYear, dayOfMonth);
                        endPicker.setMinDate(start.getTimeInMillis());
                    }
                });
        Calendar start = Calendar.getInstance();
        start.clear();
        start.set(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth());
        endPicker.setMinDate(start.getTimeInMillis());

        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDateSelectFinished != null) {
                    onDateSelectFinished.onSelectFinished(format(startPicker), format(endPicker));
                }
                dismiss();
            }
        });
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setGravity(Gravity.END);
        buttons.addView(cancel);
        buttons.addView(confirm);

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        column.setPadding(padding, padding, padding, padding);
        column.addView(label(context, "开始日期"));
        column.addView(startPicker);
        column.addView(label(context, "结束日期"));
        column.addView(endPicker);
        column.addView(buttons);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        setContentView(scroll);
    }

    public void setOnDateSelectFinished(OnDateSelectFinished onDateSelectFinished) {
        this.onDateSelectFinished = onDateSelectFinished;
    }

    private static DatePicker newPicker(Context context, Calendar min, Calendar max, Calendar chosen) {
        DatePicker picker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        picker.setMinDate(min.getTimeInMillis());
        picker.setMaxDate(max.getTimeInMillis());
        picker.updateDate(chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        return picker;
    }

    private static TextView label(Context context, String text) {
        TextView label = new TextView(context);
        label.setText(text);
        return label;
    }

    private static Calendar parse(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(PATTERN, Locale.US).parse(date));
            return calendar;
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a " + PATTERN + " date: " + date, e);
        }
    }

    private static String format(DatePicker picker) {
        return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1,
                picker.getDayOfMonth());
    }
}
