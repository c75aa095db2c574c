/*
 * Splits a character sequence into tokens, one per yylex call. Each call sets start to the
 * previous end and records the token's starting line and column. It then lets scan move end past
 * one token and return its kind, and finally advances line and column over the consumed
 * characters. All helpers share the end index, and yytext reads from start to end, so it only
 * holds the latest token. Null input is treated as empty text.
 */
package com.ixvonor.platform.compiler.toolchain.parser;

/**
 * 结绳源码的词法分析器, 识别布局解析器 (TLYParser) 读取的记号.
 * yylex() 返回记号种类:
 * 30 真, 31 假, 32 空, 38 {, 39 }, 43 逗号, 46 @, 47 =, 57 -,
 * 68 整数, 69 超出整数范围的整数, 74 带 f 后缀的小数, 75 小数,
 * 78 空白与换行, 79 注释 (// 行注释与 /* 块注释), 80 标识符 (含中文), 82 字符串 (含两侧引号),
 * 84 输入结束 (之后每次调用都返回 84), 0 其它字符或未闭合的字符串.
 * yyLine() 与 yyColumn() 是当前记号首字符的行号和列号, 都从 1 开始.
 */
public class IxvonorTokenizer {

    private final CharSequence text;
    private final int length;
    // 当前记号的起止下标
    private int start, end;
    // 下一记号起点的行列号, 当前记号起点的行列号
    private int line = 1, column = 1;
    private int tokenLine = 1, tokenColumn = 1;

    public IxvonorTokenizer(CharSequence text) {
        this.text = text == null ? "" : text;
        this.length = this.text.length();
    }

    public int yylex() {
        start = end;
        tokenLine = line;
        tokenColumn = column;
        // At the end of input, end does not move, so yytext is empty and yyLine and yyColumn give
        // the position just past the last character.
        if (end >= length) {
            return 84;
        }
        int kind = scan(text.charAt(end));
        // Every consumed char counts as one column, so a surrogate pair adds two and a carriage
        // return adds a column rather than a line. Example: a whitespace token "  \n  " leaves the
        // next token on the next line at column 3.
        for (int i = start; i < end; i++) {
            if (text.charAt(i) == '\n') {
                line++;
                column = 1;
            } else {
                column++;
            }
        }
        return kind;
    }

    private int scan(char c) {
        // A run of whitespace, newlines included, forms a single token.
        if (Character.isWhitespace(c)) {
            while (end < length && Character.isWhitespace(text.charAt(end))) {
                end++;
            }
            return 78;
        }
        // charAt returns '\0' past the end, so a lone trailing slash falls through to kind 0.
        if (c == '/' && charAt(end + 1) == '/') {
            // A line comment stops before its newline, which is left for the next whitespace
            // token.
            while (end < length && text.charAt(end) != '\n') {
                end++;
            }
            return 79;
        }
        if (c == '/' && charAt(end + 1) == '*') {
            end += 2;
            while (end < length && !(text.charAt(end) == '*' && charAt(end + 1) == '/')) {
                end++;
            }
            end = Math.min(end + 2, length);
            return 79;
        }
        if (c == '"') {
            return string();
        }
        if (isDigit(c)) {
            return number();
        }
        // Identifiers are scanned by code point, so supplementary characters stay whole; Chinese
        // ideographs qualify as identifier starts.
        int codePoint = Character.codePointAt(text, end);
        if (Character.isJavaIdentifierStart(codePoint)) {
            do {
                end += Character.charCount(codePoint);
            } while (end < length
                    && Character.isJavaIdentifierPart(codePoint = Character.codePointAt(text, end)));
            String word = yytext();
            // Only an exact whole-word match becomes a keyword, so "真值" stays an identifier.
            return "真".equals(word) ? 30 : "假".equals(word) ? 31 : "空".equals(word) ? 32 : 80;
        }
        // Any other single char is consumed, so every call makes progress.
        end++;
        switch (c) {
            case '{':
                return 38;
            case '}':
                return 39;
            case ',':
                return 43;
            case '@':
                return 46;
            case '=':
                return 47;
            case '-':
                return 57;
            default:
                return 0;
        }
    }

    /** 字符串到行尾仍未闭合时返回 0, 以免解析器去掉并不存在的右引号 */
    private int string() {
        end++;
        while (end < length) {
            char c = text.charAt(end);
            // A newline ends an unterminated string before it, so a string never spans lines and
            // the newline stays for the next token.
            if (c == '\n') {
                break;
            }
            // A backslash also skips the following char, so \" does not close the string. A
            // backslash just before a newline or at the very end advances by one only.
            end += (c == '\\' && end + 1 < length && text.charAt(end + 1) != '\n') ? 2 : 1;
            if (c == '"') {
                return 82;
            }
        }
        // Reaching the end of input without a closing quote also gives 0.
        return 0;
    }

    /** 十进制数; 小数 (75) 带 f 后缀时为 74, 整数超出 int 范围时为 69 */
    private int number() {
        skipDigits();
        // A dot counts as a fraction only when a digit follows, so "3.x" yields the integer 3 and
        // the dot is scanned as the next token.
        boolean fraction = charAt(end) == '.' && isDigit(charAt(end + 1));
        if (fraction) {
            end++;
            skipDigits();
        }
        char suffix = charAt(end);
        // The f suffix marks a float even without a fraction, so "5f" is kind 74.
        if (suffix == 'f' || suffix == 'F') {
            end++;
            return 74;
        }
        if (fraction) {
            return 75;
        }
        try {
            // Example: 2147483647 gives 68 and 2147483648 gives 69. A leading minus is never part
            // of the number, since it is its own token.
            Integer.parseInt(yytext());
            return 68;
        } catch (NumberFormatException e) {
            return 69;
        }
    }

    private void skipDigits() {
        while (end < length && isDigit(text.charAt(end))) {
            end++;
        }
    }

    private static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    private char charAt(int index) {
        // Returning '\0' past the end lets one-char lookahead skip bounds checks.
        return index < length ? text.charAt(index) : '\0';
    }

    public int yyLine() {
        return tokenLine;
    }

    public int yyColumn() {
        return tokenColumn;
    }

    public String yytext() {
        return text.subSequence(start, end).toString();
    }
}
