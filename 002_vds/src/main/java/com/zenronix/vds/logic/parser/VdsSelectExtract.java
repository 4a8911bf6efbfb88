/*
 * Turns one parsed SELECT, already walked by visitors, into one single-table SELECT text for each
 * model table it reads, and stores each text in items under that model Table. extract gathers
 * table references from the FROM visitors and column references from the select list, WHERE, GROUP
 * BY, ORDER BY and HAVING. It then builds "SELECT cols FROM table [WHERE ...]" for each table.
 * Sub-selects in the select list, FROM and WHERE are extracted by fresh instances and merged in
 * through combineItem, which unions the column lists and joins the WHERE clauses with OR.
 * setVdsSelectVisitor must be called before extract, and extract changes the environment's current
 * concerned table as it goes.
 */
package com.zenronix.vds.logic.parser;

import com.zenronix.vds.Environment;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.logic.model.Table;
import com.zenronix.vds.logic.model.VdsModel;
import com.zenronix.vds.logic.parser.visitor.VdsExpressionVisitorAdapter;
import com.zenronix.vds.logic.parser.visitor.VdsFromItemVisitor;
import com.zenronix.vds.logic.parser.visitor.VdsSelectItemVisitor;
import com.zenronix.vds.logic.parser.visitor.VdsSelectVisitor;
import com.zenronix.vds.logic.parser.visitor.VdsWhereExpressionVisitor;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Vector;

import net.sf.jsqlparser.expression.Expression;
import net.sf.jsqlparser.schema.Column;
import net.sf.jsqlparser.statement.select.AllTableColumns;

public class VdsSelectExtract {
	protected VdsSelectVisitor vdsSelectVisitor;
	/**
	 * Keyed by model table; each value is SQL text still being edited, since combineItem rewrites
	 * the builder already in the map rather than replacing it.
	 */
	protected Map<Table, StringBuilder> items = new HashMap<Table, StringBuilder>();
	protected VdsModel vdsModel;
	private Log log = LogFactory.getLog(VdsSelectExtract.class);

	/**
	 * Blank constructor.
	 */
	public VdsSelectExtract() {
		super();
		vdsModel = Environment.getCurrentEnvironment().logic.getModel();
	}

	/**
	 * Get Hash Map of items.
	 * 
	 * @return <code>Map<Table, StringBuilder></code>
	 */
	public Map<Table, StringBuilder> getItems() {
		return items;
	}

	/**
	 * Set Hash Map of items.
	 * 
	 * @param items
	 *            <code>Map<Table, StringBuilder></code>
	 */
	public void setItems(Map<Table, StringBuilder> items) {
		this.items = items;
	}

	/**
	 * @return the vdsSelectVisitor
	 */
	public VdsSelectVisitor getVdsSelectVisitor() {
		return vdsSelectVisitor;
	}

	/**
	 * @param vdsSelectVisitor
	 *            the vdsSelectVisitor to set
	 */
	public void setVdsSelectVisitor(VdsSelectVisitor vdsSelectVisitor) {
		this.vdsSelectVisitor = vdsSelectVisitor;
	}

	/**
	 * Check tables relation drivers is same.
	 * 
	 * @param table1
	 *            Table
	 * @param table2
	 *            Table
	 * @return boolean
	 */
	public boolean isSameDriversCompare(net.sf.jsqlparser.schema.Table table1, net.sf.jsqlparser.schema.Table table2){
		VdsModel vdsModel = Environment.getCurrentEnvironment().logic.getModel();
		// Looks up each parsed table in the model by schema and name. Equal size plus containsAll
		// means {1,2} and {2,1} compare equal, while {1} and {1,2} do not.
		Collection<Integer> drivers1 = vdsModel.getSchema(table1.getSchemaName()).getTable(table1.getName()).getRelationDrivers();
		Collection<Integer> drivers2 = vdsModel.getSchema(table2.getSchemaName()).getTable(table2.getName()).getRelationDrivers();
		if(drivers1.size() == drivers2.size() && drivers1.containsAll(drivers2)){
			return true;
		}
		return false;
	}
	
