/*
 * Contract for a data-source driver: its id and connection settings, a coarse and a fine database
 * kind, and executor factories with optional other credentials and a mode. It extends
 * java.sql.Wrapper for unwrap access.
 */
package com.zenronix.vds.driver;

import java.sql.Wrapper;

public interface VdsDriver extends Wrapper {

    public static enum MajorType {
        JDBC, OTHER
    }

    public static enum MinorType {
        ORACLE, MYSQL, ALTIBASE, OTHER
    }

    public MajorType getMajorType();

    public MinorType getMinorType();

    /** 可由主关键字ID获取，由用户指定，用于唯一标识一个驱动 */
    public int getId();

    /** 可由主关键字ID获取，为JDBC URL */
    public String getUrl();

    /** 可由主关键字ID获取，为用户名 */
    public String getUser();

    /** 可由主关键字ID获取，为密码 */
    public String getPassword();

    /** 获取数据库执行器 */
    public VdsExecutor getExecutor();

    public VdsExecutor getExecutor(VdsExecutor.Mode mode);

    public VdsExecutor getExecutor(String user, String password);

    public VdsExecutor getExecutor(String user, String password, VdsExecutor.Mode mode);
}
