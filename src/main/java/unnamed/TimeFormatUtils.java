/*
 * Formats durations as mm:ss or hh:mm:ss, and formats chat timestamps by how recent they are.
 * Today's times follow the system 12/24-hour setting. Format patterns and day labels come from
 * string resources.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;

import com.renvozo.uue.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatUtils {
    private static final int HOUR_12_FORMAT = 12;
    private static final int HOUR_24_FORMAT = 24;

    public static String formatDuration(long duration) {
        // Milliseconds are truncated to whole seconds, then split. For example, 3725000 gives 3725
        // s, which is 1 h with 125 s left, then 2 min and 5 s, so "01:02:05"; 65000 gives "01:05".
        long seconds = duration / 1000;

        int hour = (int) (seconds / 3600);
        long minuteMod = seconds - hour * 3600;

        int minute = (int) (minuteMod / 60);
        long secondMod = minuteMod - minute * 60;

        // Pads to at least two digits; longer values keep all their digits, so 100 hours prints as
        // "100".
        DecimalFormat format = new DecimalFormat("00");
        String result;
        if (hour > 0) {
            result = format.format(hour) + ":" + format.format(minute) + ":" + format.format(secondMod);
        } else {
            result = format.format(minute) + ":" + format.format(secondMod);
        }

        return result;
    }

    public static String formatConversationTime(Context context, long timestamp) {
        SimpleDateFormat mmSimpleDateFormat = new SimpleDateFormat(context.getString(R.string.conversation_time_format_month_day), Locale.getDefault());
        SimpleDateFormat HHSimpleDateFormat = new SimpleDateFormat(context.getString(R.string.conversation_time_format_hour_min), Locale.getDefault());
        SimpleDateFormat yyyySimpleDateFormat = new SimpleDateFormat(context.getString(R.string.conversation_time_format_year_moth_day), Locale.getDefault());
        String value;//时间显示和返回值
        // Today, yesterday, this year and older are tested in that order, and DateCheckUtils
        // decides each one.
        if (DateCheckUtils.isToday(timestamp)) { //是今天，显示时分
            value = HHSimpleDateFormat.format(new Date(timestamp));
            int formatHour = getTimeFormat(context);//12小时或者24小时制
            if (formatHour == HOUR_12_FORMAT) { //12小时制，转换为12小时格式显示（hh:HH)
                // The hour_min pattern must start with a numeric 24-hour hour and a colon, because
                // the first piece is parsed as the hour. "14:05" becomes the afternoon label plus
                // "2:05", "12:30" keeps 12, and "09:15" gets the morning label with the text
                // unchanged.
                String[] splitTime = value.split(":");
                int hour = Integer.parseInt(splitTime[0]);
                if (hour < HOUR_12_FORMAT) { //上午，显示格式为 “上午XX：XX”
                    value = context.getString(R.string.conversion_time_morning) + value;
                } else {  //下午，显示格式为 “下午XX：XX”
                    value = context.getString(R.string.conversion_time_afternoon) + (hour == HOUR_12_FORMAT ? hour : hour - 12) + ":" + splitTime[1];
                }
            }
        } else if (DateCheckUtils.isYesterday(timestamp)) { //是昨天，显示 “昨天XX：XX”
            // Yesterday's time uses the hour_min pattern without the 12-hour conversion.
            value = context.getString(R.string.conversation_time_yesterday) + HHSimpleDateFormat.format(new Date(timestamp));
        } else if (DateCheckUtils.isThisYear(timestamp)) { //是今年，显示月、日
            value = mmSimpleDateFormat.format(new Date(timestamp));
        } else {   //不是今年的话，显示具体的年月日
            value = yyyySimpleDateFormat.format(new Date(timestamp));
        }
        return value;
    }

    /**
     * 以最短方式显示时间
     *
     * @param duration 单位毫秒
     * @return 如00:11 一般用于分钟
     */
    public static String formatDurationShort(long duration) {
        // Same computation and output as formatDuration.
        long seconds = duration / 1000;

        int hour = (int) (seconds / 3600);
        long minuteMod = seconds - hour * 3600;

        int minute = (int) (minuteMod / 60);
        long secondMod = minuteMod - minute * 60;

        DecimalFormat format = new DecimalFormat("00");
        String result;
        if (hour > 0) {
            result = format.format(hour) + ":" + format.format(minute) + ":" + format.format(secondMod);
        } else {
            result = format.format(minute) + ":" + format.format(secondMod);
        }

        return result;
    }

    /**
     * 获取系统时间制式，只提供12小时和24小时制，默认24小时
     */
    public static int getTimeFormat(Context context) {
        // The setting can be "12", "24" or unset; anything but "12", null included, counts as
        // 24-hour.
        String strTimeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if ("12".equals(strTimeFormat)) {
            return HOUR_12_FORMAT;
        } else {
            return HOUR_24_FORMAT;
        }
    }
}
