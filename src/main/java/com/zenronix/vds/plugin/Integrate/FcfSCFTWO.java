package com.zenronix.vds.plugin.Integrate;

/**
 * Inherits all matching and planning from FcfSCFTO and registers it under the SCFTWO code only.
 */
public class FcfSCFTWO extends FcfSCFTO {

    @Override
    public String getFeatureCode() {
        return FeatureCode.SCFTWO;
    }

}
