package com.zenronix.vds.plugin.Integrate;

/**
 * <b>Feature code</b> DFTW
 * <p>
 * Format: delete from table_with_table_routing where [filter] <br>
 * 功能描述: delete以及update例外的table routing
 */
public class FcfDFTW extends AbstractFcf4IUD {

	/**
	 * accept matches this code exactly against the context's feature code.
	 */
	@Override
	public String getFeatureCode() {
		return "DFTW";
	}

}
