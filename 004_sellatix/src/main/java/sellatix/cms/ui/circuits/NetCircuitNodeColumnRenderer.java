/*
 * Renders the columns of a table of circuit nodes: node name, connection name, the two ends, and
 * the admin and service states. createTableRenderers builds one renderer per column id listed in
 * columns, and each renderer keeps that id as its mode, which getTableCellRendererComponent
 * switches on for every cell. The two end columns come from getSource, which splits a node's path
 * list between end A and end B by connection type and formats each path with getPathDefString.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.NetServiceState;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.LoAditModelSimulator;
import sellatix.cms.ncp.LoTunnelNode;
import sellatix.cms.ncp.OchTrailTunnelNode;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractColumnRenderer;
import sellatix.util.gui.row.ColumnRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumn;

public class NetCircuitNodeColumnRenderer extends AbstractColumnRenderer
{
    public static final int NODE          = 0;
    public static final int NAME          = 1;
    public static final int END1          = 2;
    public static final int END2          = 3;
	public static final int ADMIN_STATE   = 4;
	public static final int SERVICE_STATE = 5;

	/**
	 * Row index into columns for createTableRenderers; it is the only row.
	 */
	public static final int PER_NODE  = 0;

    /**
     * Each row lists column ids in display order; createTableRenderers uses the row picked by its
     * mode argument.
     */
    static final int columns[][] =
	{
		{ NODE, NAME, END1, END2, ADMIN_STATE, SERVICE_STATE },
    };

    /**
     * One label and one text area are reused for every cell this renderer paints, so their text
     * and colours are set again on each call.
     */
    private JLabel label;
    private JTextArea textArea;
    private int mode;
    private static int EBW = 2;
    private static EmptyBorder emptyBorder = new EmptyBorder(0, EBW, 0, EBW);

    private final static SDebug db = new SDebug("NetCircuitNodeColumnRenderer");

    public NetCircuitNodeColumnRenderer(int mode, String heading, int prefWidth,
                                        boolean resize, int alignment)
    {
        super(heading, prefWidth, resize, alignment);

        this.mode = mode;

        label = new JLabel();
        label.setHorizontalAlignment(alignment);
        label.setVerticalAlignment(SwingConstants.TOP);
        label.setOpaque(true);
        label.setForeground(Color.black);
        label.setFont(label.getFont().deriveFont(Font.PLAIN));

        textArea = new JTextArea();
        textArea.setOpaque(true);
        textArea.setForeground(Color.black);
        textArea.setFont(textArea.getFont().deriveFont(Font.PLAIN));
        textArea.setLineWrap(true);

        label.setBorder(emptyBorder);
        textArea.setBorder(emptyBorder);
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
												   boolean isSelected,
												   boolean hasFocus, int row,
												   int column)
	{
		Component retComp = label;
		// The label text is cleared first so a mode that sets nothing, such as an unknown column
		// id, shows an empty cell instead of the previous cell's text.
		label.setText("");

		// The cast throws ClassCastException for any value that is not an INetCircuitNode.
		final INetCircuitNode node = (INetCircuitNode)value;

		final Color foreground = isSelected ? table.getSelectionForeground() :
				table.getForeground();
		final Color background = isSelected ? table.getSelectionBackground() :
				table.getBackground();

		switch(mode)
		{
            case NODE:
			{
				label.setText(node.getNodeModel().getName());
				break;
			}
			case NAME:
			{
				final String srcName = node.getConnNameFromNE();
				if(srcName != null) label.setText(srcName);
				else label.setText("");
				break;
			}
			case END1:
			{
				retComp = textArea;
				textArea.setText(getSource(node, true));
				break;
			}
			case END2:
			{
				retComp = textArea;
				textArea.setText(getSource(node, false));
				break;
			}
			case ADMIN_STATE:
			{
				label.setText(NetAdminState.getAdminStateStringFromAdminState(node.getAdminState()));
				break;
			}
			case SERVICE_STATE:
			{
				label.setText(NetServiceState.getServiceStateStringFromServiceState(node.getServiceState()));
				break;
			}
		}
		retComp.setForeground(foreground);
		retComp.setBackground(background);

		if(retComp == textArea)
		{
			textArea.setToolTipText(null);//reset
			final TableColumn column1 = table.getColumnModel().getColumn(column);
			int width = column1.getWidth();
			// Sizing the text area and its root view to the column width makes the preferred
			// height below that of the text wrapped at that width.
			textArea.setSize(width, 0);
			textArea.getUI().getRootView(textArea).setSize(textArea.getWidth(), 0);

			int preferredHeight = textArea.getPreferredSize().height;
			final int rHeight = table.getRowHeight();
			// The row height is not changed here; when the wrapped text is taller than the row,
			// the full text is set as the tooltip so the clipped lines can still be read.
			if(rHeight < preferredHeight)
			{
				if(db.on)
					db.println("Increasing table row height from " +
							rHeight + " to " + preferredHeight);
				final String retStr = textArea.getText();
				textArea.setToolTipText(retStr);
			}
		}
		return retComp;
    }

    public static ColumnRenderer[] createTableRenderers(int mode)
    {
		// Out-of-range modes return null; mode 0 yields six renderers in the order Node, Name, End
		// A, End B, CRS Admin State, CRS Service State.
		if((mode < 0) || (mode >= columns.length))
		{
			return null;
		}

        ColumnRenderer[] renderers = new ColumnRenderer[columns[mode].length];
        for(int i = 0; i < renderers.length; i++)
        {
            renderers[i] = createNetCircuitNodeColumnRenderer(columns[mode][i]);
        }
        return renderers;
    }

	/**
	 * create {@link ColumnRenderer} for the given column number
	 *
	 * @param col the column id
	 * @return the column renderer
	 */
    public static ColumnRenderer createNetCircuitNodeColumnRenderer(int col)
    {
		final int prefWidth;
		final int curWidth = 150;
        final String heading;
        boolean resize;
        final int alignment;
        // Every known column gets width 150, resizing and centred text; an unknown id gets heading
        // ???, no resizing and left alignment, and since its mode matches no case when painting,
        // its cells stay empty.
        switch(col)
        {
            case NODE:
            {
                heading = "Node";
                prefWidth = curWidth;
                resize = true;
                alignment = SwingConstants.CENTER;
                break;
            }
            case NAME:
            {
                heading = "Name";
                prefWidth = curWidth;
                resize = true;
                alignment = SwingConstants.CENTER;
                break;
            }
            case END1:
            {
                heading = "End A";
                prefWidth = curWidth;
                resize = true;
                alignment = SwingConstants.CENTER;
                break;
            }
            case END2:
            {
                heading = "End B";
                prefWidth = curWidth;
                resize = true;
                alignment = SwingConstants.CENTER;
                break;
            }
            case ADMIN_STATE:
            {
				heading = "CRS Admin State";
                prefWidth = curWidth;
                resize = true;
                alignment = SwingConstants.CENTER;
                break;
            }
            case SERVICE_STATE:
            {
				heading = "CRS Service State";
                prefWidth = curWidth;
                resize = true;
                alignment = SwingConstants.CENTER;
                break;
            }
            default:
            {
                heading = "???";
                prefWidth = curWidth;
                resize = false;
                alignment = SwingConstants.LEFT;
            }
		}
        return new NetCircuitNodeColumnRenderer(col, heading, prefWidth, resize,
                                                alignment);
    }

    public static String getSource(INetCircuitNode shim, boolean A)
    {
		// Only end A gets the fixed text for an OchTrailTunnelNode; end B is still built from its
		// path list below.
		if(A && (shim instanceof OchTrailTunnelNode))//special
		{
			return "OCHTRAIL";
		}

        // indices of the paths that belong to end A
        final int[] inclLst = { -1, -1, -1 };
        // Unset slots stay -1, which no index matches. E.g. type 20 with six paths puts paths 0, 1
        // and 4 in end A and 2, 3 and 5 in end B; type 2 puts only path 2 in end A, so with fewer
        // than three paths end A is empty.
        switch(shim.getConnectionType())
        {
            case 0:
			case 1:
            case 9:
            {
                inclLst[0] = 0;
                break;
            }
            case 2:
            case 4:
            case 19:
            {
                inclLst[0] = 2;
                break;
            }
            case 3:
            case 5:
            case 6:
            case 7:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            {
                inclLst[0] = 0;
                inclLst[1] = 1;
                break;
            }
            case 17:
            {
                inclLst[0] = 3;
                break;
            }
			case 20:
			{
				inclLst[0] = 0;
				inclLst[1] = 1;
				inclLst[2] = 4;
				break;
			}

            default:
            {
                if(db.on())
					db.println("Could not determine connection type " +
                        shim.getConnectionType() + " in getSource() for " + shim);
                // An unknown connection type makes both ends empty strings.
                return "";
            }
        }
        Object paths[] = shim.getPathList().toArray();
        StringBuilder buff = new StringBuilder(64);
        for(int i = 0; i < paths.length; i++)
        {
            // Every path goes to exactly one end: listed positions to A, all others to B.
            if((i == inclLst[0]) || (i == inclLst[1]) || (i == inclLst[2]))
            {
                if(A) buff.append(getPathDefString(paths[i])).append(',');
            }
            else
            {
                if(!A) buff.append(getPathDefString(paths[i])).append(',');
            }
        }
        // Strip the last comma of the buffer i.e ',' remove
        int len = buff.length();
        // Each appended path ends with a comma, so the last one is removed; an empty buffer gets
        // the tunnel handling instead, where end A reads Tunnel and end B shows the path from
        // getHo when the connection is an ILoAditModel, and otherwise stays empty.
        if(len > 0) buff.deleteCharAt(len-1);
		else if(shim instanceof LoTunnelNode)//special processing for tunnel
		{
			if(A) return "Tunnel";
			else
			{
				final IConnectionModel conn = ((LoTunnelNode)shim).getConn();
				if(conn instanceof ILoAditModel)
				{
					return getPathDefString(((ILoAditModel)conn).getHo());
				}
			}			
		}

        return buff.toString();
    }
    /**
     * Passes the path's pool and the number from getStartingHo to HoPathDefModel.physicalHo and
     * returns its result.
     */
    public static IHoNum physicalHoNum(IHoPathDefModel pth)
    {
        IHoNum myHoNum = pth.getStartingHo();
        return HoPathDefModel.physicalHo(pth.getPool(), myHoNum);
    }

    /**
     * Tries each known path type in turn and returns the first formatted result; an ILoDefModel
     * whose formatting throws falls through to the later checks, and a value of no known type,
     * null included, gives unknown.
     */
    public static String getPathDefString(Object pth)
    {
        ILoNum lo = null;
        short pathIdentifier = 0;//for vcatLo
        if(pth instanceof ILoDefModel)
        {
            ILoDefModel ldmPath = (ILoDefModel) pth;
            IHoPathDefModel hpdmHo = ldmPath.getLoAdit().getHo();
            lo = ldmPath.getLoNum();
            INodeModel nodeModel = hpdmHo.getNodeModel();
            IEntityModel ent = null;
            // The lo number is passed as null when getLoAdit returns an LoAditModelSimulator and
            // the node does not provide Feature.XCVT.
            final boolean hideLoInfo =
                    ((ldmPath.getLoAdit() instanceof LoAditModelSimulator) && !nodeModel.provides(Feature.XCVT));
            try
            {
				//for VCAT paths get the port to convey proper path information
				if(nodeModel.provides(Feature.VCAT))
				{
					// On VCAT nodes the path identifier and the entity for the path's port index
					// are used; otherwise the entity of the pool is formatted with identifier 0.
					pathIdentifier = ldmPath.getPathIdentifier();
					ent = nodeModel.getEntityTable().getEntityModelByIndex(ldmPath.getPortIndex());
				}
                final String retStr = CircuitEndCellRenderer.asSlashSeparatedString(
                    ent == null ? hpdmHo.getPool().getEntityModel() : ent,
                    physicalHoNum(hpdmHo), (hideLoInfo ? null : lo), pathIdentifier);
                if(db.isFineEnabled())
					db.println("hideLOinfo = " + hideLoInfo +
                        ", retStr = " + retStr);
                return retStr;
            }
            catch(Exception e)
            {
				if(db.on())
					SDebug.printStackTrace(e);
            }
        }
        if(pth instanceof IHoPathDefModel)
        {
            final IHoPathDefModel model = ((IHoPathDefModel) pth);
			// A path identifier already set in the branch above is kept; otherwise a VCAT node
			// supplies the model's own.
			if((pathIdentifier == 0) && (model.getNodeModel().provides(Feature.VCAT)))
			{
				pathIdentifier = model.getPathIdentifier();
			}
            try
            {
                final String retStr = CircuitEndCellRenderer.asSlashSeparatedString(
                    model.getPool().getEntityModel(), physicalHoNum(model), lo, pathIdentifier);
                return retStr;
            }
            catch(Exception e)
            {
                if(db.on())
                {
                    SDebug.printStackTrace(e);
                }
            }
        }
        if(pth instanceof IOchncPathDefModel)
        {
			return CircuitEndCellRenderer.asSlashSeparatedString((IOchncPathDefModel) pth);
        }
        if(pth instanceof IOchccPathDefModel)
        {
			return CircuitEndCellRenderer.asSlashSeparatedString((IOchccPathDefModel) pth);
        }
        return "unknown";
    }
}
