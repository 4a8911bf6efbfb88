/*
 * Starts a Spring context from the given classpath XML file, then looks up its Environment bean by
 * type, which throws if none is defined.
 */
package com.zenronix.vds.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Init {
    private final ApplicationContext context;


    public Init(String xml) {
        context = new ClassPathXmlApplicationContext(xml);
        Environment env = (Environment) context.getBean(Environment.class);
    }

}
