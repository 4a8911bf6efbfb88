/*
 * Fragment whose table name is the table's name plus its suffix, so orders and _01 give orders_01;
 * accept matches every expression.
 */
package com.zenronix.vds.spring.partition;

import com.zenronix.vds.model.Table;
import com.zenronix.vds.model.util.AbstractFragment;

@Deprecated
public class SimplifiedFragment extends AbstractFragment {
	private String suffix;
	

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getTableName(Table table) {
		return table.getName()+suffix;
	}

	public String toString() {
		return "SimplifiedFragment [suffix=" + suffix + "]";
	}

	@Override
	public boolean accept(String expression, Object[] args) throws Exception {
		return true;
	}
}
