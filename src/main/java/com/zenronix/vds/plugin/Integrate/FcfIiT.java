package com.zenronix.vds.plugin.Integrate;

/**
 * <b>Feature code</b> IiT
 * <p>
 * Format: insert into table(...) values(...) <br>
 * 功能描述: insert语句改造的table routing
 */
public class FcfIiT extends AbstractFcf4IUD {

	/**
	 * accept compares this code exactly with the context's feature code.
	 */
	@Override
	public String getFeatureCode() {
		return "IiT";
	}

}
