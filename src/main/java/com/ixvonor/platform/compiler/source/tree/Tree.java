/*
 * Root of every node type here: a numeric kind, a source position and a scope.
 */
package com.ixvonor.platform.compiler.source.tree;

import com.ixvonor.platform.compiler.api.descriptor.Position;
import com.ixvonor.platform.compiler.api.descriptor.Scope;

public interface Tree {
    int getKind();

    Position getPosition();

    Scope getScope();
}
