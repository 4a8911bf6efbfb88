package com.zenronix.sql.parser;

import java.util.List;
import java.util.Map;

/**
 * Receives the parameters that a SqlParser method kept or renamed.
 */
public interface ParameterCallBack<T> {

	Map<String, T> getParameterName2Index();

	Map<T, String> getParameterIndex2Name();

	void callBack(List<T> parameters);
}
