/*
 * Parameter set for a service call that also carries a service code and named global options, each
 * option being a name with argument values. The three type constants name the option, command and
 * parameter types.
 */
package com.zenronix.vds.service;

import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.CommonParameters;

import java.util.Collection;

public abstract class ServiceParameter extends CommonParameters {

	public static interface Optional {
		public abstract String getName();

		public abstract Object[] getArgs();
	}

	public static final Class<?> OPTIONAL_TYPE = Optional.class;
	public static final Class<?> COMMAND_TYPE = String.class;
	public static final Class<?> PARAMETER_TYPE = AbstractParameters.class;

	public abstract String getServiceCode();

	public abstract Optional getGlobalOption(String paramString);

	public abstract Collection<Optional> getAllGlobalOption();
}
