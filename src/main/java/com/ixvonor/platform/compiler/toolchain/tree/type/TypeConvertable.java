/*
 * Anything that can present itself as a Type through asType.
 */
package com.ixvonor.platform.compiler.toolchain.tree.type;

public interface TypeConvertable {
    Type asType();
}
