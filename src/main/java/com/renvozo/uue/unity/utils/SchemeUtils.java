package com.renvozo.uue.unity.utils;

import android.text.TextUtils;

public class SchemeUtils {

    public static final String SCHEME_FILE = "file://";

    /**
     * 是否为文件schema
     *
     * @param path 图片路径
     */
    public static boolean isFileScheme(String path) {
        // A null or empty path is never a file scheme. The prefix match is case-sensitive.
        return !TextUtils.isEmpty(path) && path.startsWith(SCHEME_FILE);
    }

    /**
     * 保证文件schema，如果不是文件schema，增加文件schema
     *
     * @param path 图片路径
     */
    public static String ensureFileScheme(String path) {
        // Null and empty paths also get the prefix.
        if (!isFileScheme(path)) {
            return SCHEME_FILE + path;
        }

        return path;
    }
}
