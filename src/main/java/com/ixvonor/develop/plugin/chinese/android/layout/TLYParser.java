/*
 * Parses brace-delimited layout source into a tree of TLYNode objects, each holding a class, typed
 * properties and child nodes. advance pulls tokens from an IxvonorTokenizer, skipping two token
 * codes and recording the position. parseNodeInternal runs an integer state machine over the
 * current token and recurses on each nested opening brace, so each call ends just past its own
 * closing brace or at end of input. Errors become TCDiagnostic objects passed to an optional
 * ErrorListener, and parsing carries on after them. parseNode is the entry point because it loads
 * the first token.
 */
package com.ixvonor.develop.plugin.chinese.android.layout;

import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYClass;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYNode;
import com.ixvonor.develop.plugin.chinese.android.layout.tree.TLYProperty;
import com.ixvonor.platform.compiler.api.file.IxvonorFileObject;
import com.ixvonor.platform.compiler.api.log.Diagnostic;
import com.ixvonor.platform.compiler.toolchain.log.TCDiagnostic;
import com.ixvonor.platform.compiler.toolchain.parser.IxvonorTokenizer;

import java.util.ArrayList;
import java.util.List;

public class TLYParser {

    /**
     * Code of the current token. It is -1 until the first advance, and parseNodeInternal switches
     * on this stored value rather than reading a fresh token.
     */
    private int tokenType = -1;
    /**
     * Position of the current token, taken after skipped tokens so diagnostics point at the token
     * being examined.
     */
    private int line, column;
    private IxvonorTokenizer tokenizer;
    private ErrorListener errorListener;

    public TLYParser(CharSequence cs) {
        tokenizer = new IxvonorTokenizer(cs);
    }

    private void advance() {
        // tokens 78 and 79 are skipped
        do {
            tokenType = tokenizer.yylex();
        } while (tokenType == 78 || tokenType == 79);
        line = tokenizer.yyLine();
        column = tokenizer.yyColumn();
    }

    /**
     * Reports a one-character span that ends at the current column on the current line. Without a
     * listener, the diagnostic is built and then dropped.
     */
    private void reportError(String message) {
        TCDiagnostic diagnostic = new TCDiagnostic(message);
        diagnostic.setStartLine(line);
        diagnostic.setStartColumn(column - 1);
        diagnostic.setEndLine(line);
        diagnostic.setEndColumn(column);
        if (errorListener != null) {
            errorListener.onError(diagnostic);
        }
    }

    private void reportExpected(String token) {
        reportError("此处需要: " + token);
    }

    private void reportUnexpected(String token) {
        reportError("此处不应出现: " + token);
    }

    /**
     * 解析源码中的布局元素, 读取出错时返回 null.
     */
    public TLYNode parseNode() {
        // Loads the first token, because parseNodeInternal expects tokenType to already hold the
        // opening brace.
        advance();
        return parseNodeInternal();
    }

