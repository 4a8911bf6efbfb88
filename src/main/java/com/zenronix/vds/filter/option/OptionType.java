/*
 * Turns an option name into its kind, ignoring case. Several names share one kind ("pages" and
 * "vds.sql.pages", "isupdate" and "updatedb"). SERVICE has no name, so lookup never returns it,
 * and any unmapped name gives UNKOWN.
 */
package com.zenronix.vds.filter.option;

import java.util.HashMap;
import java.util.Map;

public enum OptionType {
	SQL_APPEND,SQL_REPLACE,SQL_PAGE,CACHED,DIALECT,DATASOURCE,ROUTER,ISUPDATE,PREDEFINED_EXECUTION_PLAN,SERVICE,READWRITE,UNKOWN;
	private final static Map<String, OptionType> STR_TYPE_MAPS;
	static{
		STR_TYPE_MAPS = new HashMap<>();
		STR_TYPE_MAPS.put("vds.sql.append", OptionType.SQL_APPEND);
		STR_TYPE_MAPS.put("vds.sql.replace", OptionType.SQL_REPLACE);
		STR_TYPE_MAPS.put("vds.sql.pages", OptionType.SQL_PAGE);
		STR_TYPE_MAPS.put("pages", OptionType.SQL_PAGE);
		STR_TYPE_MAPS.put("cached", OptionType.CACHED);
		STR_TYPE_MAPS.put("dialect", OptionType.DIALECT);
		STR_TYPE_MAPS.put("datasource", OptionType.DATASOURCE);
		STR_TYPE_MAPS.put("router", OptionType.ROUTER);
		STR_TYPE_MAPS.put("isupdate", OptionType.ISUPDATE);
		STR_TYPE_MAPS.put("updatedb", OptionType.ISUPDATE);
		STR_TYPE_MAPS.put("readwrite", OptionType.READWRITE);
		STR_TYPE_MAPS.put("clazz", OptionType.PREDEFINED_EXECUTION_PLAN);
	}
	public static OptionType  getOptionType(String name){
		// The name is lowercased first, so "Pages" and "PAGES" both give SQL_PAGE; a null name
		// throws NullPointerException.
		OptionType type = STR_TYPE_MAPS.get(name.toLowerCase());
		if(type==null){
			return OptionType.UNKOWN;
		}else{
			return type;
		}
	}
}
