/*
 * Finds the folder holding the application's classes from this class's own code source, and
 * derives the application root from it. ConfigUtil and the tests build file paths by appending
 * names to these results.
 */
package com.quaralia.core.utils.classpath;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 应用路径工具类
 */
public class ClassPathUtil
{
    /**
     * 存放应用类及配置文件（krb5.conf、user.keytab、*.properties）的classes目录，以/结尾
     */
    public static String getClassesPath() {
        try {
            // The code-source location is URL-encoded, so decoding turns escapes such as %20 back
            // into spaces that match the file system.
            String path = URLDecoder.decode(
                    ClassPathUtil.class.getProtectionDomain().getCodeSource().getLocation().getPath(), "utf-8");
            return path.endsWith("/") ? path : path + "/";
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 应用根目录，以/结尾：classes位于WEB-INF/classes时为WEB-INF的上一级，否则为classes的上一级
     */
    public static String getDeployWarPath() {
        File parent = new File(getClassesPath()).getParentFile();
        if ("WEB-INF".equals(parent.getName())) {
            parent = parent.getParentFile();
        }
        // File.getPath drops the trailing slash and uses backslashes on Windows, so both are
        // normalized here.
        return parent.getPath().replace("\\", "/") + "/";
    }
}
