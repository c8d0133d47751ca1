/*
 * Describes one table column for the Database dialects' addColumn and editColumn: its name, type
 * code, length and precision.
 */
package com.quaralia.database.peisistence.datadefine.impl.model;

/**
 * 表字段结构
 */
public class TableStructure
{
    private String fieldname;

    private int datatype;

    private int fieldlength;

    /**
     * A boxed Integer that may be null, unlike datatype and fieldlength, which default to 0.
     */
    private Integer accuracy;

    public String getFieldname()
    {
        return fieldname;
    }

    public void setFieldname(String fieldname)
    {
        this.fieldname = fieldname;
    }

    public int getDatatype()
    {
        return datatype;
    }

    public void setDatatype(int datatype)
    {
        this.datatype = datatype;
    }

    public int getFieldlength()
    {
        return fieldlength;
    }

    public void setFieldlength(int fieldlength)
    {
        this.fieldlength = fieldlength;
    }

    public Integer getAccuracy()
    {
        return accuracy;
    }

    public void setAccuracy(Integer accuracy)
    {
        this.accuracy = accuracy;
    }
}
