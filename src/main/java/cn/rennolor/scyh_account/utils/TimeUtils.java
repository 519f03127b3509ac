/*
 * Formats, parses and shifts dates with SimpleDateFormat and Calendar, mostly in the "yyyy-MM-dd
 * HH:mm:ss" pattern or its date-only part, and turns second counts and timestamps into Chinese
 * display text. Every method builds its own formatter or Calendar on each call, so no state is
 * shared and calls can come in any order. Parse failures are absorbed rather than thrown, and
 * depending on the method the result is null, 0 or the input string itself. The relative-time text
 * compares calendar fields of now and the given time, then hands formatting to the small helpers
 * at the bottom.
 */
package cn.rennolor.scyh_account.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static String getStringDate() {
        return getStringDateByFormat("yyyy-MM-dd HH:mm:ss");
    }
    public static String getStringDateByFormat(String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }
    public static String getStringDateByFormat(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }
    /**
     * Returns null without logging when the text does not match the pattern, so callers must check
     * for null.
     */
    public static Date getDateFromString(String dateTime) {
        Date date = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = sdf.parse(dateTime);
        } catch (ParseException e) {
        }
        return date;
    }
    /**
     * Like the one-argument version but with a caller-supplied pattern; on a mismatch it prints
     * the stack trace and returns null.
     */
    public static Date getDateFromString(String date, String formatParam) {
        Date parsed = null;
        SimpleDateFormat formatter = new SimpleDateFormat(formatParam);
        try {
            parsed = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsed;

    }
    public static String getStringDate2() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date());
    }
    /**
     * DateFormat.format accepts a Number and treats it as epoch milliseconds, shown in the
     * device's default time zone.
     */
    public static String parseTimefromDate(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);

    }
    /**
     * Takes a "yyyy-MM-dd" string and returns the previous day in the same format, or null if it
     * does not parse.
     */
    public static String getSpecifiedDayBefore(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        // Calendar is lenient by default, so day 0 rolls back into the previous month and the 1st
        // becomes the last day of the month before.
        c.set(Calendar.DATE, day - 1);

        return new SimpleDateFormat("yyyy-MM-dd").format(c
                .getTime());
    }
    /**
     * Mirror of getSpecifiedDayBefore; a day past the month's end rolls into the first of the next
     * month.
     */
    public static String getSpecifiedDayAfter(String specifiedDay) {
        Calendar c = Calendar.getInstance();
        Date date = null;
        try {
            date = new SimpleDateFormat("yyyy-MM-dd").parse(specifiedDay);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        c.setTime(date);
        int day = c.get(Calendar.DATE);
        c.set(Calendar.DATE, day + 1);

        return new SimpleDateFormat("yyyy-MM-dd").format(c
                .getTime());
    }
    public static String getStringDay() {
        return getStringDateByFormat("yyyy-MM-dd");
    }
    public static Date dayAddDay(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries over month and year boundaries, and a negative count moves
        // backwards.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }
    public static Date dayMinusDay(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The count is negated and added, so dayMinusDay(d, 3) equals dayAddDay(d, -3).
        calendar.add(Calendar.DAY_OF_MONTH,-day);
        return calendar.getTime();
    }
    /**
     * Uses fixed unit lengths, with a year of 12 months and a month of 30 days. Units above
     * seconds are appended only when nonzero, while seconds always appear, so 90061 gives
     * "1日1时1分1秒" and 0 gives "0秒".
     */
    public static String getDescriptBySeconds(int secondtime) {
        StringBuffer sb = new StringBuffer();

        int time = secondtime;
        int yeartime = time / (12 * 30 * 24 * 60 * 60);
        if (yeartime > 0) {
            sb.append(yeartime + "年");

        }
        // Removes the whole years so that the next division sees only the remainder, and each
        // later unit repeats this divide-then-subtract step.
        time -= 12 * 30 * 24 * 60 * 60 * yeartime;

        int monthtime = time / (30 * 24 * 60 * 60);
        if (monthtime > 0) {
            sb.append(monthtime + "月");

        }
        time -= 30 * 24 * 60 * 60 * monthtime;


        int daytime = time / (24 * 60 * 60);
        if (daytime > 0) {
            sb.append(daytime + "日");

        }
        time -= 24 * 60 * 60 * daytime;

        int hourtime = time / (60 * 60);
        if (hourtime > 0) {
            sb.append(hourtime + "时");

        }
        time -= 60 * 60 * hourtime;

        int minutetime = time / (60);
        if (minutetime > 0) {
            sb.append(minutetime + "分");

        }
        time -= 60 * minutetime;
        if (time > 0) {
            sb.append(time + "秒");
        } else {
            sb.append("0秒");
        }
        return sb.toString();
    }
    public static int  getIntCrrentYear(){
        Calendar date = Calendar.getInstance();
        return date.get(Calendar.YEAR);
    }
    /**
     * Picks the text by the first calendar field that differs, not by elapsed time. The same hour
     * gives "刚刚" or "N分钟前", and other hours of the same day give the clock time. One or two days
     * back give "昨天" or "前天", and three to six days within the same week-of-month give the
     * weekday. Other dates this year show month and day, while earlier years get "去年", "前年" or the
     * full date.
     */
    public static String getTimeFriendShow(String time){
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = null;

        try {
            date = format.parse(time);
            long timel = date.getTime();
            String[] weekDays = {"周日","周一", "周二", "周三", "周四", "周五", "周六"};
            Calendar cal = Calendar.getInstance();
            Calendar cal_s = Calendar.getInstance();

            cal_s.setTimeInMillis(timel);

            // A year difference outside 0 to 2, including a negative one, falls to the full-date
            // default.
            int year = cal.get(Calendar.YEAR) - cal_s.get(Calendar.YEAR);

            switch (year) {
                case 0:
                    int month = cal.get(Calendar.MONTH) - cal_s.get(Calendar.MONTH);

                    if(month == 0){

                        // This subtracts day-of-month numbers, not elapsed 24-hour periods, so
                        // 23:59 yesterday against 00:01 today still gives 1.
                        int day = cal.get(Calendar.DATE) - cal_s.get(Calendar.DATE);
                        switch(day){
                            case 0:
                                int hour = cal.get(Calendar.HOUR_OF_DAY) - cal_s.get(Calendar.HOUR_OF_DAY);
                                if(hour == 0){
                                    int minute = cal.get(Calendar.MINUTE) - cal_s.get(Calendar.MINUTE);
                                    if(minute ==0){
                                        return "刚刚" ;
                                    }else{
                                        return minute+"分钟前" ;
                                    }
                                }else{
                                    return getHourAndMin(timel);
                                }
                            case 1:
                                return "昨天 " + getHourAndMin(timel);
                            case 2:
                                return "前天 " + getHourAndMin(timel);
                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                // The weekday form is used only when both dates share
                                // WEEK_OF_MONTH, whose boundaries follow the default locale's
                                // first day of the week.
                                int week = cal.get(Calendar.WEEK_OF_MONTH) - cal_s.get(Calendar.WEEK_OF_MONTH);
                                if(week ==0){

                                    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
                                    // subtracting 1 indexes weekDays, which starts at 周日.
                                    return weekDays[cal_s.get(Calendar.DAY_OF_WEEK)-1]+" " +getHourAndMin(timel);

                                }else{
                                    return getTime(timel, "M月d日 HH:mm");
                                }
                            default:
                                return getTime(timel, "M月d日 HH:mm");
                        }

                    }else{
                        return getTime(timel, "M月d日 HH:mm");
                    }
                case 1:
                    return "去年 " + getTime(timel, "M月d日 HH:mm");
                case 2:
                    return "前年 " + getTime(timel, "M月d日 HH:mm");
                default:
                    return getYearTime(timel, "yyyy年M月d日 HH:mm");
            }
        } catch (ParseException e) {
            // Unparsable input is returned unchanged
            return time ;
        }

    }

    /**
     * Gives epoch milliseconds for a "yyyy-MM-dd HH:mm:ss" string; a parse failure is logged and
     * yields 0.
     */
    public static long convert2long(String time) {
        try {
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sf.parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Formats epoch milliseconds as 24-hour "HH:mm:ss", seconds included.
     */
    public static String getHourAndMin(long time){
        return new SimpleDateFormat("HH:mm:ss").format(new Date(time));
    }
    public static String getTime(long time,String format2){
        return new SimpleDateFormat(format2).format(new Date(time));
    }
    public static String getYearTime(long time,String format2){
        return new SimpleDateFormat(format2).format(new Date(time));
    }

    /**
     * Calendar.MONTH is zero-based, so January returns 0 and December 11.
     */
    public static int getCurrentMonth(){

        Calendar c = Calendar.getInstance();
        return c.get(Calendar.MONTH);
    }
}
