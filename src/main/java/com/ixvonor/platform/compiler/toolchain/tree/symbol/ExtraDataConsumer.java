/*
 * Callback that Symbol.forEachExtra calls once for each entry it visits.
 */
package com.ixvonor.platform.compiler.toolchain.tree.symbol;

public interface ExtraDataConsumer {
    void accept(ExtraData extraData);
}
