/*
 * Describes one unit of backend work: a command with its parameters, an iteration count, a query
 * flag, the target Database and the Collector that receives the result. Plans can nest through a
 * list of child plans. toString renders the whole tree, with each level of children indented one
 * more tab.
 */
package com.zenronix.vds;

import com.zenronix.vds.backend.Database;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.util.ContextUtil;
import com.zenronix.vds.v1.plan.PredefinedExecutePlan;

import java.util.List;

public class ExecutionPlan {

	private String command;

	private Object[] parameters;

	/**
	 * Defaults to 1, unlike Context, whose iteration starts at 0.
	 */
	private int iteration = 1;

	private boolean isQuery;

	private Database database;

	private Collector collector;

	/**
	 * May be null, which toString treats as having no children.
	 */
	private List<ExecutionPlan> childs;

	private PredefinedExecutePlan planName;

	private Table table;

	public String getCommand() {
		return command;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public Database getDatabase() {
		return database;
	}

	public void setDatabase(Database database) {
		this.database = database;
	}

	public Collector getCollector() {
		return collector;
	}

	public void setCollector(Collector collector) {
		this.collector = collector;
	}

	public List<ExecutionPlan> getChilds() {
		return childs;
	}

	public void setChilds(List<ExecutionPlan> childs) {
		this.childs = childs;
	}

	public boolean isQuery() {
		return isQuery;
	}

	public void setQuery(boolean isQuery) {
		this.isQuery = isQuery;
	}

	public Object[] getParameters() {
		return parameters;
	}

	public void setParameters(Object[] parameters) {
		this.parameters = parameters;
	}

	public int getIteration() {
		return iteration;
	}

	public void setIteration(int iteration) {
		this.iteration = iteration;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();

		builder.append("Excute [" + command + "] " + ContextUtil.parameters2String(parameters) + " ON[" + database
				+ "] TO [" + collector + "]");

		// Each child's own "\n\t" breaks are widened to "\n\t\t", so deeper levels indent further.
		// Example: a grandchild line ends up two tabs deep under its parent's child.
		if (childs != null) {
			for (ExecutionPlan child : childs)
				builder.append("\n\t" + child.toString().replaceAll("\n\t", "\n\t\t"));
		}
		return builder.toString();
	}

	public PredefinedExecutePlan getPlanName() {
		return planName;
	}

	public void setPlanName(PredefinedExecutePlan planName) {
		this.planName = planName;
	}

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}
}
