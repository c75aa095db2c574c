package com.welvaria.designer;

import com.welvaria.designer.base.LayoutContent;
import com.welvaria.designer.util.AttrMap;
import com.welvaria.designer.util.ClassUtils;
import com.welvaria.tree.base.TreeNode;
import com.welvaria.util.view.ViewUtils;
import com.ixvonor.develop.plugin.chinese.android.layout.TLYParser;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYNode;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;

import java.util.HashMap;
import java.util.Map;

import 结绳.基本.对象;
import 结绳.安卓.可视化组件;
import 结绳.安卓.布局组件;

public class TieLayoutContent extends LayoutContent {
	private CharSequence text;

	private Map<String, Integer> nameMap = new HashMap<>();

	/** 上次生成的组件名称所用的时间戳，同一毫秒内顺延，使名称不重复 */
	private static long nameStamp;

	@Override
	public CharSequence getText(TreeNode rootNode) {
		try {
			return toTlyText(rootNode);
		} catch (Throwable e) {
			ViewUtils.postText(getLayoutDesigner().getContext(), e.toString());

			return text;
		}
	}

	@Override
	public TreeNode setText(String text) {
		// Stored before parsing so getText can fall back to it when this text fails to parse.
		this.text = text;

		try {
			TLYParser parser = new TLYParser(text);
			// 解析出错时中止, 由设计器报告错误位置与原因
			parser.setErrorListener(error -> {
				throw new RuntimeException(error.toString());
			});
			return parseTLYNode(parser.parseNode());
		} catch (Throwable e) {
			// Rethrown carrying only the message text; the original cause is not attached.
			throw new RuntimeException(e.toString());
		}
	}

	@Override
	public void onAddNode(TreeNode parent, TreeNode child) {
		super.onAddNode(parent, child);

		AttrMap attrs = (AttrMap) child.getData("attrs");

		if (!attrs.has("名称")) {
			String name = checkName(child.getString("tree.id"));

			attrs.put("名称", name);
			child.putData("tree.name", child.getString("tree.id") + "(" + name
					+ ")");
		}

		// The root always gets 宽度 and 高度 of -1, overwriting any value already present.
		if (parent == null) {
			attrs.put("宽度", "-1");
			attrs.put("高度", "-1");
		}
	}

	@Override
	public boolean isLayout(Class<?> clazz) {
		return ClassUtils.isSubClass(布局组件.class, clazz);
	}

	@Override
	public Class<?> getViewRootClass() {
		return 对象.class;
	}

	@Override
	public Class<?> getLayoutRootClass() {
		return 可视化组件.class;
	}

	/**
	 * Numbering per base name starts at 1 and never resets: "按钮" gives 按钮1, then 按钮2.
	 */
	public String checkName(String name) {
		if (!nameMap.containsKey(name)) {
			nameMap.put(name, 1);
		}

		int num = nameMap.get(name);
		String id = name + num;

		nameMap.put(name, num + 1);

		return id;
	}

	@Override
	public void onUpdateAttribute(TreeNode parent,
			TreeNode editingNode, String key, String value) {
	}

	public static TreeNode parseTLYNode(TLYNode tn) {
		if (tn == null) {
			return null;
		}

		TreeNode tree = new TreeNode();

		AttrMap attrs = new AttrMap();

		tree.putData("className", "结绳.安卓." + tn.clazz.name);
		tree.putData("tree.id", tn.clazz.name);
		tree.putData("tree.name", tn.clazz.name);

		for (int i = 0; i < tn.properties.size(); i++) {
			TLYProperty prop = tn.properties.get(i);

			// Layout-provided properties are keyed with a leading "@"; null values stay null.
			attrs.put((prop.isLayoutProvided ? "@" : "") + prop.name,
					(prop.value == null) ? null : prop.value.toString());
		}

		tree.putData("attrs", attrs);

		if (tn.name != null) {
			tree.putData("tree.name",
					tree.getString("tree.id") + "(" + tn.name + ")");
			attrs.put("名称", tn.name);
		}

		for (int i = 0; i < tn.children.size(); i++) {
			tree.add(parseTLYNode(tn.children.get(i)));
		}

		return tree;
	}

	public static String toTlyText(TreeNode root) {
		if (root != null) {
			StringBuilder builder = new StringBuilder();

			makeTlyNode(root, builder, 0);

			return builder.toString();
		}

		return "";
	}

	private static void makeTlyNode(TreeNode node, StringBuilder builder,
			int level) {
		// The root and a first child get no indent. The parent ends its last attribute line with a
		// space, so the first child's brace continues that line.
		builder.append((node.getParent() == null || node.getParent().indexOf(
				node) == 0) ? "" : getSpaces(level));
		builder.append('{');
		builder.append('\n');

		builder.append(getSpaces(level + 1));
		builder.append(node.getString("tree.id"));
		builder.append(',');
		builder.append('\n');

		AttrMap attrs = (AttrMap) node.getData("attrs");
		Map<String, Class<?>> types = (Map<String, Class<?>>) node
				.getData("types");

		if (types == null) {
			types = new HashMap<String, Class<?>>();
			node.putData("types", types);
		}

		if (attrs != null) {
			if (!attrs.has("名称")) {
				// Names strictly increase even within one millisecond. If nameStamp is 1000 and
				// the clock still reads 1000, the next name is 组件1001. Serializing writes the name
				// back into attrs, so the node keeps it on later calls.
				nameStamp = Math.max(nameStamp + 1, System.currentTimeMillis());
				attrs.put("名称", "组件" + nameStamp);
			}

			String value, entries[][] = attrs.attrs();

			for (int i = 0, len = entries.length; i < len;) {
				builder.append(getSpaces(level + 1));

				String name = entries[i][0];
				value = (entries[i][1] == null) ? "" : entries[i][1];

				Class<?> cls = types.get(name);

				// Attributes with no recorded type are quoted as strings, booleans become 真 or 假,
				// and other types are written as they are.
				if (cls == null || cls.equals(String.class)) {
					value = '"' + value + '"';
				} else if (cls.equals(boolean.class)) {
					value = (Boolean.parseBoolean(value) ? "真" : "假");
				}

				builder.append(name);
				builder.append('=');
				builder.append(value);

				// The last attribute gets no comma. What follows it is either the newline or the
				// space before the first child.
				if (i < attrs.length() - 1) {
					builder.append(',');
					builder.append('\n');
				}

				i++;
			}
		}

		if (node.length() == 0) {
			builder.append('\n');
		} else {
			builder.append(' ');

			for (int i = 0, len = node.length(); i < len;) {
				makeTlyNode(node.get(i), builder, level + 1);

				if (i < len - 1) {
					builder.append(',');
					builder.append('\n');
				} else {
					builder.append('\n');
				}

				i++;
			}
		}

		builder.append(getSpaces(level));
		builder.append('}');
	}

	private static String getSpaces(int level) {
		String text = "";

		for (int i = 0; i < level; i++) {
			text += "    ";
		}

		return text;
	}
}
