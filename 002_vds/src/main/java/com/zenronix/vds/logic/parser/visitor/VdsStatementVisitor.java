/*
 * Picks the service that will run one parsed statement and builds the Result that says which
 * tables and drivers it touches. A SELECT is handed to VdsSelectVisitor, and the type depends on
 * how many drivers its result reaches. DELETE, UPDATE and INSERT record a fixed type and their
 * target tables; INSERT also builds the Result at once and lists its columns. getResult builds a
 * Result lazily from type, table and tables, fills in missing schema names from the current
 * environment's model, and caches it. Any other statement kind leaves the visitor unchanged.
 */
package com.zenronix.vds.logic.parser.visitor;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logic.model.Schema;
import com.zenronix.vds.logic.parser.Result;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.schema.Table;
import net.sf.jsqlparser.statement.StatementVisitor;
import net.sf.jsqlparser.statement.Statements;
import net.sf.jsqlparser.statement.alter.Alter;
import net.sf.jsqlparser.statement.create.index.CreateIndex;
import net.sf.jsqlparser.statement.create.table.CreateTable;
import net.sf.jsqlparser.statement.create.view.CreateView;
import net.sf.jsqlparser.statement.delete.Delete;
import net.sf.jsqlparser.statement.drop.Drop;
import net.sf.jsqlparser.statement.execute.Execute;
import net.sf.jsqlparser.statement.insert.Insert;
import net.sf.jsqlparser.statement.replace.Replace;
import net.sf.jsqlparser.statement.select.Select;
import net.sf.jsqlparser.statement.truncate.Truncate;
import net.sf.jsqlparser.statement.update.Update;

/**
 * StatementVisitor的实现类，确定type是通过这个类去实现的
 */
public class VdsStatementVisitor implements StatementVisitor {
	/**
	 * When set, this single table is used; otherwise getResult resolves every entry of tables.
	 */
	private Table table;
	private Collection<Table> tables;
	private String type;
	private Result result;
	private VdsSelectVisitor vdsSelectVisitor;
	/**
	 * Holds a failure from building a select's result; getResult rethrows it on every call.
	 */
	private SQLException selectException;
	
	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	@Override
	public void visit(Select select) {
		vdsSelectVisitor = new VdsSelectVisitor();
		select.getSelectBody().accept(vdsSelectVisitor);
		try {
			vdsSelectVisitor.buildResult();
		} catch (SQLException e) {
			// visit cannot throw: getResult throws it instead.
			selectException = e;
		}
		this.result = vdsSelectVisitor.getResult();
		
		// Exactly one driver means a single-database service. Zero or several drivers choose the
		// sharding type; a join of tables on drivers 1 and 2 gives size 2 and therefore the
		// sharding type.
		if(this.result.globalRelationalDrivers.size() == 1){
			this.result.type = "com.zenronix.vds.service.single.CommonService";//单库
		}else{//多库
			this.result.type = "com.zenronix.vds.service.sharding.SelectType2";
		}
		this.type = vdsSelectVisitor.getResult().type;
		this.result.isQuery = true;
	}
	
	public VdsSelectVisitor getVdsSelectVisitor() {
		return vdsSelectVisitor;
	}

	public void setVdsSelectVisitor(VdsSelectVisitor vistor) {
		this.vdsSelectVisitor = vistor;
	}

	@Override
	public void visit(Delete delete) {
		this.type = "com.zenronix.vds.service.sharding.DeleteType1";
		table = delete.getTable();
	}

