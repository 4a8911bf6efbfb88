/*
 * Holds one private constraint string and declares no other members.
 */
package com.zenronix.vds.sharding;

public class Fragment {
	private String constraint;
}
