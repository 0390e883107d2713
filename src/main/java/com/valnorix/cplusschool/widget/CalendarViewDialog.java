/*
 * Shows a full-screen dialog with a month calendar and an optional grid of time slots, and passes
 * the chosen date, plus a slot when the grid is shown, to a DateSelectListener. Callers chain the
 * setters, then call build(), which rounds the current time, fills the calendar and creates the
 * slot adapter; show() displays the window. Tapping a day rebuilds the slot list through
 * loadTimeList, tapping a slot marks it through selectTime, and the confirm button reads the
 * calendar's single date and the marked slot. The calendar field is shared: build reads the clock
 * hour from it before loadTimeList reuses it as the running slot cursor.
 */
package com.valnorix.cplusschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.othershe.calendarview.weiget.CalendarView;
import com.valnorix.cplusschool.Utils.MessageUtils;

import edu.cn.sdcetCSchool.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 自定义日历View，支持时间解决方案
 */
public class CalendarViewDialog extends Dialog {
    private Context context;
    private TextView dateTitleView;
    private TextView lastMonthView;
    private TextView nextMonthView;
    private TextView lastYearView;
    private TextView nextYearView;
    /** 日历主体 */
    private CalendarView calendarView;
    /**
     * Five-column grid of slots, shown or hidden by setTimeListVisible.
     */
    private RecyclerView timeListView;
    /** 确定按钮 */
    private TextView confirmView;
    /** 标题-顶部 */
    private TextView titleView;
    /** 返回按钮 */
    private ImageView returnView;
    /** 默认选择时间 */
    private String selectedTime;
    /** 默认选择日期 */
    private String selectedDate;
    /** 获得系统时间 */
    private Calendar calendar;
    /** 获得当前时间 */
    private String currentTime = "08:00";
    /** 可选择时间开始 */
    private String startTime = "08:00";
    /** 可选择时间结束 */
    private String endTime = "18:00";
    /**
     * Pattern for slot strings and for parsing startTime, endTime and currentTime; it reaches
     * timeFormatter only when build applies it.
     */
    private String timeFormat = "HH:mm";
    /**
     * Minutes between slots; setTimeInterval only accepts positive values.
     */
    private int timeInterval = 30;
    /**
     * Only the value 1 changes behaviour: on today's date the slots start at currentTime instead
     * of startTime.
     */
    private int timeMode;
    /**
     * Kept until build passes them to the calendar together with selectedDate.
     */
    private String rangeStart, rangeEnd;
    /**
     * Parses the bounds and formats every slot; created with the default pattern and switched to
     * timeFormat in build.
     */
    private SimpleDateFormat timeFormatter;
    /**
     * Backing list of timeAdapter; loadTimeList clears and refills it in place, so the adapter
     * keeps the same list object.
     */
    private List<TimeItem> timeList;
    private DateSelectListener dateSelectListener;
    private TimeAdapter timeAdapter;
    /**
     * Set by setDateRange and passed to the calendar in build.
     */
    private String minDate;
    private String maxDate;

    /** 控制时间列表是否显示 */
    private boolean timeListVisible;

    /**
     * One slot cell: its display string and whether it is the marked slot.
     */
    private class TimeItem {
        private String time;
        private boolean isSelected;

        public String getTime() {
            // Null becomes an empty string, so the adapter and the equals check in build always
            // get a string.
            return time == null ? "" : time;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public void setSelectable(boolean b) {
        }
    }

    /**
     * Binds TimeItem objects to the slot cell layout.
     */
    private class TimeAdapter extends BaseQuickAdapter<TimeItem, BaseViewHolder> {

        public TimeAdapter(@Nullable List<TimeItem> data) {
            super(R.layout.calendar_dialog_time_item, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, TimeItem item) {
            helper.setText(R.id.tv_time, item.getTime());
            // Both branches set colour and background, because a recycled cell would otherwise
            // keep the look of the item it showed last.
            if (item.isSelected()) {
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.white));
                helper.setBackgroundRes(R.id.tv_time, R.drawable.bg_circular_fill_logo_color);
            }else {
                helper.setTextColor(R.id.tv_time, mContext.getResources().getColor(R.color.gray555));
                helper.setBackgroundRes(R.id.tv_time, R.drawable.bg_circular_fill_touming_color);
            }
        }
    }


