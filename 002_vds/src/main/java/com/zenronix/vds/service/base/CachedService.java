/*
 * Serves query results through a cache that subclasses provide with get and set. doQuery builds a
 * key from the context's command text and bind parameters and returns the cached ResultSet on a
 * hit. On a miss it runs the loader for the current thread and stores that result. The loader is
 * kept per thread and cleared at the end of every doQuery, so setLoader must be called on the same
 * thread before each query.
 */
package com.zenronix.vds.service.base;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.service.ServiceParameter;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.ExecutionPlanUtil;

import java.sql.ResultSet;
import java.sql.SQLException;

public abstract class CachedService extends AbstractService implements Queryable{
	private static Log log = LogFactory.getLog(CachedService.class);
	/**
	 * Held per thread so that concurrent callers of one service instance each use their own
	 * loader.
	 */
	private ThreadLocal<Queryable> loader = new ThreadLocal<Queryable>();
	
	/**
	 * 将指定的ResultSet插入到缓存中
	 * @param key
	 * @param value
	 */
	abstract protected void set(String key, ResultSet value);
	
	/**
	 * 根据指定的key, 从缓存获取ResultSet
	 * @param key
	 * @return
	 */
	abstract protected ResultSet get(String key);
	
	public Queryable getLoader() {
		return loader.get();
	}

	public void setLoader(Queryable loader) {
		this.loader.set(loader);
	}

	@Override
	public Object invoke() throws SQLException{
		return doQuery();
	}
	
	@Override
	public boolean accept(ServiceParameter vdsExecuteParameter) {
		return false;
	}

	@Override
	public ResultSet doQuery() throws SQLException {
		String key = getResultSetUniqueKey();
		ResultSet rest = get(key);
		if(rest==null){
			// Only reached on a miss; if setLoader was not called on this thread, getLoader
			// returns null and this throws NullPointerException.
			rest = getLoader().doQuery();
			set(key, rest);
			log.info(key+"|SET");
		}else{
			log.info(key+"|HIT");
		}
		// Cleared on both hit and miss, so a loader serves exactly one doQuery.
		loader.set(null);
		return rest;
	}

	private String getResultSetUniqueKey() throws SQLException{
		AbstractParameters bind = super.getContext().getBindParameters();
		String key = super.getContext().getCommand()+"||"+(bind==null?"null":ExecutionPlanUtil.getParametersStr(bind));
		// A name-based UUID of "command||params" gives a fixed-length key; the same command and
		// bind values always map to the same key.
		return "vds-cached-"+java.util.UUID.nameUUIDFromBytes(key.getBytes()).toString();
	}
}
