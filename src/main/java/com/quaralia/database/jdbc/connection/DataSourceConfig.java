/*
 * Mutable settings for one connection: a connection string, credentials, two boolean switches and
 * a type name, all starting as null or false.
 */
package com.quaralia.database.jdbc.connection;

/**
 * 数据源配置
 */
public class DataSourceConfig
{
    private String conntectionStr;

    private String username;

    /**
     * Kept as a plain String and returned unchanged by its getter.
     */
    private String password;

    /**
     * Primitive booleans default to false, so both switches read as off until set.
     */
    private boolean poolPreparedStatements;

    private boolean closeAuto;

    private String dsType;

    public String getConntectionStr()
    {
        return conntectionStr;
    }

    public void setConntectionStr(String conntectionStr)
    {
        this.conntectionStr = conntectionStr;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public String getPassword()
    {
        return password;
    }

    public void setPassword(String password)
    {
        this.password = password;
    }

    public boolean isPoolPreparedStatements()
    {
        return poolPreparedStatements;
    }

    public void setPoolPreparedStatements(boolean poolPreparedStatements)
    {
        this.poolPreparedStatements = poolPreparedStatements;
    }

    public boolean isCloseAuto()
    {
        return closeAuto;
    }

    public void setCloseAuto(boolean closeAuto)
    {
        this.closeAuto = closeAuto;
    }

    public String getDsType()
    {
        return dsType;
    }

    public void setDsType(String dsType)
    {
        this.dsType = dsType;
    }
}
