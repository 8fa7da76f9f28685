/*
 * Stand-in for the entity cell renderer a network element's node factory hands out (from its ELE
 * jar): names the stand-in node's cards and ports as "slot 5 (OC48), port 1", after the caller's
 * prefix and the shelf where one is given.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.IEntityModel;
import sellatix.cms.ui.IEntityCellRenderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.table.DefaultTableCellRenderer;

public class StandInEntityCellRenderer extends DefaultTableCellRenderer implements IEntityCellRenderer {

    private final DefaultListCellRenderer list = new DefaultListCellRenderer();

    public String getString(Object statVal, String statusKey) {
        if (!(statVal instanceof IEntityModel))
            return statVal == null ? "" : statVal.toString();
        IEntityModel em = (IEntityModel) statVal;
        IEntityModel card = em.getModuleModel() != null ? em.getModuleModel() : em;
        String s = "slot " + em.getSlot() + " (" + card.getEqTypeName() + ")";
        if (em.getPort() != 0)
            s += ", port " + getPortString(em, false);
        return statusKey == null ? s : statusKey + em.getShelfId() + ", " + s;
    }

    /** SONET: the client reads medium type 0 as SDH (VC numbers). */
    public int getMediumType(IEntityModel model) {
        return 1;
    }

    public String getMediumTypeStr(IEntityModel model) {
        return "";
    }

    public String getPortString(IEntityModel model, boolean showMediumType) {
        return String.valueOf(model.getPort());
    }

    public String getPortString(IEntityModel model, boolean showMediumType, boolean showCpid) {
        return getPortString(model, showMediumType);
    }

    protected void setValue(Object value) {
        setText(getString(value, null));
    }

    public Component getListCellRendererComponent(JList l, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        return list.getListCellRendererComponent(l, getString(value, null), index, isSelected, cellHasFocus);
    }
}
