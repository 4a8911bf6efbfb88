/*
 * Keeps FcfSgCFT's count and sum matching and merging under the SgCFTW code, but takes its target
 * databases from routing, so only routed partitions are queried.
 */
package com.zenronix.vds.plugin.Integrate;

import com.zenronix.vds.Context;
import com.zenronix.vds.backend.Database;

import java.sql.SQLException;
import java.util.List;

/**
 * 1、该特征码是全表为单层,三种表情况：
 * 1、单分区单片段，
 * 1、多分区单片段，
 * 1、多分区多片段？
 * 2、不支持group by
 * */
public class FcfSgCFTW extends FcfSgCFT{

    @Override
    public String getFeatureCode() {
        return FeatureCode.SgCFTW;
    }

    @Override
    protected List<Database> getMapDatabase(Context context) throws SQLException{
        return FcfUtil.getRoutedMapDatabase(context);
    }

}
