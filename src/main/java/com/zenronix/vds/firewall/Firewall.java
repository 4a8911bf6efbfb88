package com.zenronix.vds.firewall;

import java.sql.SQLException;

/**
 * 验证是否可结果集方式返回
 */
public interface Firewall
{
    /**
     * 
     *  验证SQL是否可以以结果集的方式返回
     * @param sql 请求执行的SQL
     * @return true:可以以结果集的集方式返回 false:不可以以结果集的方式返回
     * @throws SQLException 如是非结果集方式的返回，抛出不可执行的SQL异常
     */
    public boolean bolt(String sql)
    	throws SQLException;

}
