/*
 * Holds four public static, non-final string values that other code reads by name.
 */
package com.quaralia.core.utils.hadoop;

public class ConstantVal {
    public static String CHECKSTR = "true";
    public static String VLABEL = "vlabel";
    public static String ELABEL = "elabel";
    public static String VGUID = "vguid";
}
