package com.welvaria.pack.util;

/**
 * A reversible operation: redo applies it and undo reverts it.
 */
public interface Action {
    void undo();
    void redo();
}
