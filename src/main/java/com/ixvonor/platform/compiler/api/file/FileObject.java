/*
 * A file that can report its own path as a string.
 */
package com.ixvonor.platform.compiler.api.file;

public interface FileObject {
    String toPathString();
}
