/*
 * Renders list entries for nodes, IDs, modules and ports as text labels.
 * getListCellRendererComponent picks a formatting branch from the value's runtime type and the
 * three flags set at construction. The static toString helpers and getTooltipStr build the strings
 * and can also be called directly. Module text comes from the element factory of the module's
 * node, port text from CircuitEndCellRenderer, and side text from OchPortsHelper.
 */
package sellatix.cms.ui.ppc;

import sellatix.cms.loader.ElementFactoryFinder;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOpticsPortModel;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.ui.circuits.CircuitEndCellRenderer;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class CombosCellRenderer extends DefaultListCellRenderer {
    /**
     * When true, entity values go through the three-argument toString, which adds an optics port
     * type in parentheses but no side string.
     */
    private final boolean showPortTypes;
    /**
     * When true, entity text is prefixed with its module string and a slash. When showPortTypes is
     * false, this flag is passed on as the moduleString argument.
     */
    private final boolean fullRenderer;
    /**
     * A tooltip is set only for the selected row and only when this is true.
     */
    private final boolean showTooltip;
    
    public CombosCellRenderer(boolean showPortTypes, boolean fullRenderer, boolean showTooltip) {
        this.showPortTypes = showPortTypes;
        this.fullRenderer = fullRenderer;
        this.showTooltip = showTooltip;
    }
    
    public CombosCellRenderer(boolean showPortTypes, boolean fullRenderer) {
        this(showPortTypes, fullRenderer, false);
    }

    public CombosCellRenderer(boolean fullRenderer) {
        this(false, fullRenderer, false);
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Called first so the label gets the list's colours, font and selection look; only its
        // text is replaced below.
        super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        String str = "";

        // Order matters: INodeModel and IModuleModel are tested before IEntityModel, so a value
        // implementing several of them takes the earlier branch. A null value leaves the empty
        // string.
        if (value instanceof INodeModel) {
            str = ((INodeModel) value).getName();
        } else if (value instanceof Integer) {
            // it's an ID
            str = ((Integer) value).toString();
        } else if (value instanceof IModuleModel) {
            str = toString((IModuleModel) value);
        } else if (value instanceof IEntityModel) {
            if (showPortTypes) {
                str = toString((IEntityModel) value, showPortTypes, fullRenderer);
            } else {
                str = toString((IEntityModel) value, fullRenderer);
            }

            // put tooltip when a port is selected from the list:
            if (isSelected && showTooltip)
                setToolTipText(getTooltipStr((IEntityModel) value));
        } else if (value != null) {
            str = value.toString();
        }

        setText(str);

        return this;
    }

    public static String toString(IModuleModel model) {
        // The factory for the module's node supplies an entity cell renderer that formats the
        // module, with null as the second argument. The result is trimmed because it is used as a
        // prefix before a slash.
        return ElementFactoryFinder.getElementFactory(model.getNodeModel()).
                                         createEntityCellRenderer(model).getString(model, null).trim();
    }

    public static String toString(IEntityModel model, boolean moduleString) {
        // Gives the port string followed by the slash-separated side string. With moduleString
        // true, the result becomes module + '/' + port + side.
        String str = CircuitEndCellRenderer.getPortString(model, true) + 
                     OchPortsHelper.getSideString(model, OchPortsHelper.SideStringType.SlashSeparated);
        if (moduleString)
            str = toString(model.getModuleModel()) + '/' + str;

        return str;
    }

    public static String toString(IEntityModel model, boolean portStringNeeded, boolean moduleString) {
        // Starts empty, so with both flags false the result is an empty string.
        StringBuffer sb = new StringBuffer(10);
        if (moduleString)
            sb.append(toString(model.getModuleModel()) + '/');
        if (portStringNeeded) {
            // Any exception while building the port part appends N/A instead, so a failing port
            // still yields a row. Text appended before the failure stays in front of N/A.
            try {
                sb.append(CircuitEndCellRenderer.getPortString(model, true));
                if (model instanceof IOpticsPortModel)
                    sb.append(" (").append(((IOpticsPortModel)model).getOptPortTypeString()).append(')');
            } catch (Exception ex) {
                sb.append("N/A");
            }
        }

        return sb.toString();
    }

    public final static String getTooltipStr(IEntityModel entityModel) {
        StringBuffer sb = new StringBuffer(20);

        // Unlike toString(IModuleModel), this passes "shelf " to the renderer and does not trim.
        // The module text is followed by a slash, the port string and the side string.
        sb.append(ElementFactoryFinder.getElementFactory(entityModel.getNodeModel()).
                                       createEntityCellRenderer(entityModel.getModuleModel()).
                                       getString(entityModel.getModuleModel(), "shelf "));
        sb.append('/');
        sb.append(CircuitEndCellRenderer.getPortString(entityModel, true));
        sb.append(OchPortsHelper.getSideString(entityModel, OchPortsHelper.SideStringType.SlashSeparated));

        return sb.toString();
    }
}
