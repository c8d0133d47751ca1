/*
 * Static helpers that create a single file, a directory tree or a temporary file on the local file
 * system. Results come back as a boolean or a path, and each outcome is logged as a warning.
 * createTempFile relies on createDir when its target directory is missing, and createFile creates
 * missing parent directories itself.
 */
package com.quaralia.bigdata;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 文件（文件夹）相关封装处理
 * 
 * 
 *          [说明：一般新建一个工具类，此类内所有的方法将都是静态方法]
 */
public class FileUtil
{

    private static final Logger logger = LoggerFactory.getLogger(FileUtil.class);

    /**
     * 创建单个文件
     * 
     * @param destFileName
     *            ：目标文件名(文件名包含路径)
     * @return {@link boolean} : 创建成功返回true，反之false
     */
    public static boolean createFile(String destFileName) {
        // Checks run in order: an existing path, then a trailing separator, then the parent
        // directory. Each failed check returns false. getParentFile is null for a bare name such
        // as "a.txt", which is then created relative to the working directory.
        File file = new File(destFileName);
        if (file.exists()) {
            logger.warn("创建单个文件" + destFileName + "失败，目标文件已存在！");
            return false;
        }
        if (destFileName.endsWith(File.separator)) {
            logger.warn("创建单个文件" + destFileName + "失败，目标文件不能为目录！");
            return false;
        }
        // 判断目标文件所在目录是否存在
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            // 如果目标文件所在的目录不存在，则创建父目录
            logger.warn("目标文件所在目录不存在，准备创建它！");
            // mkdirs builds every missing level, so "x/y/z.txt" with neither x nor y present
            // creates both.
            if (!file.getParentFile().mkdirs()) {
                logger.warn("创建目标文件所在目录失败！");
                return false;
            }
        }
        // 创建目标文件
        try {
            // createNewFile returns false if the file appeared after the exists check. An
            // IOException, for example from missing permissions, also ends as false.
            if (file.createNewFile()) {
                logger.warn("创建单个文件" + destFileName + "成功！");
                return true;
            }
            else {
                logger.warn("创建单个文件" + destFileName + "失败！");
                return false;
            }
        }
        catch (IOException e) { // 捕获文件IO异常
            e.printStackTrace();
            logger.warn("创建单个文件" + destFileName + "失败！" + e.getMessage());
            return false;
        }
    }

    /**
     * 创建目录
     * 
     * @param destDirName
     *            ： 目录名
     * @return {@link boolean} : 目录创建成功返回true，反之false
     */
    public static boolean createDir(String destDirName) {
        // An existing path counts as failure even when it is already a directory, so false alone
        // does not mean the directory is missing.
        File dir = new File(destDirName);
        if (dir.exists()) {
            // 判断目标目录是否存在
            logger.warn("创建目录" + destDirName + "失败，目标目录已经存在");
            return false;
        }
        if (!destDirName.endsWith(File.separator)) {
            // 如果目录不以分隔符结尾则自动添加“分隔符”
            destDirName = destDirName + File.separator;
        }
        // 创建目录，可创建多层目录
        if (dir.mkdirs()) {
            logger.warn("创建目录" + destDirName + "成功！");
            return true;
        }
        else {
            logger.warn("创建目录" + destDirName + "失败！");
            return false;
        }
    }

    /**
     * 创建临时文件
     * 
     * @param prefix
     *            : 临时文件名前缀
     * @param suffix
     *            : 后缀名
     * @param dirName
     *            : 临时文件指定的目录：是否可以为null? null，则默认系统指定的临时文件存放目录：java
     *            System.getProperty("java.io.tmpdir")获取默认的临时目录
     * @return {@link String} : 返回值为临时文件的路径
     */
    public static String createTempFile(String prefix, String suffix, String dirName) {
        File tempFile = null;
        // With a null dirName the JVM's default temporary directory is used. The result is the
        // canonical path, or null on any IOException.
        if (dirName == null) {
            // null，则默认系统指定的临时文件存放目录：java
            // System.getProperty("java.io.tmpdir")获取默认的临时目录
            try {
                tempFile = File.createTempFile(prefix, suffix);
                return tempFile.getCanonicalPath();
            }
            catch (IOException e) {
                e.printStackTrace();
                logger.warn("创建临时文件失败！" + e.getMessage());
                return null;
            }
        }
        else {
            File dir = new File(dirName);
            // createDir is called only when the directory is absent, because it returns false for
            // an existing one.
            if (!dir.exists() && !createDir(dirName)) { // 判断目录是否存在，不存在则创建
                logger.warn("创建临时文件失败，不能创建临时文件所在的目录！");
                return null;
            }
            try {
                // File.createTempFile puts a generated part between prefix and suffix, using
                // ".tmp" for a null suffix. A prefix shorter than three characters throws
                // IllegalArgumentException, which is not caught here.
                tempFile = File.createTempFile(prefix, suffix, dir);
                return tempFile.getCanonicalPath();
            }
            catch (IOException e) {
                e.printStackTrace();
                logger.warn("创建临时文件失败！" + e.getMessage());
                return null;
            }
        }
    }

    /**
     * 测试创建目录及在其下创建文件
     */
    public static void main(String[] args) {
        // Manual check: the second call creates the missing temp2 folder through createFile's
        // parent step.
        String dirName = "C:/Users/admin/Desktop/创建的文件夹名称";
        createDir(dirName);

        // 创建/temp2文件夹，在该文件夹下创建tempFile.txt文件
        String fileName = dirName + "/temp2/tempFile.txt";
        createFile(fileName);
    }

}
