/*
 * Draws one column of the span circuit table. Each instance is bound to a single column kind by
 * its mode, and it reuses one JLabel for every cell. createTableRenderers builds one renderer per
 * entry of OchncColumns, in the order type, size, wavelength, direction, name. The type column
 * also colours the cell by whether the row's span is active or standby.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.INodeModel;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.circuits.OchncSpanRow;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.OchccCircuit;
import sellatix.cms.ui.NetworkDefaults;
import sellatix.cms.ui.Wavelength;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class OchncSpanColumnRenderer extends AbstractColumnRenderer
{
  /**
   * Column kinds, used both as the renderer mode and as the switch key when drawing a cell.
   */
  public static final int TYPE = 1;
  public static final int NAME = 2;
  public static final int SIZE = 3;
  public static final int DIR = 4;
  public static final int OCH = 5;
  
  /**
   * Mode passed to createTableRenderers. That method accepts any value from 0 up to one less than
   * the OchncColumns length (0 to 4) and returns the same five renderers for each.
   */
  static final int PER_SPAN = 0;
  
  int[][] columns = null;

  /**
   * One label is shared by all cells of this column, so each call resets its text and colours
   * before returning it.
   */
  private JLabel label;

  private int mode;

  private static int EBW = 2;   // how many pixels of "space"
  private static EmptyBorder emptyBorder = new EmptyBorder(0,EBW,0,EBW);

  private static final SDebug db = new SDebug("OchncSpanColumnRenderer");

  /**
   * Gives the left-to-right order of the table's columns.
   */
  private static final int[] OchncColumns =
  {
      TYPE,
      SIZE,
      OCH,
      DIR,
      NAME,
  };

  protected OchncSpanColumnRenderer(int mode, String name, int width, boolean isFixed, int alignment)
  {
    super(name,width,isFixed,alignment);
    this.mode = mode;
    label = new JLabel();
    label.setHorizontalAlignment(alignment);
    label.setVerticalAlignment(SwingConstants.TOP);
    label.setOpaque(true);
    label.setForeground(Color.black);
    label.setFont(label.getFont().deriveFont(Font.PLAIN));
    label.setBorder( OchncSpanColumnRenderer.emptyBorder );
  }

  /**
   * The node for terminology is the primary source's node, or else the first circuit node. With
   * neither, the result is null.
   */
  protected TDMTerminology getTerminology(INetCircuit circuit)
  {
    INodeModel nodeWithTerminology = null;
    if(circuit.getPrimarySource() != null) {
      nodeWithTerminology = circuit.getPrimarySource().getNodeModel();
    }
    else {
      List circuitNodes = circuit.getCircuitNodes();
      if(circuitNodes.size() != 0) {
        INetCircuitNode icn = (INetCircuitNode) circuitNodes.get(0);
        nodeWithTerminology = icn.getNodeModel();
      }
    }

    TDMTerminology terminology = null;
    if (nodeWithTerminology != null) {
      terminology = nodeWithTerminology.getTDMTerminology();
    }
    return terminology;
    
  }
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    OchncSpanRow spanRow = (OchncSpanRow)value;

    Component ret = label;
    // Clears text left over from the cell drawn before, because the label is shared.
    label.setText("");
    if(spanRow == null) return ret;

    INetCircuit circuit = spanRow.getCircuit();
    TDMTerminology terminology = (circuit != null) ? getTerminology(circuit) : null;
    
    // The table's own colours are the default. Only the type column replaces them.
    Color fg = table.getForeground();
    Color bg = table.getBackground();
   
    switch (mode)
    {
      case TYPE:
      {
        if(spanRow.getCircuit() != null) 
        {
          if (terminology != null)
          {
            String circuitType = terminology.getCircuitTypeShortString(circuit.getCircuitTypeObj());
            label.setText( circuitType );
          } 
          else
          {
            label.setText( "" );
          }
          // A span that is active gets the active colours, and any other span gets the standby
          // colours. A row without a span keeps the table colours.
          if(spanRow.getSpan() != null) 
          {
            if(spanRow.getSpan().active()) 
            {
              bg = CircuitColumnRenderer.ACTIVE_BG;
              fg = CircuitColumnRenderer.ACTIVE_FG;
            } 
            else 
            {
              bg = CircuitColumnRenderer.STANDBY_BG;
              fg = CircuitColumnRenderer.STANDBY_FG;
            }
          }
        }
        else
        {
          label.setText("--unused--");
        }
      }
        break;
      case NAME:
        if(spanRow.getCircuit() != null)
           label.setText(spanRow.getCircuit().getCircuitName());
        else
          label.setText("--unused--");
        break;
      case SIZE:
      {
        if (circuit != null)
        {
          String circuitSize = null;
          try
          {
            // OCHCC circuits get their size text from OchTrailHelper, and all other types from
            // their size object.
            if (!circuit.getCircuitTypeObj().isOchccCircuitType())
            {
              circuitSize = circuit.getCircuitSizeObj().getCircuitSizeString();
            }
            else
            {
              circuitSize = OchTrailHelper.getCircuitSizeString((OchccCircuit)circuit);
            }
          }
          catch (Throwable e)
          {
            // Any Throwable, a failed cast included, falls back to "Unknown size" plus the raw
            // size number.
            circuitSize = "Unknown size " + circuit.getCircuitSize();
          }
          label.setText(circuitSize);
        }
      }
        break;
      case DIR:
        // Without a circuit, the direction and wavelength columns stay blank because the text was
        // already cleared.
        if(spanRow.getCircuit() != null) 
          label.setText(NetworkDefaults.circuitDirectionToString(spanRow.getCircuit().getCircuitDir()));
        break;
      case OCH:
        if(spanRow.getCircuit() != null) 
          label.setText(Wavelength.getWavelengthStringFromWavelength(spanRow.getCircuit().getCircuitOptChannel()));
        break;      
      default:
        break;
    }
    
    label.setForeground(fg);
    label.setBackground(bg);
    return ret;
  }

  static ColumnRenderer[] createTableRenderers(int mode)
  {
    // A mode outside 0 to 4 gives null, so the caller gets no renderers. For example, mode 5 fails
    // the length check because OchncColumns has 5 entries.
    if(mode < 0 || mode >= OchncColumns.length) {
      return null;
    } else {
      ColumnRenderer[] rends = 
          new ColumnRenderer[OchncColumns.length];
      for(int i=0;i<rends.length;i++) {
        rends[i] = createSpanColumnRenderer(
              OchncColumns[i]);
      }
      return rends;
    }    
  }

  /**
   * Maps a column kind to its header, width, fixed flag and alignment. An unknown kind gets "???",
   * width 20 and is not fixed. It then draws only blank cells, because the drawing switch has no
   * case for it.
   */
  public static ColumnRenderer createSpanColumnRenderer(int rendType)
  {
    String name = null;
    int width = -1;
    boolean fixed = false;
    int alignment = JLabel.LEFT;
    switch(rendType) {
    case NAME:
      name = "Circuit";
      width = 150;
      fixed = true;
      alignment = JLabel.LEFT;
      break;
    case DIR:
      name = "Dir";
      width = 80;
      fixed = true;
      alignment = JLabel.CENTER;
      break;
    case TYPE:
      name = "Type";
      width = 100;
      fixed = true;
      alignment = JLabel.LEFT;
      break;
      case OCH:
      name = "OCHNC Wavelength";
      width = 130;
      fixed = true;
      alignment = JLabel.CENTER;
      break;
    case SIZE:
      name = "Size";
      width = 80;
      fixed = true;
      alignment = JLabel.LEFT;
      break;
    default:
      name = "???";
      width = 20;
      fixed = false;
      alignment = JLabel.LEFT;
      break;
    }
    return new OchncSpanColumnRenderer(rendType,name,width,fixed,alignment);    
  }
}
