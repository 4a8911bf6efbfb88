package com.zenronix.vds.spring;

import com.zenronix.vds.model.MetaData;

public class TableDynamicUpdater extends DynamicUpdater {

	 public static String PROPERTYNAME ="classifier";
	 
	 /**
	  * Only classifier changes on SimpleTable beans are passed on; every other update is silently
	  * ignored.
	  */
	 @Override
	    public void update(String beanName, String propertyName,Object value)
	            throws Exception {
	        if(getApplicationContext().getBean(beanName)  instanceof SimpleTable &&
	        		propertyName.equals(PROPERTYNAME)){
	        	// The new target is rebuilt from the bean as Spring set it, so the metadata loaded
	        	// afterwards is carried over through the proxy.
	        	SimpleTable table = (SimpleTable) getApplicationContext().getBean(beanName);
	        	MetaData metaData = table.getMetaData();
	        	super.update(beanName, propertyName, value);
	        	table.setMetaData(metaData);
	        }
	    }
}
