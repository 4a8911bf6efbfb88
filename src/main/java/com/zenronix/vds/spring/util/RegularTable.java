/*
 * Creates copies of a regular table that carry over the environment, partitioning, database,
 * schema, reference, metadata and case sensitivity but set no name, so the loader names each copy
 * after a found table.
 */
package com.zenronix.vds.spring.util;

import com.zenronix.vds.model.util.AbstractTable;
import com.zenronix.vds.spring.CommonTable;

public class RegularTable extends CommonTable
{
	@Override
	public AbstractTable createCopy() {
		RegularTable cpy = new RegularTable();
		cpy.setEnvironment(getEnvironment());
		cpy.setPartition(getPartition());
		cpy.setDatabase(getDatabase());
		cpy.setSchema(getSchema());
		cpy.setPartitions(getPartitions());
		cpy.setRef(getRef());
		cpy.setMetaData(getMetaData());
		cpy.setCaseSensitive(isCaseSensitive());
		return cpy;
	}
}
