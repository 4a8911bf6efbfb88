package com.zenronix.vt.sqljep.function;

/**
 * A comparison with a value, passed among the arguments of VirtualTable.addConstraint. An
 * EQUIVALENT one stands for its value (a null value is SQL NULL); any other comparison leaves
 * the column it is bound to free.
 */
public class Comparative {
	public static final int EQUIVALENT = 3;

	private final int comparison;

	private final Object value;

	public Comparative(int comparison, Object value) {
		this.comparison = comparison;
		this.value = value;
	}

	public int getComparison() {
		return comparison;
	}

	public Object getValue() {
		return value;
	}
}
