/*
 * Describes one kind of data source: its name, identity and JDBC driver, how to build a URL from
 * server and database names, how to analyse an existing URL, and which Database dialect serves it.
 */
package com.quaralia.database.jdbc.config;

import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.database.jdbc.database.Database;

/**
 * 数据源类型接口
 */
public interface IDataSourceConfigHelper
{
    String getName();

    String getIdentity();

    String getDriver();

    String[] analysisURL(String url, DataSourceConfig dsfg);

    Database getDBHelper(DataSourceConfig ds);

    String getUrl(String serverName, String dbName);
}
