package com.zenronix.vds.service.sharding;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logic.parser.ResultUtil;
import com.zenronix.vds.logic.sharding.CommonUpdate;
import com.zenronix.vds.logic.sharding.UpdateHandler;
import com.zenronix.vds.service.ServiceParameter;
import com.zenronix.vds.service.base.PreparedService;
import com.zenronix.vds.service.base.Updateable;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.ExecutionPlanUtil;
import com.zenronix.vds.util.VdsContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Vds SQL更新操作分发到各个部署点库进行处理 <br>
 * DeleteType1的父类
 * <br>
 * =====Invoke the doUpdate method， To handle SQL updates<br>
 * =====Invoke the addSharding method，which subclasses may override
 * <br>CommonUpdateService.doUpdate
 */
public class CommonUpdateService extends PreparedService implements Updateable {

	/**
	 * @throws SQLException .
	 * @return 更新影响的记录数
	 */
	public Object invoke() throws SQLException {
		// Every call goes through doUpdate, so the result is always the update count boxed as an
		// Integer.
		return this.doUpdate();
	}

	/**
	 * 初始化SqlParserStatement .
	 */
	public void initSqlParserStatement() {
	}

	/**
	 * Vds SQL更新操作默认分发到所有的部署点库 <br>
	 * =====添加SQL处理<br>
	 * CommonUpdateService.addSharding<br>
	 * @throws SQLException  .
	 * @param handler UpdateHandler
	 * @param executionPlanList String
	 */
	protected void addSharding(UpdateHandler handler, List<String> executionPlanList) throws SQLException {
		// Default routing sends the statement to every configured driver id, and the execution
		// plan list stays empty.
		for (int id : Environment.getCurrentEnvironment().driver.getAllDriverId()) {
			handler.addSharding(id);
		}
	}

	/**
	 * @param parameter ServiceParameter
	 * @return 该方法返回false
	 */
	public boolean accept(ServiceParameter parameter) {
		return false;
	}

	/**
	 * Vds SQL更新操作分发到各个部署点库进行处理 <br>
	 * =====初始化SQL解析<br>
	 * =====添加SQL处理<br>
	 * =====从参数设定中获取更新提交参数<br>
	 * =====执行SQL<br>
	 * @throws SQLException .
	 * @return 更新影响的记录数
	 */
	public int doUpdate() throws SQLException {
		// This must run first, because subclasses prepare their parse result here before the SQL
		// is read below.
		this.initSqlParserStatement();

		AbstractParameters parameters = this.getContext().getBindParameters();
		VdsContext.Service ctx = this.getContext();
		String command = this.getContext().getVdsSqlParserStatement().result.sql;
		// The bind markers are rewritten in place on the shared parse result, so the handler and
		// any later reader get the rewritten text.
		this.getContext().getVdsSqlParserStatement().result.sql = ResultUtil.replaceBindNum(this.getContext().getVdsSqlParserStatement().result.sql);

		command = this.getContext().getVdsSqlParserStatement().result.sql;
		UpdateHandler handler = new CommonUpdate();
		handler.init(super.getContext().getVdsContext().getLogic());
		handler.setOriginalStatement(command, parameters);
		List<String> executionPlanList = new ArrayList<String>();
		this.addSharding(handler, executionPlanList);
		try {
			// Option 5 is read with true as the fallback. When it is false nothing is run, but the
			// handler is still closed and its count returned.
			boolean isUpdateDB = ctx.getOption(5, Boolean.valueOf(true)).booleanValue();
			if (isUpdateDB) {
				handler.run();
			}
		} catch (Throwable e) {
			throw new SQLException(e);
		} finally {
			handler.close();
		}
		ExecutionPlanUtil.print(executionPlanList);
		return handler.getUpdateCount();
	}

}
