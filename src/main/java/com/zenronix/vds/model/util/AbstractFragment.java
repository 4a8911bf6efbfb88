/*
 * Base for Fragment types that stores the constraint returned by getConstraint, which is null
 * until setConstraint is called.
 */
package com.zenronix.vds.model.util;

import com.zenronix.vds.model.Fragment;

public abstract class AbstractFragment implements Fragment {
	private String constraint;

	@Override
	public String getConstraint() {
		return constraint;
	}

	public void setConstraint(String constraint) {
		this.constraint = constraint;
	}
}
