/*
 * String keys for stored settings and language identifiers, with settingManager as a static,
 * shared holder assigned by other code.
 */
package com.welvaria.designer;

import com.welvaria.pack.setting.SettingManager;

public class Keys{
	public static SettingManager settingManager;
	
	public static final String  
	USE_CACHE                   ="USE_CACHE",
	LAYOUT_TEMPLATE_PATH        ="LAYOUT_TEMPLATE_PATH",
	LANGUAGE                    ="LANGUAGE",
	COLLECTS                   	="COLLECTS",
	WORD_WRAP					="WORD_WRAP";

	
	public static class language{
		/**
		 * Identifiers for the two supported languages, kept apart from the setting keys.
		 */
		public static final String ANDROID="ANDROID",IXVONOR="IXVONOR";
	}

}
