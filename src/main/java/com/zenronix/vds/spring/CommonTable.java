/*
 * Spring-configured table that can also hold one partition, an environment and a database. After
 * properties are set, a configured single partition becomes the partition list, and then the first
 * of all partitions becomes the table's ref. createCopy clones the configured fields into a new
 * instance.
 */
package com.zenronix.vds.spring;

import com.zenronix.vds.backend.Database;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.model.util.AbstractTable;
import com.zenronix.vds.model.util.SqlLikeBaseTable;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class CommonTable extends SqlLikeBaseTable implements InitializingBean, ApplicationContextAware {
	private Environment environment;
	private Partition partition;
	private Database database;

	@Override
	public AbstractTable createCopy() {
		// Fields are set on the new instance through its setters only; afterPropertiesSet is not
		// run for the copy.
		CommonTable cpy = new CommonTable();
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

	public Database getDatabase() {
		return database;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	public Partition getPartition() {
		return partition;
	}

	public void setPartition(Partition partition) {
		this.partition = partition;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// 处理partition
		if (partition != null) {
			List<Partition> ps = new ArrayList<Partition>(1);
			ps.add(partition);
			super.setPartitions(ps);
		}

		// 再将处理的ref重新设置
		super.setRef(super.getAllPartitions()[0]);
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
	}
	
	public Environment getEnvironment() {
		return environment;
	}

	public void setEnvironment(Environment environment) {
		this.environment = environment;
	}

	
}
