/*
 * Measures text width by character class and checks trimmed width against limits.
 */
package unnamed;

import android.text.TextUtils;

public class StringUtils {
    public static int getDisplayWidth(String task) {
        if (!TextUtils.isEmpty(task)) {
            int displayWidth = 0;
            int strLen = task.length();
            char[] chars = new char[strLen];
            task.getChars(0, strLen, chars, 0);
            for (char aChar : chars) {
                // Chars below 256 count 1 and all others count 2, per UTF-16 unit, so "ab中" gives
                // 4. An empty or null string gives 0.
                if (aChar < 256) {
                    displayWidth += 1;
                } else {
                    displayWidth += 2;
                }
            }
            return displayWidth;
        }
        return 0;
    }

    /**
     * 判断字符串中有效字符（trim）是否不小于minSize
     *
     * @param string  被比较的字符串
     * @param minSize 最小长度
     */
    public static boolean isLengthAtLeast(String string, int minSize) {
        // The string must not be null, because trim is called on it directly.
        return getDisplayWidth(string.trim()) >= minSize;
    }

    /**
     * 判断字符串中有效字符（trim）是否不大于maxSize
     *
     * @param string  被比较的字符串
     * @param maxSize 最大长度
     */
    public static boolean isLengthAtMost(String string, int maxSize) {
        return getDisplayWidth(string.trim()) <= maxSize;
    }
}
