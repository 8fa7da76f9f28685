/*
 * Builds the drawing editor's top strip: a row of toggle buttons for drawing tools, an optional
 * Invert checkbox, an optional IPF combo box, and a view-properties area holding the info-page
 * chooser, zoom panel and optional print button. The tool buttons act as a hand-managed radio
 * group. Selecting one reports toolSelected to the Listener and clears the other buttons, and
 * unselecting reports toolDeselected. The constructor registers the panel with ClientState's data
 * modification listener, so MODEL and UNDO updates refresh the Invert checkbox. Tools and the
 * print button are added after construction through addDrawingTool and addPrintButton.
 */
package se.tortevio.esl.confclient.drawingeditor.editor;

import com.jidesoft.swing.JideToggleButton;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.PrintExportListener;
import se.tortevio.esl.confclient.commons.IconButton;
import se.tortevio.esl.confclient.drawingeditor.tools.DrawTool;
import se.tortevio.esl.confclient.modelpanels.DrawShapeFactory;
import se.tortevio.esl.confclient.modelpanels.EditZoomPanel;
import se.tortevio.esl.confclient.modelpanels.InfoPageChooserPanel;
import se.tortevio.esl.confclient.view.EslConfClientPanelImpl;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.enums.ViewType;

public class ToolSelectionPanel extends JPanel implements ConfigOrItemDataUpdateListener {
    /**
     * Kept in the order addDrawingTool was called, which is also the order of the buttons in
     * toolPanel.
     */
    private List<ToolItem> tools = new ArrayList<>();
    /**
     * Receives tool, zoom and invert events; the same object is also handed to EditZoomPanel.
     */
    private ToolSelectionPanel.Listener listener;
    private JPanel toolPanel;
    private JPanel viewPropertiesPanel;
    private ESLView view;
    private DrawShapeFactory drawShapeFactory;
    /**
     * Stays null unless the model's product has display type DM, which is why dataModified checks
     * it for null.
     */
    private JCheckBox invert;

    public interface Listener {
        void toolSelected(DrawTool tool);

        void toolDeselected(DrawTool tool);

        void setScale(double scale);

        void setInverted(boolean selected);
    }


    /**
     * The view is read once here from the factory; ipfComboBox may be null, in which case no IPF
     * section is added. Sections are added left to right: tools, Invert, IPF, then view
     * properties.
     */
    ToolSelectionPanel(final DrawShapeFactory drawShapeFactory, Listener listener, JComboBox<IPFEntry> ipfComboBox) {
        super(new MigLayout("fillx,insets 1"));
        this.listener = listener;
        view = drawShapeFactory.getView().getView();
        this.drawShapeFactory = drawShapeFactory;

        toolPanel = new JPanel();
        // MigLayout "min:pref:max" syntax: only a preferred width of 100 is given, with no minimum
        // or maximum.
        add(toolPanel, "width :100:");

        // Columns are right-aligned, separated by a related gap, and grow and fill; rows are 10
        // apart.
        viewPropertiesPanel = new JPanel(new MigLayout(new LC().fillX(), new AC().align("right").gap("rel").grow().fill(), new AC().gap("10")));

        if (view.getType() == ViewType.INFO) {
            JPanel irButtonPanel = new InfoPageChooserPanel(view, drawShapeFactory.getModelConf());
            viewPropertiesPanel.add(irButtonPanel);
        }

        ESLModel eslModel = drawShapeFactory.getModelConf().getEslModel();
        // The getProduct null guard keeps models without a product from reaching getDisplayType.
        if (eslModel.getProduct() != null && eslModel.getProduct().getDisplayType() == EslDisplayType.DM) {
            JPanel invertPanel = new JPanel();
            invert = new JCheckBox("Invert");
            invert.setSelected(view.isInverted());
            invert.addActionListener(e -> listener.setInverted(invert.isSelected()));
            // Enabled only for single-item models whose driver palette has at most two colors; a
            // three-color palette disables it. dataModified repeats this rule, so both places must
            // change together.
            invert.setEnabled(!eslModel.isMultiItem() && eslModel.getEslTypeForModel().getDriver().getColorPalette().size() <= 2);
            invertPanel.add(invert);
            add(invertPanel);
        }

        if (ipfComboBox != null) {
            JPanel ipfPanel = new JPanel(new MigLayout());
            JLabel label = new JLabel("IPF:");
            label.setToolTipText("Price layout type (IPF)");
            ipfPanel.add(label);
            ipfPanel.add(ipfComboBox);
            add(ipfPanel);
        }

        // The zoom panel starts from the drawing's current scale.
        JPanel zoomPanel = new EditZoomPanel(listener, drawShapeFactory.getDrawing().getScale());
        viewPropertiesPanel.add(zoomPanel);

        add(viewPropertiesPanel);

        // Registration lets dataModified resync the Invert checkbox after model edits or undo.
        ClientState.getSingleton().getDataModificationListener().addConfigOrItemDataUpdateListener(this);
    }

