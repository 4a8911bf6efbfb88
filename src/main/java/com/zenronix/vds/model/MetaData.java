/*
 * Holds the column descriptions of a virtual table, read by 1-based column number in the style of
 * JDBC result-set metadata. Each MetaDataDesc keeps a column's name, java.sql.Types code,
 * precision, scale and a style bitmask. MetaData keeps the given list as its own field and
 * forwards each getter through one shared lookup.
 */
package com.zenronix.vds.model;

import java.lang.reflect.Field;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class MetaData {
	/**
	 * Style bit flags, ORed together: a column that is both primary key and indexed has style 3.
	 */
	public static final int	PRIMARYKEY	= 1;
	public static final int	INDEX		= 2;

	public static class MetaDataDesc {
		/**
		 * Built once by reflection over java.sql.Types, so toString can print a type name such as
		 * VARCHAR instead of its numeric code.
		 */
		private static Map<Integer, String>	typesMap	= new HashMap<Integer, String>();
		static {
			Field[] fields = Types.class.getDeclaredFields();
			for (Field field : fields) {
				try {
					typesMap.put(field.getInt(null), field.getName());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		private String	columnName;
		private int		columnType;
		private int		precision;
		private int		scale;
		/**
		 * Bitmask of PRIMARYKEY and INDEX; the four-argument constructor leaves it 0.
		 */
		private int		style;

		public MetaDataDesc(String columnName, int columnType, int precision, int scale) {
			this.columnName = columnName;
			this.columnType = columnType;
			this.precision = precision;
			this.scale = scale;

			this.style = 0;
		}

		public MetaDataDesc(String columnName, int columnType, int precision, int scale, int style) {
			this.columnName = columnName;
			this.columnType = columnType;
			this.precision = precision;
			this.scale = scale;
			this.style = style;
		}

		private String columnTypeToString(int columnType) {
			return typesMap.get(columnType);
		}

		public String toString() {
			return columnName + "(" + columnTypeToString(columnType) + "," + precision + "," + scale + "," + style + ")";
		}
	}

	private final List<MetaDataDesc>	columns;

	public MetaData(List<MetaDataDesc> columns) {
		this.columns = columns;
	}

	/**
	 * Column numbers start at 1, so column 1 reads list entry 0; the SQLException is raised only
	 * when the stored entry itself is null.
	 */
	private MetaDataDesc getMetaDataDesc(int column) throws SQLException {
		MetaDataDesc mdd = this.columns.get(column - 1);
		if (mdd != null) {
			return mdd;
		} else {
			throw new SQLException("[VDS-e0047] 未找到列(" + column + ")");
		}
	}

	public int getPrecision(int column) throws SQLException {
		return this.getMetaDataDesc(column).precision;
	}

	public int getScale(int column) throws SQLException {
		return this.getMetaDataDesc(column).scale;
	}

	public int getColumnType(int column) throws SQLException {
		return this.getMetaDataDesc(column).columnType;
	}

	public String getColumnName(int column) throws SQLException {
		return this.getMetaDataDesc(column).columnName;
	}

	public int getColumnStyle(int column) throws SQLException {
		return this.getMetaDataDesc(column).style;
	}

	public int getColumnCount() {
		return this.columns.size();
	}

	public String toString() {
		Iterator<MetaDataDesc> iterator = this.columns.iterator();
		/* 这里的StringUtils支持对集合对象的处理. */
		return StringUtils.join(iterator, ",");
	}
}
