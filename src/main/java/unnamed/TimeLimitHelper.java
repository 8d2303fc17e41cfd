/*
 * Keeps the per-user time-limit config as JSON in UserPreferences, parsed through TimeLimitInfo,
 * and answers whether a server timestamp falls inside a configured date range or daily clock
 * window, with every parse done in GMT+8. hasActiveLimit finds an open window not yet announced
 * today and stores it in static fields. recordShownToday then writes that window back as the day's
 * marker, so the two must be called in that order. fetchTimeLimit downloads a fresh config, and
 * saveTimeLimitInfo stores it and posts TimeLimitStateEvent type 0.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLimitHelper {
    /**
     * Set only when hasActiveLimit returns true; calling recordShownToday before that writes the
     * text null into the marker.
     */
    private static String limitStartTime;
    private static String limitEndTime;
    /** The server's windows are in GMT+8. */
    private static final TimeZone LIMIT_ZONE = TimeZone.getTimeZone("GMT+8");

    public static TimeLimitInfo getTimeLimitInfo() {
        String json = UserPreferences.getTimeLimitChatConfig(UserManager.getInstance().getUserId());
        // Returns null when the stored string fails to parse as JSON.
        return TimeLimitInfo.fromJsonString(json);
    }

    public static void saveTimeLimitInfo(TimeLimitInfo info) {
        if (info != null) {
            UserPreferences.setTimeLimitChatConfig(UserManager.getInstance().getUserId(), info.toJsonString());
            // 发送数据更新通知
            EventBus.getDefault().post(TimeLimitStateEvent.of(0));
        }
    }

    /**
     * Ignores isLimited and the date range and tests only each item's clock window; the first open
     * window decides the result.
     */
    public static boolean hasActiveLimit() {
        TimeLimitInfo timeLimitInfo = TimeLimitHelper.getTimeLimitInfo();
        if (timeLimitInfo == null) {
            return false;
        }

        List<TimeLimitInfo.TimeLimitItem> limitItems = timeLimitInfo.getItems();

        if (limitItems == null || limitItems.size() == 0) {
            return false;
        }

        int size = limitItems.size();
        for (int i = 0; i < size; i++) {
            TimeLimitInfo.TimeLimitItem item = limitItems.get(i);
            String startTime = item.getStartTime();
            String endTime = item.getEndTime();

            // 判断限制时间
            long serverTimeMillis = TimeUtils.getServerTimeMillis();
            boolean active = TimeLimitHelper.isWithinTimeRange(item, serverTimeMillis);
            if (active) {
                // 判断当前日期有无显示过限制弹窗
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                sdf.setTimeZone(LIMIT_ZONE);
                // The marker joins the GMT+8 day with the window, so a second window on the same
                // day counts as not yet shown.
                String currentDate = sdf.format(new Date(serverTimeMillis)) + ":" + startTime + "-" + endTime;

                String lastTime = UserPreferences.getTimeLimitChatLastShowTipsTime(UserManager.getInstance()
                        .getUserId(), "");
                boolean hasShownToday = lastTime.equals(currentDate);
                if (hasShownToday) {
                    return false;
                } else {
                    limitStartTime = startTime;
                    limitEndTime = endTime;
                    return true;
                }
            }
        }

        return false;
    }

    public static void recordShownToday() {
        long userId = UserManager.getInstance().getUserId();
        long serverTimeMillis = TimeUtils.getServerTimeMillis();
        Date date = new Date(serverTimeMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf.setTimeZone(LIMIT_ZONE);
        String currentDate = sdf.format(date) + ":" + limitStartTime + "-" + limitEndTime;
        UserPreferences.setTimeLimitChatLastShowTipsTime(userId, currentDate);
    }

    /**
     * Moves the item's HH:mm start and end onto the GMT+8 day of millis and tests strictly between
     * them, so the exact start and end instants count as outside.
     */
    public static boolean isWithinTimeRange(TimeLimitInfo.TimeLimitItem limitItem, long millis) {
        if (limitItem == null) {
            return false;
        }

        long targetMillis;
        String startTime = limitItem.getStartTime();
        String endTime = limitItem.getEndTime();

        Date targetDate = new Date(millis);
        Date limitStartDate = new Date(toTimeMillis(startTime, targetDate));
        Date limitEndDate = new Date(toTimeMillis(endTime, targetDate));
        targetMillis = targetDate.getTime();
        boolean result = targetMillis > limitStartDate.getTime() && targetMillis < limitEndDate.getTime();
        return result;
    }

    /**
     * The start date counts from 00:00 GMT+8, and parseEndDate moves the end to the following
     * midnight, so the whole end day is inside.
     */
    public static boolean isWithinDateRange(TimeLimitInfo.TimeLimitItem limitItem, long millis) {
        if (limitItem == null) {
            return false;
        }

        long targetMillis;
        String startDate = limitItem.getStartDate();
        String endDate = limitItem.getEndDate();

        Date targetDate = new Date(millis);
        Date limitStartDate = parseDate(startDate);
        Date limitEndDate = parseEndDate(endDate);
        targetMillis = targetDate.getTime();
        boolean result = targetMillis > limitStartDate.getTime() && targetMillis < limitEndDate.getTime();
        return result;
    }

    /**
     * Example: time 14:30 with a target at 09:15 GMT+8 gives 14:30:00.000 of that same day. If
     * time does not parse, the target itself is returned, and the strict comparisons then treat it
     * as outside.
     */
    private static long toTimeMillis(String time, Date targetDate) {
        Date resultDate = new Date(targetDate.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        sdf.setTimeZone(LIMIT_ZONE);
        try {
            Calendar time0 = Calendar.getInstance(LIMIT_ZONE);
            time0.setTime(sdf.parse(time));
            Calendar day = Calendar.getInstance(LIMIT_ZONE);
            day.setTime(targetDate);
            day.set(Calendar.HOUR_OF_DAY, time0.get(Calendar.HOUR_OF_DAY));
            day.set(Calendar.MINUTE, time0.get(Calendar.MINUTE));
            day.set(Calendar.SECOND, 0);
            day.set(Calendar.MILLISECOND, 0);
            resultDate = day.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return resultDate.getTime();
    }

    private static Date parseDate(String date) {
        Date parseDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(LIMIT_ZONE);
        try {
            parseDate = sdf.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseDate;
    }

    private static Date parseEndDate(String date) {
        Date parseDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(LIMIT_ZONE);
        try {
            parseDate = sdf.parse(date);
            // 结束日期按次日零点计算
            Calendar calendar = Calendar.getInstance(LIMIT_ZONE);
            calendar.setTime(parseDate);
            calendar.add(Calendar.DATE, 1);
            parseDate = calendar.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parseDate;
    }

    /**
     * Only a ret of 0 with a data object is saved; other replies log msg and network errors are
     * logged, leaving the stored config as it was.
     */
    public static void fetchTimeLimit(String accessToken) {

        LimitedTimeThemeApi.fetchLimitedTime(accessToken, new SuccessCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject obj = new JSONObject(s);
                    if (obj.optInt("ret") == 0) {
                        JSONObject dataObj = obj.optJSONObject("data");
                        if (dataObj != null) {
                            TimeLimitInfo limitInfo = TimeLimitInfo.fromJson(dataObj);
                            if (limitInfo != null) {
                                saveTimeLimitInfo(limitInfo);
                            }
                        }
                    } else {
                        FileLogger.debug("TimeLimitChatHelper", obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new ErrorCallback() {
            @Override
            public void onError(Exception e) {
                FileLogger.debug("TimeLimitChatHelper", (e.getMessage()));
            }
        });
    }

}
