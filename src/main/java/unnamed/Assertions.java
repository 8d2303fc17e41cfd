/*
 * Assertion checks that do nothing until setEnabled(true) is called. Once enabled, a false
 * condition or a null object throws AssertionFailedError carrying the caller's message.
 */
package unnamed;

import com.renvozo.whee.common.debug.assertion.AssertionFailedError;

public class Assertions {

    private static boolean enabled;

    public static void setEnabled(boolean isEnable) {
        enabled = isEnable;
    }

    public static void assertNotNull(String message, Object obj) {
        assertTrue(message, obj != null);
    }

    public static void assertTrue(String message, boolean assertion) {
        if (enabled && !assertion) {
            fail(message);
        }
    }

    /**
     * fail checks the flag itself, so a direct call is also ignored while assertions are disabled.
     */
    public static void fail(String message) {
        if (enabled) {
            throw new AssertionFailedError(message);
        }
    }
}
