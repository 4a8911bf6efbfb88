/*
 * Describes a virtual table: schema, name, column metadata, partitions selected by a constraint
 * with parameters, and whether names keep their case.
 */
package com.zenronix.vds.model;

import com.zenronix.vds.backend.Database;

import java.sql.SQLException;

/**
 * 虚拟表
 */
public interface Table {

	Partition[] getAllPartitions();

	Partition[] getPartitions(String constraint, Object [] params) throws SQLException;
	
	String getSchema();
	
	String getName();
	
	public MetaData getMetaData();
	
	/*
	 * 获取一个分区表的对应某个物理数据库的分区.
	 */
	Partition getPartition(Database database);
	
	boolean isCaseSensitive();

	void setCaseSensitive(boolean caseSensitive);
}
