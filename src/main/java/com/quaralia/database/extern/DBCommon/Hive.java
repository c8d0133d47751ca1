/*
 * Hive SQL dialect for the shared Database layer. The private constructor registers internal type
 * codes with JDBC types and Hive type names, and getInstance hands out a single instance. The
 * other methods build Hive DDL and metadata statements as strings. addColumn and editColumn
 * combine a type name from getSqlTypeName with the length suffix from isAppendLength. Operations
 * not given for Hive return an empty string or null instead of a statement.
 */
package com.quaralia.database.extern.DBCommon;

import java.sql.Types;

import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.database.jdbc.database.Database;
import com.quaralia.database.peisistence.datadefine.impl.model.TableStructure;

public class Hive extends Database
{
    /**
     * Created lazily on the first getInstance call and shared by every later caller.
     */
    private static Database dialect = null;

    public static Database getInstance(String userName, String password)
    {
        if (dialect == null)
        {
            dialect = new Hive();
        }
        return dialect;
    }

    private Hive()
    {
        // Each call pairs an internal type code with a JDBC type and a Hive name. Several JDBC
        // types are registered under one code: code 2 and code 41 both use STRING, and DATE, TIME
        // and TIMESTAMP all use TIMESTAMP.
        this.registerType(1, Types.CHAR, "CHAR");
        this.registerType(2, Types.NVARCHAR, "STRING");
        this.registerType(2, Types.VARCHAR, "STRING");
        this.registerType(2, Types.OTHER, "STRING");

        this.registerType(11, Types.BIT, "SMALLINT");
        this.registerType(11, Types.SMALLINT, "SMALLINT");
        this.registerType(11, Types.TINYINT, "TINYINT");
        this.registerType(12, Types.INTEGER, "INT");
        this.registerType(13, Types.BIGINT, "BIGINT");
        this.registerType(21, Types.FLOAT, "FLOAT");
        this.registerType(21, Types.REAL, "FLOAT");
        this.registerType(22, Types.DOUBLE, "DOUBLE PRECISION");
        this.registerType(23, Types.NUMERIC, "NUMERIC");
        this.registerType(23, Types.DECIMAL, "NUMERIC");
        this.registerType(31, Types.DATE, "TIMESTAMP");
        this.registerType(32, Types.TIME, "TIMESTAMP");
        this.registerType(33, Types.TIMESTAMP, "TIMESTAMP");
        this.registerType(41, Types.CLOB, "STRING");
        this.registerType(41, Types.LONGVARCHAR, "STRING");
        this.registerType(41, Types.NCLOB, "STRING");

        this.registerType(43, Types.LONGVARBINARY, "BINARY");
        this.registerType(43, Types.VARBINARY, "BINARY");
        this.registerType(43, Types.BLOB, "BINARY");
        this.registerType(61, Types.BINARY, "BINARY");
    }

    /**
     * The offset form appends to an existing WHERE clause on an rnum column and takes two
     * placeholders for the bounds; otherwise one placeholder takes the limit. The limit argument
     * itself is not written into the SQL, so callers bind the values.
     */
    public String getLimitString(String sql, boolean hasOffset, int limit)
    {
        return sql + (hasOffset ? " and  rnum>=? and rnum<=? " : " limit ?");

    }

    public String isExistTable(String tableName, String dbName)
    {
        // Matches the exact name, e.g. orders gives show tables like 'orders' ;
        return "show tables like '" + tableName + "' ;";
    }

    public String getAllTableName(String tableName, String[] columns, boolean hasOrNot, String dbName)
    {
        // Surrounds the name with Hive's * wildcard, so ord gives show tables like '*ord*'; which
        // lists every table whose name contains it.
        return "show tables like '*" + tableName + "*';";
    }

    public String getAllViewName(String tableName, String dbName)
    {
        return "";
    }

    public String deleteIndex(String indexName, String sqlTableName)
    {

        // e.g. idx and t give DROP INDEX idx on t;
        return "DROP INDEX " + indexName + " on " + sqlTableName + "; ";
    }

    @Override
    public String isExistThisIndex(String sqlTableName, String indexName, String dbName)
    {

        // Returns an empty statement rather than a query.
        return "";
    }

    @Override
    public String createConstraint(String sqlTableName, String fieldName, String constrainName, String constraintType,
            DataSourceConfig config)
    {

        return "";
    }

