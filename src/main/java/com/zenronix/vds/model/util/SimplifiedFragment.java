/*
 * A fragment whose physical table name is the table's name plus a fixed suffix, compared and
 * hashed by suffix alone.
 */
package com.zenronix.vds.model.util;

import com.zenronix.vds.model.Fragment;
import com.zenronix.vds.model.Table;

public class SimplifiedFragment implements Fragment{
	
    private String suffix;
    
    public String getTableName(Table table) {
        // Example: with a case-insensitive table named orders and suffix _01, getName gives
        // ORDERS, so the result is ORDERS_01.
        return table.getName() + this.suffix;
    }

    public String getConstraint() {
        return null;
    }

    public boolean accept(String constraint, Object[] params) throws Exception {
        // 不适用于fragment级别的路由, 因为无法精确到使用哪个fragment
        // 只能依赖 router的值,  基于partition级别进行路由
        return false;
    }
    
    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    /**
     * Uses only the suffix, matching hashCode.
     */
    public boolean equals(Object obj) {
        if (obj instanceof SimplifiedFragment) {
            return this.suffix.equals(((SimplifiedFragment) obj).getSuffix());
        }
        return false;
    }

    public int hashCode() {
        return this.suffix.hashCode();
    }

}
