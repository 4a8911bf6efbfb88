/*
 * Names one physical table of a virtual table and tests routing.
 */
package com.zenronix.vds.model;

public interface Fragment {
	
	/*通过fragment 获取实际物理表的名字.*/
	String getTableName(Table table);

	String getConstraint();
	
	boolean accept(String statement, Object[] params) throws Exception;
	
}
