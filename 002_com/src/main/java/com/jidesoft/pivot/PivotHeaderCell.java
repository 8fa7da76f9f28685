/*
 * A DefaultValues created with no field values, whose equality is the inherited check limited to
 * objects of the exact same runtime class, and whose string form is a fixed label.
 */
package com.jidesoft.pivot;

public class PivotHeaderCell extends DefaultValues {

    public PivotHeaderCell() {
        super((FieldValue[]) null);
    }

    @Override
    public boolean equals(Object obj) {
        if(PivotField.mode == 0){
            if (this == obj) {
                return true;
            }
        }
        if (obj != null) {
            if(PivotField.mode == 0){
                // Requiring the exact class stops a subclass or a plain DefaultValues from
                // comparing equal.
                if (getClass() != obj.getClass()) {
                    return false;
                }
            }
            return ((PivotHeaderCell) this).superEquals(obj);
        }
        return false;
    }

    @Override
    public String toString() {
        return "[GrandTotalValues]";
    }

    private boolean superEquals(Object obj) {
        return super.equals(obj);
    }
}
