/*
 * Maps the four selector state attribute names to Chinese labels and back.
 */
package com.ixvonor.develop.plugin.chinese.android.api.tool.graphics;

public final class ItemStateTranslator {
    /**
     * Two labels per XML name: index 2n is the true label and 2n+1 the false label of
     * XML_NAMES[n].
     */
    public final static String[] CHINESE_NAMES = {
        "按下 - 真", "按下 - 假",
        "选中 - 真", "选中 - 假",
        "选择 - 真", "选择 - 假",
        "焦点 - 真", "焦点 - 假",
    };
    public final static String[] XML_NAMES = {
        "android:state_pressed", "android:state_checked",
        "android:state_selected", "android:state_focused",
    };

    public static String xmlName2ChineseName(String xmlName) {
        for (int n = 0; n < XML_NAMES.length; n ++) {
            // Matching uses endsWith, so a suffix such as "state_checked" also finds its entry.
            if (XML_NAMES[n].endsWith(xmlName)) {
                return CHINESE_NAMES[n * 2];
            }
        }
        return null;
    }

    public static String xmlName2ChineseName(String xmlName, boolean simplified) {
        for (int n = 0; n < XML_NAMES.length; n ++) {
            if (XML_NAMES[n].endsWith(xmlName)) {
                // true selects the even (true) label and false the odd (false) label; e.g.
                // state_focused with false gives index 7.
                return CHINESE_NAMES[n * 2 + (simplified ? 0 : 1)];
            }
        }
        return null;
    }

    public static String chineseName2XMLName(String chineseName) {
        for (int n = 0; n < CHINESE_NAMES.length; n ++) {
            if (CHINESE_NAMES[n].endsWith(chineseName)) {
                // Integer division folds both labels back onto one name: index 7 gives 3,
                // android:state_focused.
                return XML_NAMES[n / 2];
            }
        }
        return null;
    }
}
