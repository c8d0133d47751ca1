/*
 * Small file-system helpers: an existence check, whole-file reads that give null on failure, and
 * writes that create the target folder first.
 */
package com.quaralia.core.utils.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * 文件读写工具类
 */
public class FileManagerUtil
{
    /**
     * 判断文件（isFolder为true时判断文件夹）是否存在
     */
    public static boolean isExist(String path, boolean isFolder) {
        File file = new File(path);
        // A path of the other kind gives false, e.g. a folder when isFolder is false.
        return isFolder ? file.isDirectory() : file.isFile();
    }

    /**
     * 读取文件内容，读取失败时返回null
     */
    public static byte[] getContentFromSystem(String path) {
        try {
            return Files.readAllBytes(new File(path).toPath());
        }
        catch (IOException e) {
            return null;
        }
    }

    /**
     * 把内容写入文件夹下的文件，文件夹不存在时创建
     */
    public static void writeContentToFile(String folder, String fileName, byte[] content) {
        try {
            File dir = new File(folder);
            // The result is ignored: an existing folder returns false yet is fine, and a real
            // failure surfaces when Files.write throws.
            dir.mkdirs();
            // With no options Files.write creates or truncates, so existing content is replaced.
            Files.write(new File(dir, fileName).toPath(), content);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
