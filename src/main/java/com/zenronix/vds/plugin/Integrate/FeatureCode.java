package com.zenronix.vds.plugin.Integrate;

/**
 * <pre>
 *
 * <b>1、当前支持的单分区单片段的方法</b>
 * SELECT : =,in,like,比较大小,isnull 等 注：不支持多层嵌套查询
 * DELETE : =,in,like,比较大小
 * UPDATE : =,in,like,比较大小
 * INSERT : 直接必须操作指定字段和值
 * REPLACE : 直接必须操作指定字段和值
 *
 * <b>2、当前支持的单表分区分片段的方法</b>
 * SELECT+GROUP BY : Count
 * SELECT+GROUP BY + : Having,Count,Sum,Min,Max,Avg,Unique ,注：不支持多层嵌套查询
 * DELETE+ : 指定OR条件批量删除
 * UPDATE+ : 指定OR条件批量修改
 *
 * </pre>
 * */
public interface FeatureCode {

	/**
	 * Plugins compare these values with equals and FeatureCodeTree uses them as map keys, so
	 * matching is case-sensitive. The first letter also decides whether createExecutionPlan marks
	 * a plan as a query.
	 */
	public static final String SCFT = "SCFT";

	public static final String SCFTL = "SCFTL";

	public static final String SCFTO = "SCFTO";

	public static final String SCFTOL = "SCFTOL";

	public static final String SCFTW = "SCFTW";

	public static final String SCFTWL = "SCFTWL";

	public static final String SCFTWOL = "SCFTWOL";

	public static final String SgCFT = "SgCFT";

	public static final String SgCFTW = "SgCFTW";

	public static final String SCFTWO = "SCFTWO";

	/**
	 * The value holds parentheses, which a Java identifier cannot, so a context carrying
	 * SCF(SCFTW) matches this constant.
	 */
	public static final String SCF9SCFTW0 = "SCF(SCFTW)";

	public static final String SCF9SCFTW0W = "SCF(SCFTW)W";

	public static final String SCF9SCFTW0WO = "SCF(SCFTW)WO";

	public static final String DFTW = "DFTW";

	public static final String IiT = "IiT";

	public static final String UTsCW = "UTsCW";

}
