/*
 * Maps operator token kinds to their written symbols. Any kind without an entry, 50 and 51
 * included, yields null.
 */
package com.ixvonor.platform.compiler.toolchain.parser;

/**
 * 运算符记号种类的书写形式, 供语法树打印.
 * 种类号与 IxvonorTokenizer 及 TreeMaker 的运算符优先级表相同; 比较运算符 48-55 各自的对应是推定的.
 */
public final class IxvonorToken {

    public static String getName(int kind) {
        switch (kind) {
            // Seventeen kinds have text here, e.g. getName(58) returns "*" and getName(47) returns
            // "=".
            case 24: return "&&";
            case 25: return "||";
            case 47: return "=";
            case 48: return "==";
            case 49: return "!=";
            case 52: return "<";
            case 53: return ">";
            case 54: return "<=";
            case 55: return ">=";
            case 56: return "+";
            case 57: return "-";
            case 58: return "*";
            case 59: return "/";
            case 60: return "&";
            case 61: return "|";
            case 62: return "^";
            case 63: return "%";
            default: return null;
        }
    }
}
