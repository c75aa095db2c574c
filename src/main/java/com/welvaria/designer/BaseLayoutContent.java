/*
 * Connects the layout designer to Android layout XML. setText parses the XML into a TreeNode tree
 * and labels nodes that have ids. getText rebuilds the XML after adding namespace declarations to
 * the root's attributes. Each node keeps its attributes in an AttrMap under "attrs" and its
 * display label under "tree.name". A registered designer item opens a dialog with generated Java
 * code, built by walking the tree pre-order for findViewById lines and imports.
 */
package com.welvaria.designer;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.welvaria.designer.base.LayoutContent;
import com.welvaria.designer.component.BaseDesignerItem;
import com.welvaria.designer.util.AttrMap;
import com.welvaria.designer.widget.DefaultView;
import com.welvaria.designer.widget.DrawerView;
import com.welvaria.tree.base.TreeNode;
import com.welvaria.util.color.ColorUtils;
import com.welvaria.util.drawable.DrawableUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.widget.dialog.HxDialog;
import com.welvaria.xml.util.XmlUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseLayoutContent extends LayoutContent {

	/**
	 * This holds the last string given to setText, and getText falls back to it when rebuilding
	 * fails.
	 */
	private CharSequence text;

	@Override
	public void onInit() {
		super.onInit();
		// A new item is registered on every onInit call.
		getLayoutDesigner().registration(new BaseDesignerItem(){

				@Override
				public Drawable getIcon() {
					Drawable drawable = BaseLayoutContent.this.getLayoutDesigner().getAttachContext().getDrawable(R.drawable.ic_code);
					return DrawableUtils.setColorFilter(drawable,ColorUtils.getTextColorHint(BaseLayoutContent.this.getContext()));
				}

				@Override
				public String getTitle() {
					return "调用布局";
				}

				@Override
				public void onClick(View view,LayoutDesigner designer) {
					HxDialog.from(BaseLayoutContent.this.getContext())
						.setTitle("生成调用布局代码")
						.setContent(BaseLayoutContent.this.generateCodeForLayout())
						.setButton3("关闭")
						.show();
				}

			});
	}

	@Override
	public CharSequence getText(TreeNode tree) {
		try {
			if(tree!=null){
				AttrMap map=tree.getData("attrs");
				// The app namespace is dropped first and re-added below only if some node still
				// needs it, so a stale declaration does not survive.
				map.remove("xmlns:app");
				initNamespace(tree,map);
			}
			return XmlUtils.buildText(tree,new StringBuilder());
		} catch (Throwable e) {
			// A failure is reported to the user, and the method falls through to return the last
			// text set.
			ViewUtils.postText(
				getLayoutDesigner().getContext(),
				e.toString()
			);
		}
		return text;
	}

	@Override
	public TreeNode setText(String text) {
		this.text=text;
		try {
			TreeNode root=XmlUtils.parseXml(text);
			initNodeName(root);
			return root;
		} catch (Throwable e) {
			// Parse errors are rethrown unchecked, so callers get no TreeNode on invalid XML.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpdateAttribute(TreeNode rootNode,TreeNode node,String key,String value) {
		super.onUpdateAttribute(rootNode,node,key,value);
		// A null value skips relabeling. Any other update relabels the whole tree, so a changed id
		// shows up in the node labels.
		if(value!=null){
			initNodeName(rootNode);
		}
	}

	private void initNodeName(TreeNode node){
		if(node==null){
			return;
		}
		AttrMap map=node.getData("attrs");
		if(map!=null&&map.has("android:id")){
			// The label is tree.id plus the id after its slash: tree.id "Button" and "@+id/ok"
			// give "Button(ok)". With no slash, indexOf gives -1 and the whole id is used.
			String id=map.get("android:id");
			node.putData(
				"tree.name",
				node.getString("tree.id")+"("+id.substring(id.indexOf('/')+1)+")"
			);
		}
		for(int i=0;i<node.length();i++){
			initNodeName(node.get(i));
		}
	}

	/**
	 * Children receive the root's map, not their own, so every declaration lands on the root
	 * element.
	 */
	private static void initNamespace(TreeNode tree,AttrMap map){
		if(!map.has("xmlns:android")){
			map.put("xmlns:android","http://schemas.android.com/apk/res/android");
		}
		// A dotted name marks a fully qualified class tag, such as a library widget, which needs
		// the res-auto namespace.
		if(tree.getString("tree.name").contains(".")){
			if(!map.has("xmlns:app")){
				map.put("xmlns:app","http://schemas.android.com/apk/res-auto");
			}
		}
		for(int i=0;i<tree.length();i++){
			initNamespace(tree.get(i),map);
		}
	}

	@Override
	public void onAddNode(TreeNode parent, TreeNode insert) {
		super.onAddNode(parent,insert);
		// A null parent means the inserted node becomes the root, so it fills its container in
		// both directions.
		if(parent==null){
			AttrMap map=insert.getData("attrs");
			map.put("android:layout_width","match_parent");
			map.put("android:layout_height","match_parent");
		}
	}

	private CharSequence generateCodeForLayout(){
		SpannableStringBuilder builder=new SpannableStringBuilder();
		TreeNode root=getLayoutDesigner().getRoot();
		if(root==null){
			builder.append("😡😡😡你都没有布局，怎么生成代码呀？");
		}else{
			builder.append(
					"温馨提醒：长按可以复制哦~" +
					"\n\n1. 如果你是想要在 Activity 里调用，那么请看这里：\n"
				);
			// Offsets 0 to 13 cover exactly the opening tip sentence.
			builder.setSpan(
				new ForegroundColorSpan(ColorUtils.getTextColorHint(getContext())),
				0,13,0
			);
			codeForLayoutInActivity(builder,root);
			builder.append("\n2. 如果你是想要在 其他地方 调用，那么请看这里：\n");
			int start=builder.length();
			// start and end are equal, so the first span below runs start to start+4, the word
			// "View".
			int end=builder.length();
			builder.append(
				"View view = LayoutInflater.from(context).inflate(R.layout.your_id, parent_layout, false);\n"
			);
			// Every offset below is counted by hand against the fixed line above, so editing that
			// text means recounting. For example, 12 skips "View view = " and 14 is the length of
			// "LayoutInflater". The later spans color "from", "inflate", "R" and finally "false",
			// which sits 32 characters after "R".
			builder.setSpan(
				new ForegroundColorSpan(0xFFCD3535),
				start,end+4,0
			);
			builder.setSpan(
				new ForegroundColorSpan(0xFFCD3535),
				start+12,start+12+14,0
			);
			builder.setSpan(
				new ForegroundColorSpan(0xFF40618B),
				start+12+14+1,start+12+14+1+4,0
			);
			builder.setSpan(
				new ForegroundColorSpan(0xFF40618B),
				start+12+14+1+4+10,start+12+14+1+4+10+7,0
			);
			builder.setSpan(
				new ForegroundColorSpan(0xFFCD3535),
				start+12+14+1+4+10+7+1,start+12+14+1+4+10+7+1+1,0
			);
			builder.setSpan(
				new ForegroundColorSpan(0xFF006BFF),
				start+12+14+1+4+10+7+1+1+32,
				start+12+14+1+4+10+7+1+1+32+5,
				0
			);
			codeForLayoutInView(builder,root);
			builder.append("\n最后，导入包：\n");
			List<String> imps=new ArrayList<String>();
			codeForImport(imps,root);
			for(int i=0;i<imps.size();i++){
				String s="import "+imps.get(i)+";";
				SpannableString str=new SpannableString(s);
				// Offsets 0 to 6 color the word "import".
				str.setSpan(new ForegroundColorSpan(0xFF006BFF),0,6,0);
				builder.append(str);
				builder.append('\n');
			}
		}
		return builder;
	}

	/**
	 * Only nodes with an id are imported, matching the findViewById lines. Duplicates are skipped,
	 * so the list keeps first-seen pre-order.
	 */
	private void codeForImport(List<String> imps,TreeNode node){
		AttrMap attrs=node.getData("attrs");
		if(attrs.has("android:id")){
			String name=node.getString("className");
			if(name.equals(DrawerView.class.getName())){
				// The DrawerView class is swapped for the name of the androidx DrawerLayout class.
				name="androidx.drawerlayout.widget.DrawerLayout";
			}
			if(name.equals(DefaultView.class.getName())){
				name=node.getString("tree.id");
			}
			if(!imps.contains(name)){
				imps.add(name);
			}
		}
		for(int i=0;i<node.length();i++){
			TreeNode n=node.get(i);
			codeForImport(imps,n);
		}
	}

	private void codeForLayoutInActivity(SpannableStringBuilder builder,TreeNode node){
		AttrMap attrs=node.getData("attrs");
		if(attrs.has("android:id")){
			// This strips either id prefix: "@+id/ok" becomes "ok".
			String id=attrs.get("android:id").replaceAll("(@id/|@\\+id/)","");
			String name=substring(node.getString("tree.id"));
			SpannableString span=new SpannableString(
				name+" "+id+" = findViewById(R.id."+id+");"
			);
			span.setSpan(new ForegroundColorSpan(0xFFCD3535),0,name.length(),0);
			// " = " is 3 characters and findViewById is 12, and one more skips "(" to reach "R".
			// For "Button ok = findViewById(R.id.ok);" that gives 12 to 24 for the method name and
			// 25 to 26 for R.
			span.setSpan(
				new ForegroundColorSpan(0xFF40618B),
				name.length()+1+id.length()+3,
				name.length()+1+id.length()+3+12,
				0
			);
			span.setSpan(
				new ForegroundColorSpan(0xFFCD3535),
				name.length()+1+id.length()+3+12+1,
				name.length()+1+id.length()+3+12+2,
				0
			);
			builder.append(span);
			builder.append('\n');
		}
		for(int i=0;i<node.length();i++){
			TreeNode n=node.get(i);
			codeForLayoutInActivity(builder,n);
		}
	}

	private void codeForLayoutInView(SpannableStringBuilder builder,TreeNode node){
		AttrMap attrs=node.getData("attrs");
		if(attrs.has("android:id")){
			String id=attrs.get("android:id").replaceAll("(@id/|@\\+id/)","");
			String name=substring(node.getString("tree.id"));
			SpannableString span=new SpannableString(
				name+" "+id+" = view.findViewById(R.id."+id+");"
			);
			span.setSpan(new ForegroundColorSpan(0xFFCD3535),0,name.length(),0);
			// " = view." is 8 characters, so the method name starts 5 characters later than in the
			// Activity form.
			span.setSpan(
				new ForegroundColorSpan(0xFF40618B),
				name.length()+1+id.length()+8,
				name.length()+1+id.length()+8+12,
				0
			);
			span.setSpan(
				new ForegroundColorSpan(0xFFCD3535),
				name.length()+1+id.length()+8+12+1,
				name.length()+1+id.length()+8+12+2,
				0
			);
			builder.append(span);
			builder.append('\n');
		}
		for(int i=0;i<node.length();i++){
			TreeNode n=node.get(i);
			codeForLayoutInView(builder,n);
		}
	}

	/**
	 * This keeps only the text after the last dot, so "a.b.DrawerLayout" becomes "DrawerLayout". A
	 * name without a dot is returned unchanged.
	 */
	private static String substring(String string){
		if(string.contains(".")){
			String[] splt=string.split("\\.");
			string=splt[splt.length-1];
		}
		return string;
	}

}
