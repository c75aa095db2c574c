/*
 * Describes one editable attribute: its name, title, accepted value types drawn from the TYPE_
 * constants, radio and check options as string arrays, and a check class. toString emits name,
 * title and types as indented JSON, which ViewObject.toString parses back.
 */
package com.welvaria.designer.base.library;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttrObject
{
	public static final String TYPE_INT = "int";
	public static final String TYPE_FLOAT = "float";
	public static final String TYPE_BOOLEAN = "boolean";
	
	public static final String TYPE_ID = "id";
	public static final String TYPE_COLOR = "color";
	
	public static final String TYPE_PX = "px";
	public static final String TYPE_DP = "dp";
	public static final String TYPE_SP = "sp";
	
	/**
	 * These two end in a slash and act as prefixes, so a type such as "res/drawable" matches
	 * hasType(TYPE_RES).
	 */
	public static final String TYPE_ATTR = "attr/";
	public static final String TYPE_RES = "res/";
	
	public String name;
	public String title;
	public List<String> types;
	public List<String[]> radios;
	public List<String[]> checks;
	public String check_class;
	
	
	public AttrObject()
	{
		this.types = new ArrayList<String>();
		this.radios = new ArrayList<String[]>();
		this.checks = new ArrayList<String[]>();
	}
	
	
	/**
	 * Matches by prefix, not by equality, and returns false when types is empty.
	 */
	public boolean hasType(String type)
	{
		for (int i = 0; i < types.size(); i++)
		{
			if (types.get(i).startsWith(type))
			{
				return true;
			}
		}
		return false;
	}
	
	
	@Override
	public String toString()
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("name", name);
			jsonObject.put("title", title);
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < types.size(); i++)
			{
				jsonArray.put(types.get(i));
			}
			jsonObject.put("types", jsonArray);
			return jsonObject.toString(4);
		}
		catch (Throwable t)
		{
			
		}
		return super.toString();
	}
}
