/*
 * Renders every cell of the upgrade table from one UpgradeOchncRowData value, which the table
 * model hands out for all columns alike. A single label serves the circuit-number and size
 * columns, and a single line-wrapping text area serves source and destination. Because the same
 * two components are restyled on each call, every call must set their text, foreground and
 * background. Rows that are not complete show INCOMPLETE_BG whatever their selection. Two static
 * helpers turn an entity or an equipment type into display text, giving "" when there is nothing
 * to show.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.ui.helper.EqTypeHelper;
import sellatix.util.gui.row.AbstractColumnRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

class UpgradeOchncColumnRenderer extends AbstractColumnRenderer {
  public static Color INCOMPLETE_BG = Color.red;

  private JLabel label = new JLabel();
  private JTextArea textArea;
  private static int EBW = 2;
  private static EmptyBorder emptyBorder = new EmptyBorder(0, EBW, 0, EBW);

  /**
   * Asks the element factory for the entity's node for a cell renderer of the entity's module, and
   * lets that renderer format the entity with the "slot " label; a null entity yields "".
   */
  static String getString(IEntityModel entityModel) {
    if (entityModel != null) {
      INodeModel nodeModel = entityModel.getNodeModel();
      IModuleModel mModel = entityModel.getModuleModel();
      return ElementFactoryFinder.getElementFactory(nodeModel).createEntityCellRenderer(mModel)
          .getString(entityModel, "slot ");
    }
    else return "";
  }

  /**
   * Looks up the equipment type's name in the node's terminology; an unknown type gives "" rather
   * than null.
   */
  static String getString(INodeModel nodeModel, int eqType) {
    String name = EqTypeHelper.eqTypeToName(nodeModel.getTDMTerminology(), eqType);
    if (name == null) name = "";
    return name;
  }

  public UpgradeOchncColumnRenderer(String name, int wd, int alignment) {
    super(name, wd, true, alignment);
    label.setHorizontalAlignment(alignment);
    label.setVerticalAlignment(SwingConstants.TOP);
    label.setOpaque(true);
    label.setForeground(Color.black);
    label.setFont(label.getFont().deriveFont(Font.PLAIN));

    textArea = new JTextArea();
    textArea.setOpaque(true);
    textArea.setForeground(Color.black);
    textArea.setFont(textArea.getFont().deriveFont(Font.PLAIN));
    // Wrapping lets long port paths break over several lines instead of being cut off at the
    // column edge.
    textArea.setLineWrap(true);


    label.setBorder(emptyBorder);
    textArea.setBorder(emptyBorder);
  }

  public int getPreferredWidth() {
    return getWidth();
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    UpgradeOchncRowData rowData = (UpgradeOchncRowData) value;
    Component comp = label;
    // Clearing first means a column outside the four known ones shows an empty label instead of
    // the previous cell's text.
    label.setText("");

    Color fg = isSelected ? table.getSelectionForeground() : table.getForeground();
    // An incomplete row keeps the red background even when selected, so its selection shows only
    // through the foreground colour.
    Color bg = (rowData.isComplete())
        ? isSelected ? table.getSelectionBackground() : table.getBackground()
        : INCOMPLETE_BG;

    switch (column) {
      case UpgradeOchncTableModel.CC_NUM:
        label.setText(rowData.getCcNumsString());
        break;
      case UpgradeOchncTableModel.SIZE:
        label.setText(rowData.getCktSizeString());
        break;
      case UpgradeOchncTableModel.SOURCE:
        comp = textArea;
        textArea.setText(rowData.getSrcString());
        break;
      case UpgradeOchncTableModel.DESTINATION:
        comp = textArea;
        textArea.setText(rowData.getDstString());
        break;
      default:
        break;
    }
    comp.setForeground(fg);
    comp.setBackground(bg);
    return comp;
  }
}
