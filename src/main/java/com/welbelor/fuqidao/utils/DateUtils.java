/*
 * Date helpers built on Calendar and SimpleDateFormat in the default locale and time zone;
 * timeToDate falls back to the current time rather than returning null.
 */
package com.welbelor.fuqidao.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtils {

    /**
     * 按格式把时间字符串转成Date
     * 解析失败时返回当前时间（调用处直接调用getTime()，不能返回null）
     */
    public static Date timeToDate(String time, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(time);
        } catch (ParseException e) {
            return new Date();
        }
    }

    /**
     * 获取本周一的日期（周日算作上周一开始的那一周）
     */
    public static String getMondayOfThisWeek(SimpleDateFormat sdf) {
        Calendar c = Calendar.getInstance();
        // SUNDAY=1 ... SATURDAY=7，换算成距本周一的天数：周一0 ... 周日6
        int days = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -days);
        return sdf.format(c.getTime());
    }

    /**
     * 获取今年第一天（1月1日0点）
     */
    public static Date getCurrYearFirst() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Calendar c = Calendar.getInstance();
        // clear zeroes every field, so setting only the year yields January 1 at 00:00:00.000 in
        // the default time zone.
        c.clear();
        c.set(Calendar.YEAR, year);
        return c.getTime();
    }
}
