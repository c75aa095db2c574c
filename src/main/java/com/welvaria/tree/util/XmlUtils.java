/*
 * Converts between XML text and TreeNode trees. fromString parses with a builder from newBuilder,
 * which has external entities and external DTD loading turned off, and parseElement then maps each
 * element to a node holding "tree.name", "type" and an "attrs" map. Text and comment children
 * become child nodes with trimmed content. toText goes the other way: it writes a declaration
 * using the root's "encoding" data or utf-8, then makeNode walks the tree and indents four spaces
 * per level, escaping names and values through doText. isXml only reports whether parsing
 * succeeds.
 */
package com.welvaria.tree.util;

import com.welvaria.tree.base.TreeNode;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 XML工具类
 */
public class XmlUtils {
	
	/**
	 根据XML字符串转换为TreeNode格式
	 @param xml XML字符串
	 @return 返回数据节点
	 */
	public static TreeNode fromString(String xml){
		try {
			// 解析出XML的文档
			DocumentBuilder builder = newBuilder();
			// The string is turned into bytes with the platform default charset. A null string
			// fails here and ends in the catch below like any parse error.
			Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes()));
			Element ele = doc.getDocumentElement();
			return parseElement(ele);
		}catch(Throwable e){
			// Every failure is rethrown unchecked with a fixed prefix plus the cause's toString,
			// and the cause is not attached.
			throw new RuntimeException("\u89e3\u6790XML\u6587\u672c\u5931\u8d25\uff1a"+e.toString());
		}
	}
	
	/**
	 把数据节点转换成为XML文本
	 @param node 数据节点
	 @return 返回XML文本数据
	 */
	public static String toText(TreeNode node){
		StringBuilder builder = new StringBuilder();
		builder.append("<?xml version='1.0' encoding='");
		// Only the root node's "encoding" is read; child encodings are ignored.
		if(node.hasData("encoding"))builder.append(node.getString("encoding"));
		else builder.append("utf-8");
		builder.append("' ?>");
		builder.append('\n');
		makeNode(node,0,builder);
		return builder.toString();
	}
	
	/**
	 * The name falls back to the node id, attributes to an empty map, and the type to "text", so
	 * an untyped node is written as escaped text. Any other type writes only the indentation.
	 */
	private static void makeNode(TreeNode node,int deep,StringBuilder builder){
		String name;
		if(node.hasData("tree.name"))name=node.getString("tree.name");
		else name=node.getId();
	    Map attrs;
	    if(node.hasData("attrs"))attrs=(Map)node.getData("attrs");
	    else attrs=new HashMap();
		String type;
		if(node.hasData("type"))type=node.getString("type");
		else type="text";
		builder.append(getSpaces(deep));
        if(type.equals("element")){
            builder.append("<");
			builder.append(doText(name));
            if(!attrs.isEmpty()){
				// With three or more attributes, each one goes on its own line one level deeper.
				// For example, two attributes give <a x="1" y="2", while three put x, y and z each
				// on a new line.
				boolean diff = attrs.size()>=3;
				Set<String> keys=attrs.keySet();
				for(String key:keys){
					if(diff){
						builder.append("\n");
						builder.append(getSpaces(deep+1));
						builder.append(doText(key));
						builder.append("=\"");
						builder.append(doText((String)attrs.get(key)));
						builder.append("\"");
					}else{
						builder.append(" ");
						builder.append(doText(key));
						builder.append("=\"");
						builder.append(doText((String)attrs.get(key)));
						builder.append("\"");
					}
				}
            }
			// A childless element self-closes. Otherwise each child starts on a new line at
			// deep+1, and the closing tag is aligned with the opening one.
			if(node.length()==0)builder.append(" />");
            else{
                builder.append(">");
                for(TreeNode n:node){
					builder.append("\n");
					makeNode(n,deep+1,builder);
                }
				builder.append("\n");
				builder.append(getSpaces(deep));
				builder.append("</");
				builder.append(doText(name));
				builder.append(">");
            }
        }else if(type.equals("text")){
			builder.append(doText(name));
        }else if(type.equals("comment")){
			// Comment text is written as is, without doText escaping.
			builder.append("<!-- ");
			builder.append(name);
			builder.append(" -->");
		}
	}
	
	/**
	 * Every attribute goes into a fresh map under "attrs". CDATA sections count as Text in DOM,
	 * and other child kinds such as processing instructions are skipped.
	 */
	private static TreeNode parseElement(Element element){
		TreeNode node = new TreeNode();
		node.putData("tree.name",element.getTagName());
		node.putData("type","element");
		//属性
		NamedNodeMap attrs = element.getAttributes();
		Map maps = new HashMap();
		for(int i=0;i<attrs.getLength();i++){
			Attr attr =(Attr) attrs.item(i);
			maps.put(attr.getNodeName(), attr.getNodeValue());
		}
		node.putData("attrs",maps);
		//节点
		NodeList list = element.getChildNodes();
		for(int i=0;i<list.getLength();i++){
			Node ch = list.item(i);
			if(ch instanceof Element){
				TreeNode cn = parseElement((Element) ch);
				node.add(cn);
			}else if(ch instanceof Text){
				// Trimming drops the whitespace-only text that indentation leaves between
				// elements, such as "\n    ".
				String text=((Text)ch).getTextContent().trim();
				if(!text.isEmpty()){
					TreeNode textNode = new TreeNode();
					textNode.putData("tree.name",text);
					textNode.putData("type","text");
					node.add(textNode);
				}
			}else if(ch instanceof Comment){
				String text=((Comment)ch).getData().trim();
				if(!text.isEmpty()){
					TreeNode textNode = new TreeNode();
					textNode.putData("tree.name",text);
					textNode.putData("type","comment");
					node.add(textNode);
				}
			}
		}
		return node;
	}
	
	/**
	 * Returns four spaces per level, so deep 2 gives eight. Zero or a negative depth gives "".
	 */
	public static String getSpaces(int deep){
		String text="";
		for(int i=0;i<deep;i++)text+="    ";
		return text;
	}
	
	public static boolean isXml(String xml){
		try {
			// 尝试解析XML文档
			DocumentBuilder builder = newBuilder();
			// Any Throwable during parsing yields false rather than propagating.
			builder.parse(new ByteArrayInputStream((xml + "\n").getBytes()));
			return true;
		}catch(Throwable e){
			return false;
		}
	}
	
	/**
	 * Per DocumentBuilderFactory.setFeature, a feature the parser implementation cannot support
	 * raises ParserConfigurationException.
	 */
	static DocumentBuilder newBuilder() throws ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return dbf.newDocumentBuilder();
	}
	
	private static String doText(String text){
		// & is replaced first so that the entities added afterwards are not escaped twice. A
		// newline becomes the two characters backslash and n, so a<b plus a newline becomes
		// a&lt;b\n on one line.
		return text.replaceAll("&","&amp;").replaceAll("\n","\\\\n").replaceAll("<","&lt;").replaceAll(">","&gt;").replaceAll("\"","&quot;");
	}
	
	private static String parserText(String text){
		// Maps the sequences produced by doText back to their characters.
		return text.replaceAll("\\\\n","\n").replaceAll("&lt;","<").replaceAll("&gt;",">").replaceAll("&amp;","&").replaceAll("&quot;","\"");
	}
	
}
