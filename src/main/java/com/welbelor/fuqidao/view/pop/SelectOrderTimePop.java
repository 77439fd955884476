/*
 * Builds a bottom popup with two wheels, a day (today or tomorrow) and a half-hour delivery slot,
 * for SubmitOrderActivity, and writes the chosen time into three of that activity's text views.
 * The constructor inflates the layout, creates the window, binds views and listeners, then
 * computes both slot lists and the default "send now" text; initData needs the wheels found by
 * initView, so that order matters. Both slot lists are built once from the stored business hours
 * and the current time, all as times of day on the epoch date. The wheel listeners only switch
 * between the two lists and keep selectDay, selectTime and curSelectDay current, which the submit
 * button reads.
 */
package com.welbelor.fuqidao.view.pop;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welbelor.fuqidao.R;
import com.welbelor.fuqidao.activity.home.SubmitOrderActivity;
import com.welbelor.fuqidao.utils.DateUtils;
import com.welbelor.fuqidao.utils.MobileUtils;
import com.welbelor.fuqidao.utils.SharePrefrenceUtils;
import com.welbelor.fuqidao.utils.StringUtils;
import com.welbelor.fuqidao.utils.ToastUtils;
import com.welbelor.fuqidao.view.wheelview.ArrayWheelAdapter;
import com.welbelor.fuqidao.view.wheelview.OnWheelChangedListener;
import com.welbelor.fuqidao.view.wheelview.WheelView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SelectOrderTimePop {
    protected static final String TAG = "SelectOrderTimePop";
    private SubmitOrderActivity context;
    private PopupWindow popupWindow;

    private TextView just_send_txv;
    private LinearLayout pop_bg_lin;

    private TextView cancel_txv;
    private TextView submit_txv;
    private WheelView mDayWheelView;
    private WheelView mTimeWheelView;
    /**
     * sdf1 labels tomorrow's date and prefixes today's date; sdf turns epoch-date milliseconds
     * back into slot labels.
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy年MM月dd日");
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    /**
     * Index 0 is a fixed "today" label and index 1 is tomorrow's formatted date; day wheel
     * positions map straight onto these indices.
     */
    private String[] days = new String[2];
    private String selectDay;
    private String selectTime;
    /**
     * Tells the time listener which array its index belongs to, so it must change together with
     * the time wheel's adapter.
     */
    private int curSelectDay = 0;
    /**
     * curTime, startTime and endTime hold a time of day parsed from "HH:mm", i.e. milliseconds on
     * 1970-01-01 local, so they compare directly with each other.
     */
    private long curTime;
    private long startTime;
    private long endTime;
    private String startTimeStr;
    private String endTimeStr;
    private static final int SELECT_TODAY = 0;
    private static final int SELECT_TOMORROW = 1;
    long startTimeToday;
    long endTimeToday;
    private String[] timesToday;
    private String[] timesTomorrow;
    /**
     * justTime and justDay keep the first available slot for the "send now" text.
     */
    private String justTime;
    private String justDay;

    public SelectOrderTimePop(SubmitOrderActivity context) {
        this.context = context;

        View view = LayoutInflater.from(context).inflate(R.layout.pop_select_order_time, null);
        initSelf(view);
        initView(view);
        initData();
    }

    private void initSelf(View view) {

        popupWindow = new PopupWindow(view, 100,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The window spans the full screen width.
        popupWindow = new PopupWindow(view, MobileUtils.getInstance()
                .getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Gives the window a background so that it can react to outside touches.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    private void initView(View view) {
        cancel_txv = (TextView) view.findViewById(R.id.cancel_txv);
        submit_txv = (TextView) view.findViewById(R.id.submit_txv);
        just_send_txv = (TextView) view.findViewById(R.id.just_send_txv);
        pop_bg_lin = (LinearLayout) view.findViewById(R.id.pop_bg_lin);
        mDayWheelView = (WheelView) view.findViewById(R.id.day);
        mTimeWheelView = (WheelView) view.findViewById(R.id.time);

        cancel_txv.setOnClickListener(cancelOnClickListener);
        submit_txv.setOnClickListener(submitOnClickListener);
        just_send_txv.setOnClickListener(justOnClickListener);
        pop_bg_lin.setOnClickListener(bgOnClickListener);
    }

    private void initData() {
        selectDay = sdf1.format(new Date());

        Date date = new Date();
        // Date.setDate past a month's last day rolls into the next month, so this is always
        // tomorrow.
        date.setDate(date.getDate() + 1);
        days[0] = "今天";
        days[1] = sdf1.format(date);

        selectDay = days[0];
        startTimeStr = SharePrefrenceUtils.read(context, "sp_user",
                "user_bussiness_start_time", "0:00");
        endTimeStr = SharePrefrenceUtils.read(context, "sp_user",
                "user_bussiness_end_time", "23:30");
        // The opening time is shifted 14 minutes earlier (minus 15, plus 1), the same shift
        // curTime gets, so both pass through the same +90 minute and round-up rule; "9:00" becomes
        // 08:46.
        startTime = DateUtils.timeToDate(startTimeStr, "HH:mm").getTime()
                - 15 * 60 * 1000 + 60 * 1000;
        endTime = DateUtils.timeToDate(endTimeStr, "HH:mm").getTime();
        startTimeToday = DateUtils.timeToDate(
                sdf1.format(new Date()) + startTimeStr, "yyyy年MM月dd日HH:mm")
                .getTime();
        endTimeToday = DateUtils.timeToDate(
                sdf1.format(new Date()) + endTimeStr, "yyyy年MM月dd日HH:mm")
                .getTime();
        curTime = System.currentTimeMillis() - 15 * 60 * 1000 + 60 * 1000;

        mDayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
        mDayWheelView.setCurrentItem(0);
        mDayWheelView.setCyclic(false);
        mDayWheelView.addChangingListener(wheelListener_day);

        // Both wheels share one text size taken from resources.
        int textSize = (int) context.getResources().getDimension(R.dimen.wheel_text_size);
        mDayWheelView.TEXT_SIZE = textSize;
        mTimeWheelView.TEXT_SIZE = textSize;

        // getTodayTimes reads curTime and may replace the time wheel's adapter; both builders also
        // overwrite selectTime, which is why it is set again just below.
        timesToday = getTodayTimes();
        timesTomorrow = getTomorrowTimes();
        mTimeWheelView.setAdapter(new ArrayWheelAdapter<String>(timesToday));
        mTimeWheelView.setCurrentItem(0);
        mTimeWheelView.setCyclic(false);
        mTimeWheelView.addChangingListener(wheelChangedListener_time);
        // "".split("_") yields one empty element, so when nothing is left today timesToday is [""]
        // and justTime ends up empty, which the isEmpty check below turns into tomorrow's first
        // slot.
        if (timesToday.length > 0) {
            selectDay = days[0];
            selectTime = timesToday[0];

            justDay = days[0];
            justTime = timesToday[0];

            curSelectDay = SELECT_TODAY;
        } else {
            selectDay = days[1];
            selectTime = timesTomorrow[0];

            justDay = days[1];
            justTime = timesTomorrow[0];

            curSelectDay = SELECT_TOMORROW;
        }

        context.getUnselect_time_txv().setVisibility(View.GONE);
        context.getSelect_time_txv_1().setVisibility(View.VISIBLE);
        context.getSelect_time_txv_2().setVisibility(View.VISIBLE);
        if (StringUtils.getInstance().isEmpty(justTime)) {
            context.getSelect_time_txv_1().setText(days[1]);
            context.getSelect_time_txv_2().setText("(大约" + timesTomorrow[0] + "到)");
        } else {
            context.getSelect_time_txv_1().setText("立即送出");
            context.getSelect_time_txv_2().setText("(大约" + justTime + "到)");
        }
    }

    private String[] getTodayTimes() {
        // Formatting to "HH:mm" and parsing back drops the date and seconds, putting curTime on
        // the same epoch date as startTime and endTime.
        curTime = DateUtils.timeToDate(sdf.format(new Date(curTime)), "HH:mm")
                .getTime();

        // After closing time today gets a single empty entry, which submit later rejects.
        if (curTime > endTime) {
            String[] times = {""};
            selectTime = "";
            mTimeWheelView.setAdapter(new ArrayWheelAdapter<String>(times));
            return times;
        } else {
            StringBuffer strb = new StringBuffer();
            // The earliest slot is 90 minutes after the shifted now, rounded up to a half hour: at
            // 10:05, curTime is 09:51, time is 11:21, then 11:30. Rounding uses multiples of 30
            // minutes since the epoch, which match local half hours when the zone offset is a
            // whole or half hour.
            long time = curTime + 90 * 60 * 1000;
            if (time > startTime) {
                if (time % (30 * 60 * 1000) != 0) {
                    // 东时区里早于时差的时刻是负数，整除已是向上取整
                    time = time / (30 * 60 * 1000) * (30 * 60 * 1000) + (time > 0 ? 30
                            * 60 * 1000 : 0);
                }
            } else {
                // Before opening, slots start from the shifted opening time instead: start "9:00"
                // gives 08:46 plus 90 minutes, 10:16, rounded to 10:30.
                time = startTime + 90 * 60 * 1000;
                if (time % (30 * 60 * 1000) != 0) {
                    time = time / (30 * 60 * 1000) * (30 * 60 * 1000) + (time > 0 ? 30
                            * 60 * 1000 : 0);
                }
            }
            // Slots run every 30 minutes up to and including endTime, so the default end "23:30"
            // is itself offered; if the first slot is already past endTime, nothing is appended.
            while (time <= endTime) {
                strb.append(sdf.format(time));
                strb.append("_");
                time += 30 * 60 * 1000;
            }
            // split drops the trailing empty piece left by the last "_", and an empty buffer gives
            // [""].
            String[] times = strb.toString().split("_");
            if (times.length > 0) {
                selectTime = times[0];
            } else {
                selectTime = "";
            }
            return times;
        }
    }

    private String[] getTomorrowTimes() {
        // 明天从本地0点算起，与营业时间同在1970-01-01
        long time = DateUtils.timeToDate("00:00", "HH:mm").getTime() + 90 * 60 * 1000;
        StringBuffer strb = new StringBuffer();
        if (time > startTime) {
            if (time % (30 * 60 * 1000) != 0) {
                time = time / (30 * 60 * 1000) * (30 * 60 * 1000) + (time > 0 ? 30 * 60
                        * 1000 : 0);
            }
        } else {
            time = startTime + 90 * 60 * 1000;
            if (time % (30 * 60 * 1000) != 0) {
                time = time / (30 * 60 * 1000) * (30 * 60 * 1000) + (time > 0 ? 30 * 60
                        * 1000 : 0);
            }
        }
        while (time <= endTime) {
            strb.append(sdf.format(time));
            strb.append("_");
            time += 30 * 60 * 1000;
        }
        // Same joining and splitting as for today, so the result has at least one element,
        // possibly "".
        String[] times = strb.toString().split("_");
        if (times.length > 0) {
            selectTime = times[0];
        } else {
            selectTime = "";
        }
        return times;
    }

    private OnWheelChangedListener wheelListener_day = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // The modulo keeps the index inside the two-element days array.
            selectDay = days[newValue % days.length];
            // 日期改变，更新时间数据
            if (oldValue != newValue) {
                // Swapping the adapter resets the time wheel to its first item because the old
                // index may not exist in the other list.
                if (newValue == 0) {
                    curSelectDay = SELECT_TODAY;
                    mTimeWheelView.setAdapter(new ArrayWheelAdapter<String>(timesToday));
                    mTimeWheelView.setCurrentItem(0);
                    mTimeWheelView.setCyclic(false);
                    if (timesToday.length > 0) {
                        selectTime = timesToday[0];
                    } else {
                        selectTime = "";
                    }
                } else {
                    curSelectDay = SELECT_TOMORROW;
                    mTimeWheelView.setAdapter(new ArrayWheelAdapter<String>(timesTomorrow));
                    mTimeWheelView.setCurrentItem(0);
                    mTimeWheelView.setCyclic(false);
                    selectTime = timesTomorrow[0];
                }
            }
        }
    };


    private OnWheelChangedListener wheelChangedListener_time = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (curSelectDay == SELECT_TODAY) {
                // newValue indexes whichever list the time wheel currently shows, which holds only
                // while curSelectDay matches the adapter set by the day listener.
                selectTime = timesToday[newValue];
            } else {
                selectTime = timesTomorrow[newValue];
            }
        }
    };

    private OnClickListener justOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            context.getUnselect_time_txv().setVisibility(View.GONE);
            context.getSelect_time_txv_1().setVisibility(View.VISIBLE);
            context.getSelect_time_txv_2().setVisibility(View.VISIBLE);
            // The today branch shows timesToday[0], equal to justTime whenever justTime came from
            // today's list.
            if (StringUtils.getInstance().isEmpty(justTime)) {
                context.getSelect_time_txv_1().setText(days[1]);
                context.getSelect_time_txv_2().setText("(大约" + timesTomorrow[0] + "到)");
            } else {
                context.getSelect_time_txv_1().setText("立即送出");
                context.getSelect_time_txv_2().setText("(大约" + timesToday[0] + "到)");
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    private OnClickListener cancelOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    private OnClickListener submitOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // An empty selectTime means the empty placeholder slot was chosen, so the activity's
            // text is left unchanged and only a toast is shown before dismissing.
            if (StringUtils.getInstance().isEmpty(selectTime)) {
                ToastUtils.show(context, "请选择正确的时间");
            } else {
                // The combined day and time go into one view; the other two views are hidden but
                // still receive the split parts.
                context.getUnselect_time_txv().setVisibility(View.VISIBLE);
                context.getSelect_time_txv_1().setVisibility(View.GONE);
                context.getSelect_time_txv_2().setVisibility(View.GONE);
                context.getUnselect_time_txv().setText(selectDay + " " + selectTime);
                context.getSelect_time_txv_1().setText(selectDay + " ");
                context.getSelect_time_txv_2().setText(selectTime);
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }
    };

    private OnClickListener bgOnClickListener = new OnClickListener() {

        // Registering a listener makes the panel clickable, so taps on it are consumed by the
        // panel.
        @Override
        public void onClick(View v) {
        }
    };

    public void showAsDropDown(View parent) {
        // Places the window at the bottom of the parent's window rather than below the anchor
        // view.
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        // Focus and outside-touch settings are changed after showing, so update() is what applies
        // them to the visible window.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    public void dismiss() {
        // Assumes the window was created in the constructor; dismissing a window that is not
        // showing has no effect.
        popupWindow.dismiss();
    }

}
