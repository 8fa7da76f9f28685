package sellatix.cms.ui;

import sellatix.cms.model.IEntityModel;

import javax.swing.ListCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * Renders the entities (cards, ports, paths) of a node; each node type's element factory hands
 * one out.
 */
public interface IEntityCellRenderer extends ListCellRenderer, TableCellRenderer {

    String getString(Object statVal, String statusKey);

    int getMediumType(IEntityModel model);

    String getMediumTypeStr(IEntityModel model);

    String getPortString(IEntityModel model, boolean showMediumType);

    String getPortString(IEntityModel model, boolean showMediumType, boolean showCpid);
}
