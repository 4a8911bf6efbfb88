package com.zenronix.vds.plugin.Integrate;

import com.zenronix.vds.Context;
import com.zenronix.vds.backend.Database;

import java.sql.SQLException;
import java.util.List;

/**
 * <b>Feature code</b> SCFTWL
 * <p>
 * Format: select ...,... from table_with_table_limit <where filter> <br>
 * 功能描述: 单表limit , 手动路由
 */
public class FcfSCFTWL extends FcfSCFTL {

    /**
     * Same processing as FcfSCFTL, except that targets come from routed databases.
     */
    @Override
    public String getFeatureCode() {
        return "SCFTWL";
    }

    /**
     * Uses FcfUtil.getRoutedMapDatabase instead of FcfUtil.getMapDatabase to pick the target
     * databases.
     */
    @Override
    protected List<Database> getMapDatabase(Context context) throws SQLException {
        return FcfUtil.getRoutedMapDatabase(context);
    }

}
