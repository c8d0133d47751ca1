/*
 * Hands out a log4j Logger named after the given class.
 */
package com.quaralia.core.utils.log;

import org.apache.log4j.Logger;

/**
 * 日志工具类
 */
public class LogUtil
{
    public static Logger getLog(Class<?> cls) {
        return Logger.getLogger(cls);
    }
}
