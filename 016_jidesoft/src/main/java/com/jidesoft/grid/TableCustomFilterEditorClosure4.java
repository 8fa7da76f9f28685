/*
 * A CustomFilterEditor whose value editors are created by the owning TableCustomFilterEditor, so
 * any override of createValueEditor there also applies to the editors made here.
 */
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.filter.CustomFilterEditor;
import com.jidesoft.filter.FilterFactoryManager;
import com.jidesoft.filter.ValueEditor;

class TableCustomFilterEditorClosure4
  extends CustomFilterEditor
{
  final TableCustomFilterEditor editor;
  
  TableCustomFilterEditorClosure4(TableCustomFilterEditor editor, FilterFactoryManager manager, Class valueClass, ConverterContext context, Object[] elements)
  {
    this.editor = editor;
    super(manager, valueClass, context, elements);
  }
  
  /**
   * Forwards the value class, converter context and elements unchanged, and returns whatever the
   * editor gives back.
   */
  protected ValueEditor createValueEditor(Class valueClass, ConverterContext context, Object[] elements)
  {
    return this.editor.createValueEditor(valueClass, context, elements);
  }
}
