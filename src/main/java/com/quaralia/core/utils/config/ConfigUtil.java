/*
 * Reads a single key from a UTF-8 properties file in the classes folder, loading the whole file
 * again on every call.
 */
package com.quaralia.core.utils.config;

import com.quaralia.core.utils.classpath.ClassPathUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Properties;

/**
 * 读取classes目录下的properties配置
 */
public class ConfigUtil
{
    /**
     * 读取classes目录下configName.properties中key的值，文件或key不存在时返回null
     */
    public static String getConfigValue(String configName, String key) {
        Properties properties = new Properties();
        // UTF-8 is named explicitly so non-ASCII values come back as written; try-with-resources
        // closes the file even when loading fails.
        try (Reader reader = new InputStreamReader(
                new FileInputStream(ClassPathUtil.getClassesPath() + configName + ".properties"), "utf-8")) {
            properties.load(reader);
        }
        catch (IOException e) {
            // A missing or unreadable file gives null, the same result as a missing key.
            return null;
        }
        return properties.getProperty(key);
    }
}
