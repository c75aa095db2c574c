/*
 * Holds attribute name-value strings in insertion order; putting an existing key replaces its
 * value but keeps its first position.
 */
package com.welvaria.designer.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttrMap
{
	private Map<String, String> map = new LinkedHashMap<>();
	public void put(String key, String val){
		map.put(key, val);
	}
	public String get(String key){
		return map.get(key);
	}
	/**
	 * Snapshot as an n×2 array in insertion order, where [i][0] is the key and [i][1] the value;
	 * an empty map gives a zero-length array.
	 */
	public String[][] attrs(){
		String[][] attrs = new String[map.size()][2];
		int i = 0;
		for(Map.Entry<String, String> entry : map.entrySet()){
			attrs[i][0] = entry.getKey();
			attrs[i][1] = entry.getValue();
			i++;
		}
		return attrs;
	}
	public int length(){
		return map.size();
	}
	public void clear(){
		map.clear();
	}
	public void remove(String key){
		map.remove(key);
	}
	public boolean has(String key){
		return map.containsKey(key);
	}
	/**
	 * Copies every entry into a new map with the same order, so later puts or removes on either
	 * map leave the other unchanged.
	 */
	public AttrMap cloneAll(){
		AttrMap result = new AttrMap();
		for(Map.Entry<String, String> entry : map.entrySet()){
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}
	@Override
	public String toString(){
		return map.toString();
	}
}