	/**
	 * Perform select extract.
	 * 
	 */
	@SuppressWarnings("unchecked")
	public void extract(){
		// Collects columns from every clause with duplicates included; repeats are dropped later,
		// when each table's item is built.
		Vector<Column> columns = new Vector<Column>();
    	Vector<net.sf.jsqlparser.schema.Table> tables = new Vector<net.sf.jsqlparser.schema.Table>();
    	HashSet<String> keepColumns = new HashSet<String>();
    	// Shared by every table in the loop below, so a column name emitted for one table is not
    	// emitted again for a later one.
    	Collection<String> columnsNames = new HashSet<String>();
    	Map<String, AllTableColumns> allTableColumns = new HashMap<String, AllTableColumns>();
    	VdsModel vdsModel = Environment.getCurrentEnvironment().logic.getModel();
    	// Set by any bare "*" item, in which case every table selects all of its model columns.
    	boolean isAllColumns = false;
    	//generate table list and column list
    	for(VdsFromItemVisitor vdsFromItemVisitor: vdsSelectVisitor.getVdsFromItemVisitors()){
    		tables.addAll(vdsFromItemVisitor.getTables());
    	}
    	
    	for(VdsSelectItemVisitor vdsSelectItemVisitor: vdsSelectVisitor.getVdsSelectItemVisitors()){
    		if(vdsSelectItemVisitor.getAllColumns()!= null){
    			//all columnes
    			isAllColumns = true;
    		}else if(vdsSelectItemVisitor.getAllTableColumns() != null){
    			//all specified columes of table
    			allTableColumns.put(vdsSelectItemVisitor.getAllTableColumns().getTable().toString().toUpperCase(), vdsSelectItemVisitor.getAllTableColumns());
    		}else if(vdsSelectItemVisitor.getVdsSelectItemExpressionVisitor() != null){
    			//others expression
    			columns.addAll(vdsSelectItemVisitor.getVdsSelectItemExpressionVisitor().getColumns());
    		}
    	}
    	
    	//where item expression
    	if(vdsSelectVisitor.getVdsWhereExpressionVisitor() != null){
    		columns.addAll(vdsSelectVisitor.getVdsWhereExpressionVisitor().getColumns());	
    	}
    	
    	//group by expression visitor
    	if(vdsSelectVisitor.getVdsGroupByExpressionVisitors() != null){
	    	for(VdsExpressionVisitorAdapter vdsGroupByExpressionVisitor : vdsSelectVisitor.getVdsGroupByExpressionVisitors()){
	    		columns.addAll(vdsGroupByExpressionVisitor.getColumns());
	    	}
    	}
    	
    	//order by expression visitor
    	if(vdsSelectVisitor.getVdsOrderByExpressionVisitors() != null){
	    	for(VdsExpressionVisitorAdapter vdsOrderByExpressionVisitor : vdsSelectVisitor.getVdsOrderByExpressionVisitors()){
	    		columns.addAll(vdsOrderByExpressionVisitor.getColumns());
	    	}
    	}
    	
    	//having expression visitor
    	if(vdsSelectVisitor.getVdsHavingExpressionVisitor() != null){
    		columns.addAll(vdsSelectVisitor.getVdsHavingExpressionVisitor().getColumns());
    	}
    	
    	//for every table.
    	for(net.sf.jsqlparser.schema.Table table: tables){
    		// Must be set before the WHERE check further down, which reads this table back from
    		// the environment.
    		Environment.getCurrentEnvironment().logic.setCurrentConcernedTable(table);
    		Table vdsTable = vdsModel.getSchema(table.getSchemaName()).getTable(table.getName());
    		Collection<String> concernedTableColumns = vdsTable.getColumns();
        	StringBuilder item = new StringBuilder("SELECT ");
        	boolean hasSelectItem = false;
        	//set keeped columns
        	boolean isAllCs = false;
        	if(isAllColumns){
        		isAllCs = true;
        	}
        	// A table.* item applies when its upper-cased key equals this table's alias, name or
        	// fully qualified name; e.g. "SELECT o.* FROM S.ORDERS o" stores key "O", which
        	// matches alias o.
        	if(!isAllColumns && allTableColumns.size()>0 && ((table.getAlias() != null && allTableColumns.keySet().contains(table.getAlias().getName().toUpperCase())) || allTableColumns.keySet().contains(table.getName().toUpperCase()) || allTableColumns.keySet().contains(table.getFullyQualifiedName().toUpperCase()))){
        		isAllCs = true;
        	}
        	
        	if(isAllCs){
        		boolean isFirst = true;
        		for(String c : concernedTableColumns){
        			if(isFirst){
        				item.append(c);
        			}else{
        				item.append(new StringBuilder(" ,").append(c));
        			}
        			hasSelectItem = true;
        			isFirst = false;
        		}
        	}else{
        		
        		boolean isFirst = true;
        		boolean isConcernedColumn = false;
		    	for(Column column : columns){
		    		
		    		// Example: after "o.ID" is emitted, both "O.ID" and "ID" are recorded, so a
		    		// later bare ID, whose qualified name is just "ID", is skipped.
		    		if(columnsNames.contains(column.getFullyQualifiedName().trim().toUpperCase())){
		    			continue;
		    		}
		    		
		    		// A qualified column matches the alias case-insensitively when the table has
		    		// one, and otherwise must equal the name or fully qualified name exactly; a
		    		// bare column matches when the model table lists its upper-cased name.
		    		if(column.getTable().getName() != null){
		    			if(table.getAlias() != null){
		    				if(column.getTable().getName().equalsIgnoreCase(table.getAlias().getName())){
		    					isConcernedColumn = true;
		    				}
		    			}else if(column.getTable().getName().equals(table.getName()) || column.getTable().getName().equals(table.getFullyQualifiedName())){
		    				isConcernedColumn = true;
		    			}
		    		}else if(concernedTableColumns.contains(column.getColumnName().toUpperCase())){
		    			isConcernedColumn = true;
		    		}
		    		
		    		if(isConcernedColumn){
		    			if(isFirst){
		    				item.append(column.getColumnName());
		    				columnsNames.add(column.getColumnName().trim().toUpperCase());
		    				columnsNames.add(column.getFullyQualifiedName().trim().toUpperCase());		    				
		    			}else{
		    				item.append(new StringBuilder(" ,").append(column.getColumnName()));
		    				columnsNames.add(column.getColumnName().trim().toUpperCase());
		    				columnsNames.add(column.getFullyQualifiedName().trim().toUpperCase());	
		    			}
		    			hasSelectItem = true;
		    			isFirst = false;		    			
		    		}
		    		// Reset so each column is judged on its own.
		    		isConcernedColumn = false;
		    	}
        	}
        	
	    	//append table name
	    	item.append(new StringBuilder(" FROM ").append(table.getFullyQualifiedName()));
	    	   //add where clause
	    	if(vdsSelectVisitor.getVdsWhereExpressionVisitor() != null){
	    		Vector<ColumnWithTable> columnWithTables = new Vector<ColumnWithTable>(); 
	        	item.append(" WHERE ");
	        	// A fresh visitor over the original WHERE expression decides how much of the
	        	// filter this single-table query may keep.
	        	VdsWhereExpressionVisitor vdsWhereExpressionVisitor = new VdsWhereExpressionVisitor();
	        	Expression expression= vdsSelectVisitor.getVdsWhereExpressionVisitor().getPlainSelect().getWhere();
				expression.accept(vdsWhereExpressionVisitor);
	        	// A single expression is kept only when all of its columns lie in the current
	        	// concerned table set at the top of this loop.
	        	if(vdsWhereExpressionVisitor.isSingleExpression()){
	        		//query single table or related node tables
	        		if(ResultUtil.judgeColumnsAllInConcernedTables(vdsWhereExpressionVisitor.getColumns(), Environment.getCurrentEnvironment().logic.getCurrentConcernedTable())){
	        			// strip table qualifiers while rendering, then restore them
	        			for(Column column : vdsWhereExpressionVisitor.getColumns()){
	        				// Only qualified columns are swapped; the empty Table makes the
	        				// expression print bare column names, which fit the lone table after
	        				// FROM.
	        				if(column.getTable().getName() != null){
		        				ColumnWithTable columnWithTable = new ColumnWithTable();
			        			columnWithTable.column = column;
			        			columnWithTable.table = column.getTable();
			        			columnWithTables.add(columnWithTable);
			        			column.setTable(new net.sf.jsqlparser.schema.Table());
	        				}
	        			}
	        			item.append(new StringBuilder(expression.toString()).append(" "));
	        			if(columnWithTables.size()>0){
			        		for(ColumnWithTable columnWithTable: columnWithTables){
			        			// Qualifiers are put back because these Column objects belong to
			        			// the parsed statement, which later tables in this loop and the
			        			// sub-select passes still read.
			        			columnWithTable.column.setTable(columnWithTable.table);
			        		}
			        	}
	        		}else{
	        			// When the filter names columns outside this table it cannot run here, so
	        			// the table is read without a filter.
	        			item.append(" 1=1 ");
	        		}
	        	}else{
	        		//query the drivers table.
	        		//drivers table.
	        		item.append(new StringBuilder(expression.toString()).append(" "));
	        		// In this branch the whole WHERE text is copied with its qualifiers, and
	        		// rollback runs on the visitor afterward.
	        		vdsWhereExpressionVisitor.rollback();
	        	}
	    	}
	    	
	    	//update item.
	    	if(hasSelectItem){
	    		if(items.get(vdsTable) != null){
	    			combineItem(items.get(vdsTable), item);
	    		}else{
	        		items.put(vdsTable, item);
	    		}
	    		log.debug(item.toString());
	    	}
	    	
    	}
    	
    	//visit select item subselect if exists
    	for (VdsSelectItemVisitor vdsSelectItemVisitor: vdsSelectVisitor.getVdsSelectItemVisitors()){
    		if(vdsSelectItemVisitor.getVdsSelectItemExpressionVisitor() != null && vdsSelectItemVisitor.getVdsSelectItemExpressionVisitor().getSubSelectVisitors() != null){
    			
	    		// Each nested SELECT gets its own extractor, which recurses the same way, so
	    		// sub-selects at any depth end up merged into this map.
	    		for(VdsSelectVisitor tmpVdsSelectVisitor : vdsSelectItemVisitor.getVdsSelectItemExpressionVisitor().getSubSelectVisitors()){
    				VdsSelectExtract tmpvVdsSelectExtract = new VdsSelectExtract();
    				tmpvVdsSelectExtract.setVdsSelectVisitor(tmpVdsSelectVisitor);
    				tmpvVdsSelectExtract.extract();

    				for(Map.Entry<Table, StringBuilder> itemSet : tmpvVdsSelectExtract.getItems().entrySet()){
    					// An existing item for the model table absorbs the nested one; otherwise
    					// the nested builder itself is stored.
    					if(items.get(itemSet.getKey()) != null){
    						combineItem(items.get(itemSet.getKey()), itemSet.getValue());
    					}else{
	    					items.put(itemSet.getKey(), itemSet.getValue());
	    					log.debug(itemSet.getValue().toString());
    					}
    				}
    			}
    		}
    	}
    	
    	//visit from item subselect
    	for (VdsFromItemVisitor vdsFromItemVisitor: vdsSelectVisitor.getVdsFromItemVisitors()){
    		// FROM sub-selects, e.g. FROM (SELECT ...) x, are extracted and merged exactly like
    		// select-list ones.
    		for(VdsSelectVisitor tmpVdsSelectVisitor : vdsFromItemVisitor.getSubSelectVisitors()){
    			VdsSelectExtract tmpvVdsSelectExtract = new VdsSelectExtract();
    			tmpvVdsSelectExtract.setVdsSelectVisitor(tmpVdsSelectVisitor);
    			tmpvVdsSelectExtract.extract();
    			for(Map.Entry<Table, StringBuilder> itemSet : tmpvVdsSelectExtract.getItems().entrySet()){
    				if(items.get(itemSet.getKey()) != null){
    					combineItem(items.get(itemSet.getKey()), itemSet.getValue());
    				}else{
    					items.put(itemSet.getKey(), itemSet.getValue());
    					log.debug(itemSet.getValue().toString());
    				}
    			}
    		}
    	}

    	//visit where item subselect if exists
    	VdsExpressionVisitorAdapter vdsWhereExpressionVisitorAdapter= vdsSelectVisitor.getVdsWhereExpressionVisitor();
    	if(vdsWhereExpressionVisitorAdapter != null){
    		// Sub-selects inside WHERE, such as IN (SELECT ...), are extracted using only their
    		// own clauses, then merged the same way.
    		for(VdsSelectVisitor tmpVdsSelectVisitor : vdsWhereExpressionVisitorAdapter.getSubSelectVisitors()){
    			VdsSelectExtract tmpvVdsSelectExtract = new VdsSelectExtract();
    			tmpvVdsSelectExtract.setVdsSelectVisitor(tmpVdsSelectVisitor);
    			tmpvVdsSelectExtract.extract();
    			for(Map.Entry<Table, StringBuilder> itemSet : tmpvVdsSelectExtract.getItems().entrySet()){
    				if(items.get(itemSet.getKey()) != null){
    					combineItem(items.get(itemSet.getKey()), itemSet.getValue());
    				}else{
    					items.put(itemSet.getKey(), itemSet.getValue());
    					log.debug(itemSet.getValue().toString());
    				}
    			}
    		}
    	}
	}
	
