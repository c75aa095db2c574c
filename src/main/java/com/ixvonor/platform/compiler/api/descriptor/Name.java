/*
 * Names are character sequences, readable through the CharSequence methods.
 */
package com.ixvonor.platform.compiler.api.descriptor;

public interface Name extends CharSequence {
}