    @Override
    public String transferConstraintType(String constraintType)
    {
        // Comparison is exact and case-sensitive: PRIMARY KEY gives null, and a null argument
        // throws NullPointerException.
        if (constraintType.equals("primary key"))
        {
            return "P";
        }
        else if (constraintType.equals("not null"))
        {
            return "C";
        }
        return null;
    }

    @Override
    public String addColumn(String sqlTableName, TableStructure item)
    {
        // For table t, field amount, type code 23, length 10 and accuracy 2, this builds Alter
        // table t add columns( amount <type>(10,2)) ; with <type> taken from getSqlTypeName. A
        // null accuracy counts as 0, which leaves out the scale.
        StringBuffer sb = new StringBuffer();

        sb.append("Alter table ");
        sb.append(sqlTableName);
        sb.append(" ");
        sb.append("add columns(");
        sb.append(" ");
        sb.append(item.getFieldname());
        sb.append(" ");
        sb.append(getSqlTypeName(item.getDatatype()));
        isAppendLength(item.getDatatype(), item.getFieldlength(), item.getAccuracy() == null ? 0 : item.getAccuracy(), sb);
        sb.append(") ;");

        return sb.toString();
    }

    @Override
    public String editColumn(String sqlTableName, TableStructure item)
    {
        StringBuffer sb = new StringBuffer();

        sb.append("Alter table ");
        sb.append(sqlTableName);
        sb.append(" ");
        // CHANGE takes the old and the new column name; writing the field name twice keeps the
        // name and only redefines the type and length.
        sb.append("CHANGE");
        sb.append(" ");
        sb.append(item.getFieldname());
        sb.append(" ");
        sb.append(item.getFieldname());
        sb.append(" ");
        sb.append(getSqlTypeName(item.getDatatype()));
        isAppendLength(item.getDatatype(), item.getFieldlength(), item.getAccuracy() == null ? 0 : item.getAccuracy(), sb);
        sb.append(";");
        return sb.toString();
    }

    @Override
    public String createIndex(String indexName, String indexType, String sqlTableName, String fieldName)
    {

        // Builds CREATE INDEX i ON TABLE t(f) for one column, e.g. idx, t and a give CREATE INDEX
        // idx ON TABLE t(a).
        return "CREATE INDEX " + indexName + " ON TABLE " + sqlTableName + "(" + fieldName + ")";
    }

    @Override
    public String getConstraintName(String sqlTableName, String constraintType, String fieldName, String dbName)
    {
        return "";
    }

    @Override
    public String deleteConstrain(String sqlTableName, String constrainName, DataSourceConfig config)
    {
        return "";
    }

    /**
     * These metadata lookups give null for Hive, not a statement.
     */
    @Override
    public String getScheme(DataSourceConfig dsfg)
    {

        return null;
    }

    @Override
    public String getScheme(String dbName)
    {
        return null;
    }

    @Override
    public String getPK(String sqlTableName, String dbName)
    {
        return null;
    }

    @Override
    public String getDbInstance(DataSourceConfig dsfg)
    {
        return null;
    }

    @Override
    public void isAppendLength(int fieldType, int fieldLength, int accuracy, StringBuffer sb)
    {
        // A length is added only for code 1 (CHAR) with a length of 1-255 and code 23 (NUMERIC)
        // with a length of 1-38; Hive's FLOAT and DOUBLE take none. For example length 10 with
        // accuracy 2 appends "(10,2)", and accuracy 0 appends "(10)".
        if (fieldLength != 0
                && (fieldType == 1 || fieldType == 23)
                && fieldLength > 0 && fieldLength < (fieldType == 1 ? 256 : 39))
        {
            // Outside those ranges nothing is appended: CHAR length 300 or NUMERIC length 40
            // leaves the bare type name.
            sb.append("(");
            sb.append(fieldLength);
            if (accuracy != 0)
            {
                sb.append(",");
                sb.append(accuracy);
            }
            sb.append(")");
        }

    }

    @Override
    public String getTableColComments(String tableName, String colName, String dbName)
    {

        return null;
    }

    @Override
    public String getTableColumnByTableName(String tableName, String dbName)
    {

        return null;
    }

    @Override
    public String getTableComments(String tableName, String dbName)
    {

        return null;
    }

    @Override
    public String updateTableColComments(String tableName, String colName, String comment, String dbName)
    {

        return null;
    }

    @Override
    public String updateTableComments(String tableName, String comment, String dbName)
    {

        return null;
    }

    @Override
    public String deleteColumn(String sqlTableName, String fieldName)
    {
        // e.g. t and f give alter table t drop column f.
        return "alter table " + sqlTableName + " drop column " + fieldName;
    }

}
