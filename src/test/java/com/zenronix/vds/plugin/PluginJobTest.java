/*
 * Checks that interceptors and feature-code plugins declared in a Spring XML take part in
 * statement execution. A counting interceptor wraps filters and the executor, a plugin reroutes
 * one query to a chosen database, and a plan modifier rewrites another query's SQL. The counters
 * are static and shared by every instance the configuration creates and by both tests, so each
 * check reads the change across one call instead of an absolute value. The second test calls
 * Plugin.wrap and the modifier's matching rules directly, without a connection.
 */
package com.zenronix.vds.plugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenronix.vds.Context;
import com.zenronix.vds.Environment;
import com.zenronix.vds.ExecutionPlan;
import com.zenronix.vds.core.Filter;
import com.zenronix.vds.core.FilterChain;
import com.zenronix.vds.core.VdsProcessor;
import com.zenronix.vds.model.Partition;
import com.zenronix.vds.plugin.Integrate.FcfUtil;
import com.zenronix.vds.plugin.Integrate.FeatureCodePlugin;
import com.zenronix.vds.plugin.util.AbstractExecutePlanModifier;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/** Job 17: the interceptors list of spring/jobs/plugin.xml. */
class PluginJobTest {
	/**
	 * Static so the instances built from the XML and the test see the same totals; nothing resets
	 * them, hence the before-and-after deltas below.
	 */
	static int filters, executions, processed, modified;

	/** Counts the filter and executor calls it wraps. */
	@Intercepts({ @Signature(type = Filter.class, method = "doFilter", args = { Context.class, FilterChain.class }),
			@Signature(type = VdsProcessor.class, method = "process", args = { Environment.class, Context.class, String.class, Object[].class, int.class }) })
	public static class Counter implements Interceptor {
		public Object intercept(Invocation invocation) throws Throwable {
			// The two intercepted signatures differ in arity: doFilter takes two arguments and
			// process takes five, so the argument count alone picks the counter.
			if (invocation.getArgs().length == 2)
				filters++;
			else
				executions++;
			return invocation.proceed();
		}
		public Object plugin(Object target) {
			// Returns a proxy only for targets with an interface named in @Intercepts; the second
			// test shows other objects come back as they are.
			return Plugin.wrap(target, this);
		}
		public void setProperties(Properties properties) {
		}
	}

	/** Sends every SCFTW statement on PUBLIC.SH_PLG to database 1. */
	public static class OneTable implements FeatureCodePlugin, Interceptor {
		public String getFeatureCode() {
			return "SCFTW";
		}
		public String getTableName() {
			return "PUBLIC.SH_PLG";
		}
		public boolean accept(Context context) {
			return true;
		}
		public int getPriority() {
			return TABLENAME;
		}
		public boolean process(Context context) throws java.sql.SQLException {
			processed++;
			// Looks only at the first table of the statement; each partition on database 1
			// overwrites the plan, so if several matched, the last one's plan would stand.
			for (Partition part : context.getTableList().iterator().next().getAllPartitions())
				if (part.getDatabase().getId() == 1)
					context.setPlan(FcfUtil.createExecutionPlan(part, context));
			return true;
		}
		public Object intercept(Invocation invocation) throws Throwable {
			return invocation.proceed();
		}
		public Object plugin(Object target) {
			// The target comes back unwrapped, so this class adds no proxy and its intercept
			// merely proceeds.
			return target;
		}
		public void setProperties(Properties properties) {
		}
	}

	/** Configured twice for SCFTWO on PUBLIC.SH_PLG. */
	public static class Modifier extends AbstractExecutePlanModifier {
		public void modifyExecutionPlan(ExecutionPlan plan) {
			modified++;
			// For "select ID, NAME from SH_PLG where ID = 2 order by ID" whichever modifier runs
			// first yields "select ID, 'changed' from ...", so column 2 reads the literal; the
			// other finds no NAME left and changes nothing, yet still counts.
			plan.setCommand(plan.getCommand().replace("NAME", "'changed'"));
		}
	}

	@Test
	void interceptorsFromSpring() throws Exception {
		// The in-memory databases outlive these closed connections, so the tables remain for the
		// VDS connection opened below.
		for (String db : new String[] { "springhelper_1", "springhelper_2" })
			try (Connection c = DriverManager.getConnection("jdbc:hsqldb:mem:" + db, "SA", "")) {
				c.createStatement().execute("CREATE TABLE SH_PLG(ID INT PRIMARY KEY, NAME VARCHAR(20))");
			}
		Class.forName("com.zenronix.vds.jdbc.VdsDriver");
		Connection c = DriverManager.getConnection("jdbc:vds:local://classpath?spring=spring/jobs/plugin.xml");
		Statement st = c.createStatement();
		PreparedStatement insert = c.prepareStatement("insert into SH_PLG (ID, NAME) values (?, ?)");
		// Indexed by the loop counter 1 and 2; slot 0 is not used.
		int[] calls = new int[3];
		for (int i = 1; i <= 2; i++) {
			int f = filters, e = executions;
			// an insert (IiT) is left to the modifier untouched
			insert.setInt(1, i);
			insert.setString(2, "n" + i);
			assertEquals(1, insert.executeUpdate());
			calls[i] = filters - f;
			assertEquals(1, executions - e);
		}
		assertTrue(calls[1] > 0);
		assertEquals(calls[1], calls[2], "each statement passes each wrapped filter once");
		// SCFTW: the plugin sends ID 1 (on database 2) to database 1, and runs once
		int p = processed;
		assertFalse(st.executeQuery("select ID, NAME from SH_PLG where ID = 1").next());
		// The plugin's process ran exactly once for this one query.
		assertEquals(1, processed - p);
		// SCFTWO: both modifiers rewrite the plan
		int m = modified;
		ResultSet rs = st.executeQuery("select ID, NAME from SH_PLG where ID = 2 order by ID");
		assertTrue(rs.next());
		assertEquals("changed", rs.getString(2));
		// One increment per configured Modifier instance.
		assertEquals(2, modified - m);
		c.commit();
		c.close();
	}

	@Test
	void wrapAndCheckRules() throws Throwable {
		Filter filter = (context, chain) -> chain.doFilter(context);
		int f = filters;
		Filter wrapped = (Filter) Plugin.wrap(filter, new Counter());
		// The chain does nothing and the filter only forwards the null context, so the counter
		// step is the sole effect.
		wrapped.doFilter(null, context -> {});
		assertEquals(f + 1, filters);
		assertEquals(filter.toString(), wrapped.toString(), "a method outside @Intercepts goes straight to the target");
		Object plain = new Object();
		assertSame(plain, Plugin.wrap(plain, new Counter()), "no intercepted interface: target returned");
		Modifier m = new Modifier();
		m.setFeatureCode("SCFTWO");
		m.setTableNames(Arrays.asList("PUBLIC.A", "PUBLIC.B"));
		// The feature code matches ignoring case, and the table list matches whatever its order.
		assertTrue(m.check("scftwo", Arrays.asList("PUBLIC.B", "PUBLIC.A")));
		// A subset of the configured tables does not match.
		assertFalse(m.check("SCFTWO", Arrays.asList("PUBLIC.A")));
		assertFalse(m.check("SCFTW", Arrays.asList("PUBLIC.A", "PUBLIC.B")));
	}
}
