/*
 * Contract for a named option that changes a service context. The nested classes hold the integer
 * keys passed to ctx.setOption.
 */
package com.zenronix.vds.service.option;

import com.zenronix.vds.util.VdsContext;

public interface Option {
	void action(VdsContext.Service ctx, Object[] args);
	
    public class DataSource {
    	public static final int DBID = 2; //指定使用区库id,  为 -1 时, 未分配
    }
    
    public class Cached {
    	public static final int TTL = 1;  
    }
    
    public class Dialect {
    	public static final int NAME = 3;  //jdbc方言名称
    	public static final int TYPE = 4;  //vds内部方言
    }
    
    /**
     * Uses key 2 like DataSource.DBID, so whichever option runs later overwrites the other's id.
     */
    public class Router {
    	public static final int DBID = 2; //指定使用区库id,  为 -1 时, 未分配
    }
    
    public class UpdateDB {
    	public static final int ON_OFF = 5;
    }
}
