/*
 * Registers itself under "Cached" when the class loads; action stores the first argument as the
 * TTL option and does nothing for missing or null arguments.
 */
package com.zenronix.vds.service.option;

import com.zenronix.vds.util.VdsContext;

public class CachedOption implements Option {

	static {
		OptionManager.registerOption("Cached", new CachedOption());
	}

	@Override
	public void action(VdsContext.Service ctx, Object[] args) {
		
		if(args==null || args.length < 1 || args[0] == null){
			return ;
		}
		
		ctx.setOption(Cached.TTL, args[0]);
	}
	
}
