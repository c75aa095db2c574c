/*
 * A named value of any type, attached to a symbol with Symbol.addExtraData and found again by its
 * Name.
 */
package com.ixvonor.platform.compiler.toolchain.tree.symbol;

import com.ixvonor.platform.compiler.api.descriptor.Name;

public class ExtraData {
    public Name name;

    public Object value;

    public ExtraData(Name name, Object value) {
        this.name = name;
        this.value = value;
    }
}
