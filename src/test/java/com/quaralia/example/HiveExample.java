/*
 * Calls the Hive data source plugin the way the framework would, without connecting to a Hive
 * server. It parses the URL given as args[0] into a server and database, or stops if the URL is
 * not a hive2 URL. It then rebuilds a URL from those parts and prints add-column and change-column
 * DDL for a NUMERIC column named amount on table orders.
 */
package com.quaralia.example;

import com.quaralia.database.jdbc.config.IDataSourceConfigHelper;
import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.database.jdbc.database.Database;
import com.quaralia.database.jdbc.extern.HiveImpl;
import com.quaralia.database.peisistence.datadefine.impl.model.TableStructure;

/**
 * 示例：代替框架调用Hive数据源插件。参数为一个jdbc:hive2地址，不连接Hive服务
 */
public class HiveExample
{
    public static void main(String[] args)
    {
        // Used only through the IDataSourceConfigHelper interface, so the example calls only what
        // the framework sees.
        IDataSourceConfigHelper helper = new HiveImpl();
        System.out.println("identity: " + helper.getIdentity() + ", driver: " + helper.getDriver());

        DataSourceConfig config = new DataSourceConfig();
        config.setConntectionStr(args[0]);
        String[] info = helper.analysisURL(args[0], config);
        if (info == null)
        {
            System.out.println("not a hive2 URL: " + args[0]);
            return;
        }
        // info[1] is null when the URL names no database, and dsType shows what analysisURL wrote
        // into config.
        System.out.println("server: " + info[0] + ", database: " + info[1] + ", dsType: " + config.getDsType());
        System.out.println("url: " + helper.getUrl(info[0], info[1]));

        // The dialect gets the config as analysisURL left it.
        Database dialect = helper.getDBHelper(config);
        TableStructure column = new TableStructure();
        column.setFieldname("amount");
        column.setDatatype(23);
        column.setFieldlength(10);
        column.setAccuracy(2);
        System.out.println(dialect.addColumn("orders", column));
        // The same column object is reused with length 12 and no accuracy, so the CHANGE statement
        // covers the case with precision and no scale.
        column.setFieldlength(12);
        column.setAccuracy(null);
        System.out.println(dialect.editColumn("orders", column));
    }
}
