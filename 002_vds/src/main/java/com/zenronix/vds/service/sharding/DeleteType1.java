/*
 * Sends a DELETE only to the drivers named by its parse result, by overriding the two hooks that
 * CommonUpdateService.doUpdate calls. doUpdate first calls initSqlParserStatement, which sets
 * statementDeleteType1 and calls its init. It then rewrites result.sql with replaceBindNum and
 * calls addSharding. addSharding reads relationalDrivers and sql from that same result object, so
 * it depends on the field that the first hook sets.
 */
package com.zenronix.vds.service.sharding;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.parser.statement.StatementDeleteType1;
import com.zenronix.vds.logic.sharding.UpdateHandler;
import com.zenronix.vds.service.ServiceParameter;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.ExecutionPlanUtil;

import java.sql.SQLException;
import java.util.List;

/**
 * Vds针对Delete语句的处理类 <br>
 * 将Delete语句分发到解析得到的相关部署点库执行
 */
public class DeleteType1 extends CommonUpdateService {

	/**
	 * 日志配置信息
	 */
	private static Log log = LogFactory.getLog(DeleteType1.class);

	/**
	 * Delete语句的解析结果<br>
	 */
	private StatementDeleteType1 statementDeleteType1;

	/**
	 * 该方法返回false
	 * 
	 * @param parameter
	 *            ServiceParameter
	 * @return 返回false
	 */
	public boolean accept(ServiceParameter parameter) {
		return false;
	}

	/**
	 * 更新Delete语句请求并执行
	 * 
	 * @throws SQLException
	 *             .
	 * @return 更新返回更新影响的行数
	 */
	public Object invoke() throws SQLException {
		return super.invoke();
	}
	/**
	 * 确定此语句是否为查询语句。SQL DDL命令如 CREATE TABLE，DROP TABLE，INSERT, UPDATE,
	 * DELETE 以及 ALTER TABLE之类不会被确认为查询语句。
	 * 
	 * @return boolean
	 */
	public boolean isQuery() {
		return false;
	}
	/**
	 * 初始化SqlParserStatement <br>
	 * @see com.zenronix.vds.service.sharding.CommonUpdateService#initSqlParserStatement()
	 */
	@SuppressWarnings("boxing")
	public void initSqlParserStatement() {
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("execute sql=[").append(this.getContext().getVdsSqlParserStatement().result.sql).append("]").toString());
		}
		// The parser stores a service class name in result.type; when it names this class, the
		// parsed statement is already a StatementDeleteType1 and can be cast.
		if (this.getClass().getName().equals(this.getContext().getVdsSqlParserStatement().result.type)) {
			this.statementDeleteType1 = (StatementDeleteType1) this.getContext().getVdsSqlParserStatement();
		} else {
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder("Use type=[com.zenronix.vds.service.sharding.DeleteType1], but parse to type:")
						.append(this.getContext().getVdsSqlParserStatement().result.type).toString());
			}
			// Otherwise a StatementDeleteType1 is built around the same result object, and
			// result.type is overwritten with this class name, so the context's statement now
			// records DeleteType1 as well.
			this.statementDeleteType1 = new StatementDeleteType1();
			this.statementDeleteType1.result = this.getContext().getVdsSqlParserStatement().result;
			this.statementDeleteType1.result.type = this.getClass().getName();
			this.statementDeleteType1.vdsStatementVisitor = this.getContext().getVdsSqlParserStatement().vdsStatementVisitor;
			this.statementDeleteType1.vdsSelectVisitor = this.statementDeleteType1.vdsStatementVisitor.getVdsSelectVisitor();
			this.statementDeleteType1.setService();
		}
		// Runs in both branches; addSharding later reads result.relationalDrivers and result.sql,
		// which come after this call.
		this.statementDeleteType1.init();
	}

	/**
	 * 将Delete语句分发到解析得到的相关部署点库<br>
	 * @param handler           UpdateHandler
	 * @param executionPlanList String 
	 * @throws SQLException .
	 */
	@SuppressWarnings("boxing")
	protected void addSharding(UpdateHandler handler, List<String> executionPlanList) throws SQLException {
		AbstractParameters parameters = this.getContext().getBindParameters();
		// Each related driver gets the same result.sql, which by now is the replaceBindNum output
		// because the parent rewrites that shared field before calling this hook; an empty driver
		// list adds no sharding.
		for (int id : this.statementDeleteType1.result.relationalDrivers) {
			if (log.isDebugEnabled()) {
				log.debug(new StringBuilder(String.valueOf(super.getServiceCode())).append("|RelationalDrivers|").append(id).toString());
			}
			handler.addSharding(id, this.statementDeleteType1.result.sql);
			// One plan entry per driver, printed by the parent after the handler runs.
			ExecutionPlanUtil.add(executionPlanList, id, this.statementDeleteType1.result.sql, parameters);
		}
	}

}