    /**
     * Window size and all view lookups happen here, but the calendar and the slot adapter are
     * filled only in build.
     */
    public CalendarViewDialog(@NonNull Context context) {
        super(context, R.style.edit_AlertDialog_style);
        setContentView(R.layout.calendar_dialog_view);
        this.context = context;
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;    //修改宽度
        p.height = ViewGroup.LayoutParams.MATCH_PARENT;   //修改高度
        p.gravity = Gravity.CENTER;
        getWindow().setAttributes(p);
        timeList = new ArrayList<>();
        timeFormatter = new SimpleDateFormat(timeFormat);
        calendar = Calendar.getInstance();

        dateTitleView = (TextView) findViewById(R.id.date_title);
        lastMonthView = (TextView) findViewById(R.id.tv_last_month);
        nextMonthView = (TextView) findViewById(R.id.tv_next_month);
        lastYearView = (TextView) findViewById(R.id.tv_last_year);
        nextYearView = (TextView) findViewById(R.id.tv_next_year);
        calendarView = (CalendarView) findViewById(R.id.calendarview);
        timeListView = (RecyclerView) findViewById(R.id.rlv_time_list);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        // Five slots per row.
        timeListView.setLayoutManager(new GridLayoutManager(this.context, 5));
        returnView = (ImageView) findViewById(R.id.iv_return);
        titleView = (TextView) findViewById(R.id.tv_title);

        //监听某月份切换
        calendarView.setOnPagerChangeListener(new a.i.a.f.c() {
            @Override
            public void a(int[] date) {
                //更新标题
                dateTitleView.setText(date[0] + "年" + date[1] + "月");
            }
        });

        // 监听按钮点击
        calendarView.setOnSingleChooseListener(new a.i.a.f.d() {
            @Override
            public void a(View view, a.i.a.e.b_2 date) {
                // A null date is ignored and leaves the slot list as it was.
                if (date != null) {
                    // The second and third entries are zero-padded, so {2024, 3, 5} becomes
                    // 2024.03.05, the dotted form that loadTimeList compares with today's string.
                    String time = date.c()[0] + "." + (date.c()[1] > 9 ? date.c()[1] : "0" + date.c()[1]) + "."
                            + (date.c()[2] > 9 ? date.c()[2] : "0" + date.c()[2]);
                    // New TimeItem objects replace the old ones, so any marked slot is cleared
                    // when another day is tapped.
                    loadTimeList(time);
                    timeAdapter.notifyDataSetChanged();
                }
            }
        });

        // 上个月
        lastMonthView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calendarView.b();
            }
        });

        // 下个月
        nextMonthView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calendarView.d();
            }
        });
        // 上一年
        lastYearView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calendarView.c();
            }
        });
        //下一年
        nextYearView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                calendarView.e();
            }
        });

        returnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarViewDialog.this.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int[] dates = calendarView.getSingleDate().c();
                // The first three entries are joined with dashes, e.g. {2024, 3, 5} gives
                // 2024-3-5.
                String time = dates[0] + "-" + dates[1] + "-" + dates[2];

                String format = "yyyy-MM-dd";
                // When slots are shown a marked slot is required; without one a toast appears and
                // the listener is not called.
                if (timeListVisible) {
                    String selectedTime = null;
                    // If several items were marked the last one wins, though selectTime keeps at
                    // most one marked.
                    for (TimeItem item : timeList) {
                        if (item.isSelected()) {
                            selectedTime = item.getTime();
                        }
                    }
                    if (TextUtils.isEmpty(selectedTime)) {
                        MessageUtils.getInstance().showToastWithContext(context, "请选择开始时间");
                        return;
                    }
                    // Time and pattern grow together, e.g. 2024-3-5 09:30 with yyyy-MM-dd HH:mm.
                    time += " " + selectedTime;
                    format += " " + timeFormat;
                }
                Date date = a.a.e.d.a(time, format);
                // This handler does not dismiss the dialog.
                dateSelectListener.onDateSelected(date);

            }
        });


    }

    /**
     * The not-focusable flag is set before super.show() so the window is added with it; the
     * full-screen visibility and translucent status flag are applied after the decor view is
     * shown.
     */
    @Override
    public void show() {
        //显示前先设置窗体不可获取焦点
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //获取这个窗体对象中的根布局对象。
        getWindow().getDecorView().setFocusable(true);
        super.show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //设置成全屏
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * 设置日历默认选中的日期
     */
    public CalendarViewDialog setDefaultSelection(String date, String time) {
        // date must not be null; dashes become dots so build can split it, e.g. 2024-03-05 becomes
        // 2024.03.05.
        this.selectedDate = date.replace("-", ".");
        // Compared as an exact string with the slots in build, so it must use the same pattern as
        // timeFormat.
        this.selectedTime = time;
        return this;
    }

    /**
     * Both values go to the calendar in build, so call this before build.
     */
    public CalendarViewDialog setDateRange(String minDate, String maxDate) {
        this.minDate = minDate;
        this.maxDate = maxDate;
        return this;
    }

    /**
     * 选中时间列表，0开始。负数时取消全部时间选中
     */
    private CalendarViewDialog selectTime(int position) {
        // A negative position clears every mark; the loop below then matches no index, so any
        // position outside the list leaves all items unmarked.
        if (position < 0) {
            for (int i = 0; i < timeList.size(); i++) {
                timeList.get(i).setSelected(false);
                timeList.get(i).setSelectable(false);
            }
            timeAdapter.notifyDataSetChanged();
        }
        // Marks only the tapped index, so at most one slot is marked at a time.
        for (int i = 0; i < timeList.size(); i++) {
            if (i == position) {
                timeList.get(i).setSelected(true);
            } else {
                timeList.get(i).setSelected(false);
            }
        }
        timeAdapter.notifyDataSetChanged();
        return this;
    }

    /**
     * 设置时间最小时间，最大时间，和时间显示格式。不设置有默认值
     *
     * @param start  开始时间
     * @param end    结束时间
     * @param format 时间显示格式
     */
    public CalendarViewDialog setTimeRange(String start, String end, String format) {
        // Null or empty arguments keep the current values; start and end must parse with the
        // format, since build applies the format before loadTimeList parses them.
        if (!TextUtils.isEmpty(start)) {
            this.startTime = start;
        }
        if (!TextUtils.isEmpty(end)) {
            this.endTime = end;
        }
        if (!TextUtils.isEmpty(format)) {
            this.timeFormat = format;
        }
        return this;
    }

    /**
     * 设置时间间隔，不设置默认半小时
     */
    public CalendarViewDialog setTimeInterval(int interval) {
        // Zero or negative values are ignored; a zero step would never advance the slot loop in
        // loadTimeList.
        if (interval > 0) {
            this.timeInterval = interval;
        }
        return this;
    }

    /**
     * 根据日期生成时间列表
     */
    private void loadTimeList(String date) {
        // endcalendar holds only the parsed end bound, while the shared calendar field serves as
        // the moving cursor.
        Calendar endcalendar = Calendar.getInstance();
        String today = a.a.e.d.a(new Date(), "yyyy.MM.dd");
        try {
            // Only with mode 1 and a date string equal to today's does the list start at
            // currentTime, e.g. 14:30 instead of 08:00.
            if (timeMode == 1 && today.equals(date)) { //预约时间当天，且是当前时间之后的时间
                calendar.setTime(timeFormatter.parse(currentTime));
            } else {
                calendar.setTime(timeFormatter.parse(startTime));
            }
            endcalendar.setTime(timeFormatter.parse(endTime));
        } catch (ParseException e) {
            // On a parse failure the affected calendar keeps its previous time and the list is
            // still built.
            e.printStackTrace();
        }
        timeList.clear();
        // Slots run from the start up to and including the end: 08:00 to 18:00 every 30 minutes
        // gives 21 items, 08:00 and 18:00 among them. If the start lies after the end, the list
        // stays empty.
        while (calendar.getTime().before(endcalendar.getTime())
                || calendar.getTime().equals(endcalendar.getTime())) {
            TimeItem item = new TimeItem();

            item.setTime(timeFormatter.format(calendar.getTime()));
            timeList.add(item);
            calendar.add(Calendar.MINUTE, timeInterval);
        }
    }

    /**
     * 设置可选日期范围
     */
    public CalendarViewDialog setSelectableRange(String start, String end) {
        // Kept until build passes them to the calendar.
        rangeStart = start;
        rangeEnd = end;
        return this;
    }

    /**
     * 设置时间列表是否显示
     */
    public CalendarViewDialog setTimeListVisible(boolean visible) {
        // The flag also decides, in the confirm handler, whether a slot is required.
        this.timeListVisible = visible;
        if (visible) {
            timeListView.setVisibility(View.VISIBLE);
        } else {
            timeListView.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置时间类型
     */
    public CalendarViewDialog setTimeMode(int mode) {
        // Only 1 is checked, in loadTimeList.
        this.timeMode = mode;
        return this;
    }

    /**
     * 构造并显示日历
     */
    public void build() {
        //获得当前时间
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Rounds the clock up to the next half hour: 14:45 gives 15:00, while 14:10 and 14:30 both
        // give 14:30. This must run before loadTimeList below overwrites calendar.
        if (calendar.get(Calendar.MINUTE) > 30) {
            hour += 1;
            currentTime = (hour > 9 ? hour : "0" + hour) + ":00";
        } else {
            String strDateFormat = "HH";
            SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
            currentTime = sdf.format(calendar.getTime()) + ":30";
        }

        if (TextUtils.isEmpty(selectedDate)) {
            selectedDate = a.a.e.d.a("yyyy.MM.dd");
        }
        // split takes a regular expression, so the dot is escaped; array[0] and array[1] feed the
        // title, so the date needs at least two dotted parts.
        String[] array = selectedDate.split("\\.");
        dateTitleView.setText(array[0] + "年" + array[1] + "月");

        //设置月历
        calendarView.b(minDate, maxDate)
                .a(selectedDate)
                .a(rangeStart, rangeEnd)
                .b(selectedDate)
                .a();
        // The list below and later reloads parse and format with timeFormat.
        timeFormatter.applyPattern(timeFormat);
        //生成时间列表
        loadTimeList(selectedDate);

        //选择默认时间
        if (timeList.size() > 0 && !TextUtils.isEmpty(selectedTime)) {
            // Only the first slot whose string equals selectedTime exactly is marked; 9:00 would
            // not match 09:00.
            for (int i = 0; i < timeList.size(); i++) {
                if (selectedTime.equals(timeList.get(i).getTime())) {
                    timeList.get(i).setSelected(true);
                    break;
                }
            }
        }
        // timeAdapter is first assigned here; the day-tap listener and selectTime both use it.
        timeAdapter = new TimeAdapter(timeList);
        timeListView.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectTime(position);
            }
        });
    }

    /**
     * 设置日历的名称
     */
    public CalendarViewDialog setTitle(String titleString) {
        // Overloads Dialog's setTitle with a String parameter, sets the top bar text and returns
        // this for chaining.
        titleView.setText(titleString);
        return this;
    }

    /**
     * 接口
     */
    public interface DateSelectListener {
        /**
         * Receives the value built by the confirm handler.
         */
        void onDateSelected(Date date);
    }

    /**
     * 设置监听日期选择改变
     */
    public void setOnDateSelectListener(DateSelectListener listener) {
        // Must be set before confirm is tapped, since the handler calls it directly.
        this.dateSelectListener = listener;
    }
}
