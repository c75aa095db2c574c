/*
 * Expression tree node that adds no accessors of its own.
 */
package com.ixvonor.platform.compiler.source.tree;

public interface TripletTree extends ExpressionTree {}
