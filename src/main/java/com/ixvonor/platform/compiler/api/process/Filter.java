/*
 * Tests a value of type T, returning true when it passes.
 */
package com.ixvonor.platform.compiler.api.process;

public interface Filter<T> {
    boolean test(T t);
}
