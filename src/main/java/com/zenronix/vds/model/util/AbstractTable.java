/*
 * Base virtual table keeping schema, name, reference partition, metadata and the case flag;
 * subclasses supply the partitions.
 */
package com.zenronix.vds.model.util;

import com.zenronix.vds.backend.Database;
import com.zenronix.vds.model.MetaData;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.Table;

public abstract class AbstractTable implements Table {
	private String		schema;
	private String		name;
	private Partition	ref;
	private MetaData	metaData;
	private boolean caseSensitive;
	public AbstractTable createCopy() {
		/* 未实现复制, 始终返回null. */
		return null;
	}

	public String getSchema() {
		// Unless case-sensitive, returns the stored schema uppercased, e.g. "sales" becomes
		// "SALES"; the stored value itself is not changed.
		return caseSensitive? schema: schema.toUpperCase();
	}

	public void setSchema(String schema) {
		this.schema = schema;
	}

	public String getName() {
		return caseSensitive? name: name.toUpperCase();
	}

	public void setName(String name) {
		this.name = name;
	}

	public Partition getRef() {
		return this.ref;
	}

	public void setRef(Partition ref) {
		this.ref = ref;
	}

	public String toString() {
		// Prints the raw stored schema and name, not the uppercased forms the getters return.
		return "schema=" + this.schema + ",table=" + this.name + ",ref=" + this.getRef() + ",partitions="
				+ this.getAllPartitions().length + ",columns=" + this.metaData;
	}

	public MetaData getMetaData() {
		return this.metaData;
	}

	public void setMetaData(MetaData metaData) {
		this.metaData = metaData;
	}

	@Override
	public Partition getPartition(Database db) {
		// Matches by reference equality on the Database object, so an equal but distinct instance
		// is not found; returns null when no partition matches.
		for (Partition part : getAllPartitions()) {
			if (part.getDatabase() == db) {
				return part;
			}
		}
		return null;
	}

	@Override
	public boolean isCaseSensitive() {
		return caseSensitive;
	}

	@Override
	public void setCaseSensitive(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}	
}
