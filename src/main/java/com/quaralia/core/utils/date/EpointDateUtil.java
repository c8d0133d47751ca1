/*
 * Formats a date as year-month-day with a new formatter on each call, so concurrent callers share
 * no SimpleDateFormat state.
 */
package com.quaralia.core.utils.date;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */
public class EpointDateUtil
{
    /**
     * 日期转为yyyy-MM-dd格式的字符串
     */
    public static String convertDate2String(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }
}
