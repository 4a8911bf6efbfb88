package com.zenronix.vds.plugin.Integrate;

/**
 * <b>Feature code</b> SCF(SCFTW)WO
 * <p>
 * 功能描述: function上做了路由拆分的或者没有被上面几个case拦截的select
 */
public class FcfSCF9SCFTW0WO extends FcfSCF9SCFTW0 {

    /**
     * accept matches this code exactly. All processing comes from FcfSCF9SCFTW0.
     */
    @Override
    public String getFeatureCode() {
        return "SCF(SCFTW)WO";
    }

}
