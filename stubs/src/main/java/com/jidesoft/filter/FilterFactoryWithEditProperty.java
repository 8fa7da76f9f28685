// Stand-in for the commercial JIDE interface com.jidesoft.filter.FilterFactoryWithEditProperty: a
// FilterFactory that says, per operand, whether the operand's editor is editable.
package com.jidesoft.filter;

public interface FilterFactoryWithEditProperty extends FilterFactory {
    boolean[] getEditableProperties();
}
