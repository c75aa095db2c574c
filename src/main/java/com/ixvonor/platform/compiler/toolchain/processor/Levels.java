/*
 * Mutable wrapper around an AnnotationLevel bit mask; add ORs flags in, and each canApply check
 * passes when its own bit or the ALL bit is set.
 */
package com.ixvonor.platform.compiler.toolchain.processor;

/**
 * 注解层级, 对,我就是把int封装起来
 * */
public final class Levels {

    public int level = 0;

    public Levels() {
    }

    public Levels(int level) {
        this.level = level;
    }

    public static Levels defaultLevels() {
        return new Levels(AnnotationLevel.ALL);
    }

    public void add(int level) {
        this.level |= level;
    }

    public boolean canApplyClass() {
        // Example: a mask of CLASS|METHOD is 12, so canApplyClass is true while canApplyVar is
        // false; a mask of 0 allows nothing.
        return (level & AnnotationLevel.ALL) != 0 || (level & AnnotationLevel.CLASS) != 0;
    }

    public boolean canApplyMethod() {
        return (level & AnnotationLevel.ALL) != 0 || (level & AnnotationLevel.METHOD) != 0;
    }

    public boolean canApplyPackage() {
        return (level & AnnotationLevel.ALL) != 0 || (level & AnnotationLevel.PACKAGE) != 0;
    }

    public boolean canApplyVar() {
        return (level & AnnotationLevel.ALL) != 0 || (level & AnnotationLevel.VAR) != 0;
    }

}
