package com.zenronix.vds.spring;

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
	        	super.update(beanName, propertyName, value);
	        }
	    }
}
