/*
 * Runs FcfSCFTWL's behaviour under the SCFTWOL feature code.
 */
package com.zenronix.vds.plugin.Integrate;

public class FcfSCFTWOL extends FcfSCFTWL{

    @Override
    public String getFeatureCode() {
        return FeatureCode.SCFTWOL;
    }

}
