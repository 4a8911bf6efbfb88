/*
 * Defines a store of parameter groups keyed by object. Entries are written into a current group,
 * stored with addIteration, and read back group by group with hasNext and next. Copies can be
 * whole or limited to an inclusive key range.
 */
package com.zenronix.vds.util;

import java.util.Collection;
import java.util.Map;

public interface AbstractParameters {

    public abstract Collection<Object> getKeys();

    public abstract Collection<Object> getValues();

    public abstract Collection<Map.Entry<Object, Object>> getEntries();

    public abstract void setObject(Object key, Object value);

    public abstract void addIteration();

    public abstract Object getObject(Object key);

    public abstract boolean hasNext();

    public abstract boolean next();

    public abstract void clear();

    public abstract AbstractParameters createCopy();

    public abstract boolean isEmpty();

    public abstract <T> AbstractParameters createCopy(T keyStart, T keyEnd);
    
    public abstract void reset();
}