	@Override
	public void visit(Update update) {
		this.type = "com.zenronix.vds.service.sharding.UpdateType1";
		// An UPDATE naming several tables leaves table null, so getResult resolves each of them.
		tables = update.getTables();
		if (tables.size() == 1) {
			table = tables.iterator().next();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void visit(Insert insert) {
		this.type = "com.zenronix.vds.service.sharding.InsertType1";
		table = insert.getTable();
		List<Column> cols = insert.getColumns();
		try {
			// If getResult throws, the partly filled Result it already stored is dropped,
			// so a later getResult call reports the error again.
			this.result = getResult();
		} catch (SQLException e) {
			e.printStackTrace();
			this.result = null;
			return;
		}
		// Column names keep the order of the INSERT column list, and the list stays empty when the
		// statement names no columns.
		this.result.columns = new Vector<>();
		if (cols != null) {
			for (Column col : cols) {
				this.result.columns.add(col.getColumnName());
			}
		}
	}

	@Override
	public void visit(Replace replace) {
		
	}

	@Override
	public void visit(Drop drop) {
	}

	@Override
	public void visit(Truncate truncate) {
		
	}

	@Override
	public void visit(CreateTable createTable) {
		
	}

	/**
	 * Schema names are filled in for every table in tables first, then for the single table.
	 */
	private void addSchema() {
		if (tables != null) {
			for (Table tab : tables) {
				addSchema(tab);
			}
		}
		if (this.table != null) {
			addSchema(this.table);
		}
	}
	
	private void addSchema(Table tab) {
		// Only tables without a schema are changed. If the name exists in several schemas, the
		// last match in getAllSchemas order wins. If it exists in none, the schema stays null and
		// the later lookup throws.
		if (tab.getSchemaName() == null) {
			for (Schema schema : Environment.getCurrentEnvironment().logic.getModel().getAllSchemas()) {
				if (schema.getTable(tab.getName()) != null) {
					tab.setSchemaName(schema.getName());
				}
			}
		}
	}

	/**
	 * The first call fixes the Result. Later changes to type, table or tables are not reflected
	 * unless setResult replaces it. A select whose result could not be built throws its error.
	 */
	public Result getResult() throws SQLException {
		if (selectException != null) {
			throw selectException;
		}
		// A cached result is returned as is, including one handed in through setResult.
		if(this.result != null){
			return this.result;
		}
		this.result = new Result();
		this.result.type = this.type;
		addSchema();
		// One of table or tables must have been set by a visit before the first call, since this
		// branch iterates tables.
		if (this.table == null) {
			result.relationalDrivers = new HashSet<>();
			for (Table tab : this.tables) {
				addRelationalTables(result, tab);
				addRelationalDrivers(result, tab);
			}
		}
		else {
			// tableName is set only when a single target table is known.
			this.result.tableName = table.getName();
			addRelationalTables(result, this.table);
			addRelationalDrivers(result, this.table);
		}
		result.globalRelationalDrivers.addAll(result.relationalDrivers);
		result.globalRelationalTables.addAll(result.relationalTables);
		return result;
	}
	
	/**
	 * Throws when the schema name is missing or empty, when the schema is unknown, or when it has
	 * no table of that name; otherwise adds the model table to relationalTables.
	 */
	private void addRelationalTables(Result result, Table tab) throws SQLException{
		if(tab.getSchemaName() == null || tab.getSchemaName().isEmpty()){
			throw new SQLException("Table[" + tab.getName() + "] 不存在或无法确定Schema(用户名)");
		}
		if (result.relationalTables == null) {
			result.relationalTables = new HashSet<>();
		}
		Environment environment = Environment.getCurrentEnvironment();
		Schema schema = environment.logic.getModel().getSchema(tab.getSchemaName());
		if (schema != null) {
			com.zenronix.vds.logic.model.Table t = schema.getTable(tab.getName());
			if (t != null) {
				result.relationalTables.add(t);
			}
			else {
				throw new SQLException("Table[" + tab.getName() + "]不存在");
			}
		}
		else {
			throw new SQLException("Schema[" + tab.getSchemaName() + "]不存在");
		}
	}
	
	private void addRelationalDrivers(Result result, Table tab) throws SQLException {
		if(tab.getSchemaName() == null || tab.getSchemaName().isEmpty()){
			throw new SQLException("Table[" + tab.getName() + "] 无法确定Schema(用户名)");
		}
		// The model returns a driver id, or a negative code when it cannot give one directly.
		int id = Environment.getCurrentEnvironment().logic.getModel()
				.getRelationDriverId(tab.getSchemaName(), tab.getName());
		if (result.relationalDrivers == null) {
			result.relationalDrivers = new HashSet<Integer>();
		}
		// -3: table is sharded over several drivers, -1: schema does not exist
		if(id > 0){
			result.relationalDrivers.add(id);
		}else if(id == -3){
			result.relationalDrivers.addAll(Environment.getCurrentEnvironment().logic.getModel()
					.getRelationDrivers(tab.getSchemaName(), tab.getName()));
		}else if(id == -1){
			throw new SQLException("Schema[" + tab.getSchemaName() + "]不存在");
		}else{
			throw new SQLException("Table[" + tab.getName() + "]不存在");
		}
	}

	@Override
	public void visit(CreateIndex createIndex) {
		
	}

	@Override
	public void visit(CreateView createView) {
		
	}

	@Override
	public void visit(Alter alter) {
		
	}

	@Override
	public void visit(Statements stmts) {
		
	}

	@Override
	public void visit(Execute execute) {
		
	}

	public String getType() {
		return type;
	}

	/**
	 * Changing the type affects getResult only before its first call, because the result is cached
	 * afterwards.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setResult(Result result) {
		this.result = result;
	}
	
	
}
