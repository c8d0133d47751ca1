/*
 * Checks the Hive data source helper and the SQL dialect it returns. The URL tests cover what
 * analysisURL splits out of a jdbc:hive2 URL, and the settings it changes on the config it is
 * given. A round-trip test feeds getUrl's output back into analysisURL. The dialect tests fix the
 * exact DDL, paging and constraint-type strings for a single column named amount, so any change to
 * spacing or case in the generated SQL breaks them.
 */
package com.quaralia.database.jdbc.extern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaralia.database.jdbc.connection.DataSourceConfig;
import com.quaralia.database.jdbc.database.Database;
import com.quaralia.database.peisistence.datadefine.impl.model.TableStructure;

import org.junit.Test;

public class HiveImplTest
{
    private final HiveImpl hive = new HiveImpl();

    /**
     * The dialect is built from a default DataSourceConfig, so the DDL expectations below do not
     * depend on any parsed URL.
     */
    private final Database dialect = hive.getDBHelper(new DataSourceConfig());

    /**
     * Builds a one-column TableStructure. The datatype codes are passed as raw ints, and accuracy
     * may be null to test the case with no scale.
     */
    private static TableStructure column(int datatype, int fieldlength, Integer accuracy)
    {
        TableStructure item = new TableStructure();
        item.setFieldname("amount");
        item.setDatatype(datatype);
        item.setFieldlength(fieldlength);
        item.setAccuracy(accuracy);
        return item;
    }

    @Test
    public void analysisURL()
    {
        DataSourceConfig config = new DataSourceConfig();
        config.setPoolPreparedStatements(true);
        // The ;auth=noSasl suffix must not reach the database name, and parsing must also switch
        // off prepared-statement pooling, switch on closeAuto and set dsType to "jdbc" on the
        // config passed in.
        String[] info = hive.analysisURL("jdbc:hive2://hivehost:10000/sales;auth=noSasl", config);
        assertArrayEquals(new String[] { "hivehost:10000", "sales" }, info);
        assertFalse(config.isPoolPreparedStatements());
        assertTrue(config.isCloseAuto());
        assertEquals("jdbc", config.getDsType());

        // A URL with no database path gives a null second element, while a non-hive2 URL gives
        // null for the whole result.
        assertArrayEquals(new String[] { "hivehost:10000", null },
                hive.analysisURL("jdbc:hive2://hivehost:10000", new DataSourceConfig()));
        assertNull(hive.analysisURL("jdbc:mysql://dbhost:3306/sales", new DataSourceConfig()));
    }

    @Test
    public void getUrlIsParsedBack()
    {
        // Whatever format getUrl produces must parse back into the same server and database pair.
        String url = hive.getUrl("hivehost:10000", "sales");
        assertArrayEquals(new String[] { "hivehost:10000", "sales" }, hive.analysisURL(url, new DataSourceConfig()));
    }

    @Test
    public void columnDdl()
    {
        // Code 23 with length 10 and accuracy 2 gives NUMERIC(10,2), and a null accuracy drops the
        // scale. editColumn uses CHANGE with the column name written twice, and unlike addColumn
        // it has no space before the semicolon. Codes 2 and 41 give STRING whatever their length,
        // and code 21 gives FLOAT even with a length and scale set.
        assertEquals("Alter table t add columns( amount NUMERIC(10,2)) ;", dialect.addColumn("t", column(23, 10, 2)));
        assertEquals("Alter table t CHANGE amount amount NUMERIC(10);", dialect.editColumn("t", column(23, 10, null)));
        assertEquals("Alter table t add columns( amount STRING) ;", dialect.addColumn("t", column(2, 50, 0)));
        assertEquals("Alter table t add columns( amount SMALLINT) ;", dialect.addColumn("t", column(11, 0, null)));
        assertEquals("Alter table t add columns( amount CHAR(100)) ;", dialect.addColumn("t", column(1, 100, null)));
        assertEquals("Alter table t add columns( amount FLOAT) ;", dialect.addColumn("t", column(21, 10, 2)));
        assertEquals("Alter table t add columns( amount STRING) ;", dialect.addColumn("t", column(41, 0, null)));
        assertEquals("Alter table t CHANGE amount amount BINARY;", dialect.editColumn("t", column(43, 0, null)));
    }

    @Test
    public void limitAndConstraints()
    {
        // With false only "limit ?" is appended, and with true two rnum bounds are appended after
        // the existing where clause, each taking a placeholder.
        assertEquals("select * from t limit ?", dialect.getLimitString("select * from t", false, 10));
        assertEquals("select * from t where 1=1 and  rnum>=? and rnum<=? ",
                dialect.getLimitString("select * from t where 1=1", true, 10));
        assertEquals("P", dialect.transferConstraintType("primary key"));
        assertEquals("C", dialect.transferConstraintType("not null"));
        // Constraint types with no mapping come back as null, not as an empty string.
        assertNull(dialect.transferConstraintType("unique"));
    }
}
