package com.zenronix.vds.plugin.Integrate;

/**
 * <b>Feature code</b> SCF(SCFTW)W
 * <p>
 * 功能描述: function上做了路由拆分的或者没有被上面几个case拦截的select
 */
public class FcfSCF9SCFTW0W extends FcfSCF9SCFTW0 {

    /**
     * Only the accepted feature code differs from FcfSCF9SCFTW0.
     */
    @Override
    public String getFeatureCode() {
        return "SCF(SCFTW)W";
    }

}
