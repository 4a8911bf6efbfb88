/*
 * Sends an update statement's SQL unchanged to each id in its parse result's relational driver
 * list, through the UpdateHandler passed in by the caller. initSqlParserStatement fills the
 * statementUpdateType1 field, and addSharding reads it, so it must run before addSharding. Every
 * target gets the full set of bind parameters, and one execution plan entry is added per driver.
 * invoke adds nothing to the inherited behaviour.
 */
package com.zenronix.vds.service.sharding;

import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.parser.statement.StatementUpdateType1;
import com.zenronix.vds.logic.sharding.UpdateHandler;
import com.zenronix.vds.service.ServiceParameter;
import com.zenronix.vds.util.AbstractParameters;
import com.zenronix.vds.util.ExecutionPlanUtil;

import java.sql.SQLException;
import java.util.List;

public class UpdateType1 extends CommonUpdateService {

	private static Log log = LogFactory.getLog(UpdateType1.class);

	private StatementUpdateType1 statementUpdateType1;
	
	public boolean accept(ServiceParameter parameter) {
		return false;
	}

	protected void addSharding(UpdateHandler handler, List<String> executionPlanList) throws SQLException {
		AbstractParameters parameters = super.getContext().getBindParameters();
		
		// This reads relationalDrivers, not globalRelationalDrivers, and an empty list registers
		// no target at all.
		for (int id : statementUpdateType1.result.relationalDrivers) {
			if(log.isDebugEnabled()){
				log.debug(new StringBuilder(String.valueOf(super.getScript())).append("|RelationalDriverId=[").append(id).append("]").toString());
			}
			handler.addSharding(id, statementUpdateType1.result.sql);
			ExecutionPlanUtil.add(executionPlanList, id, statementUpdateType1.result.sql, parameters);
		}
	}

	/**
	 * Overridden only to delegate, so the inherited update flow is unchanged.
	 */
	public Object invoke() throws SQLException {
		return super.invoke();
	}

	public boolean isQuery() {
		return false;
	}

	public void initSqlParserStatement() {
		if(log.isDebugEnabled()){
			log.debug(new StringBuilder("execute sql=[").append(getContext().getVdsSqlParserStatement().result.sql).append("]").toString());
		}

		// A parse typed as this class is cast and reused; otherwise a new statement wraps the
		// shared parsed result and visitors, and result.type is overwritten on that shared result.
		if (this.getClass().getName().equals(getContext().getVdsSqlParserStatement().result.type)) {
			statementUpdateType1 = (StatementUpdateType1) getContext().getVdsSqlParserStatement();
		} else {
			if(log.isDebugEnabled()){
				log.debug(new StringBuilder("Use type=[com.zenronix.vds.service.sharding.UpdateType1], but parse to type:").append(getContext().getVdsSqlParserStatement().result.type).toString());
			}
			statementUpdateType1 = new StatementUpdateType1();
			statementUpdateType1.result = getContext().getVdsSqlParserStatement().result;
			statementUpdateType1.result.type = this.getClass().getName();
			statementUpdateType1.vdsStatementVisitor = getContext().getVdsSqlParserStatement().vdsStatementVisitor;
			statementUpdateType1.vdsSelectVisitor = statementUpdateType1.vdsStatementVisitor.getVdsSelectVisitor();
			statementUpdateType1.setService();
		}
	}
}
