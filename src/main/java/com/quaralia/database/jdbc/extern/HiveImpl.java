/*
 * Registers Hive, under the identity hive2, as a data source type. It names the JDBC driver,
 * builds jdbc:hive2 URLs, and splits such URLs into server and database name while setting pool
 * options. analysisURL first attempts a Kerberos login when krb5.conf and user.keytab are in the
 * classes directory. getDBHelper returns the shared Hive dialect.
 */
package com.quaralia.database.jdbc.extern;

import com.quaralia.bigdata.Hadoop;
import com.quaralia.core.utils.classpath.ClassPathUtil;
import com.quaralia.core.utils.file.FileManagerUtil;
import com.quaralia.database.extern.DBCommon.Hive;
import com.quaralia.database.jdbc.config.EpointDataSource;
import com.quaralia.database.jdbc.config.IDataSourceConfigHelper;
import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.database.jdbc.database.Database;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@EpointDataSource
public class HiveImpl implements IDataSourceConfigHelper
{
    static Logger log = LoggerFactory.getLogger(HiveImpl.class);

    public String getName()
    {
        return getIdentity();
    }

    public String getIdentity()
    {
        return "hive2";
    }

    public String getDriver()
    {
        return "org.apache.hive.jdbc.HiveDriver";
    }

    public String[] analysisURL(String url, DataSourceConfig dsfg)
    {
        String[] info = null;
        // A URL without hive2 skips everything and returns null.
        if (url.indexOf("hive2") != -1)
        {

            // 认证
            String confpath = ClassPathUtil.getClassesPath();
            // Login is tried only when both files exist; with either one missing the URL is parsed
            // without authentication. A failed login returns null before any parsing.
            if (FileManagerUtil.isExist(confpath + "krb5.conf", false)
                    && FileManagerUtil.isExist(confpath + "user.keytab", false))
            {
                try
                {
                    Hadoop.authKerberos();
                }
                catch (Exception e)
                {
                    log.error("kerberos 认证失败", e);
                    return null;
                }
            }
            System.out.println("analysisURL:" + url);
            // jdbc:hive2://ip/dbName
            String address = url.substring(13);
            // 去掉分号
            if (address.indexOf(";", address.indexOf("/") + 1) != -1)
            {
                // Cuts off options after the database name: host:10000/db;principal=x becomes
                // host:10000/db, which splits into host:10000 and db.
                address = address.substring(0, address.indexOf(";", address.indexOf("/")));
            }
            info = address.split("/");

            // 设置参数
            dsfg.setPoolPreparedStatements(false);
            dsfg.setCloseAuto(true);
            dsfg.setDsType("jdbc");
        }

        // 没有数据库名时补齐为两个元素
        if (info != null && info.length == 1)
        {
            // host:10000 with no database becomes {host:10000, null}, so a URL without a database
            // still gives two elements.
            String[] padded = new String[2];
            padded[0] = info[0];
            return padded;
        }
        return info;
    }

    public Database getDBHelper(DataSourceConfig ds)
    {
        return Hive.getInstance(ds.getUsername(), ds.getPassword());
    }

    public String getUrl(String serverName, String dbName)
    {
        return "jdbc:hive2://" + serverName + "/" + dbName;
    }
}
