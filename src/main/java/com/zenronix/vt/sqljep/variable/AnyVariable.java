package com.zenronix.vt.sqljep.variable;

/**
 * The result of an expression that may take any value, because it depends on a key column
 * that no constraint narrows.
 */
public class AnyVariable {
}
