package com.zenronix.vds.plugin.Integrate;

import com.zenronix.vds.Context;
import com.zenronix.vds.backend.Database;

import java.sql.SQLException;
import java.util.List;

/**
 * Inherits all matching and planning from FcfSCFTO and registers it under the SCFTWO code only;
 * its targets come from routed databases, as FcfSCFTW's do.
 */
public class FcfSCFTWO extends FcfSCFTO {

    @Override
    public String getFeatureCode() {
        return FeatureCode.SCFTWO;
    }

    @Override
    protected List<Database> getMapDatabase(Context context) throws SQLException {
        return FcfUtil.getRoutedMapDatabase(context);
    }

}
