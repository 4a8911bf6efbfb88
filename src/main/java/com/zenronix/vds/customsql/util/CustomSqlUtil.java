/*
 * Parses table references and simple command arguments for the custom SQL handlers, and builds the
 * in-memory result sets they return. A table expression is split into schema and table names and
 * looked up in the schema map, and an SQLException is thrown when the name is malformed, missing
 * or ambiguous. The offset helpers walk the command text from a position the caller passes in.
 * parseNumber also writes the new offset back to the Context, so the next parsing step continues
 * where this one stopped.
 */
package com.zenronix.vds.customsql.util;

import com.zenronix.vds.Context;
import com.zenronix.vds.backend.Database;
import com.zenronix.vds.customsql.CustomSqlDispatcher;
import com.zenronix.vds.customsql.handler.AbstractHandler;
import com.zenronix.vds.jdbc.impl.DefaultResultSet;
import com.zenronix.vds.mdb.hsqldb.util.SqlGenerator;
import com.zenronix.vds.mdb.hsqldb.util.Transfer;
import com.zenronix.vds.model.MetaData;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.model.Table;

import java.lang.reflect.Method;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.sql.DataSource;

public class CustomSqlUtil {

    /**
     * Accepts three shapes: "table FROM schema", "schema.table" and a bare "table", with backticks
     * turned into spaces and trimmed off. Example: "`orders` FROM `shop`" gives table orders in
     * schema shop. The split is on each single whitespace character, so "t  FROM s" with two
     * spaces yields four tokens and fails with e0007.
     */
    public static Table getTable(Map<String,Schema> schemas ,String expression) throws SQLException {
        String[] paramArray = expression.trim().split("[ \t\n\r\f]");
        String schemaName = null;
        String tableName = null;
        if (paramArray.length == 3 && paramArray[1].equalsIgnoreCase("FROM")) {
            schemaName = paramArray[2].replace('`', ' ').trim();
            tableName = paramArray[0].replace('`', ' ').trim();
        } else if (paramArray.length == 1) {
            String[] schemaTableName = paramArray[0].split("\\.");
            if (schemaTableName.length == 1) {
                tableName = schemaTableName[0].replace('`', ' ').trim();
            } else if (schemaTableName.length == 2) {
                schemaName = schemaTableName[0].replace('`', ' ').trim();
                tableName = schemaTableName[1].replace('`', ' ').trim();
            } else {
                throw new SQLException("[VDS-e0006] [invalid table name] " + expression);
            }
        } else {
            throw new SQLException("[VDS-e0007] [invalid table name] " + expression);
        }

        Table table = getTable(schemas, schemaName, tableName);

        if (table == null) {
            throw new SQLException("[VDS-e0008] table="+tableName+" not found");
        }

        return table;
    }

    /**
     * Names match ignoring case, and a null schemaName searches every schema. Returns null when
     * nothing matches and throws e0009 as soon as a second table with the name is found, so a bare
     * name present in two schemas is rejected.
     */
    public static Table getTable(Map<String,Schema> schemas ,String schemaName, String tableName) throws SQLException {
        Table table = null;
        for (Schema schema : schemas.values()) {
            if (schemaName != null) {
                if (!schema.getName().equalsIgnoreCase(schemaName)) {
                    continue;
                }
            }

            for (Table tmpTable : schema.getAllTable().values()) {
                if (tmpTable.getName().equalsIgnoreCase(tableName)) {
                    if (table != null) {
                        throw new SQLException("[VDS-e0009] Multiple table="+tableName);
                    }
                    table = tmpTable;
                }
            }
        }
        return table;
    }

