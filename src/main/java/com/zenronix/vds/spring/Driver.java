/*
 * JDBC driver subclass that builds a Spring context when the class loads, from the XML named by
 * the VDS_CONFIG system property or else applicationContext.xml.
 */
package com.zenronix.vds.spring;

import com.zenronix.vds.jdbc.VdsDriver;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class Driver extends VdsDriver {
    private static String xmlfile = System.getProperty("VDS_CONFIG", "applicationContext.xml");
    private static ApplicationContext context = null;

    static {
        // The name is looked up on the classpath first and used as a file system path otherwise.
        if (Driver.class.getClassLoader().getResource(xmlfile) != null) {
            context = new ClassPathXmlApplicationContext(xmlfile);
        } else {
            context = new FileSystemXmlApplicationContext(xmlfile);
        }
    }

}
