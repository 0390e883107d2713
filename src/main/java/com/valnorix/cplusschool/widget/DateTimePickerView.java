/*
 * Shows a full-screen dialog where the user picks one day from a horizontal strip and a start slot
 * and an end slot from a five-column grid of times, then passes both to an OnConfirmListener as
 * Dates. Callers set the range, step and preselection through the setters and call fillDates.
 * populate must run after all of them: it builds the time slots and both adapters and attaches
 * their click listeners. A tap on a time cell goes to selectTime, which sets, moves or clears the
 * start and end flags in the shared times list. A tap on a day clears those flags. The confirm
 * button reads the flags back, builds the two Dates and closes the dialog.
 */
package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.valnorix.cplusschool.Utils.MessageUtils;
import app.common.util.DateUtil;

import edu.cn.sdcetCSchool.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 使用说明：
 * 1、构造DateTimePickerView对象调用setTimeRange()方法
 * 设置时间范围
 * 2、调用setInterval()方法设置时间间隔分钟数
 * 3、调用setTitle()设置标题
 * 4、调用fillDates()填充日期列表
 * 5、调用populate()填充数据
 * 6、调用show()展示对话框
 */

/**
 * 时间选择
 */
public class DateTimePickerView extends Dialog {

    /**
     * Used for the layout managers and for the toasts shown by the confirm handler.
     */
    private Context context;

    /**
     * Preselection stored by setSelection and read only by populate; to match, the date must be in
     * yyyy-MM-dd form and the times in timePattern form.
     */
    private String selectedDate;
    private String selectedStartTime;
    private String selectedEndTime;
    /**
     * Inclusive bounds of the slot grid, parsed with timePattern in populate.
     */
    private String startTime = "08:00";
    private String endTime = "18:00";
    /**
     * Used to parse the bounds, to format each slot and to build the parse pattern used on
     * confirm.
     */
    private String timePattern = "HH:mm";
    /**
     * Step between slots; with the defaults, 08:00 to 18:00 in 30-minute steps gives 21 slots.
     */
    private int intervalMinutes = 30;

    private ImageView backView;
    private TextView titleView;
    private TextView confirmView;

    private RecyclerView dateList;
    private RecyclerView timeList;

    /**
     * Created with the default pattern; populate applies timePattern again because setTimeRange
     * may change it after construction.
     */
    private SimpleDateFormat formatter;
    /**
     * Reused by populate as the moving cursor over the slots; only its time of day matters.
     */
    private Calendar calendar;

    /**
     * These lists are handed to the adapters, and the flags are changed in place and then redrawn
     * with notifyDataSetChanged.
     */
    private List<DateItem> dates;
    private List<TimeItem> times;

    private DateAdapter dateAdapter;
    private TimeAdapter timeAdapter;

    private OnConfirmListener listener;

