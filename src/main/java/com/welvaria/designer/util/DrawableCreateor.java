/*
 * Builds a Drawable from a file path. An XML file is parsed far enough to read its first element:
 * a "shape" root goes to ShapeInfalter, a "vector" root to VectorMasterDrawable, and any other
 * root gives null. Any other file is decoded as a bitmap, and any failure returns null.
 */
package com.welvaria.designer.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.welvaria.util.file.FileUtils;
import com.sdsmdg.harjot.vectormaster.VectorMasterDrawable;

import java.io.File;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DrawableCreateor {

	public static Drawable fromPath(Context c, ResourcesManager r, String p) {
		Drawable d = null;
		try{
			if(p.endsWith(".xml")){
				XmlPullParser pp = XmlPullParserFactory.newInstance().newPullParser();
				StringReader sr = new StringReader(FileUtils.readString(new File(p)));
				pp.setInput(sr);
				// The first event read here is taken as the root element, and its tag name chooses
				// the drawable type.
				pp.next();
				if(pp.getName().equals("shape")){
					d = ShapeInfalter.infalte(c, r, p);
				}else if(pp.getName().equals("vector")){
					d = new VectorMasterDrawable(r, p);
				}
				sr.close();
			}else{
				d = BitmapDrawable.createFromPath(p);
			}
		}catch(Throwable e){}
		return d;
	}
	
}