    /**
     * A null icon gives a text button showing the caption instead of an icon button.
     */
    void addDrawingTool(DrawTool tool, String caption, String description, Icon icon, ImageIcon downIcon) {
        ToolItem toolItem = new ToolItem(tool, caption, description, icon, downIcon, listener);
        tools.add(toolItem);
        toolPanel.add(toolItem.getButton());
    }

    /**
     * Matches tools by identity and handles each match. setSelected does not fire action events,
     * so the listener is told explicitly here after the tool is inactivated.
     */
    void deselectTool(DrawTool tool) {
        for (ToolItem item : tools) {
            if (item.getTool() == tool) {
                tool.inactivate();
                item.getButton().setSelected(false);
                listener.toolDeselected(tool);
            }
        }
    }

    /**
     * Because setSelected(false) fires no action event, the cleared tools get no toolDeselected
     * call; only their buttons change.
     */
    private void deselectOtherButtons(DrawTool tool) {
        for (ToolItem item : tools) {
            if (item.getTool() != tool)
                item.getButton().setSelected(false);
        }
    }

    /**
     * Pairs one DrawTool with its toggle button and wires the button's clicks to the Listener.
     */
    private class ToolItem {
        private DrawTool tool;
        private JideToggleButton button;

        private ToolItem(DrawTool tool, String caption, String description, Icon icon, ImageIcon downIcon, Listener listener) {
            this.tool = tool;

            // The icon button is fixed to the icon's exact size. downIcon is shown while it is
            // pressed or selected, including rollover while selected.
            if (icon != null) {
                button = new JideToggleButton();
                button.setIcon(icon);
                button.setPressedIcon(downIcon);
                button.setSelectedIcon(downIcon);
                button.setRolloverSelectedIcon(downIcon);
                button.setOpaque(false);
                button.setContentAreaFilled(false);
                button.setPreferredSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
                button.setMaximumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
                button.setMinimumSize(new Dimension(icon.getIconWidth(), icon.getIconHeight()));
                button.setRolloverEnabled(false);
            } else {
                button = new JideToggleButton(caption);
            }

            button.setToolTipText(description);

            // Runs after a user click has already flipped the button's state. The new tool is
            // reported before the other buttons are cleared.
            button.addActionListener(e -> {
                if (button.isSelected()) {
                    listener.toolSelected(tool);
                    deselectOtherButtons(tool);
                } else {
                    listener.toolDeselected(tool);
                }
            });
        }

        DrawTool getTool() {
            return tool;
        }

        /**
         * Exposed as JButton so callers can add it to panels and toggle its selection state.
         */
        JButton getButton() {
            return button;
        }
    }

    /**
     * Printing needs saved data. If ClientState reports unsaved changes, the user must confirm,
     * and then a save runs through the injected panel listener before print is called. Inside the
     * lambda, this refers to the ToolSelectionPanel, which is passed to print together with the
     * factory.
     */
    void addPrintButton(PrintExportListener listener) {
        JButton printButton = new IconButton("/images/24px/print_up_gr.png", "/images/24px/print_down_gr.png");
        printButton.setToolTipText("Print overlay");
        printButton.addActionListener(e -> {
            if (ClientState.getSingleton().isDataModified()) {
                // Any answer other than OK, including closing the dialog, cancels the print.
                if (JOptionPane.showConfirmDialog(toolPanel, "To be able to print you must first save the configuration.", "Save model", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
                    return;
                }
                ClientState.getSingleton().getConfClientInjector().getInstance(EslConfClientPanelImpl.Listener.class).save();
            }
            listener.print(drawShapeFactory, this);
        });
        viewPropertiesPanel.add(printButton);
    }


    @Override
    public void dataModified(final ConfigOrItemDataUpdateListener.Scope scope, final boolean stateChange) {
        // Other scopes are ignored.
        if (scope == ConfigOrItemDataUpdateListener.Scope.MODEL || scope == ConfigOrItemDataUpdateListener.Scope.UNDO) {
            final ClientState clientState = ClientState.getSingleton();
            // Skipped when no Invert checkbox exists (non-DM product) or no model is loaded.
            if (invert != null && clientState.getModelConf() != null) {
                ESLModel eslModel = clientState.getModelConf().getEslModel();
                // Reads the view currently held by ClientState, not the view field captured in the
                // constructor.
                ESLView eslView = clientState.getView().getView();
                invert.setSelected(eslView.isInverted());
                invert.setEnabled(!eslModel.isMultiItem() && eslModel.getEslTypeForModel().getDriver().getColorPalette().size() <= 2);
            }
        }
    }

}
