/*
 * Describes one view type in the palette: tag and class names, title, its attributes and layout
 * attributes, default attribute values and a Class reference. toString builds indented JSON from
 * className, title and both attribute lists, and leaves out tagName, defAttrs and clazz.
 */
package com.welvaria.designer.base.library;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewObject
{
	public String tagName;
	
	public String className;
	public String title;
	
	public List<AttrObject> attrs;
	public List<AttrObject> layout_attrs;
	public Map<String, String> defAttrs;
	
	public Class<?> clazz;
	
	
	public ViewObject()
	{
		this.attrs = new ArrayList<AttrObject>();
		this.layout_attrs = new ArrayList<AttrObject>();
		this.defAttrs = new HashMap<String, String>();
	}
	
	
	@Override
	public String toString()
	{
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("className", className);
			jsonObject.put("title", title);
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < attrs.size(); i++)
			{
				// Each AttrObject's JSON string is parsed back into an object. If one attribute
				// fell back to its non-JSON default string, this parse throws and the whole method
				// returns Object.toString.
				jsonArray.put(new JSONObject(attrs.get(i).toString()));
			}
			JSONArray layoutArray = new JSONArray();
			for (int i = 0; i < layout_attrs.size(); i++)
			{
				layoutArray.put(new JSONObject(layout_attrs.get(i).toString()));
			}
			jsonObject.put("attrs", jsonArray);
			jsonObject.put("layout_attrs", layoutArray);
			return jsonObject.toString(4);
		}
		catch (Throwable t)
		{
			
		}
		return super.toString();
	}
}
