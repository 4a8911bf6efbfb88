/*
 * Abstract parameter set that adds a service code and named global options, each option carrying a
 * name and an argument array; the three Class constants name the option, command and parameter
 * types.
 */
package com.zenronix.vds.parameter;

import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.CommonParameters;

import java.util.Collection;

public abstract class ServiceParameter extends CommonParameters {

    public static interface Option {
        String getName();

        Object[] getArgs();
    }

    public static final Class<?> OPTION_TYPE = Option.class;
    public static final Class<?> COMMAND_TYPE = String.class;
    public static final Class<?> PARAMETER_TYPE = AbstractParameters.class;

    public abstract String getServiceCode();

    public abstract Option getGlobalOption(String key);

    public abstract Collection<Option> getAllGlobalOption();

}
