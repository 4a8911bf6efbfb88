/*
 * Mutable pairing of a driver id with a constraint string, both set by the constructor and
 * changeable through setters.
 */
package com.zenronix.vds.logic.model;

/*
 * JDBC dynamics partition
 */
public class Partition {
	public Partition(int id,String constraint){
		this.driverId=id;
		this.constraint = constraint;
	}
	private int driverId;
	private String constraint;
	public int getDriverId() {
		return driverId;
	}
	public void setDriverId(int driverId) {
		this.driverId = driverId;
	}
	public String getConstraint() {
		return constraint;
	}
	public void setConstraint(String constraint) {
		this.constraint = constraint;
	}
	
}
