/*
 * Answers JDBC column metadata from a list of DefaultField, where JDBC column n is the field at
 * index n-1. Methods that read a field first call checkOverFlow, which rejects 0, negatives and
 * anything above the list size. Methods that return fixed answers never look at the column number.
 * Type names and class names come from the field's own lookup tables, so an unknown code surfaces
 * here as an SQLException.
 */
package com.zenronix.vds.jdbc.impl;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

public class DefaultResultSetMetaData implements ResultSetMetaData
{
    /**
     * The vector is kept by reference as passed in, so later changes to it show in the column
     * count.
     */
    Vector<DefaultField> fields = null;

    public DefaultResultSetMetaData(Vector<DefaultField> fields)
    {
        this.fields = fields;
    }
    
    void checkOverFlow(int column) throws SQLException
    {
        // With three fields, column 3 reads index 2 and column 4 throws VDS-e0031.
        if(column > fields.size() || column< 1)
             throw new SQLException("[VDS-e0031] column overflows!");
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // No wrapping is offered: unwrap gives null and isWrapperFor false for any interface.
        return null;
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return false;
    }

    @Override
    public int getColumnCount() throws SQLException
    {
        return fields.size();
    }

    @Override
    public boolean isAutoIncrement(int column) throws SQLException
    {
        return false;
    }

    @Override
    public boolean isCaseSensitive(int column) throws SQLException
    {
        return false;
    }

    @Override
    public boolean isSearchable(int column) throws SQLException
    {
        return true; //可用于WHERE语句
    }

    @Override
    public boolean isCurrency(int column) throws SQLException
    {
        return false;
    }

    @Override
    public int isNullable(int column) throws SQLException
    {
        checkOverFlow(column);
        // Maps the field's nullable bit to columnNullable or columnNoNulls; columnNullableUnknown
        // is never returned.
        return (fields.get(column-1).isNull())?columnNullable:columnNoNulls;
    }

    @Override
    public boolean isSigned(int column) throws SQLException
    {
        checkOverFlow(column);
        DefaultField field = fields.get(column-1);
        int sql_type = field.getSql_type();
        // Only sql_type 1 is reported as signed.
        switch(sql_type)
        {
            case 1:
            return true;
            default:return false;
        }
    }

    @Override
    public int getColumnDisplaySize(int column) throws SQLException
    {
        checkOverFlow(column);
        return fields.get(column-1).getLength();
    }

    @Override
    public String getColumnLabel(int column) throws SQLException
    {
        checkOverFlow(column);
        // Label and name are the same value.
        return fields.get(column-1).getName();
    }

    @Override
    public String getColumnName(int column) throws SQLException
    {
        checkOverFlow(column);
        return fields.get(column-1).getName();
    }

    @Override
    public String getSchemaName(int column) throws SQLException
    {
        checkOverFlow(column);
        return fields.get(column-1).getSchemaName();
    }

    @Override
    public int getPrecision(int column) throws SQLException
    {
        checkOverFlow(column);
        DefaultField field = fields.get(column-1);
        // For code 1 with decimals the length is reduced by one: length 8 with 2 decimals gives
        // precision 7 and scale 2, while length 8 with 0 decimals gives precision 8; every other
        // type reports 0.
        if(DefaultField.isDecimalType(field.getSql_type()))
        {
            if(field.getColDecimals() > 0)
            {
                return field.getLength() - 1;
            }
            return field.getLength();
        }
        
        return 0;
    }

    @Override
    public int getScale(int column) throws SQLException
    {
        checkOverFlow(column);
        DefaultField field = fields.get(column-1);
        if(DefaultField.isDecimalType(field.getSql_type()))
        {
            return field.getColDecimals();
        }
        return 0;
    }

    @Override
    public String getTableName(int column) throws SQLException
    {
        checkOverFlow(column);
        return fields.get(column-1).getTableName();
    }

    @Override
    public String getCatalogName(int column) throws SQLException
    {
        // No catalog is kept per field, so null is returned without a column check.
        return null;
    }

    @Override
    public int getColumnType(int column) throws SQLException
    {
        checkOverFlow(column);
        // Returns the field's sql_type code unchanged.
        return fields.get(column-1).getSql_type();
    }

    @Override
    public String getColumnTypeName(int column) throws SQLException
    {
        checkOverFlow(column);
        return fields.get(column-1).getDTName();
    }

    @Override
    public boolean isReadOnly(int column) throws SQLException
    {
        checkOverFlow(column);
        // Every column is read-only, in line with the CONCUR_READ_ONLY cursors the connection
        // allows; an invalid column still throws first.
        return true;
    }

    @Override
    public boolean isWritable(int column) throws SQLException
    {
        return false;
    }

    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException
    {
        return false;
    }

    @Override
    public String getColumnClassName(int column) throws SQLException
    {
        checkOverFlow(column);
        return fields.get(column-1).getSTClassName();
    }

}
