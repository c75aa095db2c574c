/*
 * Resolves classes by asking an ordered, changeable list of other loaders in turn; append and
 * remove change that list after construction.
 */
package com.welvaria.designer;

import java.util.ArrayList;
import java.util.List;

public class BaseClassLoader extends ClassLoader {

	private List<ClassLoader> classLoaders=new ArrayList<ClassLoader>();

	public BaseClassLoader(ClassLoader... classLoaders){
		// 只从给定的加载器找类，不经过系统加载器
		super(null);
		if(classLoaders!=null){
			for(ClassLoader cl : classLoaders){
				this.classLoaders.add(cl);
			}
		}
	}

	@Override
	public Class<?> findClass(String name) throws ClassNotFoundException {
		// The first loader that resolves the name wins, so the order of construction and append
		// sets priority. Errors other than ClassNotFoundException are not caught and propagate.
		for(int i=0;i<classLoaders.size();i++){
			ClassLoader current=classLoaders.get(i);
			try{
				return current.loadClass(name);
			}catch(ClassNotFoundException e){
				// try the next loader
			}
		}
		throw new ClassNotFoundException("找不到类："+name);
	}

	public void append(ClassLoader cl){
		this.classLoaders.add(cl);
	}

	public void remove(ClassLoader cl){
		this.classLoaders.remove(cl);
	}

}