    /**
     * Builds one row per column, and a non-null columnName keeps only the column with that name,
     * ignoring case. Each row's values must follow the order of the six fields added above.
     */
    public static ResultSet getDescResultSet(Table table, String columnName, Transfer transfer) throws SQLException {
        DefaultResultSet resultSet = new DefaultResultSet();
        resultSet.addField("Field");
        resultSet.addField("Type");
        resultSet.addField("Null");
        resultSet.addField("Key");
        resultSet.addField("Default");
        resultSet.addField("Extra");

        MetaData metaData = table.getMetaData();
        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            Vector<String> vector = new Vector<String>();
            String columnNameTmp = metaData.getColumnName(i);
            if (columnName != null) {
                if (!columnName.equalsIgnoreCase(columnNameTmp)) {
                    continue;
                }
            }
            vector.add(columnNameTmp);
            String type = SqlGenerator.getTypeWithPrecision(metaData.getPrecision(i), metaData.getScale(i), metaData.getColumnType(i), metaData.getColumnType(i), transfer);
            vector.add(type);
            // When bit 0x01 of the column style is set, the row shows Null as NO and Key as PRI;
            // otherwise those two cells hold the placeholder text and null.
            if ((metaData.getColumnStyle(i) & 0x01) != 0) {
                vector.add("NO");
                vector.add("PRI");
            } else {
                vector.add("UNKONWN");
                vector.add(null);
            }
            vector.add(null);
            vector.add(null);
            resultSet.addRow(vector);
        }
        return resultSet;
    }

    /**
     * Walks the columns the same way as getDescResultSet but fills nine fields. Collation,
     * Privileges and Comment always carry the placeholder text, and Default and Extra are always
     * null.
     */
    public static ResultSet getFullFieldsResultSet(Table table,String columnName, Transfer transfer) throws SQLException {
        DefaultResultSet resultSet = new DefaultResultSet();
        resultSet.addField("Field");
        resultSet.addField("Type");
        resultSet.addField("Collation");
        resultSet.addField("Null");
        resultSet.addField("Key");
        resultSet.addField("Default");
        resultSet.addField("Extra");
        resultSet.addField("Privileges");
        resultSet.addField("Comment");
        MetaData metaData = table.getMetaData();

        for (int i = 1; i <= metaData.getColumnCount(); i++) {
            Vector<String> vector = new Vector<String>();
            String columnNameTmp = metaData.getColumnName(i);
            if (columnName != null) {
                if (!columnName.equalsIgnoreCase(columnNameTmp)) {
                    continue;
                }
            }
            vector.add(columnNameTmp);
            String type = SqlGenerator.getTypeWithPrecision(metaData.getPrecision(i), metaData.getScale(i), metaData.getColumnType(i), metaData.getColumnType(i), transfer);
            vector.add(type);
            vector.add("UNKONWN");
            if ((metaData.getColumnStyle(i) & 0x01) != 0) {
                vector.add("NO");
                vector.add("PRI");
            } else {
                vector.add("UNKONWN");
                vector.add(null);
            }
            vector.add(null);
            vector.add(null);
            vector.add("UNKONWN");
            vector.add("UNKONWN");
            resultSet.addRow(vector);
        }
        return resultSet;
    }

    /**
     * Returns a new list on each call, holding the dispatcher's eight shared handler instances in
     * this fixed order.
     */
    public static List<AbstractHandler> getAllHandler() {
        List<AbstractHandler> handlers = new ArrayList<AbstractHandler>();
        handlers.add(CustomSqlDispatcher.SHOW_HELP);
        handlers.add(CustomSqlDispatcher.SHOW_TABLES);
        handlers.add(CustomSqlDispatcher.SHOW_COLUMNS);
        handlers.add(CustomSqlDispatcher.SHOW_TOPOLOGY);
        handlers.add(CustomSqlDispatcher.DESCRIBE);
        handlers.add(CustomSqlDispatcher.EXPLAIN);
        handlers.add(CustomSqlDispatcher.SHOW_DESTINATION);
        handlers.add(CustomSqlDispatcher.EXECUTE_ON_BACKEND);
        return handlers;
    }

    /**
     * Reads the URL by reflection, invoking with no arguments any public method named getUrl in
     * any letter case; when several match, the last one invoked wins. A null database gives null.
     * Any failure is caught and also gives null, such as a null data source, a getUrl that needs
     * arguments or a result that is not a String.
     */
    public static String getUrl(Database database) {
        String url = null;
        try {
            if (database != null) {
                DataSource dataSource = database.getDataSource();
                @SuppressWarnings("unchecked")
                Class<? extends DataSource> clazz = (Class<? extends DataSource>) dataSource.getClass();
                for (Method method : clazz.getMethods()) {
                    if (method.getName().equalsIgnoreCase("getUrl")) {
                        url = (String) method.invoke(dataSource);
                    }
                }
            }
            return url;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the index of the first non-space character at or after offset, or cmd.length() when
     * only spaces remain.
     */
    public static int skipSpace(String cmd, int offset) {
        while (offset < cmd.length() && isSpace(cmd.charAt(offset))) {
            ++offset;
        }
        return offset;
    }

    /**
     * Accepts tab, line feed, form feed, carriage return and space, the same set the table-name
     * split uses.
     */
    public static boolean isSpace(int c) {
        if (c == 9 || c == 12 || c == 10 || c == 13 || c == 32) {
            return true;
        }
        return false;
    }

    /**
     * Skips an optional FROM keyword and returns the offset of the argument after it; without FROM
     * it returns the first non-space offset. Example: in "SHOW COLUMNS FROM t", starting just
     * after COLUMNS, the result points at t.
     */
    public static int getFromParameterOffset(String cmd, int offset) throws SQLException {
        offset = skipSpace(cmd, offset);
        if (offset >= cmd.length()) {
            return offset;
        }

        int end = offset + "FROM".length();
        if (cmd.length() >= end) {
            // FROM counts only when followed by a space, a backtick or the end, so "FROMAGE" is
            // left alone as the argument. FROM followed by nothing but spaces throws e0005.
            if ("FROM".equalsIgnoreCase(cmd.substring(offset, end))
                    && (end == cmd.length() || isSpace(cmd.charAt(end)) || cmd.charAt(end) == '`')) {
                offset = skipSpace(cmd, end);
                if (offset == cmd.length()) {
                    throw new SQLException("[VDS-e0005] null paramter of from");
                }
            }
        }
        return offset;
    }

    /**
     * Reads an unsigned decimal number at the context's custom SQL offset and stores the offset
     * just past its digits. Returns -1 when there are no digits or the value is 0, and at end of
     * input it returns -1 before touching the offset. Example: " 25 x" gives 25, with the offset
     * on the space before x. Digit strings beyond int range wrap around unchecked.
     */
    public static int parseNumber(Context context) {
        String cmd = context.getAmendedCommand();
        int offset = context.getCustomSqlOffset();
        offset = skipSpace(cmd, offset);
        if (offset >= cmd.length()) {
            return -1;
        }

        int number = 0;
        char c = cmd.charAt(offset);
        while (cmd.length() > offset && c >= '0' && c <= '9') {
            number = number * 10 + c - '0';
            ++offset;
            // the number may end the command
            c = offset < cmd.length() ? cmd.charAt(offset) : 0;
        }
        context.setCustomSqlOffset(offset);
        if (number > 0) {
            return number;
        }
        return -1;
    }
}
