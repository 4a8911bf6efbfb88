/*
 * Registers itself under "UpdateDB" and stores a boolean under UpdateDB.ON_OFF. It is false only
 * when the argument's text is "false" in any case, and true for any other value. A missing or null
 * argument leaves the option unset.
 */
package com.zenronix.vds.service.option;

import com.zenronix.vds.util.VdsContext;

public class UpdateDBOption implements Option {

	
	static {
		OptionManager.registerOption("UpdateDB", new UpdateDBOption());
	}

	@Override
	public void action(VdsContext.Service ctx, Object[] args) {
		
		if(args==null || args.length < 1 || args[0] == null){
			return ;
		}
		
		Object arg1 = args[0];
		boolean updateDB = true;
		if("false".equals(arg1.toString().toLowerCase())) updateDB = false;
		ctx.setOption(UpdateDB.ON_OFF, updateDB);

	}
	
}
