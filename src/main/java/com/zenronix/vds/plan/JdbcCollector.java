/*
 * Stores results from several databases in one place. Result sets are written as rows into
 * schema.tableName on the given connection, and Integer results are added to a running update
 * count. Connection, schema and table name must be set before collect.
 */
package com.zenronix.vds.plan;

import com.zenronix.vds.Collector;
import com.zenronix.vds.mdb.DataModel;
import com.zenronix.vds.mdb.hsqldb.HsqldbModel;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JdbcCollector implements Collector {

    private Connection connection;
    private String schema;
    private String tableName;
    /**
     * A single static HsqldbModel is shared by every collector instance to do the writes.
     */
    private static DataModel dataModel = new HsqldbModel();
    private int updateCnt = 0;


    @Override
    public void collect(Object result) throws SQLException {
        if (result instanceof ResultSet) {
            try {
                // The finally block closes the result set even when the write throws.
                dataModel.write(connection, schema, tableName, (ResultSet) result);
            } finally {
                ((ResultSet) result).close();
            }
        } else if (result instanceof Integer){
            // Update counts accumulate across calls; for example, 3 and then 4 give 7.
            updateCnt += (Integer)result;
        }else {
            // Any other type, such as a String, ends collection with an SQLException that names
            // its class.
            throw new SQLException("[VDS-e0050] 非预期的数据类型("+result.getClass().getName()+")");
        }
    }

    public Connection getConnection() {
        return connection;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getUpdateCnt() {
        return updateCnt;
    }

    public void setUpdateCnt(int updateCnt) {
        this.updateCnt = updateCnt;
    }

    @Override
    public String toString() {
        return "JdbcCollector [connection=" + connection + ", schema=" + schema
                + ", tableName=" + tableName + "]";
    }

}
