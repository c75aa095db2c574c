/*
 * Maps Android framework resource class names, in the R$type form that Class.getName gives nested
 * classes, to Chinese display labels. Any other name is returned unchanged.
 */
package com.welvaria.designer.api.util;

public class LanguageUtils
{
	private static final String[][] attributeEditorClass = new String[][]{
		{"android.R$string", "系统文本资源"},
		{"android.R$color", "系统颜色资源"},
		{"android.R$dimen", "系统尺寸资源"},
		{"android.R$drawable", "系统图片资源"},
		{"android.R$mipmap", "系统图标资源"},
		{"android.R$attr", "系统属性资源"}
	};
	
	public static String attributeEditorClass(String clsName)
	{
		for(String[] entry : attributeEditorClass)
		{
			if(entry[0].equals(clsName))
			{
				return entry[1];
			}
		}
		return clsName;
	}

}
