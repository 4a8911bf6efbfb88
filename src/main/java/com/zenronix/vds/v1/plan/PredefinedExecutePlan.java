/*
 * Names each predefined plan with a string; the plan classes tag their root ExecutionPlan with the
 * matching constant.
 */
package com.zenronix.vds.v1.plan;

public enum  PredefinedExecutePlan {

  SCFSCFTW("SCFSCFTW"), 
  SINGLECOMMON("vds1x.single.CommonService"), 
  SELECTTYPE1("vds1x.sharding.SelectType1"), 
  SELECTTYPE2("vds1x.sharding.SelectType2"), 
  SELECTTYPE3("vds1x.sharding.SelectType3"), 
  DELETETYPE1("vds1x.sharding.DeleteType1"), 
  UPDATETYPE1("vds1x.sharding.UpdateType1"), 
  INSERTTYPE1("vds1x.sharding.InsertType1"), 
  INSERTTYPE2("vds1x.sharding.InsertType2"), 
  INSERTTYPE3("vds1x.sharding.InsertType3"), 
  /**
   * The PREFFIXV2 value begins the name of every constant from SINGLECOMMON to INSERTTYPE3.
   */
  PREFFIXV1("com.zenronix.vds.service."), 
  PREFFIXV2("vds1x.");

  private String name;

  private PredefinedExecutePlan(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }
}
