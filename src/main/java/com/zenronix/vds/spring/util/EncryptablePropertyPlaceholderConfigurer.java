/*
 * Passes each String property value through Encode.decodeWithPreffix before Spring's placeholder
 * processing runs, so bean definitions resolve placeholders against the decoded values; any
 * failure is printed and rethrown as a BeanInitializationException carrying only the message.
 */
package com.zenronix.vds.spring.util;

import com.zenronix.vds.util.Encode;

import java.util.Map;
import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public class EncryptablePropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer
{
	@Override
	protected void processProperties(ConfigurableListableBeanFactory beanFactory,  Properties props) throws BeansException
	{
		try {
			for(Map.Entry<Object, Object> entry : props.entrySet()) {
				Object tmp = entry.getValue();
				if(tmp instanceof String) {
					tmp = Encode.decodeWithPreffix((String)tmp);
					// setValue writes through to the Properties object itself, so the super call
					// sees the decoded values.
					entry.setValue(tmp);
				}
			}
			super.processProperties(beanFactory, props);
		} catch(Exception e) {
			e.printStackTrace();
			throw new BeanInitializationException(e.getMessage());
		}

	}
}
