/*
 * Moves the first selected header column in the field panel to the area chosen in the field
 * selector, provided the field allows that area. The scan stops after the first selected column,
 * whether or not it moved.
 */
package com.jidesoft.pivot;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllFieldsAction extends AbstractAction {

    final HeaderModel pivot;

    SelectAllFieldsAction(HeaderModel pivot) {
        this.pivot = pivot;
    }

    public void actionPerformed(ActionEvent e) {
        int index;
        Component[] components = this.pivot.fieldPanel.getComponents();
        for(Component comp : components){
            if(PivotField.mode == 0){
                if(comp instanceof HeaderColumn) {
                    if(((HeaderColumn)comp).isSelected()) {
                        // The selector's chosen title is converted to an area index by
                        // getFieldIndex. A field that is not allowed in that area is left where it
                        // is.
                        String title = (String) this.pivot.fieldSelector.getSelectedItem();
                        index = this.pivot.getFieldIndex(title);
                        if(!((HeaderColumn)comp).getField().isAllowedInArea(index))
                            return;
                        this.pivot.setFieldIndex((HeaderColumn)comp, index);
                        return;
                    }
                }
            }
            if(PivotField.mode != 0)
                break;
        }
    }
}
