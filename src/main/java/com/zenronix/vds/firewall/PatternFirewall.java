/*
 * Decides whether an SQL string may be run for a result set by matching it against allow and deny
 * regular-expression rules. Each verdict is cached per lowercased SQL text in a map shared by
 * every instance. A cached or newly found allow returns true, and a deny throws SQLException
 * naming the rule that matched.
 */
package com.zenronix.vds.firewall;

import com.zenronix.vds.util.LRUCache;

import java.sql.SQLException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 根据写的规则决定SQL是否是结果集方式返回
 */
public class PatternFirewall
    implements Firewall
{
    private List<String> allow;
    private List<String> deny;
    /**
     * Keyed by the rule string; a rule with no entry here is compiled again on every call and
     * never stored.
     */
    private Map<String, Pattern> patterns = new HashMap<String, Pattern>();
    /**
     * Static, so verdicts reached under one instance's rules are returned to every other instance
     * for the same SQL text.
     */
    private static Map<String, PatternResult> CACHED = Collections.synchronizedMap(new LRUCache<String, PatternResult>(1000));

    /**
     * strategy true means allowed; cause holds the rule string that matched, reported in the
     * exception message.
     */
    private class PatternResult
    {
        public boolean strategy;
        public String cause;
    }

    public List<String> getAllow()
    {
        return allow;
    }

    public void setAllow(List<String> allow)
    {
        this.allow = allow;
    }

    public List<String> getDeny()
    {
        return deny;
    }

    public void setDeny(List<String> deny)
    {
        this.deny = deny;
    }

    public Map<String, Pattern> getPatterns()
    {
        return patterns;
    }

    public void setPatterns(Map<String, Pattern> patterns)
    {
        this.patterns = patterns;
    }

    public boolean bolt(String sql)
    throws SQLException
    {
        // Lowercasing first makes "SELECT 1" and "select 1" share one cache entry, and rules must
        // match lowercase text.
        sql = sql.toLowerCase();
        final PatternResult res = CACHED.get(sql);
        if (res != null)
        {
            if (res.strategy) return true;
            else throw new SQLException("[VDS-e0013] [nonsurported sql]  cause=[" + res.cause + "] sql=[" + sql + "]");
        }
        // Allow rules are tried before deny rules, so SQL matching both is allowed; matches()
        // requires the whole string to match.
        if (allow != null)
        {
            for (String all: allow)
            {
                Pattern pattern = patterns.get(all);
                if (pattern == null) pattern = Pattern.compile(all);
                final Matcher matcher = pattern.matcher(sql);
                if (matcher.matches())
                {
                    final PatternResult tmpres = new PatternResult();
                    tmpres.strategy = true;
                    tmpres.cause = all;
                    CACHED.put(sql, tmpres);
                    return true;
                }
            }
        }
        if (deny != null)
        {
            for (String den: deny)
            {
                Pattern pattern = patterns.get(den);
                if (pattern == null) pattern = Pattern.compile(den);
                final Matcher matcher = pattern.matcher(sql);
                if (matcher.matches())
                {
                    final PatternResult tmpres = new PatternResult();
                    tmpres.strategy = false;
                    tmpres.cause = den;
                    CACHED.put(sql, tmpres);
                    throw new SQLException("[VDS-e0014] [nonsurported sql]  cause=[" + den + "] sql=[" + sql + "]");
                }
            }
        }
        // No rule matched, so the result is false and is not cached; the same SQL is matched again
        // next time.
        return false;
    }

}
