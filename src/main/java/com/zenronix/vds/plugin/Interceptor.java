/*
 * Contract for interceptors: handle an intercepted invocation, wrap a target object, and accept
 * configuration properties.
 */
package com.zenronix.vds.plugin;

import java.util.Properties;

public interface Interceptor {

    // 拦截后的执行Invocation
    Object intercept(Invocation invocation) throws Throwable;

    // 默认的拦截方法
    Object plugin(Object proxy);

    // 为interceptor提供配置参数的方法
    void setProperties(Properties properties);

}
