/*
 * Interns names: of keeps one NameImpl per distinct string in a static map, so equal text yields
 * the same object and predefined names can be compared with ==, as isTemplate and getTemplateIndex
 * do. The constants below are interned as the class initialises, covering type names, operators,
 * template parameters and annotation names. clear empties the map, after which of hands out new
 * objects that are no longer identical to the constants.
 */
package com.ixvonor.platform.compiler.toolchain.util;

import com.ixvonor.platform.compiler.api.descriptor.Name;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Names {
    /**
     * Must stay above the constants: static fields initialise top to bottom, so moving it below
     * them would make the first of call use a null map.
     */
    private static final Map<String, Name> cache = new HashMap<>();

    /**
     * A CharSequence backed by a fixed string; equality needs the same class and equal text, so it
     * matches another NameImpl but never a plain String with the same characters.
     */
    public static class NameImpl implements Name {
        private final String text;

        public NameImpl(String text) {
            this.text = text;
        }

        @Override
        public int length() {
            return text.length();
        }

        @Override
        public char charAt(int index) {
            return text.charAt(index);
        }
    
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            NameImpl name = (NameImpl) o;
            return Objects.equals(text, name.text);
        }
    
        @Override
        public int hashCode() {
            return Objects.hash(text);
        }
    
        @Override
        public CharSequence subSequence(int start, int end) {
            return text.subSequence(start, end);
        }
    
        @Override
        public String toString() {
            return text;
        }
    
        public int indexOf(char ch) {
            return text.indexOf(ch);
        }
    
        public boolean contentEquals(CharSequence name) {
            return text.contentEquals(name);
        }
    }

    public static void clear() {
        cache.clear();
    }

    public static Name of(String text) {
        // A miss creates and stores the entry, so later calls with equal text return that same
        // instance.
        if (!cache.containsKey(text)) cache.put(text, new NameImpl(text));
        return cache.get(text);
    }

    /**
     * Joins with a dot and interns the result, so prefix "a" and name "b" give the shared Name for
     * "a.b".
     */
    public static Name fullName(Name prefix, Name name) {
        return of(prefix.toString() + '.' + name.toString());
    }

    public static final Name EMPTY = of("");
    public static final Name IXVONOR_BASIC = of("结绳.基本");
    public static final String REFER_OBJ = "r_obj";
    public static final Name REFER_OBJ_NAME = of(REFER_OBJ);
    public static final Name CODE_THIS = of("this");
    public static final Name THIS = of("本对象");
    public static final Name SUPER = of("父对象");
    public static final Name STRING = of("文本");
    public static final Name INT = of("整数");
    public static final Name LONG = of("长整数");
    public static final Name FLOAT = of("单精度小数");
    public static final Name DOUBLE = of("小数");
    public static final Name CHAR = of("字符");
    public static final Name BOOL = of("逻辑型");
    public static final Name BYTE = of("字节");
    public static final Name VARIANT = of("变体型");
    public static final Name FILE_STRING = of("文件路径");
    public static final Name COLOR = of("颜色值");
    public static final Name ARRAY_ACCESS = of("[]");
    public static final Name ARRAY_ASSIGN = of("[]=");
    public static final Name EQ = of("=");
    public static final Name QUESTION = of("?");
    public static final Name PLUS = of("+");
    public static final Name MINUS = of("-");
    public static final Name MUL = of("*");
    public static final Name DIV = of("/");
    public static final Name XOR = of("^");
    public static final Name MOD = of("%");
    public static final Name OROR = of("||");
    public static final Name ANDAND = of("&&");
    public static final Name OR = of("|");
    public static final Name AND = of("&");
    public static final Name EQEQ = of("==");
    public static final Name NOTEQ = of("!=");
    public static final Name LT = of("<");
    public static final Name GT = of(">");
    public static final Name LTEQ = of("<=");
    public static final Name GTEQ = of(">=");
    public static final Name T1 = of("模板类型1");
    public static final Name T2 = of("模板类型2");
    public static final Name T3 = of("模板类型3");
    public static final Name T4 = of("模板类型4");
    public static final Name T5 = of("模板类型5");

    /**
     * Compares by identity, so only the interned constants match; a NameImpl built directly with
     * the same text gives false.
     */
    public static boolean isTemplate(Name name) {
        return name == T1 || name == T2 || name == T3 || name == T4 || name == T5;
    }

    /**
     * Maps T1 through T5 to 0 through 4 and any other name, compared by identity, to -1.
     */
    public static int getTemplateIndex(Name name) {
        if (name == T1) return 0;
        if (name == T2) return 1;
        if (name == T3) return 2;
        if (name == T4) return 3;
        if (name == T5) return 4;
        return -1;
    }

    public static final Name ANNOTATION_EXTRA_FILE = of("Source");
    public static final Name ANNOTATION_EXTRA_TREE = of("Tree");
}
