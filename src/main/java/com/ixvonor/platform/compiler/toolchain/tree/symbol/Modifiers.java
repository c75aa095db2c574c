/*
 * Mutable holder for one int of Modifier bit flags. add sets bits with OR, remove clears them with
 * AND-NOT, and each is* method tests one bit independently of all the others.
 */
package com.ixvonor.platform.compiler.toolchain.tree.symbol;

public final class Modifiers {
    /**
     * Public, so callers may also write raw bits directly without going through add or remove.
     */
    public int modifier;

    /**
     * Starts at 0, with no flags set, which is the same as empty().
     */
    public Modifiers() {
    }

    /**
     * Starts with only PUBLIC, the value 4.
     */
    public static Modifiers defaultModifiers() {
        return new Modifiers(Modifier.PUBLIC);
    }

    public static Modifiers empty() {
        return new Modifiers();
    }

    /**
     * Setting a bit that is already set changes nothing. For example, 4 (PUBLIC) after add(STATIC
     * | CONST), which is 1 | 8, becomes 13.
     */
    public void add(int flags) {
        this.modifier = flags | this.modifier;
    }

    /**
     * True whenever this bit is set, whatever else is set; the other is* methods work the same
     * way.
     */
    public boolean isArgProcess() {
        return (this.modifier & Modifier.ARG_PROCESS) != 0;
    }

    public boolean isAsync() {
        return (this.modifier & Modifier.ASYNC) != 0;
    }

    public boolean isConst() {
        return (this.modifier & Modifier.CONST) != 0;
    }

    public boolean isDebug() {
        return (this.modifier & Modifier.DEBUG) != 0;
    }

    public boolean isDeprecated() {
        return (this.modifier & Modifier.DEPRECATED) != 0;
    }

    public boolean isForbidExtends() {
        return (this.modifier & Modifier.FORBID_EXTENDS) != 0;
    }

    public boolean isForbidInvoke() {
        return (this.modifier & Modifier.FORBID_INVOKE) != 0;
    }

    public boolean isForbidNew() {
        return (this.modifier & Modifier.FORBID_NEW) != 0;
    }

    public boolean isForceOut() {
        return (this.modifier & Modifier.FORCE_OUT) != 0;
    }

    public boolean isGlobal() {
        return (this.modifier & Modifier.GLOBAL) != 0;
    }

    public boolean isInline() {
        return (this.modifier & Modifier.INLINE) != 0;
    }

    public boolean isOperatorOverload() {
        return (this.modifier & Modifier.OPERATOR_OVERLOAD) != 0;
    }

    public boolean isPrivate() {
        return (this.modifier & Modifier.PRIVATE) != 0;
    }

    public boolean isPublic() {
        return (this.modifier & Modifier.PUBLIC) != 0;
    }

    public boolean isReferClass() {
        return (this.modifier & Modifier.REFER_CLASS) != 0;
    }

    public boolean isReferVar() {
        return (this.modifier & Modifier.REFER_VAR) != 0;
    }

    public boolean isStatic() {
        return (this.modifier & Modifier.STATIC) != 0;
    }

    public boolean isVirtualEvent() {
        return (this.modifier & Modifier.VIRTUAL_EVENT) != 0;
    }

    public boolean isVirtualMethod() {
        return (this.modifier & Modifier.VIRTUAL_METHOD) != 0;
    }

    /**
     * Clearing a bit that is not set changes nothing. For example, 13 after remove(PUBLIC) becomes
     * 9, leaving STATIC and CONST.
     */
    public void remove(int flags) {
        this.modifier = ~flags & this.modifier;
    }

    /**
     * Stores the given bits unchanged.
     */
    public Modifiers(int modifier) {
        this.modifier = modifier;
    }
}
