/*
 * Declares a single clean operation for implementing objects.
 */
package com.ixvonor.platform.compiler.api.util;

public interface Cleanable {
    void clean();
}