    public DateTimePickerView(@NonNull Context context) {
        super(context, R.style.edit_AlertDialog_style);
        setContentView(R.layout.datetime_picker_view);
        this.context = context;

        // Stretches the dialog window over the whole screen.
        Window win = this.getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        win.setAttributes(params);

        this.dates = new ArrayList<>();
        this.times = new ArrayList<>();
        this.formatter = new SimpleDateFormat(this.timePattern);
        this.calendar = Calendar.getInstance();

        this.dateList = findViewById(R.id.rlv_date_list);
        this.timeList = findViewById(R.id.rlv_time_list);
        this.confirmView = findViewById(R.id.tv_confirm);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.dateList.setLayoutManager(layoutManager);

        // The time slots wrap five to a row.
        this.timeList.setLayoutManager(new GridLayoutManager(this.context, 5));

        this.backView = findViewById(R.id.iv_return);
        this.titleView = findViewById(R.id.tv_title);

        this.backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These locals hide the fields of the same names; only timePattern is read from
                // the fields here.
                String startDate = null;
                String startTime = null;
                String endTime = null;

                // The first selected day wins.
                for (DateItem item: dates) {
                    if (item.isSelected()) {
                        startDate = item.getDate();
                        break;
                    }
                }

                // There is no break here, so if several items are flagged, the last start and the
                // last end are taken.
                for (TimeItem item: times) {
                    if (item.isStart()) {
                        startTime = item.getTime();
                    }

                    if (item.isEnd()) {
                        endTime = item.getTime();
                    }
                }

                // The date is checked first, then the start, then the end. If any is missing, the
                // dialog stays open.
                if (TextUtils.isEmpty(startDate)) {
                    MessageUtils.getInstance().showToastWithContext(context,"请选择日期");
                    return;
                }

                if (TextUtils.isEmpty(startTime)) {
                    MessageUtils.getInstance().showToastWithContext(context,"请选择开始时间");
                    return;
                }

                if (TextUtils.isEmpty(endTime)) {
                    MessageUtils.getInstance().showToastWithContext(context,"请选择结束时间");
                    return;
                }

                // Both Dates share the chosen day; with the default pattern the joined string is
                // parsed as yyyy-MM-dd HH:mm.
                Date start = DateUtil.parse(startDate + " " + startTime, "yyyy-MM-dd " + timePattern);
                Date end = DateUtil.parse(startDate + " " + endTime, "yyyy-MM-dd " + timePattern);

                // setOnConfirmListener must have been called before the user can confirm.
                listener.onConfirm(start, end);
                dismiss();
            }
        });
    }

    /**
     * A null or empty argument keeps the current value, so one bound can be changed alone; the
     * changes take effect at the next populate.
     */
    public void setTimeRange(String start, String end, String pattern) {
        if (!TextUtils.isEmpty(start)) {
            this.startTime = start;
        }
        if (!TextUtils.isEmpty(end)) {
            this.endTime = end;
        }
        if (!TextUtils.isEmpty(pattern)) {
            this.timePattern = pattern;
        }
    }

    /**
     * Appends 2 × size days to dates with the reference day at index size; for size 3 the list
     * runs from three days before to two days after it. Existing entries are not cleared, and a
     * size of zero or less adds nothing.
     */
    public void fillDates(Date currentDate, int size) {
        Calendar calendar = Calendar.getInstance();

        if (currentDate == null) {
            calendar.setTimeInMillis(System.currentTimeMillis());
        } else {
            calendar.setTime(currentDate);
        }
        Date startDate = calendar.getTime();

        // The forward pass adds the reference day itself and the days after it.
        for (int i = 0; i < size; i++) {
            DateItem item = new DateItem();
            item.setDate(DateUtil.format(calendar.getTime(), "yyyy-MM-dd"));
            item.setSelected(false);
            dates.add(item);
            calendar.add(Calendar.DATE, 1);
        }

        // Rewinds to the reference day so the backward pass starts from the day before it.
        calendar.setTime(startDate);

        // Each earlier day is inserted at index 0, which keeps the list in ascending order.
        for (int i = size; i > 0; i--) {
            calendar.add(Calendar.DATE, -1);
            DateItem item = new DateItem();
            item.setDate(DateUtil.format(calendar.getTime(), "yyyy-MM-dd"));
            item.setSelected(false);
            dates.add(0, item);
        }
    }

    private void selectTime(int position) {
        // A negative position clears every flag; the day click handler uses this.
        if (position < 0) {
            for (int i = 0; i < times.size(); i++) {
                times.get(i).setStart(false);
                times.get(i).setEnd(false);
            }

            timeAdapter.notifyDataSetChanged();
            return;
        }

        boolean hasStart = false;
        boolean hasEnd = false;

        for (int i = 0; i < times.size(); i++) {
            if (times.get(i).isStart()) {
                hasStart = true;
            }
            if (times.get(i).isEnd()) {
                hasEnd = true;
            }
        }

        // With a full range already marked, the tap starts a new range at position and drops the
        // end.
        if (hasStart && hasEnd) {
            for (int i = 0; i < times.size(); i++) {
                if (i == position) {
                    times.get(i).setStart(true);
                } else {
                    times.get(i).setStart(false);
                }

                times.get(i).setEnd(false);
            }
        } else if (hasStart && !hasEnd) {
            // Tapping the only start again removes it.
            if (times.get(position).isStart()) {
                times.get(position).setStart(false);
            } else {
                boolean flag = false;

                // Finds the first start. A tap before it moves the start there; any later tap
                // becomes the end. For example, with the start at index 2, a tap on 5 sets the end
                // and a tap on 1 moves the start.
                for (int i = 0; i < times.size();i++) {
                    if (times.get(i).isStart()) {
                        if (position < i) {
                            times.get(i).setStart(false);
                            times.get(position).setStart(true);
                            flag = true;
                        }

                        break;
                    }
                }

                if (!flag) {
                    times.get(position).setEnd(true);
                }
            }
        } else {
            // With no start marked, the tapped slot becomes the start.
            times.get(position).setStart(true);
        }

        timeAdapter.notifyDataSetChanged();
    }

    /**
     * Only stores the values; they have effect only if populate runs afterwards.
     */
    public void setSelection(String date, String startTime, String endTime) {
        this.selectedDate = date;
        this.selectedStartTime = startTime;
        this.selectedEndTime = endTime;
    }

    /**
     * Zero or negative values are ignored and the previous step is kept.
     */
    public void setInterval(int interval) {
        if (interval > 0) {
            this.intervalMinutes = interval;
        }
    }

    public void populate() {
        // The pattern may have changed since the constructor.
        formatter.applyPattern(timePattern);
        Calendar endCalendar = Calendar.getInstance();

        // A bound that fails to parse is only logged, and the slot loop still runs.
        try {
            calendar.setTime(formatter.parse(startTime));
            endCalendar.setTime(formatter.parse(endTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The slots are rebuilt from scratch on each call.
        times.clear();

        // The end bound is inclusive. If it does not fall on a step, the last slot is the last
        // step before it; for example, 08:00 to 09:45 in 30-minute steps stops at 09:30.
        while (calendar.getTime().before(endCalendar.getTime()) || calendar.getTime().equals(endCalendar.getTime())) {
            TimeItem item = new TimeItem();
            item.setTime(formatter.format(calendar.getTime()));
            times.add(item);
            calendar.add(Calendar.MINUTE, intervalMinutes);
        }

        // The preselection is applied only when both times are given. The end is looked for from
        // the start slot on, so an end before the start, or an end without a matching start, is
        // never flagged. If both strings are equal, one item carries both flags.
        if (times.size() > 0 && !TextUtils.isEmpty(selectedStartTime) && !TextUtils.isEmpty(selectedEndTime)) {
            boolean start = false;

            for (int i = 0; i < times.size(); i++) {
                if (selectedStartTime.equals(times.get(i).getTime())) {
                    times.get(i).setStart(true);
                    start = true;
                }

                if (start && selectedEndTime.equals(times.get(i).getTime())) {
                    times.get(i).setEnd(true);
                    break;
                }
            }
        }

        timeAdapter = new TimeAdapter(times);
        timeList.setAdapter(timeAdapter);

        // If selectedDate is given but not in the list, no day is selected and the strip scrolls
        // to 0. With no selectedDate, the earliest day is selected.
        if (dates.size() > 0) {
            int position = 0;

            if (!TextUtils.isEmpty(selectedDate)) {
                for (int i = 0; i < dates.size(); i++) {
                    if (selectedDate.equals(dates.get(i).getDate())) {
                        dates.get(i).setSelected(true);
                        position = i;
                        break;
                    }
                }
            } else {
                dates.get(0).setSelected(true);
            }

            dateAdapter = new DateAdapter(dates);
            dateList.setAdapter(dateAdapter);
            dateList.scrollToPosition(position);
        }

        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectTime(position);
            }
        });

        dateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps exactly one day selected.
                for (int i = 0; i < dates.size(); i ++) {
                    if (i == position) {
                        dates.get(i).setSelected(true);
                    } else {
                        dates.get(i).setSelected(false);
                    }
                }

                dateAdapter.notifyDataSetChanged();
                // Changing the day clears the time range.
                selectTime(-1);
            }
        });
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * Holds a day as a yyyy-MM-dd string. getDate returns "" for null, which the confirm handler's
     * empty check treats as no date.
     */
    private class DateItem {

        private String date;
        private boolean selected;

        public void setDate(String date) {
            this.date = date;
        }

        public String getDate() {
            return this.date == null ? "" : this.date;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return this.selected;
        }
    }

    /**
     * Holds a slot in timePattern form with its start and end flags.
     */
    private class TimeItem {

        private String time;
        private boolean start;
        private boolean end;

        public void setStart(boolean start) {
            this.start = start;
        }

        public boolean isStart() {
            return this.start;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTime() {
            return this.time == null ? "" : this.time;
        }

        public boolean isEnd() {
            return end;
        }

        public void setEnd(boolean end) {
            this.end = end;
        }
    }

    private class DateAdapter extends BaseQuickAdapter<DateItem, BaseViewHolder> {

        public DateAdapter(@Nullable List<DateItem> data) {
            super(R.layout.datetime_picker_date_item, data);
        }

        /**
         * Parses the stored string back to show MM-dd and the week label; the selected day gets
         * the filled drawable and white text.
         */
        @Override
        protected void convert(BaseViewHolder helper, DateItem item) {
            Date date = DateUtil.parse(item.getDate(), "yyyy-MM-dd");

            helper.setText(R.id.tv_date, DateUtil.format(date, "MM-dd"));
            helper.setText(R.id.tv_week, DateUtil.getWeek(item.getDate(), "yyyy-MM-dd"));

            if (item.isSelected()) {
                helper.setBackgroundRes(R.id.ll_root, R.drawable.bg_circular_fill_logo_color);
                helper.setTextColor(R.id.tv_date, mContext.getResources().getColor(R.color.white));
                helper.setTextColor(R.id.tv_week, mContext.getResources().getColor(R.color.white));
            } else {
                helper.setBackgroundColor(R.id.ll_root, mContext.getResources().getColor(R.color.white));
                helper.setTextColor(R.id.tv_date, mContext.getResources().getColor(R.color.gray555));
                helper.setTextColor(R.id.tv_week, mContext.getResources().getColor(R.color.gray666));
            }
        }
    }

    private class TimeAdapter extends BaseQuickAdapter<TimeItem, BaseViewHolder> {

        public TimeAdapter(@Nullable List<TimeItem> data) {
            super(R.layout.datetime_picker_time_item, data);
        }

        /**
         * Without either flag, the description text is cleared and the cell turns white. If the
         * item carries both flags, the start label wins.
         */
        @Override
        protected void convert(BaseViewHolder helper, TimeItem item) {
            helper.setText(R.id.tv_time, item.getTime());

            if (!item.isStart() && !item.isEnd()) {
                helper.setText(R.id.tv_des, "");
                helper.setGone(R.id.tv_des, true);
                helper.setBackgroundColor(R.id.ll_root, mContext.getResources().getColor(R.color.white));
            } else {
                if (item.isStart()) {
                    helper.setText(R.id.tv_des, "开始");
                } else {
                    helper.setText(R.id.tv_des, "结束");
                }

                helper.setVisible(R.id.tv_des, true);
                helper.setBackgroundRes(R.id.ll_root, R.drawable.bg_circular_biankuang_logo_color);
            }
        }
    }


    /**
     * Called from the confirm button with the chosen day's start and end times.
     */
    public interface OnConfirmListener {

        void onConfirm(Date start, Date end);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
