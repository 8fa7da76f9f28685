/*
 * Stand-in for Excelsior xFunction (com.excelsior.xFunction.Structure): a Java object mirroring a
 * native struct; subclasses name their fields in defineLayout().
 */
package com.excelsior.xFunction;

public abstract class Structure {
    public abstract String defineLayout();
}
