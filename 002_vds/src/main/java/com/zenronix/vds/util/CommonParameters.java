/*
 * Keeps parameter sets as key-value maps: a list of stored groups plus one group in content that
 * is either being written or being read. Writers fill content with setObject, then addIteration or
 * complete moves it into groups. Readers call next to load each stored group into content in order
 * and read it through getObject, getKeys, getValues or getEntries. The cursor current is shared by
 * hasNext and next and is rewound by complete and reset.
 */
package com.zenronix.vds.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonParameters implements AbstractParameters { 	
	

	private class CommonParameter {
		public Map<Object, Object> values = new HashMap<Object, Object>();
	}
	
	private CommonParameter content;
	
	/**
	 * Stored groups in insertion order; next hands out the same map objects, not copies.
	 */
	private List<CommonParameter> groups = new ArrayList<CommonParameter>();
		
	private int current = 0;	

	@Override
	public Collection<Object> getKeys() {
		// Throws NullPointerException when no group is current, for example right after
		// addIteration or reset.
		return content.values.keySet();
	}

	@Override
	public Collection<Object> getValues() {
		return content.values.values();
	}

	@Override
	public Collection<Map.Entry<Object, Object>> getEntries() {
		return content.values.entrySet();
	}
	
	@Override
	public void setObject(Object key, Object value) {
		if (content == null)
			content = new CommonParameter();
		content.values.put(key, value);
	}

	@Override
	public void addIteration() {
		// Nothing is stored when nothing was set, so empty groups never enter the list.
		if (content == null)
			return;
		groups.add(content);
		content = null;
	}

	@Override
	public Object getObject(Object key) {
		if (content == null)
			return null;
		return content.values.get(key);
	}

	@Override
	public boolean hasNext() {
		if (groups.size() > current)
			return true;
		return false;
	}

	@Override
	public boolean next() {
		if (this.hasNext()) {
			content = groups.get(current);
			++current;
			return true;
		}
		return false;
	}

	@Override
	public void clear() {
		current = 0;
		groups.clear();
		// The current group object is kept but emptied, so later setObject calls write into it.
		if (content != null)
			content.values.clear();
	}

	/**
	 * Stores any pending group and rewinds the cursor, ready for reading from the first group.
	 */
	public void complete() {
		if (content != null) {
			groups.add(content);
			content = null;
		}
		current = 0;
	}

	@Override
	public CommonParameters createCopy() {
		CommonParameters copy = new CommonParameters();
		if (content != null) {
			copy.content = new CommonParameter();
			copy.content.values.putAll(content.values);
		}
		copy.current = current;
		copy.groups.clear();
		for (CommonParameter item : groups) {
			CommonParameter param = new CommonParameter();
			param.values.putAll(item.values);
			copy.groups.add(param);
		}
		return copy;
	}

	@Override
	public boolean isEmpty() {
		return groups.isEmpty();
	}

	@Override
	public <T> AbstractParameters createCopy(T keyStart, T keyEnd) {
		// Every key must be Comparable to T, and the bounds are inclusive. For example, keys 1 to
		// 5 with range 2..4 keep 2, 3 and 4 in each group.
		CommonParameters copy = createCopy();
		List<CommonParameter> targets = new ArrayList<CommonParameter>(copy.groups);
		if (copy.content != null)
			targets.add(copy.content);
		for (CommonParameter item : targets) {
			Iterator<Map.Entry<Object, Object>> iter = item.values.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<Object, Object> entry = iter.next();
				@SuppressWarnings("unchecked")
				Comparable<T> key = (Comparable<T>) entry.getKey();
				if (! ((key.compareTo(keyStart) >= 0) && (key.compareTo(keyEnd) <= 0)))
					iter.remove();
			}
		}
		return copy;
	}
	@Override
	public void reset()
	{
		// Dropping content before complete means entries not yet stored by addIteration are
		// discarded. Only the cursor is rewound.
		content = null;
		complete();
	}

}
