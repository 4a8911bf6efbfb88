package com.zenronix.vds.plugin.Integrate;

/**
 * <b>Feature code</b> SCFTOL
 * <p>
 * Format: select order by limit from table_with_table_limit <where filter> <br>
 * 功能描述: mysql排序且做limit的单表；oracle排序且rownum做排序
 */
public class FcfSCFTOL extends FcfSCFTL {

	/**
	 * Only the accepted feature code differs. All processing comes from FcfSCFTL.
	 */
	@Override
	public String getFeatureCode() {
		return "SCFTOL";
	}

}
