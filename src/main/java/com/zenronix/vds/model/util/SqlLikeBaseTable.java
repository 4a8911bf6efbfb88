/*
 * A table that picks partitions by asking each configured partition whether it accepts the query
 * expression. Setting metadata triggers init, which prepares every SqlLikeBasePartition and
 * through it their fragments, so partitions must be set before setMetaData.
 */
package com.zenronix.vds.model.util;

import com.zenronix.vds.model.MetaData;
import com.zenronix.vds.model.Partition;
import com.zenronix.vt.VirtualTable4ExpressionFactory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SqlLikeBaseTable extends AbstractTable{
	/**
	 * Shared with SqlLikeBasePartition and SqlLikeBaseFragment through their own factory fields.
	 */
	protected static final VirtualTable4ExpressionFactory factory = new VirtualTable4ExpressionFactory();
	List<Partition>partitions;

	/**
	 * Requires partitions to be set; there is no null check here.
	 */
	@Override
	public Partition[] getAllPartitions() {
		return partitions.toArray(new Partition[partitions.size()]);
	}

	/**
	 * Returns an empty array when no partition accepts; any exception from a partition is rethrown
	 * as SQLException code e0049.
	 */
	@Override
	public Partition[] getPartitions(String expression, Object[] args)
			throws SQLException {
		List<Partition>temps=new ArrayList<Partition>();
		try {
			for (Partition part : partitions) {
				if (part.accept(expression, args)) {
					temps.add(part);
				}
			}
		} catch (Exception e) {
			throw new SQLException("[VDS-e0049]" + e);
		}

		return temps.toArray(new Partition[temps.size()]);
	}
	
	/**
	 * init runs after the parent stores the metadata and iterates partitions, so a null list makes
	 * this setter throw.
	 */
	@Override
	public void setMetaData(MetaData metaData) {
		super.setMetaData(metaData);
		init();
	}
	private void init(){
		for(Partition part:partitions){
			if(part instanceof SqlLikeBasePartition)
				((SqlLikeBasePartition)part).init();
		}
	}

	public List<Partition> getPartitions() {
		return partitions;
	}

	public void setPartitions(List<Partition> partitions) {
		this.partitions = partitions;
	}

	
	
}
