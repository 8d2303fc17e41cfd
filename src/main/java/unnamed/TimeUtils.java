package unnamed;

public class TimeUtils {
    public static long getServerTimeMillis() {
        // While a server time is known it is used; otherwise the device clock.
        boolean isCommonLogin = MasterManager.getInstance().isTimeInvalid();
        if (!isCommonLogin) {
            return MasterManager.getInstance().getCurrentServerTime();
        }
        return System.currentTimeMillis();
    }
}
