/*
 * Contract for a plugin that serves one feature code. FeatureCodeTree groups plugins by
 * getFeatureCode and keys non-base ones by getTableName. It calls accept to choose a plugin and
 * then process to set the plan.
 */
package com.zenronix.vds.plugin.Integrate;

import com.zenronix.vds.Context;

import java.sql.SQLException;

/**
 * 特征码所在层的优先级是高级，优先级会拍飞其它的插件
 * */
public interface FeatureCodePlugin {

    /**
     * A plugin with this priority becomes its code's base plugin; any other value puts it in a
     * per-table list.
     */
    public static final int FEATURECODE = 0x0100;

    public static final int TABLENAME = 0x0200;

    public static final int OTHER = 0x0400;

    /**
     * 一个特征码是一个平台
     */
    public String getFeatureCode();

    /**
     * 操作的主表
     */
    public String getTableName();

    /**
     * 一般来说即仅进行操作码和操作表的判断即可,
     * <ul>
     * <li>若有其它因素影响此方法，请在具体方法里进行解析</li>
     * </ul>
     */
    public boolean accept(Context context);

    /**
     * 当前方法的优先级，同一表下数值高的先处理
     * */
    public int getPriority();

    /**
     * 开始处理
     */
    public boolean process(Context context) throws SQLException;

}
