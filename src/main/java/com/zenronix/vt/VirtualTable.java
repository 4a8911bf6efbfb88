package com.zenronix.vt;

/**
 * One row over key columns whose values are not known: constraints narrow what each key column
 * can be, and expressions are evaluated over every row still possible.
 */
public interface VirtualTable {
	/**
	 * Narrows the key columns by a condition such as "ID = ? AND NAME = ?", its ? bound to args
	 * in order. A null expression adds no constraint.
	 */
	void addConstraint(String expression, Object[] args) throws Exception;

	/**
	 * Evaluates a classifier or a constraint over every possible row: a condition gives
	 * Boolean.FALSE only when no row satisfies it; a value gives that value, several values
	 * joined with ';', or an AnyVariable when it depends on a free key column.
	 */
	Object evaluate(String expression) throws Exception;
}
