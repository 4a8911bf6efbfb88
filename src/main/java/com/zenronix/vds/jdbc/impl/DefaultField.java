/*
 * Describes one result column with its display length, name, table, schema, two integer type
 * codes, a flag word and a decimal count, and turns the codes into text through two static lookup
 * tables. getDTName looks up dataBase_type in the database type-name table, and getSTClassName
 * looks up sql_type in the Java class-name table. Each throws an SQLException for a code its table
 * lacks, and isNull reads the lowest bit of colFlag.
 */
package com.zenronix.vds.jdbc.impl;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;

/**
 @description 默认的字段类
**/
public class DefaultField
{
	/**数据库字段类型映射*/
	static Map<Integer,String> dbISMap = new Hashtable<Integer,String>();
	/**数据库java类映射*/ 
    static Map<Integer,String> javaISMap;
	
	/**
	 * Both tables are filled once at class load and only read afterwards; the two code sets are
	 * independent, so code 1 means DECIMAL as a database type but java.lang.Integer as a Java
	 * class.
	 */
	static
	{
	    // Codes 3 and 9 both give DATE, so getDTName returns the same name for either.
	    dbISMap.put(0 , "VARCHAR");
		dbISMap.put(1 , "DECIMAL");
		dbISMap.put(2 , "TEXT");
		dbISMap.put(3 , "DATE");
		dbISMap.put(4 , "BOOL");
		
		dbISMap.put(5 , "BIGINT");
		dbISMap.put(6 , "TINYBLOB");
		dbISMap.put(7 , "BIT");
		dbISMap.put(8 , "CHAR");
		dbISMap.put(9 , "DATE");
		
		dbISMap.put(10, "DOUBLE");
		dbISMap.put(11, "INT");
		dbISMap.put(12, "BLOB");
		dbISMap.put(13, "FLOAT");
		dbISMap.put(14, "SMALLINT");
		
		dbISMap.put(15, "TIME");
		dbISMap.put(16, "TIMESTAMP");
		dbISMap.put(17, "TINYINT");
		dbISMap.put(18, "VARBINARY");
	
		// Java class codes run from 0 to 12; any other sql_type makes getSTClassName throw.
		javaISMap = new Hashtable<Integer,String>();
	    
	    javaISMap.put(0 , "java.lang.String");  //String
	    javaISMap.put(1 , "java.lang.Integer"); //int
	    javaISMap.put(2 , "java.lang.Boolean"); //boolean
	    javaISMap.put(3 , "java.lang.Byte");    //byte
	    javaISMap.put(4 , "java.lang.Short");   //short
	    
	    javaISMap.put(5 , "java.lang.Float");   //浮点型
	    javaISMap.put(6 , "java.lang.Double");  //浮点型
	    javaISMap.put(7 , "java.lang.Long");    //Long
	    javaISMap.put(8 , "java.sql.Date");     //Date
	    
	    javaISMap.put(9 , "java.sql.NClob");    //NClob
	    javaISMap.put(10, "java.sql.Blob");     //Blob
	    javaISMap.put(11, "java.sql.Time");     //Time
	    javaISMap.put(12, "java.sql.Timestamp");//Timestamp
	}
	
	int length; //显示长度
	String name;//字段名
	String tableName;//表名
	String schemaName;//数据库名
	/**
	 * Code in the Java class table; it is also what DefaultResultSetMetaData reports as the column
	 * type and what isDecimalType tests.
	 */
	int sql_type; //字段类型
	/**
	 * Code in the database type-name table, read only through getDTName.
	 */
	int dataBase_type; //表在数据库中的字段类型
	/**
	 * Bit 0 marks a nullable column; no other bit is read here.
	 */
	short colFlag;  //标志flag
	int colDecimals; //Decimals
	
	public DefaultField(int length,String name,String tableName,String schemaName,
	        int sql_type,int dataBase_type,short colFlag,int colDecimals)
	{
		this.length = length;
		this.name = name;
		this.tableName = tableName;
		this.schemaName = schemaName;
		this.sql_type = sql_type;
		this.dataBase_type = dataBase_type;
		this.colFlag = colFlag;
		this.colDecimals = colDecimals;
	}

    public int getLength()
    {
        return length;
    }

    public void setLength(int length)
    {
        this.length = length;
    }
    
    /**
     * The label is always the name; no separate label is kept.
     */
    public String getLabel()
    {
        return this.name;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getTableName()
    {
        return tableName;
    }

    public void setTableName(String tableName)
    {
        this.tableName = tableName;
    }

    public String getSchemaName()
    {
        return schemaName;
    }

    public void setSchemaName(String schemaName)
    {
        this.schemaName = schemaName;
    }

    public int getSql_type()
    {
        return sql_type;
    }

    public void setSql_type(int sql_type)
    {
        this.sql_type = sql_type;
    }

    public int getDataBase_type()
    {
        return dataBase_type;
    }

    public void setDataBase_type(int dataBase_type)
    {
        this.dataBase_type = dataBase_type;
    }

    public short getColFlag()
    {
        return colFlag;
    }

    public void setColFlag(short colFlag)
    {
        this.colFlag = colFlag;
    }

    public int getColDecimals()
    {
        return colDecimals;
    }

    public void setColDecimals(int colDecimals)
    {
        this.colDecimals = colDecimals;
    }
	
	/*最低位为可空标志*/
	public boolean isNull()
	{
	    // Tests only bit 0: colFlag 3 gives 3&1 = 1, nullable; colFlag 2 gives 0, not nullable.
	    return (colFlag&1) > 0;
	}
    
    /**
     * 获取st类型Class的类名
     */
    public String getSTClassName() throws SQLException
    {
        // sql_type 6 gives "java.lang.Double"; 13 is absent and throws VDS-e0017.
        String className = javaISMap.get(sql_type);
        if(className == null)
        {
            throw new SQLException("[VDS-e0017] Sql_type is unknown!");
        }
        
        return className;
    }
    
    /**
     * 获取对应的数据库类型的字符串名称
     */
    public String getDTName() throws SQLException
    {
        // dataBase_type 11 gives "INT"; 19 is absent and throws VDS-e0016.
        String typeName = dbISMap.get(dataBase_type);
        if(typeName == null)
        {
            throw new SQLException("[VDS-e0016] DataBase_type is unknown!");
        }
        
        return typeName;
    }
    
    /*是否是数字类型*/
    public static boolean isDecimalType(int sql_type)
    {
        // Only code 1 counts as numeric; DefaultResultSetMetaData uses this to decide whether
        // precision and scale are reported.
        switch(sql_type)
        {
            case 1:return true;
            default:return false;
        }
    }
}
