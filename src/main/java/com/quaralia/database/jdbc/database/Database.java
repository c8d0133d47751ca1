/*
 * Base for database dialects. Each subclass supplies the SQL text for paging and for table, view,
 * column, index, constraint and comment queries and changes. This class keeps the shared map from
 * framework field type codes to the dialect's column type names. Subclasses fill that map through
 * registerType, and getSqlTypeName reads it. Every abstract method returns a String except
 * isAppendLength, which writes into a buffer it is given.
 */
package com.quaralia.database.jdbc.database;

import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.database.peisistence.datadefine.impl.model.TableStructure;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库方言：字段类型映射及各类DDL、分页SQL
 */
public abstract class Database
{
    /**
     * Keyed by field type only; the sqlType passed to registerType is not stored anywhere.
     */
    private Map<Integer, String> typeNames = new HashMap<Integer, String>();

    /**
     * 登记字段类型对应的数据库类型名，同一字段类型以最先登记的为准
     */
    protected void registerType(int fieldType, int sqlType, String typeName)
    {
        // Registering field type 12 as VARCHAR and then as NVARCHAR keeps VARCHAR, so a subclass
        // must register its preferred name first.
        if (!typeNames.containsKey(fieldType))
        {
            typeNames.put(fieldType, typeName);
        }
    }

    /**
     * Gives null for a field type that was never registered, so callers must handle that case.
     */
    public String getSqlTypeName(int fieldType)
    {
        return typeNames.get(fieldType);
    }

    public abstract String getLimitString(String sql, boolean hasOffset, int limit);

    public abstract String isExistTable(String tableName, String dbName);

    public abstract String getAllTableName(String tableName, String[] columns, boolean hasOrNot, String dbName);

    public abstract String getAllViewName(String tableName, String dbName);

    public abstract String deleteIndex(String indexName, String sqlTableName);

    public abstract String isExistThisIndex(String sqlTableName, String indexName, String dbName);

    public abstract String createConstraint(String sqlTableName, String fieldName, String constrainName,
            String constraintType, DataSourceConfig config);

    public abstract String transferConstraintType(String constraintType);

    public abstract String addColumn(String sqlTableName, TableStructure item);

    public abstract String editColumn(String sqlTableName, TableStructure item);

    public abstract String createIndex(String indexName, String indexType, String sqlTableName, String fieldName);

    public abstract String getConstraintName(String sqlTableName, String constraintType, String fieldName,
            String dbName);

    public abstract String deleteConstrain(String sqlTableName, String constrainName, DataSourceConfig config);

    public abstract String getScheme(DataSourceConfig dsfg);

    public abstract String getScheme(String dbName);

    public abstract String getPK(String sqlTableName, String dbName);

    public abstract String getDbInstance(DataSourceConfig dsfg);

    /**
     * Returns nothing and appends to sb instead, so the caller owns the buffer and reads the
     * result from it afterwards.
     */
    public abstract void isAppendLength(int fieldType, int fieldLength, int accuracy, StringBuffer sb);

    public abstract String getTableColComments(String tableName, String colName, String dbName);

    public abstract String getTableColumnByTableName(String tableName, String dbName);

    public abstract String getTableComments(String tableName, String dbName);

    public abstract String updateTableColComments(String tableName, String colName, String comment, String dbName);

    public abstract String updateTableComments(String tableName, String comment, String dbName);

    public abstract String deleteColumn(String sqlTableName, String fieldName);
}
