/*
 * Checks phone strings against regexes using find, so a match anywhere in the text counts.
 */
package unnamed;

import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 电话工具类
 */
public class PhoneUtils {
    // 有效性判断
    public static boolean isValidPhone(String phoneStr) {
        if (phoneStr != null) {
            // Accepts a 1 followed by 10 or 11 digits anywhere in the text, so "a12345678901b"
            // passes as well.
            return PhoneUtils.matchesRegex(phoneStr, "1\\d{10}") || PhoneUtils.matchesRegex(phoneStr, "1\\d{11}");
        }
        return false;
    }

    /**
     * 匹配
     *
     * @param pattern 模式
     * @param text    文本
     */
    public static boolean matchesRegex(String text, String pattern) {
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(pattern) && Pattern.compile(pattern).matcher(text).find();
    }
}
