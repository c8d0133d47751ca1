/*
 * Blank checks that treat null and any string that is empty after trim as blank.
 */
package com.quaralia.core.utils.string;

/**
 * 字符串工具类
 */
public class StringUtil
{
    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