	/**
	 * Combine two items.
	 * 
	 * @param item1
	 *            StringBuilder
	 * @param item2
	 *            StringBuilder
	 */
	public void combineItem(StringBuilder item1, StringBuilder item2){
		Collection<String> itemColumns = new HashSet<String>();
		String item1_s = item1.toString();
		int selectPos1 = item1_s.indexOf("SELECT");
		int fromPos1 = item1_s.indexOf(" FROM ");
		int wherePos1 = item1_s.indexOf(" WHERE ");
		int selectPos2 = item2.indexOf("SELECT");
		int fromPos2 = item2.indexOf(" FROM ");
		int wherePos2 = item2.indexOf(" WHERE ");
		// The offsets assume both builders were made by extract: "SELECT" plus 6 lands just after
		// the keyword, and splitting on commas and trimming undoes the " ," separators.
		String[] item1Columns = item1_s.substring(selectPos1 + 6, fromPos1).split(",");
		for(String item1Column: item1Columns){
			itemColumns.add(item1Column.trim());
		}
		
		String[] item2Columns = item2.substring(selectPos2 + 6, fromPos2).split(",");
		for(String item2Column: item2Columns){
			itemColumns.add(item2Column.trim());
		}
		
		//select
		item1.replace(selectPos1 + 7, item1.length(), "");
		boolean isFirst = true;
		// The HashSet drops duplicate names, and its iteration order, not the original order, sets
		// the column order.
		for(String itemColumn: itemColumns){
			if(isFirst){
				item1.append(itemColumn);
			}else{
				item1.append(new StringBuilder(" ,").append(itemColumn));
			}
			isFirst = false;
		}
		//from
		if(wherePos2 == -1){
			// Starting at the space in front of "FROM" keeps that space. The FROM part always
			// comes from item2.
			item1.append(item2.substring(fromPos2));
		}else{
			// With a WHERE present, the copy stops just after the space before it, e.g. " FROM S.T
			// ", leaving room for the merged clause.
			item1.append(item2.substring(fromPos2, wherePos2 + 1));	
		}
		
		//where
		if(!(wherePos1 == -1 || wherePos2 == -1)){
			// Offset 6 from the space before WHERE lands on the space after it. Example: "SELECT A
			// ,B FROM S.T WHERE A=1 " merged with "SELECT B ,C FROM S.T WHERE C=2 " gives "SELECT
			// A ,B ,C FROM S.T WHERE ( A=1 ) or ( C=2 )", with the columns in set order.
			StringBuilder whereClause = new StringBuilder("WHERE (");
			whereClause.append(item1_s.substring(wherePos1 + 6));
			whereClause.append(") or (");
			whereClause.append(item2.substring(wherePos2 + 6));
			whereClause.append(")");
			item1.append(whereClause);
		}
	}
	
}
