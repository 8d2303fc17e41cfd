package unnamed;

public class TimeUtils {
    public static long getServerTimeMillis() {
        // When getCode() returns false the server time is used; otherwise the device clock.
        boolean isCommonLogin = MasterManager.getInstance().getCode();
        if (!isCommonLogin) {
            return MasterManager.getInstance().getCurrentServerTime();
        }
        return System.currentTimeMillis();
    }
}
