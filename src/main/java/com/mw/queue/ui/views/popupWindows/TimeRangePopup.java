package com.mw.queue.ui.views.popupWindows;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

/**
 * 选择查询的时间段，结果为 "开始-结束" 形式的文字
 */
public class TimeRangePopup extends CommonListPopup {

    private static final List<String> RANGES = Arrays.asList(
            "0:00-23:59", "6:00-10:00", "10:00-14:00", "14:00-17:00", "17:00-22:00", "22:00-23:59");

    private final TimeRangeListener listener;

    public TimeRangePopup(Context context, TimeRangeListener listener) {
        super(context, -1);
        this.listener = listener;
    }

    @Override
    protected List<String> getItems() {
        return RANGES;
    }

    @Override
    protected void onItemSelected(int position, String value) {
        if (listener != null) {
            listener.onTimeRangeSelected(value);
        }
    }

    public interface TimeRangeListener {
        void onTimeRangeSelected(String timeRange);
    }
}
