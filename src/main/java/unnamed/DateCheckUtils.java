package unnamed;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar-day checks on timestamps, in the device's time zone.
 */
public class DateCheckUtils {

    public static boolean isToday(long timestamp) {
        return dayOffset(timestamp) == 0;
    }

    public static boolean isYesterday(long timestamp) {
        return dayOffset(timestamp) == -1;
    }

    public static boolean isThisYear(long timestamp) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        return then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * The same day at 00:00:00.000, so two picks of one day compare equal.
     */
    public static Date checkDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        clearTime(calendar);
        return calendar.getTime();
    }

    /**
     * Whole days from today to the timestamp's day: 0 today, -1 yesterday.
     */
    private static long dayOffset(long timestamp) {
        Calendar today = Calendar.getInstance();
        clearTime(today);
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        clearTime(then);
        return Math.round((then.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
