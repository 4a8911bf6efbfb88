package com.zenronix.vds.customsql;

/**
 * 常量定义类.
 */

public class Constants {

	//语句后缀

	/**
	 * 提交
	 */
	public static final String COMMIT = "commit";

	/**
	 * 回滚
	 */
	public static final String ROLLBACK = "rollback";

	/**
	 * 指定数据源
	 */
	public static final String FROM = "FROM";

	/**
	 * 指定数据源组
	 */
	public static final String ON = "ON";

	/**
	 * 连接类型
	 */
	public static final String BACKEND = "BACKEND";

	/**
	 * 透传方法统一描述
	 */
	public static final String USAGE_INSTRUCTION = "case-insensitive, <> for required, [] for optional";

	/**
	 * SHOW
	 */
	public static final String SHOW = "SHOW";

	/**
	 * SHOW
	 */
	public static final String SHOW_SUFFIX = "OW";

	/**
	 * DESC
	 */
	public static final String DESCRIBE = "DESC TABLE [COLUMN]";

	/**
	 * DESC
	 */
	public static final String DESCRIBE_SUFFIX1 = "ESC";

	/**
	 * DESC
	 */
	public static final String DESCRIBE_SUFFIX2 = "RIBE";

	/**
	 * DESC
	 */
	public static final String DESCRIBE_DESCRIPTION = "describe table columns";

	/**
	 * DESC
	 */
	public static final String DESCRIBE_EXAMPLE = "desc emp";

	/**
	 * EXPLAIN
	 */
	public static final String EXPLAIN = "EXPLAIN <SQL>";

	/**
	 * EXPLAIN
	 */
	public static final String EXPLAIN_SUFFIX = "LAIN";

	/**
	 * EXPLAIN
	 */
	public static final String EXPLAIN_DESCRIPTION = "display vds execute plan of the sql";

	/**
	 * EXPLAIN
	 */
	public static final String EXPLAIN_EXAMPLE = "explain select * from emp";

	/**
	 * EXECUTE
	 */
	public static final String EXECUTE_ON_BACKEND_SUFFIX = "CUTE";

	/**
	 * EXECUTE
	 */
	public static final String EXECUTEQUERY_ON_BACKEND_SUFFIX = "UERY";

	/**
	 * EXECUTE
	 */
	public static final String EXECUTEUPDATE_ON_BACKEND_SUFFIX = "PDATE";

	/**
	 * EXECUTE
	 */
	public static final String EXECUTE_ON_BACKEND = "EXECUTE[UPDATE|QUERY] ON BACKEND <ID> <SQL>";

	/**
	 * EXECUTE
	 */
	public static final String EXECUTE_ON_BACKEND_DESCRIPTION = "execute[update|query] <sql> on backend with <id>";

	/**
	 * EXECUTE
	 */
	public static final String EXECUTE_ON_BACKEND_EXAMPLE = "executeudpate on backend 1 delete * from emp where id = ?";

	/**
	 * SHOW DEST
	 */
	public static final String SHOW_DESTINATION = "SHOW DEST[INATION] <SQL>";

	/**
	 * SHOW DEST
	 */
	public static final String SHOW_DESTINATION_SUFFIX1 = "EST";

	/**
	 * SHOW DEST
	 */
	public static final String SHOW_DESTINATION_SUFFIX2 = "INATION";

	/**
	 * SHOW DEST
	 */
	public static final String SHOW_DESTINATION_DESCRIPTION = "display the real executing database of the sql";

	/**
	 * SHOW DEST
	 */
	public static final String SHOW_DESTINATION_EXAMPLE = "show dest select * from emp where empno='7687'";

	/**
	 * SHOW HELP
	 */
	public static final String SHOW_HELP = "SHOW HELP";

	/**
	 * SHOW HELP
	 */
	public static final String SHOW_HELP_SUFFIX = "ELP";

	/**
	 * SHOW HELP
	 */
	public static final String SHOW_HELP_DESCRIPTION = "display usage of all vds custom sql";

	/**
	 * SHOW HELP
	 */
	public static final String SHOW_HELP_EXAMPLE = "show help";

	/**
	 * SHOW TOPOLOGY
	 */
	public static final String SHOW_TOPOLOGY = "SHOW TOPOLOGY [TABLE]";

	/**
	 * SHOW TOPOLOGY
	 */
	public static final String SHOW_TOPOLOGY_SUFFIX = "POLOGY";

	/**
	 * SHOW TOPOLOGY
	 */
	public static final String SHOW_TOPOLOGY_DESCRIPTION = "display physical topology of table";

	/**
	 * SHOW TOPOLOGY
	 */
	public static final String SHOW_TOPOLOGY_EXAMPLE = "show topology emp";

	/**
	 * SHOW TABLES
	 */
	public static final String SHOW_TABLES = "SHOW TABLES";

	/**
	 * SHOW TABLES
	 */
	public static final String SHOW_TABLES_SUFFIX = "BLES";

	/**
	 * SHOW TABLES
	 */
	public static final String SHOW_TABLES_DESCRIPTION = "show all tables";

	/**
	 * SHOW TABLES
	 */
	public static final String SHOW_TABLES_EXAMPLE = "show tables";

	/**
	 * SHOW COLUMNS
	 */
	public static final String SHOW_COLUMNS = "SHOW COLUMNS FROM <TABLE>";

	/**
	 * SHOW COLUMNS
	 */
	public static final String SHOW_COLUMNS_SUFFIX = "OLUMNS";

	/**
	 * SHOW COLUMNS
	 */
	public static final String SHOW_COLUMNS_DESCRIPTION = "show columns";

	/**
	 * SHOW COLUMNS
	 */
	public static final String SHOW_COLUMNS_EXAMPLE = "show columns from emp";

	//透传状态

	/**
	 * 透传增删改查
	 */
	public static final int NEED_EXECUTE_STATUS = 0xff00;

	/**
	 * 透传SHOW TOPOLOGY
	 */
	public static final int SHOW_TOPOLOGY_STATUS = 0x0010;

	/**
	 * 透传EXECUTEUPDATE_ON_BACKEND
	 */
	public static final int EXECUTEUPDATE_ON_BACKEND_STATUS = 0x0100;

	/**
	 * 透传EXECUTEQUERY_ON_BACKEND
	 */
	public static final int EXECUTEQUERY_ON_BACKEND_STATUS = 0x0200;

}
