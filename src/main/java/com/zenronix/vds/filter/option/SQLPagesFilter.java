/*
 * Applies each SQL_PAGE option by wrapping commands in the execution plan tree in dialect-specific
 * paging SQL. A plan with no children, or a root with its own database, gets the exact requested
 * page. Below the root, children get rows from the first up to the end of the page, so the
 * parent's merge can cut the page itself. A SELECTTYPE2 plan, or one without children, stops the
 * descent once its own command is wrapped.
 */
package com.zenronix.vds.filter.option;

import com.zenronix.vds.Context;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.backend.jdbc.JdbcDatabase;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.v1.plan.PredefinedExecutePlan;

/**
 * SQL分页处理
 */
public class SQLPagesFilter implements Filter{
	private static Log log = LogFactory.getLog(SQLPagesFilter.class);
	public static final String page_format_oracle="SELECT * FROM ( SELECT VDS_PA.*, ROWNUM VDS_RN FROM (%s) VDS_PA WHERE ROWNUM <= %d ) WHERE VDS_RN >= %d";
	public static final String page_format_mysql="%s LIMIT %d,%d";
	public static final String page_format_db2_fetch="%s FETCH FIRST %d ROWS ONLY";
	public static final String page_format_db2_rownum="SELECT * FROM ( SELECT VDS_PA.*, ROW_NUMBER() OVER() VDS_RN FROM (%s) VDS_PA ) VDS_PB WHERE VDS_RN BETWEEN %d AND %d";
	
	@Override
	public void doFilter(Context context, FilterChain chain) throws Exception {
		
		for (Object[] option : context.getOptionList()) {
			if(!option[0].equals(OptionType.SQL_PAGE)) continue;
			
			// Each option must be exactly [type, offset, size] with numeric values, or a
			// RuntimeException is thrown. More than one SQL_PAGE option wraps the commands again.
			if(option.length==3 && option[1] instanceof Number && option[2] instanceof Number)
			{
				long offset = ((Number)option[1]).longValue();
				long size = ((Number)option[2]).longValue();
				
                ExecutionPlan plan = context.getPlan();
				
				// A depth of 0 marks the root with children; a depth of 1 makes a childless root
				// get the exact page.
				int depth=0;
				//reduce call when only one
				if (plan.getChilds()==null || plan.getChilds().size()==0)
				{
					depth=1;
				}
                process(plan, offset, size, depth);
				
			}
			else
				throw new RuntimeException("分页 参数必须为2, 且类型为int");
		}
		
		chain.doFilter(context);
	}
	
	public void process(ExecutionPlan plan, long offset, long size, int depth)
	{
		if (plan == null){
			return;
		}
		// A parent that runs its own command (the merge on database 0) returns the requested page.
		if(depth!=0 || plan.getDatabase()!=null){
			String convertedSql=null;
			String sql = plan.getCommand();
            JdbcDatabase db = (JdbcDatabase)plan.getDatabase();
            switch (db.getDialect()) {
            case MYSQL:
                convertedSql = String.format(page_format_mysql, sql, offset, size);
                break;
            case ORACLE:
                // Oracle pages with row bounds: offset 20, size 10 gives ROWNUM <= 30 and VDS_RN
                // >= 21, so rows 21 to 30. MySQL gives "LIMIT 20,10" for the same input.
                convertedSql = String.format(page_format_oracle, sql, offset+size, offset+1);
                break;
            case DB2:
                // With offset 0, DB2 only needs FETCH FIRST size rows; otherwise ROW_NUMBER
                // between offset+1 and offset+size, for example 21 to 30.
                if (offset > 0)
                    convertedSql = String.format(page_format_db2_rownum, sql, offset+1, offset+size);
                else
                    convertedSql = String.format(page_format_db2_fetch, sql, offset+size);
                break;
            default:
                convertedSql = String.format(page_format_mysql, sql, offset, size);
                break;
            }
			log.debug("pages|convertedSql=["+convertedSql+"]");
			plan.setCommand(convertedSql);
			PredefinedExecutePlan planName = plan.getPlanName();
			// Returning here keeps the children of a SELECTTYPE2 plan unchanged.
			if(planName == PredefinedExecutePlan.SELECTTYPE2 ||plan.getChilds()==null){
				return;
			}
		}
		//First Level: children fetch all rows up to the end of the requested page
		if(depth==0){
			// Only the root resets the range, so offset 20 and size 10 become offset 0 and size 30
			// for every descendant. Deeper levels have a nonzero depth and pass the range on as
			// is.
			size += offset;
			offset = 0;
		}
		if (plan.getChilds()!=null){
			for (ExecutionPlan cPlan: plan.getChilds())
			{
				if (cPlan != null){
					// Depth grows with each sibling (1, 2, ...), but only whether it is zero
					// matters: any nonzero value makes that child's command be wrapped.
					depth++;
					process(cPlan, offset, size, depth);
				}
			}
		}
	}

}
