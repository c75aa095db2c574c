/*
 * Keeps a shared static log buffer and shows messages in dialogs. The one-argument printf stamps
 * each entry with HH:mm:ss, recurses into arrays, and for throwables appends the stack trace and
 * posts a short notice to the plugin activity. The Context overloads format a message and open an
 * HxDialog with a cancel button and a copy button. printfAll shows the whole buffer, and getText
 * and clear read and reset it.
 */
package com.welvaria.util.log;

import android.content.ClipboardManager;
import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.view.View;

import com.welvaria.designer.api.util.PluginUtils;
import com.welvaria.util.view.ViewUtils;
import com.welvaria.widget.dialog.HxDialog;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {
	public static final StringBuilder builder = new StringBuilder();
	
	public static void printf(Object msg){
		// Each call stamps, including the recursive ones for arrays, so every element and bracket
		// gets its own time prefix.
		builder.append("["+new SimpleDateFormat("HH:mm:ss").format(System.currentTimeMillis())+"] ");
		if(msg instanceof Object[]){
			Object[] s=(Object[]) msg;
			if(s!=null){
				printf("[");
				for(Object o:s)printf(o);
				printf("]\n");
			}
		}else if(msg instanceof Throwable){
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			((Throwable)msg).printStackTrace(pw);
			pw.close();
			builder.append(writer.toString()).append('\n');
			try {
				// Failures to post the notice, for example when no activity is available, are
				// swallowed so logging never throws from here.
				ViewUtils.postText(PluginUtils.getActivity(),"\u53d1\u751f\u9519\u8bef\uff01\u5728\u8bbe\u7f6e\u53ef\u4ee5\u67e5\u770b\u65e5\u5fd7");
			}catch(Throwable e){}
		}else{
			// A null msg matches no branch and reaches this line, where toString throws
			// NullPointerException.
			builder.append(msg.toString()).append('\n');
		}
	}
	
	public static void printf(Context context,Object msg){
		if(msg instanceof Object[]){
			Object[] s=(Object[]) msg;
			if(s!=null){
				StringBuilder builder = new StringBuilder();
				builder.append('[');
				// Each element is followed by a comma, so {1,2} shows as [1,2,]. A null element
				// throws here.
				for(Object o:s)builder.append(o.toString()).append(',');
				printf(context,"\u63d0\u793a",builder.append(']').toString());
			}
		}else if(msg instanceof Throwable){
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			((Throwable)msg).printStackTrace(pw);
			pw.close();
			printf(context,"\u5f02\u5e38\u4fe1\u606f",writer.toString());
		}else{
			printf(context,"\u63d0\u793a",msg.toString());
		}
	}

	public static void printfAll(Context context){
		// The buffer text goes through the two-argument overload and is shown under the same title
		// as a plain message.
		printf(context,builder.toString());
	}
	
	/**
	 * The left button only dismisses the dialog. The right button copies msg to the clipboard,
	 * posts a confirmation and dismisses, so the context must provide the clipboard service.
	 */
	public static void printf(final Context context,CharSequence title,final CharSequence msg){
		final HxDialog dialog=new HxDialog(context);
		dialog.setTitle(title).setContent(msg).setLeftButton("\u53d6\u6d88", new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			}).setRightButton("\u590d\u5236", new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					((ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(msg);
					ViewUtils.postText(view.getContext(),"\u590d\u5236\u6210\u529f");
					dialog.dismiss();
				}
			}).show();
	}

	public static String getText(){
		return builder.toString();
	}

	public static void clear(){
		// Empties the buffer in place, so the same static instance keeps collecting.
		builder.delete(0,builder.length());
	}
	
}
