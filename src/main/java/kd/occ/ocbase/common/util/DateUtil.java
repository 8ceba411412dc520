/*
 * Two static date helpers built on Calendar and SimpleDateFormat.
 */
package kd.occ.ocbase.common.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 日期加减天数
     */
    public static Date dayAdd(Date date, int days) {
        // Calendar carries over into month and year, so adding 1 to a month's last day gives the
        // 1st of the next month; negative days go back.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    /**
     * 格式化为 yyyy-MM-dd
     */
    public static String getDateFormat(Date date) {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; it
        // uses the default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
