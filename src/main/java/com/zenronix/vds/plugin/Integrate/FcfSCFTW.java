package com.zenronix.vds.plugin.Integrate;

import com.zenronix.vds.Context;
import com.zenronix.vds.backend.Database;

import java.sql.SQLException;
import java.util.List;

/**
 * <b>Feature code</b> SCFTW
 * <p>
 * Format: select ...,... from table_with_table_routing <where filter> <br>
 * 功能描述: 用户没有在select上直接用函数的或者一些剩余的select特征, 手动路由
 */
public class FcfSCFTW extends FcfSCFT {

	/**
	 * Same processing as FcfSCFT, except that targets come from routed databases.
	 */
	@Override
	public String getFeatureCode() {
		return "SCFTW";
	}

	/**
	 * Uses FcfUtil.getRoutedMapDatabase instead of FcfUtil.getMapDatabase to choose the target
	 * databases.
	 */
	@Override
	protected List<Database> getMapDatabase(Context context) throws SQLException {
		return FcfUtil.getRoutedMapDatabase(context);
	}

}
