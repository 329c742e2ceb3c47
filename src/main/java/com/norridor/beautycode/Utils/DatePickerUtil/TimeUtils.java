/*
 * Static helpers that turn millisecond timestamps, Date objects and pattern strings into each
 * other, build dates offset from now, and format durations as countdown text. Most string-to-date
 * paths go through stringToDate, which catches ParseException and returns null, and the callers
 * then read that null. Three SimpleDateFormat instances are shared static state, while most other
 * methods create a fresh formatter per call.
 */
package com.norridor.beautycode.Utils.DatePickerUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtils {
    /**
     * These shared formatters keep internal state while formatting or parsing, so calls on one
     * instance must not overlap across threads.
     */
    public static final SimpleDateFormat DEFAULT_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    //预定义时间格式字符串
    public static final SimpleDateFormat DATE_FORMAT_MINUTE = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    public static final long time_24h = 24*60*60*1000;//24小时（1天）的时间戳
    /**
     * Throwing here means the class can never be instantiated, even through reflection.
     */
    private TimeUtils() {
        throw new AssertionError();
    }
    /**
     * convert time in millis to a string with the given format
     */
    public static String getTime(long timeInMillis, SimpleDateFormat dateFormat) {
        return dateFormat.format(new Date(timeInMillis));
    }
    /**
     * convert time in millis to yyyy-MM-dd HH:mm:ss format
     */
    public static String getTime(long timeInMillis) {
        return getTime(timeInMillis, DEFAULT_DATE_FORMAT);
    }
    /**
     * get current date long type
     */
    public static long getCurrentTimeInLong() {
        return System.currentTimeMillis();
    }
    /**
     * get current date string type
     */
    public static String getCurrentTimeInString() {
        return getTime(getCurrentTimeInLong());
    }
    /**
     * get current date
     */
    public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
        return getTime(getCurrentTimeInLong(), dateFormat);
    }
    /**
     * 获取剩余日期
     */
    public static String getRemainingDate(long timeInMillis){
        // Returns only the days and hours; for example 90,061,000 ms gives day 1 and hour 1, so
        // "1天1小时". Anything under one hour gives an empty string.
        String remainingDate="";

        long ss = 1000;
        long mi = ss * 60;
        long hh = mi * 60;
        long dd = hh * 24;

        long day = timeInMillis / dd;
        long hour = (timeInMillis - day * dd) / hh;
        long minute = (timeInMillis - day * dd - hour * hh) / mi;
        long second = (timeInMillis - day * dd - hour * hh - minute * mi) / ss;

        if (day>0){
            remainingDate= day + "天";
        }
        if(hour>0){
            remainingDate +=hour+"小时";
        }

        return  remainingDate;
    }
    /**
     * 距指定时间的剩余毫秒数，已过期返回 -1
     */
    public static long getRemainingTime(String time) {
        Date dateStart = null;
        try {
            dateStart = DEFAULT_DATE_FORMAT.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date dateNow = new Date(); //获取当前时间
        long remainingTime = dateStart.getTime() - dateNow.getTime();
        if (remainingTime <= 0) {
            return -1;
        }
        return remainingTime;
    }
    public static String dateToString(Date data, String formatType) {
        return new SimpleDateFormat(formatType).format(data);
    }
    /**
     * The result carries only the fields in the pattern, because longToDate has already dropped
     * the rest.
     */
    public static String longToString(long currentTime, String formatType) throws android.net.ParseException {
        Date date = longToDate(currentTime, formatType); // long类型转成Date类型
        String strTime = dateToString(date, formatType); // date类型转成String
        return strTime;
    }
    public static Date stringToDate(String strTime, String formatType) throws android.net.ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat(formatType);
        Date date = null;
        try {
            date = sdf.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }
    /**
     * Formatting and then parsing again truncates to the pattern's precision; with "yyyy-MM-dd"
     * the result is midnight of that day in the default time zone.
     */
    public static Date longToDate(long currentTime, String formatType) throws android.net.ParseException {
        Date dateOld = new Date(currentTime); // 根据long类型的毫秒数生命一个date类型的时间
        String sDateTime = dateToString(dateOld, formatType); // 把date类型的时间转换为string
        Date date = stringToDate(sDateTime, formatType); // 把String类型转换为Date类型
        return date;
    }
    /**
     * A string that does not parse makes stringToDate return null, and that is mapped to 0.
     */
    public static long stringToLong(String strTime, String formatType) throws android.net.ParseException {
        Date date = stringToDate(strTime, formatType); // String类型转成date类型
        if (date == null) {
            return 0;
        } else {
            long currentTime = dateToLong(date); // date类型转成long类型
            return currentTime;
        }
    }
    public static long dateToLong(Date date) {
        return date.getTime();
    }

    // [+]字符串日期时间转Date类型 ， 转换格式
    public static String formatBaseToNeed(String strTime, String fprmat) {
        String strTm = "";
        Date dateTm = null;
        dateTm = stringToDate(strTime, "yyyy-MM-dd HH:mm");
        SimpleDateFormat sdf = new SimpleDateFormat(fprmat);
        strTm = sdf.format(dateTm);
        return strTm;
    }

    // 格式化时间（输出 yyyy-MM-dd HH:mm 格式）
    public static String formatHaveToBase(String strTime, String fprmat) {
        Date dateTm = stringToDate(strTime, fprmat);
        String strTm = DATE_FORMAT_MINUTE.format(dateTm); // “yyyy-MM-dd HH:mm”
        return strTm;
    }

    // yyyy-MM-dd'T'HH:mm:ss 转换为 yyyy-MM-dd HH:mm:ss
    public static String dealDateFormat(String oldDate) {
        final SimpleDateFormat dateFormat =  new SimpleDateFormat(
                "EEE MMM dd HH:mm:ss zzz yyyy", Locale.UK);
        Date date = null;
        SimpleDateFormat sdf = null;
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date d = null;
            d = df.parse(oldDate);
            date = dateFormat.parse(d.toString());
            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        } catch (final java.text.ParseException e) {
            e.printStackTrace();
        }
        return sdf.format(date);
    }


    // 获取当前时间延后的时间
    public static Date stringDate() {
        // The additions total one year, two days and one week, so the result is now plus one year
        // and nine days.
        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());
        cal.add(Calendar.YEAR,  1); // 日期加1年
        cal.add(Calendar.DATE, 1);  // 日期加1天
        cal.add(Calendar.DATE, 1);  // 日期加1天
        cal.add(Calendar.WEEK_OF_MONTH, 1); // 日期加1周
        return cal.getTime();
    }

    //获取当前时间延后指定天数的时间
    public static String setStringTimeDaysEdit(SimpleDateFormat sdf, int dayNo) {
        String tempStartTime = "";

        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());

        // Calendar.add rolls over month and year boundaries, and a negative dayNo moves back in
        // time.
        cal.add(Calendar.DATE, dayNo);
        tempStartTime = sdf.format(cal.getTime());
        return tempStartTime;
    }

    //获取当前时间延后1天的时间
    public static String getStringTimeOneMoreDay(SimpleDateFormat sdf) {
        String tempStartTime = "";

        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());

        int dayNo = 1;//加上的天数
        cal.add(Calendar.DATE, dayNo);
        tempStartTime = sdf.format(cal.getTime());
        return tempStartTime;
    }

    //获取当前时间延后1年的时间
    public static String getStringTimeOneMoreYear(SimpleDateFormat sdf) {
        String tempStartTime = "";

        Calendar cal = new GregorianCalendar();
        cal.setTime(new Date());

        int yearNo = 1;//加上的年数
        cal.add(Calendar.YEAR, yearNo);
        tempStartTime = sdf.format(cal.getTime());
        return tempStartTime;
    }

    /**
     * 时间比较
     * @return 1 结束时间早于开始时间 2 相等 3 结束时间晚于开始时间
     */
    public static int getTimeCompareSize(String startTime, String endTime) {
        int returnInt = 0;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = df.parse(startTime);
            dt2 = df.parse(endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (dt2.getTime() < dt1.getTime()) {
            returnInt = 1;
        }
        else if(dt2.getTime() == dt1.getTime()) {
            returnInt = 2;
        }
        else if(dt2.getTime() > dt1.getTime()) {
            returnInt = 3;
        } else {
            returnInt = 0;
        }
        return returnInt;
    }
    /**
     * Units are carried upward one step at a time; for example 90,061,000 ms is 90,061 s, then
     * 1501 min and 1 s, then 25 h and 1 min, then 1 day and 1 h, giving "1天01时01分01秒". The days
     * part is not padded.
     */
    public static String formatLongToDateTimeStr(Long timeInMillis) {
        int seconds = (int) (timeInMillis / 1000);
        int minute = 0;
        if (seconds > 60) {
            minute = seconds / 60;
            seconds = seconds % 60;
        }
        int hour = 0;
        if (minute > 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        int day = 0;
        if (hour > 24){
            day = hour / 24;
            hour = hour % 24;
        }

        if (day>0){
            return day+"天"+appendZero(hour)+"时"+appendZero(minute)+"分"+appendZero(seconds)+"秒";
        }
        if (hour>0) {
            return appendZero(hour) + "时" + appendZero(minute) + "分" + appendZero(seconds) + "秒";
        } else {
            return appendZero(minute) + "分" + appendZero(seconds) + "秒";
        }
    }
    /**
     * Hours are never split into days, so 90,061,000 ms gives "25:01:01". For example 3,725,000 ms
     * is 3725 s, then 62 min and 5 s, then 1 h and 2 min, giving "01:02:05".
     */
    public static String formatLongToTimeStr(Long timeInMillis) {
        int seconds = (int) (timeInMillis / 1000);
        int minute = 0;
        if (seconds > 60) {
            minute = seconds / 60;
            seconds = seconds % 60;
        }
        int hour = 0;
        if (minute > 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        if (hour > 0) {
            return appendZero(hour) + ":" + appendZero(minute) + ":" + appendZero(seconds);
        } else {
            return "00:" + appendZero(minute) + ":" + appendZero(seconds);
        }
    }
    /**
     * Pads values below 10 to two digits, so 7 becomes "07" and 12 stays "12".
     */
    public static String appendZero(int num){
        return num<10? "0"+num : num+"";
    }
}
