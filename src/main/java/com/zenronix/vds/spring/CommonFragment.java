/*
 * Spring-configured fragment whose physical table name is the referenced table's name plus this
 * fragment's suffix, so orders with suffix _01 gives orders_01.
 */
package com.zenronix.vds.spring;

import com.zenronix.vds.model.Table;
import com.zenronix.vds.model.util.SqlLikeBaseFragment;

public class CommonFragment extends SqlLikeBaseFragment{
	public String getTableName(Table ref) {
		return ref.getName() + getSuffix();
	}
	
	@Override
	public String toString() {
		return "CommonFragment [suffix=" + super.getSuffix() + ", Constraint()=" + getConstraint() + "]";
	}
}
