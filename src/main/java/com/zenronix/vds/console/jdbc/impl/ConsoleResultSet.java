package com.zenronix.vds.console.jdbc.impl;

import com.zenronix.vds.jdbc.impl.DefaultResultSet;

/**
 * The result set of a console command: an in-memory result set.
 */
public class ConsoleResultSet extends DefaultResultSet {
}