    /**
     * 在解析到元素开始标记(左大括号)时被调用, 此方法应在解析到元素结束标记时返回
     */
    public TLYNode parseNodeInternal() {
        // States: 0 before the opening brace, 1 expecting the class name, 2 after it, 3 expecting
        // a property name, -3 after token 46 so the next name is layout-provided, 4 expecting =, 5
        // expecting a value, 6 after a value.
        int state = 0;
        TLYNode node = null;
        List<TLYProperty> properties = new ArrayList<>();
        List<TLYNode> children = new ArrayList<>();
        TLYProperty property = null;

        // 84 marks the end of input
        while (tokenType != 84) {
            switch (tokenType) {
                case 38: { // {
                    if (state == 0) {
                        node = new TLYNode();
                        node.children = children;
                        node.properties = properties;
                        state = 1;
                    } else if (state == 3 || state == 2 || state == 6) {
                        // The nested call consumes the child through its closing brace and has
                        // already advanced. continue therefore skips the advance at the loop
                        // bottom, so no token is lost.
                        TLYNode child = parseNodeInternal();
                        if (child != null) {
                            children.add(child);
                            child.parent = node;
                        }
                        continue;
                    } else {
                        reportUnexpected("{");
                    }
                    break;
                }
                case 39: { // }
                    // Advancing first moves past the brace on both the return and the error path,
                    // and continue avoids a second advance. A brace in any other state is
                    // reported, and parsing stays in the same node.
                    advance();
                    if (state == 3 || state == 2 || state == 6) {
                        // A missing 名称 property only produces an error; the node is still returned
                        // with a null name.
                        if (node.name == null) {
                            reportError("组件属性结束时未找到其\"名称\"属性");
                        }
                        return node;
                    }
                    reportUnexpected("}");
                    continue;
                }
                case 80: { // name
                    if (state == 1) {
                        TLYClass clazz = new TLYClass();
                        clazz.name = tokenizer.yytext();
                        node.clazz = clazz;
                        state = 2;
                    } else if (state == 3) {
                        property = new TLYProperty();
                        property.name = tokenizer.yytext();
                        state = 4;
                    } else if (state == -3) {
                        property = new TLYProperty();
                        property.name = tokenizer.yytext();
                        property.isLayoutProvided = true;
                        state = 4;
                    } else {
                        reportUnexpected(tokenizer.yytext());
                    }
                    break;
                }
                case 47: { // =
                    if (state == 4) {
                        state = 5;
                    } else {
                        reportUnexpected("=");
                    }
                    break;
                }
                // Token 43 after the class name or a value opens a property slot. A repeated one
                // in state 3 is accepted without change.
                case 43: {
                    if (state == 2 || state == 6) {
                        state = 3;
                    } else if (state == 3) {
                    } else {
                        reportUnexpected(tokenizer.yytext());
                    }
                    break;
                }
                case 82: { // quoted string
                    if (state == 5) {
                        String raw = tokenizer.yytext();
                        // Strips the first and last characters, so a quoted abc gives abc. A 名称
                        // property sets the node name and is not added to the property list.
                        String value = raw.substring(1, raw.length() - 1);
                        if ("名称".equals(property.name)) {
                            node.name = value;
                        } else {
                            property.rawValue = raw;
                            property.value = value;
                            properties.add(property);
                        }
                        state = 6;
                    } else {
                        reportUnexpected(tokenizer.yytext());
                    }
                    break;
                }
                case 68: { // integer
                    if (state == 5) {
                        property.rawValue = tokenizer.yytext();
                        // Digits beyond the int range make Integer.parseInt throw
                        // NumberFormatException, which propagates out of parseNode.
                        property.value = Integer.parseInt(property.rawValue);
                        properties.add(property);
                        state = 6;
                    } else {
                        reportUnexpected(tokenizer.yytext());
                    }
                    break;
                }
                case 74: {
                    if (state == 5) {
                        property.rawValue = tokenizer.yytext();
                        // Stored as a boxed Float, while token 75 yields a Double, so consumers
                        // must check the value's type.
                        property.value = Float.parseFloat(property.rawValue);
                        properties.add(property);
                        state = 6;
                    } else {
                        reportUnexpected(tokenizer.yytext());
                    }
                    break;
                }
                case 75: {
                    if (state == 5) {
                        property.rawValue = tokenizer.yytext();
                        property.value = Double.parseDouble(property.rawValue);
                        properties.add(property);
                        state = 6;
                    } else {
                        reportUnexpected(tokenizer.yytext());
                    }
                    break;
                }
                case 30: { // true
                    if (state == 5) {
                        property.rawValue = tokenizer.yytext();
                        property.value = true;
                        properties.add(property);
                        state = 6;
                    } else {
                        reportUnexpected(tokenizer.yytext());
                    }
                    break;
                }
                case 31: { // false
                    if (state == 5) {
                        property.rawValue = tokenizer.yytext();
                        property.value = false;
                        properties.add(property);
                        state = 6;
                    } else {
                        reportUnexpected(tokenizer.yytext());
                    }
                    break;
                }
                case 46: {
                    // Accepted only where a property name is expected; it marks the next property
                    // as layout-provided.
                    if (state == 3) {
                        state = -3;
                    } else {
                        reportUnexpected(tokenizer.yytext());
                    }
                    break;
                }
                case 57: { // -
                    if (state == 5) {
                        // Reads the following number, accepting only tokens 68 and 75. For
                        // example, -12 gives rawValue "-12" and the Integer value -12.
                        advance();
                        if (tokenType == 68) {
                            String num = tokenizer.yytext();
                            property.rawValue = "-" + num;
                            property.value = -Integer.parseInt(num);
                        } else if (tokenType == 75) {
                            String num = tokenizer.yytext();
                            property.rawValue = "-" + num;
                            property.value = -Double.parseDouble(num);
                        } else {
                            reportUnexpected(tokenizer.yytext());
                            // Keeps the unexpected token current so the switch examines it again
                            // while state stays 5.
                            continue;
                        }
                        properties.add(property);
                        state = 6;
                    } else {
                        reportUnexpected("-");
                    }
                    break;
                }
                default:
                    reportUnexpected(tokenizer.yytext());
            }
            // Every case that ends with break moves to the next token here.
            advance();
        }
        // Reaching end of input inside a node reports a missing brace and returns the partial
        // node. If no brace was seen, state is 0 and null is returned.
        if (state != 0) {
            reportExpected("}");
        }
        return node;
    }

    public interface ErrorListener {
        void onError(Diagnostic<? extends IxvonorFileObject> error);
    }

    /**
     * Must be set before parsing for errors to be received; a null listener silences them.
     */
    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }
}
