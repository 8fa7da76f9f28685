/*
 * Keeps the default list cell look, but for ISideModel values it replaces the text with the side
 * decoded from the model's id, such as "C(w)"; other values keep their default text.
 */
package sellatix.cms.ui;

import sellatix.cms.model.ISideModel;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class DwdmSideRenderer extends DefaultListCellRenderer{
    @Override
    public Component getListCellRendererComponent(JList list, Object value,
                         int index, boolean isSelected, boolean cellHasFocus) {
        super.getListCellRendererComponent(list, value,index, isSelected, cellHasFocus);
        if (value instanceof ISideModel ) {
            ISideModel sideModel = (ISideModel)value;
            this.setText(DwdmSide.getSideFromOffset(sideModel.getId()));
        }
        return this;
    }
}
