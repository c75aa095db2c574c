/*
 * Parses a JSON text that describes groups of view widgets and their attributes into the inherited
 * view_groups list and views map, then presents those groups as a TreeNode tree. The constructor
 * reads "view_library" first, building groups and registering each view under its class name; it
 * then reads "attr_library", attaching attributes and layout attributes to those views and
 * creating any view not listed before. Parse failures go into errors instead of being thrown, so a
 * bad entry skips only itself. append merges another library's groups and views into this one.
 */
package com.welvaria.designer;

import com.welvaria.designer.base.LayoutLibrary;
import com.welvaria.designer.base.library.AttrObject;
import com.welvaria.designer.base.library.ViewGroupObject;
import com.welvaria.designer.base.library.ViewObject;
import com.welvaria.designer.util.ClassUtils;
import com.welvaria.tree.base.TreeNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseLayoutLibrary extends LayoutLibrary{

	/**
	 * Holds every load failure as a RuntimeException whose message gives 1-based positions, so
	 * callers must check it after construction; the constructor never throws for bad input.
	 */
	public List<Throwable>errors=new ArrayList<>();
	public String name,author;
	public BaseLayoutLibrary(String str){
		super();
		try{
			JSONObject json =new JSONObject(str);
						
			// Both keys are required: a missing one throws JSONException to the outer catch, and
			// then neither library section is read.
			this.name=json.getString("name");
			this.author=json.getString("author");
					
			if(json.has("view_library")){
				JSONArray view_groups=json.getJSONArray("view_library");
						
				for(int i=0;i<view_groups.length();i++){
					try{
						JSONObject group_object=view_groups.getJSONObject(i);
						ViewGroupObject viewGroupObject=new ViewGroupObject();
						viewGroupObject.title=group_object.getString("title");
						JSONArray items=group_object.getJSONArray("items");
						for(int j=0;j<items.length();j++){
							try{
								JSONObject item=items.getJSONObject(j);
								ViewObject viewObject=new ViewObject();
								viewObject.tagName=item.getString("class");
								// The raw "class" value stays as the tag name, and its converted
								// form becomes the key in views.
								viewObject.className=ClassUtils.tag2clsName(item.getString("class"));
								// Falls back to the class string when no display "name" is given.
								viewObject.title=item.has("name")?item.getString("name"):item.getString("class");
										
								if(item.has("attrs")){
									JSONObject attrs=item.getJSONObject("attrs");
									for(Iterator<String> it=attrs.keys();it.hasNext();){
										String key=it.next();
										Object value=attrs.get(key);
										
										// JSONObject.NULL becomes a Java null, and any other value
										// is stored through toString, so a number 8 is stored as
										// "8".
										viewObject.defAttrs.put(key,value==JSONObject.NULL?null:value.toString());
									}

								}

								viewGroupObject.items.add(viewObject);
										
								// A second item with the same class name replaces the first in
								// views, but both stay in their groups' item lists.
								this.views.put(viewObject.className,viewObject);
							}catch(Throwable e){
								// Catching per item lets the rest of the group load; for example,
								// the third item of the second group is reported with the numbers
								// 2 and 3.
								errors.add(new RuntimeException((i+1)+"组件库的第"+(j+1)+"项加载失败："+e.toString()));
							};
						}
						// A group is added even if some or all of its items failed.
						this.view_groups.add(viewGroupObject);
					}catch(Throwable e){
						errors.add(new RuntimeException("组件库的第"+(i+1)+"项加载失败："+e.toString()));
					}
				}
			}
			if(json.has("attr_library")){
				JSONArray attrs=json.getJSONArray("attr_library");
				for(int i=0;i<attrs.length();i++){
					try{
						JSONObject attr_object=attrs.getJSONObject(i);

						// Runs after view_library is parsed so attributes attach to views already
						// registered; it is null for a class that only appears here.
						ViewObject viewObject=views.get(ClassUtils.tag2clsName(attr_object.getString("class")));

						
	
						if(attr_object.has("attrs")){
							JSONArray attrss=attr_object.getJSONArray("attrs");
							for(int j=0;j<attrss.length();j++){
								try{
									JSONObject _attr=attrss.getJSONObject(j);
								
									AttrObject attrObject=new AttrObject();

									attrObject.name=_attr.getString("name");
									attrObject.title=_attr.has("title")?_attr.getString("title"):_attr.getString("name");

									
									if(_attr.has("types")){
										JSONArray types=_attr.getJSONArray("types");
										for(int k=0;k<types.length();k++){
											attrObject.types.add(types.getString(k));
										}
									}
									if(_attr.has("radios")){
										JSONArray radios=_attr.getJSONArray("radios");
										for(int k=0;k<radios.length();k++){
											JSONObject radio=radios.getJSONObject(k);
											attrObject.radios.add(new String[]{radio.getString("name"),radio.getString("title")});
										}
									}
									if(_attr.has("checks")){
										JSONArray checks=_attr.getJSONArray("checks");
										for(int k=0;k<checks.length();k++){
											JSONObject check=checks.getJSONObject(k);
											attrObject.checks.add(new String[]{check.getString("name"),check.getString("title")});
										}
									}	
									// The view is created only once an attribute has parsed, so a
									// class whose attributes all fail never appears in views; it
									// is then reused for the layout attributes below.
									if(viewObject==null){
										viewObject=new ViewObject();
										
										viewObject.className=ClassUtils.tag2clsName(attr_object.getString("class"));
										viewObject.tagName=attr_object.getString("class");
										viewObject.title=attr_object.has("title")?attr_object.getString("title"):attr_object.getString("class");
										
										this.views.put(viewObject.className,viewObject);
									}
									// Attributes for one class from several attr_library entries
									// build up on the same view.
									viewObject.attrs.add(attrObject);	
								}catch(Throwable e){
									errors.add(new RuntimeException((i+1)+"组件属性的第"+(j+1)+"项加载失败："+e.toString()));
								};
							}
						}
						// Shares the parsing of "attrs" but fills layout_attrs instead.
						if(attr_object.has("layout_attrs")){
							JSONArray layout_attrs=attr_object.getJSONArray("layout_attrs");
							for(int j=0; j<layout_attrs.length(); j++){
								try{
									JSONObject _attr=layout_attrs.getJSONObject(j);
									AttrObject attrObject=new AttrObject();
									
									attrObject.name=_attr.getString("name");
									attrObject.title=_attr.has("title")?_attr.getString("title"):_attr.getString("name");

									if(_attr.has("types")){
										JSONArray types=_attr.getJSONArray("types");
										for(int k=0;k<types.length();k++){
											attrObject.types.add(types.getString(k));
										}
									}
									if(_attr.has("radios")){
										JSONArray radios=_attr.getJSONArray("radios");
										for(int k=0;k<radios.length();k++){
											JSONObject radio=radios.getJSONObject(k);
											attrObject.radios.add(new String[]{radio.getString("name"),radio.getString("title")});
										}
									}
									if(_attr.has("checks")){
										JSONArray checks=_attr.getJSONArray("checks");
										for(int k=0;k<checks.length();k++){
											JSONObject check=checks.getJSONObject(k);
											attrObject.checks.add(new String[]{check.getString("name"), check.getString("title")});
										}
									}					
									if(viewObject==null){
										viewObject=new ViewObject();
										
										viewObject.className=ClassUtils.tag2clsName(attr_object.getString("class"));
										viewObject.tagName=attr_object.getString("class");
										viewObject.title=attr_object.has("title")?attr_object.getString("title"):attr_object.getString("class");
										
										this.views.put(viewObject.className,viewObject);
									}
									viewObject.layout_attrs.add(attrObject);
								}catch(Throwable e){
									errors.add(new RuntimeException((i+1)+"布局属性的第"+(j+1)+"项加载失败："+e.toString()));
								};
							}
						}
						

					}catch(Throwable e){
						errors.add(new RuntimeException("属性库的第"+(i+1)+"项加载失败："+e.toString()));
					};
				}
			}
		
		}catch(JSONException e){
			// Only a JSONException reaches here, from an unreadable root, a missing name or
			// author, or a section that is not an array.
			errors.add(new RuntimeException("组件库加载失败："+e.toString()));
		}

	}
	
	
	@Override
	public List<TreeNode> getAllViewGroups(){
		// Builds fresh nodes on each call; the "object" data points to the library's own objects,
		// not copies.
		List<TreeNode> builds=new ArrayList<>();
		for(int i=0;i<view_groups.size();i++){
			ViewGroupObject viewGroupObject=view_groups.get(i);

			TreeNode group=new TreeNode();
			group.putData("tree.name",viewGroupObject.title);
			group.setCanExpand(true);
			group.putData("object",viewGroupObject);
			
			for(int j=0;j<viewGroupObject.items.size();j++){
				ViewObject viewObject=viewGroupObject.items.get(j);
				// The first item with no title ends that group's node list, so later items in the
				// group are left out.
				if(viewObject.title==null)
					break;

				TreeNode node=new TreeNode();
				node.putData("tree.name",viewObject.title);
				node.putData("tagName",viewObject.tagName);
				node.putData("className",viewObject.className);
				node.putData("class",viewObject.clazz);
				node.putData("object",viewObject);
				
				group.add(node);

			}
			
			
			builds.add(group);
		}
		return builds;
	}

	public void append(LayoutLibrary libraray){
		
		// The other library's groups are placed after this one's, and its views replace entries
		// with the same class name.
		this.view_groups.addAll(libraray.view_groups);
		this.views.putAll(libraray.views);
	}
	
	
}
