/*
 * Builds a date picker from three WheelView wheels: a two-entry year wheel starting at the given
 * year, a month wheel, and a day wheel whose length follows the chosen year and month. Call
 * initDateTimePicker before getTime, and set screenheight before that call, since it fixes the
 * text size. Turning the year or month wheel rebuilds the day wheel, and getTime turns the three
 * indexes into a date string.
 */
package com.zenteria.gofishingvisitor.ui;

import android.view.View;

import com.zenteria.gofishingvisitor.R;
import com.zenteria.gofishingvisitor.adapter.NumericWheelAdapter;
import com.zenteria.gofishingvisitor.view.WheelView;

import java.util.Calendar;

/** 年月日三个滚轮 */
public class WheelMain {
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;
    private int startYear;
    public int screenheight;
    public int WheelViewWith;

    public WheelMain(View view) {
        wv_year = (WheelView) view.findViewById(R.id.year);
        wv_month = (WheelView) view.findViewById(R.id.month);
        wv_day = (WheelView) view.findViewById(R.id.day);
    }

    /** month 从 0 开始；超出月末的日期按日历顺延 */
    public void initDateTimePicker(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The calendar is lenient, so an overflowing day rolls forward: month 1 with day 30
        // becomes early March, and the wheels show that rolled date.
        calendar.set(year, month, day);
        startYear = year;
        // Integer division comes first: screenheight 1920 gives 19 * 3 = 57.
        int textSize = screenheight / 100 * 3;
        wv_year.setTextSize(textSize);
        wv_month.setTextSize(textSize);
        wv_day.setTextSize(textSize);
        wv_year.setAdapter(new NumericWheelAdapter(year, year + 1));
        wv_year.setCurrentItem(calendar.get(Calendar.YEAR) - year);
        wv_month.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));
        wv_month.setCurrentItem(calendar.get(Calendar.MONTH));
        // Called directly because the change listeners are not attached yet, and setCurrentItem
        // notifies only on a real change.
        updateDays();
        wv_day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        WheelView.OnWheelChangedListener listener = new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wv_year.setOnWheelChangedListener(listener);
        wv_month.setOnWheelChangedListener(listener);
    }

    // 年或月变化时调整天数
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // WheelView.setAdapter clamps the current index, so day index 30 drops to 29 in a 30-day
        // month.
        calendar.set(startYear + wv_year.getCurrentItem(), wv_month.getCurrentItem(), 1);
        wv_day.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d"));
    }

    public String getTime() {
        return String.format("%d-%02d-%02d", startYear + wv_year.getCurrentItem(),
                wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
    }
}
