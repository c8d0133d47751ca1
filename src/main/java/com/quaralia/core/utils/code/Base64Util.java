/*
 * Wraps the JDK's standard Base64 encoder, passing null through instead of failing on it.
 */
package com.quaralia.core.utils.code;

import java.util.Base64;

/**
 * Base64编码
 */
public class Base64Util
{
    /**
     * 标准Base64编码，null返回null
     */
    public static String encode(byte[] bytes) {
        return bytes == null ? null : Base64.getEncoder().encodeToString(bytes);
    }
}
