/*
 * Prepares the Hadoop client environment when the web application starts and performs Kerberos
 * login from a krb5.conf and user.keytab. contextInitialized first makes sure hadoop.home.dir is
 * set, extracting winutils.exe from the classpath into the deployment's tmp/hadoop/bin when
 * needed, then calls inithadoopkerberos. The login methods store the Configuration they log in
 * with in a static field. authKerberos returns that field after renewing or repeating the login.
 * The getResCotnet pair reads a resource's bytes either from inside a jar or straight from the
 * file system.
 */
package com.quaralia.bigdata;

import com.quaralia.core.utils.classpath.ClassPathUtil;
import com.quaralia.core.utils.config.ConfigUtil;
import com.quaralia.core.utils.file.FileManagerUtil;
import com.quaralia.core.utils.string.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.hbase.HBaseConfiguration;
import org.apache.hadoop.security.UserGroupInformation;
import org.apache.log4j.Logger;

/**
 * Hadoop
 * 
 */
public class Hadoop implements ServletContextListener
{
    private static Logger log = Logger.getLogger(Hadoop.class);

    /**
     * Shared by all callers; set by initHadoopKerberosByPath or inithadoopkerberos once their key
     * files are found, and null before that.
     */
    private static Configuration configuration;

    /**
     * 从包里获取一个资源
     * 
     * @param cls
     * @param resName
     * @return
     */
    public static byte[] getResCotnet(Class<?> cls, String resName) {

        // Resolves the resource through the given class; a missing resource returns null.
        URL fileURL = cls.getResource(resName);
        if (fileURL == null) {
            return null;
        }
        String path = "";
        try {
            path = URLDecoder.decode(fileURL.getFile(), "utf-8");
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
        // 如果包含.jar 那么,就是生产模式
        if (path.contains(".jar")) {
            path = path.substring(0, path.indexOf(".jar") + 4);
            if (path.startsWith("file:")) {
                path = path.substring("file:".length());
            }
            return getResCotnet(path, resName.substring(1));
        }
        else {
            // Outside a jar, the decoded path is an ordinary file and is read directly.
            return FileManagerUtil.getContentFromSystem(path);
        }
    }

    /**
     * 
     * 获取jar或者zip包里的一个资源 的内容
     * 
     * @param jarfile
     *            包的路径
     * @param resName
     *            资源名称
     * @return 内容
     */
    public static byte[] getResCotnet(String jarfile, String resName) {
        JarFile file = null;
        try {
            // A jar path that does not exist as given is treated as a name under the deployed
            // WAR's WEB-INF/lib.
            if (!new File(jarfile).exists()) {
                jarfile = ClassPathUtil.getDeployWarPath() + "WEB-INF/lib/" + jarfile;
            }
            file = new JarFile(jarfile);
            Enumeration<JarEntry> en = file.entries();
            JarEntry found = null;
            // The loop scans every entry, so with duplicate names the last match is the one read.
            while (en.hasMoreElements()) {
                JarEntry jarent = en.nextElement();
                if (jarent.getName().equals(resName)) {
                    found = jarent;
                }
            }
            if (found == null) {
                file.close();
                return null;
            }
            InputStream is = file.getInputStream(found);
            List<Byte> lst = new ArrayList<>();
            byte[] bts = new byte[1000];
            int p = 0;
            int len = 0;
            // Bytes are boxed one by one into a list because the total size is not known in
            // advance; len counts them.
            while ((p = is.read(bts)) >= 0) {
                for (int i = 0; i < p; i++) {
                    lst.add(bts[i]);
                }
                len += p;
            }
            int start = 0;
            // 跳过UTF-8 BOM
            if (len >= 3 && (lst.get(0) & 0xFF) == 239 && (lst.get(1) & 0xFF) == 187
                    && (lst.get(2) & 0xFF) == 191) {
                start = 3;
            }
            // Example: a 5-byte resource starting with the three BOM bytes yields a 2-byte array.
            // Shorter or BOM-less content is copied whole.
            bts = new byte[len - start];
            for (int i = start; i < len; i++) {
                bts[i - start] = lst.get(i);
            }
            // Closing the JarFile also closes the entry stream opened from it.
            file.close();
            return bts;
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void contextDestroyed(ServletContextEvent event) {
    }

    /**
     * Fills in hadoop.home.dir only when the JVM was not started with one; an existing value is
     * left alone.
     */
    @Override
    public void contextInitialized(ServletContextEvent event) {
        String home = System.getProperty("hadoop.home.dir");
        if (StringUtil.isBlank(home)) {
            String path = ClassPathUtil.getDeployWarPath() + "tmp/hadoop/";
            String binPath = path + "bin/";
            File dir = new File(binPath);
            File exeFile = new File(binPath + "winutils.exe");
            if (!dir.exists()) {
                FileUtil.createDir(dir.toString());
            }
            // Extraction happens once: an existing winutils.exe is kept, and a missing resource
            // just skips the write.
            if (dir.exists() && !exeFile.exists()) {
                // 从jar中释放winutils.exe
                byte[] bts = getResCotnet(Hadoop.class, "/winutils.exe");
                if (bts != null) {
                    FileManagerUtil.writeContentToFile(binPath, "winutils.exe", bts);
                }
            }
            // The property is set even if the directory or executable could not be created.
            System.setProperty("hadoop.home.dir", path);
        }
        home = System.getProperty("hadoop.home.dir");
        log.info("HadoopHome:" + home);
        // Login failures are printed and swallowed, so application startup continues without
        // Kerberos.
        try {
            inithadoopkerberos();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressWarnings("deprecation")
    public static void initHadoopKerberosByPath(String confpath) {
        try {

            if (System.getProperty("os.name").toLowerCase().contains("linux") && !confpath.startsWith("/")) {
                confpath = "/" + confpath;
            }
            log.info("检测krb5.conf文件:路径:" + confpath + "krb5.conf" + " 是否存在:"
                    + FileManagerUtil.isExist(confpath + "krb5.conf", false));
            log.info("检测user.keytab文件:路径:" + confpath + "user.keytab" + " 是否存在:"
                    + FileManagerUtil.isExist(confpath + "user.keytab", false));
            if (!FileManagerUtil.isExist(confpath + "krb5.conf", false)
                    || !FileManagerUtil.isExist(confpath + "user.keytab", false)) {
                log.error("系统未检测到user.keytab || krb5.config");
            }
            else {

                // The principal is looked up first in the hadoopprincipal system property, then in
                // the eiAnalyse configuration, then in epointframe. A blank result at each step
                // moves on to the next.
                String hadoopprincipal = System.getProperty("hadoopprincipal");
                if (StringUtil.isBlank(hadoopprincipal)) {
                    hadoopprincipal = ConfigUtil.getConfigValue("eiAnalyse", "hadoopprincipal");
                }
                if (StringUtil.isBlank(hadoopprincipal)) {
                    hadoopprincipal = ConfigUtil.getConfigValue("epointframe", "hadoopprincipal");
                }
                log.info("hadoopprincipal================================" + hadoopprincipal);
                // krb5文件路径
                System.setProperty("java.security.krb5.conf", confpath + "krb5.conf");
                // The krb5.conf property is set before separators are normalised, so it keeps the
                // original form while the keytab path uses the platform separator.
                confpath = confpath.replace("/", File.separator);
                confpath = confpath.replace("\\", File.separator);
                // Unlike inithadoopkerberos, this login turns on Kerberos for both Hadoop and
                // HBase, and this configuration becomes the shared one.
                Configuration conf = HBaseConfiguration.create();
                conf.set("hadoop.security.authentication", "kerberos");
                conf.set("hbase.security.authentication", "kerberos");

                System.out.println("****************************************");
                UserGroupInformation.setConfiguration(conf);
                configuration = conf;
                UserGroupInformation.loginUserFromKeytab(hadoopprincipal, confpath + "user.keytab");

                System.out.println("****************************************");
            }
        }
        catch (Exception e) {
            log.error("全局认证失败,请联系管理员!", e);
            // Any failure, including the login itself, is logged and rethrown unchecked. Missing
            // key files are only logged and do not throw.
            throw new RuntimeException(e);
        }
    }

    /**
     * 初始化hadoop权限
     * @throws Exception 
     */
    @SuppressWarnings("deprecation")
    public static void inithadoopkerberos() throws Exception {

        // Looks for both files directly in the classes path. If either is missing, it logs whether
        // each exists and returns without logging in, leaving the shared configuration as it was.
        String confpath = ClassPathUtil.getClassesPath();

        if (System.getProperty("os.name").toLowerCase().contains("linux") && !confpath.startsWith("/")) {
            confpath = "/" + confpath;
        }

        if (!FileManagerUtil.isExist(confpath + "krb5.conf", false)
                || !FileManagerUtil.isExist(confpath + "user.keytab", false)) {
            log.info("检测krb5.conf文件:路径:" + confpath + "krb5.conf" + " 是否存在:"
                    + FileManagerUtil.isExist(confpath + "krb5.conf", false));
            log.info("检测user.keytab文件:路径:" + confpath + "user.keytab" + " 是否存在:"
                    + FileManagerUtil.isExist(confpath + "user.keytab", false));
        }
        else {

            // Same principal lookup order as in initHadoopKerberosByPath.
            String hadoopprincipal = System.getProperty("hadoopprincipal");
            if (StringUtil.isBlank(hadoopprincipal)) {
                hadoopprincipal = ConfigUtil.getConfigValue("eiAnalyse", "hadoopprincipal");
            }
            if (StringUtil.isBlank(hadoopprincipal)) {
                hadoopprincipal = ConfigUtil.getConfigValue("epointframe", "hadoopprincipal");
            }
            log.info("krb5.conf================================" + confpath + "krb5.conf");
            log.info("user.keytab================================" + confpath + "user.keytab");
            log.info("hadoopprincipal================================" + hadoopprincipal);
            // krb5文件路径
            System.setProperty("java.security.krb5.conf", confpath + "krb5.conf");
            confpath = confpath.replace("/", File.separator);
            confpath = confpath.replace("\\", File.separator);

            // The static configuration is replaced on every login, here or in
            // initHadoopKerberosByPath, and is what authKerberos returns.
            configuration = new Configuration();
            configuration.set("hadoop.security.authentication", "kerberos");
            UserGroupInformation.setConfiguration(configuration);
            UserGroupInformation.loginUserFromKeytab(hadoopprincipal, confpath + "user.keytab");

        }
    }

    /**
     * 重新进行kerberos认证，未登录时进行初始化认证
     */
    public static Configuration authKerberos() throws Exception {
        String confpath = ClassPathUtil.getClassesPath();

        // As in inithadoopkerberos, a missing leading slash is added on Linux.
        if (System.getProperty("os.name").toLowerCase().contains("linux") && !confpath.startsWith("/")) {
            confpath = "/" + confpath;
        }
        // The krb5.conf property is reset on every call before any relogin.
        System.setProperty("java.security.krb5.conf", confpath + "krb5.conf");
        // A keytab login is renewed from the keytab and a ticket-cache login from the cache. With
        // neither, a full login is attempted through inithadoopkerberos.
        if (UserGroupInformation.isLoginKeytabBased()) {
            UserGroupInformation.getLoginUser().reloginFromKeytab();
        }
        else if (UserGroupInformation.isLoginTicketBased()) {
            UserGroupInformation.getLoginUser().reloginFromTicketCache();
        }
        else {
            inithadoopkerberos();
        }

        // May be null when no login method has found the key files yet.
        return configuration;

    }
}
