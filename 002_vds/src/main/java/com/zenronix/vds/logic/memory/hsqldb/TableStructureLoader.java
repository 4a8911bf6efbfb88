/*
 * Contract for loading table definitions for a driver under owner/filter conditions; the Oracle
 * implementation needs setEnvironment called before load.
 */
package com.zenronix.vds.logic.memory.hsqldb;

import com.zenronix.vds.Environment;
import com.zenronix.vds.driver.VdsDriver;
import com.zenronix.vds.logic.model.Table;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface TableStructureLoader {
	List<Table> load(VdsDriver driver,Collection<Map.Entry<String,String>> conds);
    void setEnvironment(Environment environment);
}
