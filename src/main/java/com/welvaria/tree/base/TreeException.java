/*
 * An unchecked exception carrying only a message, so callers need not declare it.
 */
package com.welvaria.tree.base;

/**
 * 树节点操作异常
 */
public class TreeException extends RuntimeException {

    public TreeException(String message) {
        super(message);
    }
}
