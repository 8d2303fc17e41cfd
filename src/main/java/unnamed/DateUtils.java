/*
 * Date helpers that give an age in years, a yyyy-MM-dd string, and a sign name taken from a
 * string-array resource by month and day. Each long overload wraps the millisecond value in a Date
 * and delegates.
 */
package unnamed;

import android.content.Context;

import com.renvozo.uue.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * date utils
 */
public class DateUtils {
    public static int getAge(long birthday) {
        return getAge(new Date(birthday));
    }

    /**
     * Subtracts calendar years only, so a birthday on any date last year gives 1, even one later
     * in the year than today.
     */
    public static int getAge(Date birthDay) {
        Calendar cal = Calendar.getInstance();

        cal.setTime(birthDay);
        int yearOfBirth = cal.get(Calendar.YEAR);

        cal = Calendar.getInstance();
        int yearNow = cal.get(Calendar.YEAR);

        return yearNow - yearOfBirth;
    }

    public static String formatDate(long time) {
        return formatDate(new Date(time));
    }

    public static String formatDate(Date date) {
        // Built on each call with the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    public static String getConstellation(Context context, long time) {
        return getConstellation(context, new Date(time));
    }

    public static String getConstellation(Context context, Date date) {

        // A null date falls back to January 1, which reads index 0 of the array.
        int month = 1;
        int day = 1;
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        return getConstellationName(context, month, day);
    }

    private static String getConstellationName(Context context, int month, int day) {
        String[] constellations = context.getResources().getStringArray(R.array.constellations);

        int[] sign_bounds = {
                19, // 摩羯 12/22-1/19
                18, // 寶瓶 1/20-2/18
                20, // 雙魚 2/19-3/20
                19, // 牡羊 3/21-4/19
                20, // 金牛 4/20-5/20
                21, // 雙子 5/21-6/21
                22, // 巨蟹 6/22-7/22
                22, // 獅子 7/23-8/22
                22, // 處女 8/23-9/22
                23, // 天秤 9/23-10/23
                22, // 天蠍 10/24-11/22
                21  // 射手 11/23-12/21
        };

        String constellation = null;
        // Each bound is the last day in that month that still belongs to the previous entry. The
        // index is month - 1 up to the bound and month after it: March 10 reads index 2, and March
        // 25 (past 20) reads index 3.
        if (month >= 1 && day >= 0) {
            if (day <= sign_bounds[month - 1]) {
                month -= 1;
            }
            if (month >= 0) {
                return constellations[month];
            } else {
                return constellations[11];
            }
        }
        return constellation;
    }
}
