/*
 * Holds a service script and its settings from properties: UserScript, ServiceCode and IsQuery.
 * isQuery decides whether the script is a query. An explicit IsQuery of "1" or "0" wins, and a
 * warning is logged when the SQL parser's result in the context disagrees. Without it, the parser
 * result decides, so a context must be set before isQuery is called.
 */
package com.zenronix.vds.service.base;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.service.ServiceParameter;
import com.zenronix.vds.util.VdsContext;

import java.sql.SQLException;
import java.util.Properties;

public abstract class PreparedService extends AbstractService{
	private String script;
	/**
	 * -1 means IsQuery was not given, 1 forces query, 0 forces non-query.
	 */
	private int queryFlag = -1;
	private String serviceCode;

	private Log log = LogFactory.getLog(PreparedService.class);
	
	public String getServiceCode() {
		return serviceCode;
	}

	@Override
	public void setProperties(Properties properties){
		super.setProperties(properties);
		script = properties.getProperty("UserScript");
		serviceCode = properties.getProperty("ServiceCode");
		
		String query = getProperties().getProperty("IsQuery");
		//如果query不为空且为1，则脚本是一个查询语句
		if(query!=null && query.equals("1")) queryFlag = 1;
		else if(query!=null && query.equals("0")) queryFlag = 0;
	}
	
	public PreparedService(){
	}
	
	/**
	 * 当前语句是否为一个查询语句
	 * @return
	 */
	public boolean isQuery(){
		boolean isQuery = false;
		if(queryFlag == 1){
			isQuery = true;
			if(!getContext().getVdsSqlParserStatement().result.isQuery){
				log.warn("Sql=["+script+"] seems like not a query, but set isQuery=true.");
			}
		}else if(queryFlag == 0){
			isQuery = false;
			if(getContext().getVdsSqlParserStatement().result.isQuery){
				log.warn("Sql=["+script+"] seems like a query, but set isQuery=false.");
			}
		}else{
			// No explicit setting, so the parsed statement alone decides.
			isQuery =getContext().getVdsSqlParserStatement().result.isQuery;
		}
		return isQuery;
	}

	public String getScript() {
		return script;
	}

	@Override
	public Object invoke() throws SQLException{
		return null;
	}

	@Override
	public boolean accept(ServiceParameter vdsExecuteParameter) {
		return false;
	}
	
	@Override
	public void setContext(VdsContext.Service context) {
		super.setContext(context);
	}

	
}
