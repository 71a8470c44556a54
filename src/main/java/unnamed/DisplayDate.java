/*
 * Formats a Date as display text and turns server timestamps into epoch milliseconds. toString
 * gives the month name and day, adds the year only when it differs from the current year, then
 * gives a 12-hour time with AM or PM. formatDate always gives the month, day and year. Both read
 * fields through a Calendar in the default time zone and share monthAbbrev for the month name.
 * parseServerTime is static and falls back to the current time when the text cannot be read.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * MIDP的date不支持格式化，只能通过它的toString函数来转换成string
 * 所以DisplayDate主要是定制了toString函数的输出格式
 * 并增加了一些将时间切换成不同格式的方法
 */
public final class DisplayDate extends Date {
    private static String formatName = "FormattedDate";

    public DisplayDate(long timeInMillis) {
        super(timeInMillis);
    }

    public DisplayDate() { }

    /**
     * @see java.lang.Object#toString()
     */
    public final String toString() {
        // The current year must be read before setTime, because after that call the calendar holds
        // this date's fields.
        Calendar c = Calendar.getInstance();
        int curryear = c.get(Calendar.YEAR);
        c.setTime(this);
        int year = c.get(Calendar.YEAR);
        
        StringBuffer result = new StringBuffer();
        result.append(monthAbbrev(c));
        result.append(' ');
        result.append(c.get(Calendar.DAY_OF_MONTH));
        if (curryear != year) {
            result.append(", ");
            result.append(year);
        }
        result.append(' ');
        // HOUR runs from 0 to 11, so noon and midnight are shown as 12 rather than 0; for example,
        // 12:30 in the afternoon gives HOUR 0 and prints as 12:30 PM.
        int hour = c.get(Calendar.HOUR);
        if (hour == 0) {
            hour = 12;
        }
        
        result.append(String.valueOf(hour));
        result.append(':');
        // Minutes are padded to two digits, so 5 becomes 05.
        String min = String.valueOf(c.get(Calendar.MINUTE));
        if (min.length() == 1) {
            min = "0" + min;
        }
        
        result.append(min);
        result.append(' ');
        String am = null;
        // Calendar only ever reports AM or PM here, so am is set before it is appended.
        switch (c.get(Calendar.AM_PM)) {
            case Calendar.AM:
                am = "AM";
                break;
            case Calendar.PM:
                am = "PM";
        }
        result.append(am);
        return result.toString();
    }

    /**
     * 将日期转换成 月 日, 年
     * 格式的字符串
     *
     * @return 转换后的字符串.
     */
    public final String formatDate() {
        Calendar c = Calendar.getInstance();
        int currentyear = c.get(Calendar.YEAR);
        c.setTime(this);
        int year = c.get(Calendar.YEAR);

        // Unlike toString, this always appends the comma and the year, even when the date falls in
        // the current year.
        StringBuffer result = new StringBuffer();
        result.append(monthAbbrev(c));
        result.append(' ');
        result.append(c.get(Calendar.DAY_OF_MONTH));
        result.append(", ");
        result.append(year);
        return result.toString();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 转换时间的格式
     * @param time 要转换的时间字符串
     * @return 转换后的时间
     */
    public static long parseServerTime(String time) {
        try {
            // Expects "yyyy-MM-dd HH:mm:..." read in PST. The hour goes into field 11 (HOUR_OF_DAY),
            // and seconds and milliseconds are left at their current values.
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("PST"));
            Tokenizer t = new Tokenizer(time);
            String val = t.readUntil("-");
            c.set(Calendar.YEAR, Integer.parseInt(val));
            val = t.readUntil("-");
            // Calendar months are zero-based, so "03" becomes 2.
            c.set(Calendar.MONTH, Integer.parseInt(val) - 1);
            val = t.readUntil(" ");
            c.set(Calendar.DAY_OF_MONTH, Integer.parseInt(val));
            val = t.readUntil(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(val));
            val = t.readUntil(":");
            c.set(Calendar.MINUTE, Integer.parseInt(val));
            return c.getTime().getTime();
        } catch (Exception e) {
            new StringBuffer().append("Unrecognized server time format ").append(time).toString();
            // Any exception while reading, such as parseInt meeting a non-numeric field, produces
            // the current time instead of reaching the caller.
            return System.currentTimeMillis();
        }
    }

    /**
     * Maps the zero-based Calendar.MONTH to a short name; June, July and Sept are longer than
     * three letters.
     */
    private static String monthAbbrev(Calendar c) {
        String result;
        switch (c.get(Calendar.MONTH)) {
            case 0:
                result = "Jan";
                break;
            case 1:
                result = "Feb";
                break;
            case 2:
                result = "Mar";
                break;
            case 3:
                result = "Apr";
                break;
            case 4:
                result = "May";
                break;
            case 5:
                result = "June";
                break;
            case 6:
                result = "July";
                break;
            case 7:
                result = "Aug";
                break;
            case 8:
                result = "Sept";
                break;
            case 9:
                result = "Oct";
                break;
            case 10:
                result = "Nov";
                break;
            case 11:
                result = "Dec";
                break;
            default:
                result = "Unknown";
        }
        return result;
    }
}
