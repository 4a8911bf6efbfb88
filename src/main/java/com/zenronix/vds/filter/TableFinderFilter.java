/*
 * Finds the tables named in the amended SQL within the connection's environment, prefixes
 * unqualified names with their schema, and adds each found table with all its partitions to the
 * context before the chain goes on. Results are cached by the incoming SQL text in a shared,
 * synchronized LRU map of 1000 entries. A cached entry is reused only when it was built for the
 * same environment object; otherwise it is rebuilt and replaced. A found table with null metadata,
 * or SQL in which no table is found, raises SQLException, and nothing is cached for that SQL.
 */
package com.zenronix.vds.filter;

import com.zenronix.sql.SqlParser;
import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.logging.Log;
import com.zenronix.vds.logging.LogFactory;
import com.zenronix.vds.model.Schema;
import com.zenronix.vds.model.Table;
import com.zenronix.vds.util.LRUCache;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.ArrayUtils;

/**
 * 表名解析处理.
 */
public class TableFinderFilter implements Filter {
	private static Log log = LogFactory.getLog(TableFinderFilter.class);
	
	/**
	 * 已分析过的SQL缓存对象
	 */
	public static class CachedEntry{
		/**
		 * 创建schema.table之后的sql语句
		 */
		String sql;
		/**
		 * 解析出来的所有表
		 */
		List<Table> tables;
		/**
		 * The tables belong to this environment; another environment finds its own.
		 */
		Environment environment;
	}

	/**
	 * 已分析过的SQL的缓存
	 */
	private static Map<String, CachedEntry> CACHED = Collections.synchronizedMap(new LRUCache<String, CachedEntry>(1000));

	@Override
	public void doFilter(Context context, FilterChain chain) throws Exception {
		String sql = context.getAmendedCommand();

		// The key is the command as it arrives, before schemas are added, and the environment is
		// compared by identity, not equality.
		CachedEntry entry = CACHED.get(sql);
		//如未缓存，则执行本次查找
		if (entry == null || entry.environment != context.getConnection().getEnvironment()) {
			//环境变量是否大小写敏感
			boolean caseSensitive = context.getConnection().getEnvironment().isCaseSensitive();

			// A new entry is built rather than editing the cached one, because other threads may
			// be reading it from the shared map.
			entry = new CachedEntry();
			entry.tables = new ArrayList<Table>();
			//将sql缓存进来
			entry.sql = sql;
			entry.environment = context.getConnection().getEnvironment();

			//获取处理sql语句的方言
			SqlParser parser = context.getSqlParser();
			//根据方言获取所有表名
			List<String> tables = parser.getTablesNames(sql);//此处会得到所有存在于sql中的tableName
			for (String table : tables) {
				//获取表名的格式为不是schema.table，则返回-1
				if (table.indexOf('.') > 0) {//select语句中表名称为schema.table
					// The split is on a literal dot, and only the first two parts are used, so
					// "a.b.c" looks up schema "a" and table "b". A name starting with a dot fails
					// the indexOf test above and takes the unqualified path.
					String name[] = table.split("\\u002E");
					String schemaName = caseSensitive ? name[0] : name[0].toUpperCase(); //判断schema名称
					Schema schema = context.getConnection().getEnvironment().getSchema(schemaName);//获取特定的schema
					//表名是否大小写敏感
					String tableName = caseSensitive ? name[1] : name[1].toUpperCase();
					Table tab = schema.getTable(tableName);//获取假表
					// A qualified name that is not registered is skipped here; only an empty
					// result for the whole SQL raises an error.
					if (tab != null) {
						//如果元数据为null
						if (tab.getMetaData() == null) {
							log.error("[VDS-e0058] table not load completely");
							throw new SQLException("[VDS-e0058] table not load completely");
						}
						entry.tables.add(tab);//将该表添加到备分析的表的list中
					}
					continue;
				}
				//如果表名没给出用户信息即不是schema.table形式，则直接到环境中找到对应的schema，再得到相应的假表
				Table tab = null;
				// Schemas are tried in the map's iteration order, and the first one holding the
				// name wins.
				for (Schema schema : context.getConnection().getEnvironment().getAllSchema().values()) {//从环境中获取所有schema
					String tableName = caseSensitive ? table : table.toUpperCase();
					tab = schema.getTable(tableName);//获取假表
					if (tab != null) {//如果取到表
						if (tab.getMetaData() == null) {
							log.error("[VDS-e0058] table not load completely");
							throw new SQLException("[VDS-e0058] table not load completely");
						}
						// Each rewrite builds on the previous one, so entry.sql ends up with every
						// resolved table qualified, while the cache key stays the original SQL.
						entry.sql = parser.addSchema(entry.sql, tab.getSchema(), table);//为表名添加schema信息
						entry.tables.add(tab);//将找到的tab添加到entry中
						break;
					}
				}
			}
			//如果整个sql语句中都没找到表则报异常
			if (entry.tables.isEmpty()) {
				throw new SQLException("[VDS-e0012] 表不存在，或未在vds中注册" + ArrayUtils.toString(tables));
			}
			CACHED.put(sql, entry);//缓存sql的解析结果	
		}

		// This also runs on a cache hit, so every call registers the tables again, each with all
		// of its partitions.
		for (Object item : entry.tables) {
			context.addTable(((Table) item), ((Table) item).getAllPartitions()); //最后将所有表添加到context中(全分区)
		}
		
		context.setAmendedCommand(entry.sql);

		chain.doFilter(context);
	}


	@Override
	public String toString() {
		return "TableFinderFilter []表名解析处理";
	}
}
