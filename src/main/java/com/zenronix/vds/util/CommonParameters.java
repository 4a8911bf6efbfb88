/*
 * Collects parameter values into groups, one group per iteration, keyed by arbitrary objects.
 * Writers call setObject and then close the open group with addIteration or complete. Readers call
 * next to make each stored group the current content, then read it with getObject and the
 * collection views. current is the read cursor into groups and is rewound to 0 by complete, clear
 * and reset.
 */
package com.zenronix.vds.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CommonParameters implements AbstractParameters
{
	
	private class CommonParameter
	{
		public Map<Object, Object> values = new HashMap<Object, Object>();
	}
	/**
	 * Holds the group being written, or after next the group being read; it is null between
	 * groups.
	 */
	private CommonParameter content;
	private List<CommonParameter> groups = new ArrayList<CommonParameter>();
	private int current = 0;
	
	@Override
	public  Collection<Object> getKeys() {
		// These views need a current group; with content null they throw NullPointerException.
		return (Collection<Object>) content.values.keySet();
	}

	@Override
	public Collection<Object> getValues() {
		return content.values.values();
	}
	
	@Override
	public Collection<Map.Entry<Object, Object>> getEntries(){
		return content.values.entrySet();
	}

	@Override
	public void setObject(Object index, Object object) {
		if(content == null) content = new CommonParameter();
		content.values.put(index, object);
	}

	/**
	 * An empty group is never stored: if setObject was not called since the last close, nothing is
	 * added.
	 */
	@Override
	public void addIteration() {
		if(content == null) return;
		groups.add(content);
		content = null;
	}

	@Override
	public Object getObject(Object index) {
		if(content == null) return null;
		return content.values.get(index);
	}

	@Override
	public boolean hasNext() {
		return groups.size()>current;
	}

	@Override
	public boolean next() {
		if(hasNext()){
			// content becomes the stored group itself, so setObject after next writes into that
			// stored group.
			content = groups.get(current);
			current++;
			return true;
		}else 
			return false;
	}

	@Override
	public void clear() {
		current = 0;
		groups.clear();
		// When content is a group obtained through next, its map is emptied as well.
		if(content != null)
			content.values.clear();		
	}

	/**
	 * Closes any open group and rewinds the cursor, so next starts again from the first group.
	 */
	public void complete(){
		if(content != null){
			groups.add(content);
			content = null;
		}
		current = 0;
	}

	/**
	 * Copies every map one level deep: the copy has its own maps, but keys and values are shared
	 * references.
	 */
	@Override
	public CommonParameters createCopy(){
		CommonParameters copy = new CommonParameters();
		if(content != null) {
			copy.content = new CommonParameter();
			copy.content.values.putAll(content.values);
		}
		copy.current = current;
		copy.groups.clear();
		for(CommonParameter item : groups){
			CommonParameter param = new CommonParameter();
			param.values.putAll(item.values);
			copy.groups.add(param);
		}
		return copy;
	}
	/**
	 * Only closed groups count, so an open content group holding values still reports empty.
	 */
	@Override
	public boolean isEmpty() {
		return groups.isEmpty();
	}
	/**
	 * Keeps only the keys within [key_start, key_end] inclusive in each closed group of a copy;
	 * for example keys 1 to 5 with bounds 2 and 4 keep 2, 3 and 4. Keys must be Comparable to T,
	 * and the open content group is not filtered.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public <T> AbstractParameters createCopy(T key_start, T key_end)
	{
		CommonParameters copy = createCopy();
		for(CommonParameter item : copy.groups)
		{
			Iterator<Map.Entry<Object, Object>> iter = item.values.entrySet().iterator();
			while(iter.hasNext())
			{
				Map.Entry<Object, Object> entry = iter.next();
				Comparable<T> key = (Comparable<T>) entry.getKey();				
				if(! (key.compareTo(key_start)>=0 && key.compareTo(key_end) <=0))
				{
					iter.remove();
				}
			}
		}
		return copy;
	}
	
	/**
	 * Drops the open group without storing it, then rewinds the cursor through complete.
	 */
	@Override
	public void reset()
	{
		content = null;
		complete();
	}

}
