/*
 * Registers itself under "Dialect" and stores the dialect name and internal dialect type for
 * ORACLE or MYSQL, matched in any case.
 */
package com.zenronix.vds.service.option;

import com.zenronix.vds.Environment;
import com.zenronix.vds.util.VdsContext;

public class DialectOption implements Option {
	static{
		OptionManager.registerOption("Dialect", new DialectOption());
	}

	@Override
	public void action(VdsContext.Service ctx, Object[] args) {
		// Needs a non-empty args whose first element is a String or null; any other name leaves
		// both options unset.
		String dialect = (String)args[0];
		if("ORACLE".equalsIgnoreCase(dialect)){
			ctx.setOption(Dialect.NAME, "ORACLE");
			ctx.setOption(Dialect.TYPE, Environment.JdbcDialect.ORACLE);
			return;
		}
		
		if("MYSQL".equalsIgnoreCase(dialect)){
			ctx.setOption(Dialect.NAME, "MYSQL");
			ctx.setOption(Dialect.TYPE, Environment.JdbcDialect.MYSQL);
			return;
		}
	}

}
