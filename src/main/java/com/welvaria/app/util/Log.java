/*
 * Collects all log output in one static styled text buffer that only ever grows, and printf or
 * printfString read it back. p writes plain values as lines. For a throwable it writes a colored
 * timestamp, then a label and advice picked by exception type, then the stack trace with
 * translated keywords and highlighted qualifiers and method names. When context is set, it also
 * posts a notice through ViewUtils.
 */
package com.welvaria.app.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.welvaria.util.time.TimeUtils;
import com.welvaria.util.view.ViewUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Log {

	/**
	 * While this is null, throwables are still written to the buffer but no notice is posted.
	 */
	public static Context context;
	private static SpannableStringBuilder buffer=new SpannableStringBuilder();

	/**
	 * Arrays are flattened recursively, so nested arrays expand element by element. A null
	 * argument falls through to the last branch and writes "null".
	 */
	public static void p(Object o){
		if(o instanceof Object[]){
			for(Object obj : ((Object[])o)){
				p(obj);
			}
		}else if(o instanceof Throwable){
			Throwable e=(Throwable)o;
			StringWriter writer=new StringWriter();
			PrintWriter w=new PrintWriter(writer);
			e.printStackTrace(w);
			String string=makeException(writer.toString());
			String time=TimeUtils.formatTime("HH:mm:ss",System.currentTimeMillis());
			SpannableString spl=new SpannableString('['+time+']');
			w.close();
			// The color covers only the time digits, from 1 to 1 plus the time length, so the
			// brackets stay plain: "[12:05:09]" colors 1 to 9.
			spl.setSpan(new ForegroundColorSpan(0xFF0063FF),1,1+time.length(),0);
			buffer.append(spl).append(' ');
			String name,note;
			// Each branch is an instanceof test, so the first match wins. FileNotFoundException
			// must stay before IOException, its superclass, or it would get the generic IO label.
			if(e instanceof android.os.NetworkOnMainThreadException){
				name="主线程网络异常";
				note="这个异常通常意味着在主线程中执行了网络操作，建议将网络操作放在子线程中进行。";
			}else if(e instanceof java.lang.IndexOutOfBoundsException){
				name="索引越界异常";
				note="这个异常通常意味着尝试访问的数组元素不存在，建议检查是否存在非法下标的使用。";
			}else if(e instanceof java.lang.NullPointerException){
				name="空指针异常";
				note="这个异常通常意味着尝试访问空对象的方法或属性，建议检查是否存在空对象的使用。";
			}else if(e instanceof java.lang.ClassCastException){
				name="类型转换异常";
				note="这个异常通常意味着尝试将一个对象转换为它不能转换为的类，建议检查类型转换是否合法。";
			}else if(e instanceof java.lang.IllegalArgumentException){
				name="非法参数异常";
				note="这个异常通常意味着方法接收到了不正确的参数，建议检查参数的合法性，以及是否使用了过时的API。";
			}else if(e instanceof java.io.FileNotFoundException){
				name="文件未找到异常";
				note="这个异常通常意味着程序试图打开一个不存在的文件，建议检查文件路径和文件名是否正确。";
			}else if(e instanceof java.io.IOException){
				name="IO异常";
				note="这个异常一般为文件读取或者写出错误，建议检查APP是否有文件读取/写出的权限，以及文件路径和文件名是否正确。";
			}else if(e instanceof java.lang.SecurityException){
				name="安全异常";
				note="这个异常通常意味着APP没有某项必要的权限，建议检查APP的权限设置，并申请必要的权限。";
			}else if(e instanceof java.lang.NoSuchFieldException){
				name="无此字段异常";
				note="这个异常通常意味着尝试访问的字段不存在，建议检查是否存在拼写错误或者访问了未定义的字段。";
			}else if(e instanceof java.lang.NoSuchMethodException){
				name="无此方法异常";
				note="这个异常通常意味着尝试调用不存在的方法，建议检查是否存在拼写错误或者调用了未定义的方法。";
			}else if(e instanceof java.lang.IllegalStateException){
				name="非法状态异常";
				note="这个异常通常意味着对象处于不正确的状态，建议检查对象的状态是否合法。";
			}else if(e instanceof java.lang.IllegalAccessException){
				name="非法访问异常";
				note="这个异常通常意味着反射对象无法访问私有方法或属性，建议检查是否有正确的访问权限。";
			}else if(e instanceof android.view.InflateException){
				name="加载布局异常";
				note="这个异常通常意味着View在inflate时出现错误，建议检查XML文件和布局文件是否正确。";
			}else if(e instanceof android.view.WindowManager.BadTokenException){
				name="无效窗口异常";
				note="这个异常通常意味着尝试创建无效的窗口，建议检查窗口参数是否合法。";
			}else{
				name="异常";
				note="无";
			}
			String top=
				"[异常类型] "+name+'\n'+
				"[异常说明] "+note+'\n'+
				"[异常信息] ";
			spl=new SpannableString(top);
			buffer.append(spl);
			SpannableString msg=new SpannableString(string);
			// Group 1 is the dotted qualifier and group 3 is the last identifier before the
			// parentheses. In "位于 com.a.B.run(B.java:10)", group 1 is "com.a.B." and group 3 is
			// "run".
			Pattern p=Pattern.compile("(([\\w\\$_]+\\.){0,})([\\w\\$_]+)\\((.*)\\)",Pattern.MULTILINE);
			Matcher m=p.matcher(string);
			while(m.find()){
				msg.setSpan(new ForegroundColorSpan(0xFF936F49),m.start(1),m.end(1),0);
				msg.setSpan(new ForegroundColorSpan(0xFF00C2FF),m.start(3),m.end(3),0);
			}
			buffer.append(msg).append('\n');
			if(context!=null){
				try {
					ViewUtils.postText(context,"捕获到运行异常，你可以前往日志界面查看");
				} catch (Throwable pt) {
					// The failure is logged as a plain string, so it cannot re-enter the throwable
					// branch.
					p(pt.toString());
				}
			}
		}else if(o instanceof CharSequence){
			buffer.append((CharSequence)o).append('\n');
		}else{
			buffer.append(o==null?"null":o.toString()).append('\n');
		}
	}

	/**
	 * This returns the live buffer itself, so later p calls keep changing what a caller holds.
	 */
	public static CharSequence printf(){
		return buffer;
	}

	public static String printfString(){
		return buffer.toString();
	}

	/**
	 * This is a plain textual replace, so matching text inside exception messages is translated
	 * too.
	 */
	public static String makeException(String string){
		string=string.replace("\tat ","\t位于 ");
		string=string.replace("Caused by: ","原因: ");
		return string;
	}

}
