/*
 * Partition that can be declared as a Spring bean; its initialization callback adds nothing to the
 * inherited partition behaviour.
 */
package com.zenronix.vds.spring;

import com.zenronix.vds.model.util.SqlLikeBasePartition;

import org.springframework.beans.factory.InitializingBean;

public class CommonPartition extends SqlLikeBasePartition implements InitializingBean{
	
	@Override
	public void afterPropertiesSet() throws Exception {
	}
}
