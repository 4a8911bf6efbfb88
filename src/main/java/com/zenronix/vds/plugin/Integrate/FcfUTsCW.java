/*
 * Runs the AbstractFcf4IUD behaviour under the UTsCW feature code, changing nothing else.
 */
package com.zenronix.vds.plugin.Integrate;

/**
 * 1、目前是单表情况（单层&&单分区单片段，单层多片段，多层单片段，多层多片段）：使用1或者多个条件执行指定多行记录的更新，目前不支持大小操作
 */
public class FcfUTsCW extends AbstractFcf4IUD {

    @Override
    public String getFeatureCode() {
        return FeatureCode.UTsCW;
    }

}
