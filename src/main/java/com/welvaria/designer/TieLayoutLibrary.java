/*
 * Builds a designer layout library from a JSON text. The constructor first reads the
 * "view_library" array of titled groups into view_groups and the views map, which is keyed by
 * converted class name. It then reads the "attr_library" array, which attaches attribute and
 * layout-attribute definitions to those views and creates a view for any class not listed earlier.
 * Parse failures are caught at each nesting level and stored in errors instead of being thrown, so
 * callers should inspect errors after construction. getAllViewGroups turns the loaded groups into
 * a two-level TreeNode tree.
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

public class TieLayoutLibrary extends LayoutLibrary {
	/**
	 * Each entry is a RuntimeException whose message gives the 1-based position of the entry that
	 * failed; loading carries on past it.
	 */
	public List<Throwable> errors = new ArrayList<>();

	public String name, author;

	/**
	 * Each try block limits the damage: a bad item drops only that item, a bad group or
	 * attr_library entry drops only that entry, and only a JSONException escaping these blocks
	 * stops the whole load.
	 */
	public TieLayoutLibrary(String json) {
    	try {
        	JSONObject root = new JSONObject(json);

        	// Both keys are required: getString throws JSONException when one is missing, which
        	// jumps to the outer catch and leaves both libraries unloaded.
        	name = root.getString("name");
        	author = root.getString("author");

        	if (root.has("view_library")) {
            	JSONArray viewLibrary = root.getJSONArray("view_library");

            	for (int i = 0; i < viewLibrary.length(); i++) {
    	    		try {
    	    			JSONObject viewGroupJson = viewLibrary.getJSONObject(i);
    	                ViewGroupObject viewGroupObject = new ViewGroupObject();
    	                // A missing title or items array is caught below, and the group is then
    	                // left out of view_groups.
    	                viewGroupObject.title = viewGroupJson.getString("title");

    	                JSONArray itemsJson = viewGroupJson.getJSONArray("items");

    	                for (int j = 0; j < itemsJson.length(); j++) {
    	    	    		try {
    	        	    		JSONObject itemJson = itemsJson.getJSONObject(j);
    	        	            ViewObject viewItem = new ViewObject();

    	        	            viewItem.tagName = itemJson.getString("class");
    	        	            // tagName keeps the raw "class" string, and the converted name
    	        	            // becomes the key into views. A later item that converts to the
    	        	            // same name replaces the earlier map entry, but both stay in their
    	        	            // groups' item lists.
    	        	            viewItem.className = ClassUtils.tag2clsName(itemJson.getString("class"));
    	        	            // Falls back to the class string when no display name is given.
    	        	            viewItem.title = (itemJson.has("name") ?
    	        	            		itemJson.getString("name") :
    	        	            		itemJson.getString("class"));

    	        	            if (itemJson.has("attrs")) {
    		        				JSONObject itemAttrs = itemJson.getJSONObject("attrs");
    		        				Iterator<String> keys = itemAttrs.keys();

    		        				while (keys.hasNext()) {
    		        					String key = keys.next();
    									Object o = itemAttrs.get(key);
    									// JSON null is stored as a Java null default. Any other
    									// non-string value fails the cast, and the whole item is
    									// dropped by the catch below.
    									String val = (o == JSONObject.NULL ?
    											null :
    												(String) o);

    		        					viewItem.defAttrs.put(key, val);
    		        				}
    	        	            }

    	        	            // The item is added to its group and to views only after every
    	        	            // attr parsed, so a failed item appears in neither.
    	        	            viewGroupObject.items.add(viewItem);
    	        	            views.put(viewItem.className, viewItem);
            	    		} catch (Throwable e) {
            	    			// For the second item of the first group the message starts with
            	    			// 1, then the item number 2, then the original exception text.
            	    			errors.add(new RuntimeException(
            	    					(i + 1) + "组件库的第" + (j + 1) +
            	    					"项加载失败：" + e.toString()));
    						}
                		}

    	                view_groups.add(viewGroupObject);
    	    		} catch (Throwable e) {
    	    			errors.add(new RuntimeException(
    	    					"组件库的第" + (i + 1) + "项加载失败：" +
    	    					e.toString()));
    				}
            	}
        	}

        	if (root.has("attr_library")) {
            	JSONArray attrLibrary = root.getJSONArray("attr_library");

            	for (int i = 0; i < attrLibrary.length(); i++) {
    	    		try {
    	    			JSONObject classJson = attrLibrary.getJSONObject(i);
    	    			// Null when no view_library item converted to the same class name; a view
    	    			// is then created lazily below.
    	    			ViewObject old = views.get(ClassUtils.tag2clsName(classJson.getString("class")));

    	    			if (classJson.has("attrs")) {
        	    			JSONArray attrsJson = classJson.getJSONArray("attrs");

        	                for (int j = 0; j < attrsJson.length(); j++) {
        	    	    		try {
    	        	    			JSONObject attrJson = attrsJson.getJSONObject(j);
    	        	    			AttrObject attrObject = new AttrObject();
    	        	    			attrObject.name = attrJson.getString("name");
    	        	    			// The display title defaults to the attribute name.
    	        	    			attrObject.title = attrJson.has("title") ?
    	        	    					attrJson.getString("title") :
    	        	    					attrJson.getString("name");
    	        	    			// Optional; null means the attribute names no check class.
    	        	    			attrObject.check_class = (attrJson.has("check_class") ?
                	    					attrJson.getString("check_class") :
                	    					null);

                	    			if (attrJson.has("types")) {
                	    				JSONArray types = attrJson.getJSONArray("types");

                		                for (int k = 0; k < types.length(); k++) {
                		                	attrObject.types.add(types.getString(k));
                		                }
                	    			}

                	    			if (attrJson.has("radios")) {
                	    				JSONArray radios = attrJson.getJSONArray("radios");

                		                for (int k = 0; k < radios.length(); k++) {
                		                	JSONObject radio = radios.getJSONObject(k);
                		                	// Each option becomes a two-element array {name,
                		                	// title}. Both keys are required, or the whole
                		                	// attribute is dropped.
                		                	attrObject.radios.add(
                		                			new String[]{
                		                					radio.getString("name"),
                		                					radio.getString("title")});
                		                }
                	    			}

                	    			if (attrJson.has("checks")) {
                	    				JSONArray checks = attrJson.getJSONArray("checks");

                		                for (int k = 0; k < checks.length(); k++) {
                		                	JSONObject check = checks.getJSONObject(k);
                		                	attrObject.checks.add(
                		                			new String[]{
                		                					check.getString("name"),
                		                					check.getString("title")});
                		                }
                	    			}

                	    			// The view is created only once an attribute has parsed, so a
                	    			// class whose attributes all fail gets no view. After
                	    			// creation, old is reused by the later attributes and by the
                	    			// layout_attrs loop. Unlike view items, this title comes from
                	    			// "title" rather than "name".
                	    			if (old == null) {
                	    				old = new ViewObject();
                	    				old.className = ClassUtils.tag2clsName(classJson.getString("class"));
                	    				old.tagName = classJson.getString("class");
                	    				old.title = (classJson.has("title") ? classJson.getString("title") : classJson.getString("class"));

                	    				views.put(old.className, old);
                	    			}

        	        	            // Regular attributes go to attrs; the layout_attrs block below
        	        	            // parses the same way but fills layout_attrs.
        	        	            old.attrs.add(attrObject);
        	    	    		} catch (Throwable e) {
                	    			errors.add(new RuntimeException(
                	    					(i + 1) + "组件属性的第" + (j + 1) +
                	    					"项加载失败：" + e.toString()));
    	    					}
                    		}
    	    			}

    	    			// The parsing matches the attrs block and shares the same old reference,
    	    			// so a view created above is not created twice.
    	    			if (classJson.has("layout_attrs")) {
        	    			JSONArray attrsJson = classJson.getJSONArray("layout_attrs");

        	                for (int j = 0; j < attrsJson.length(); j++) {
        	    	    		try {
    	        	    			JSONObject attrJson = attrsJson.getJSONObject(j);
    	        	    			AttrObject attrObject = new AttrObject();
    	        	    			attrObject.name = attrJson.getString("name");
    	        	    			attrObject.title = attrJson.has("title") ?
    	        	    					attrJson.getString("title") :
    	        	    					attrJson.getString("name");
    	        	    			attrObject.check_class = (attrJson.has("check_class") ?
                	    					attrJson.getString("check_class") :
                	    					null);

                	    			if (attrJson.has("types")) {
                	    				JSONArray types = attrJson.getJSONArray("types");

                		                for (int k = 0; k < types.length(); k++) {
                		                	attrObject.types.add(types.getString(k));
                		                }
                	    			}

                	    			if (attrJson.has("radios")) {
                	    				JSONArray radios = attrJson.getJSONArray("radios");

                		                for (int k = 0; k < radios.length(); k++) {
                		                	JSONObject radio = radios.getJSONObject(k);
                		                	attrObject.radios.add(
                		                			new String[]{
                		                					radio.getString("name"),
                		                					radio.getString("title")});
                		                }
                	    			}

                	    			if (attrJson.has("checks")) {
                	    				JSONArray checks = attrJson.getJSONArray("checks");

                		                for (int k = 0; k < checks.length(); k++) {
                		                	JSONObject check = checks.getJSONObject(k);
                		                	attrObject.checks.add(
                		                			new String[]{
                		                					check.getString("name"),
                		                					check.getString("title")});
                		                }
                	    			}

                	    			if (old == null) {
                	    				old = new ViewObject();
                	    				old.className = ClassUtils.tag2clsName(classJson.getString("class"));
                	    				old.tagName = classJson.getString("class");
                	    				old.title = (classJson.has("title") ? classJson.getString("title") : classJson.getString("class"));

                	    				views.put(old.className, old);
                	    			}

        	        	            old.layout_attrs.add(attrObject);
        	    	    		} catch (Throwable e) {
        	    	    			errors.add(new RuntimeException(
                	    					(i + 1) + "布局属性的第" + (j + 1) +
                	    					"项加载失败：" + e.toString()));
    	    					}
                    		}
    	    			}
    	    		} catch (Throwable e) {
    	    			// Reached for example when "class" is missing, which skips this entire
    	    			// entry including any attributes already parsed into it.
    	    			errors.add(new RuntimeException(
    	    					"属性库的第" + (i + 1) + "项加载失败：" +
    	    					e.toString()));
    				}
            	}
        	}
    	} catch (JSONException e) {
			// Only JSONException is caught here. It covers invalid JSON text, a missing name or
			// author, and a top-level library key whose value is not an array.
			errors.add(new RuntimeException("组件库加载失败：" + e.toString()));
		}
    }

	@Override
	public List<TreeNode> getAllViewGroups() {
		// Builds one expandable root node per group, in view_groups order. Each root stores the
		// group title under "tree.name" and the group itself under "object".
		List<TreeNode> nodes = new ArrayList<>();

		for (int i = 0; i < view_groups.size(); i++) {
			ViewGroupObject group = view_groups.get(i);
			TreeNode rootNode = new TreeNode();
			rootNode.putData("tree.name", group.title);
			rootNode.setCanExpand(true);
			rootNode.putData("object", group);

			for (int j = 0; j < group.items.size(); j++) {
				ViewObject viewObject = group.items.get(j);

				// Stops at the first item with a null title, leaving out that item and every later
				// item of the group. The constructor always sets a title, so this only triggers on
				// groups filled elsewhere.
				if (viewObject.title == null) {
					break;
				}

				// Each child node carries the item's title, class name, class and object under
				// separate data keys for later lookup.
				TreeNode view = new TreeNode();
					view.putData("tree.name", viewObject.title);
					view.putData("tagName", viewObject.title);
					view.putData("className", viewObject.className);
					view.putData("class", viewObject.clazz);
					view.putData("object", viewObject);

					rootNode.add(view);
			}

			nodes.add(rootNode);
		}

		// A new list and new nodes are built on every call, so the tree reflects view_groups at
		// the moment of the call.
		return nodes;
	}
}
