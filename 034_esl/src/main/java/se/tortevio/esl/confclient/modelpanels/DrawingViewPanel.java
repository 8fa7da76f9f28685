package se.tortevio.esl.confclient.modelpanels;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.ESLDataUtil;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.drawingeditor.editor.DrawEditorPanel;
import se.tortevio.esl.confclient.modelpanels.fieldstable.EslFieldsTable;
import se.tortevio.esl.confclient.modelpanels.overlayfieldtable.DrawingFieldsTablePanel;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.image.shapes.DrawShape;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.ViewType;

/**
 * The tab of a dot-matrix (or overlay) view: the drawing editor with its shapes on top and the
 * table of the view's fields below, kept in step with each other.
 */
public class DrawingViewPanel extends JPanel implements ViewPanel {
    private static final long serialVersionUID = 1L;

    /** Told which fields are selected, with the property panels of their shapes. */
    public interface Listener {
        void fieldSelectionChanged(List<FieldPropertyPanelPair> fields);
    }

    private final EslIpfView ipfView;
    private final DrawShapeFactory drawShapeFactory;
    private final DrawEditorPanel editorPanel;
    private final DrawingFieldsTablePanel tablePanel;
    private final ViewEntry viewEntry;

    public DrawingViewPanel(StorageFactory storageFactory, EslModelConfiguration modelConf, EslIpfView ipfView,
            EslPreviewImageTabPanel parent, Listener listener) {
        super(new BorderLayout());
        this.ipfView = ipfView;
        this.drawShapeFactory = new DrawShapeFactory(ipfView, modelConf, storageFactory);
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        // Price views of a model with more than one price view can be moved to another IPF.
        JComboBox<IPFEntry> ipfComboBox = null;
        if (ipfView.getView().getType() == ViewType.PRICE && modelConf.getEslModel().getNumberOfViews(ViewType.PRICE) > 1) {
            Collection<IPFEntry> ipfs = new ArrayList<>();
            ipfs.add(ipfView.getIpf());
            Collection<IPFEntry> free = ESLDataUtil.getFreeIpfNames(modelConf.getEslModel(), parent.getAvailableIpfs());
            if (free != null) {
                ipfs.addAll(free);
            }
            ipfComboBox = parent.createIpfComboBox(new HashSet<>(ipfs), ipfView);
        }

        DrawingFieldsTablePanel[] table = new DrawingFieldsTablePanel[1];
        editorPanel = new DrawEditorPanel(drawShapeFactory, modelConf, storageFactory, ipfComboBox, ipfView,
                new DrawEditorPanel.Listener() {
                    @Override
                    public void fieldSelectionChanged(List<ESLField> fields) {
                        table[0].selectFields(fields);
                        listener.fieldSelectionChanged(pairs(fields));
                    }

                    @Override
                    public void fieldCreated(ESLField field) {
                        // the table puts the field into the view (an LED field into a new LED view)
                        table[0].addField(field);
                        ClientState.getSingleton().getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.VIEW);
                    }

                    @Override
                    public void drawShapeUpdated(ESLField field, boolean undoable) {
                        if (field != null) {
                            table[0].notifyFieldModified(field);
                        }
                        ClientState.getSingleton().getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.VIEW,
                                undoable);
                    }

                    @Override
                    public void fieldsDeleted(List<ESLField> fields) {
                        for (ESLField f : fields) {
                            if (f.getType() == FieldPresentationType.LED) {
                                removeLedField(f);
                            } else {
                                // the table takes the field out of the view
                                table[0].deleteField(f);
                            }
                        }
                        listener.fieldSelectionChanged(new ArrayList<>());
                        ClientState.getSingleton().getDataModificationListener().dataModified(ConfigOrItemDataUpdateListener.Scope.VIEW);
                    }
                });
        tablePanel = new DrawingFieldsTablePanel(drawShapeFactory, modelConf, storageFactory.getStorage().getItemDataReader(),
                new OverlayFieldSelectionListener() {
                    @Override
                    public void fieldSelectionChanged(List<ESLField> fields) {
                        editorPanel.selectFields(fields);
                        listener.fieldSelectionChanged(pairs(fields));
                    }

                    @Override
                    public void removeFields(List<ESLField> fields) {
                        editorPanel.removeFields(fields);
                    }
                });
        table[0] = tablePanel;

        // the shapes of the view, and the LED of its IPF
        for (ESLField f : ipfView.getView().getAllFieldsImmutable()) {
            DrawShape s = drawShapeFactory.getDrawShape(f);
            if (s != null) {
                s.setDrawing(drawShapeFactory.getDrawing());
                editorPanel.getDrawEditor().addDrawShape(s, null);
            }
        }
        String ipf = ipfView.getIpf() == null ? null : ipfView.getIpf().getName();
        if (ipfView.getView().getType() == ViewType.PRICE && modelConf.getEslModel().containsViewForIPF(ViewType.LED, ipf)) {
            for (ESLField f : modelConf.getEslModel().getLedView(ipf).getAllFieldsImmutable()) {
                for (ESLFieldPresentation p : f.getAllFieldPresentationsImmutable()) {
                    if (p instanceof EslLedFieldPresentation) {
                        ((EslLedFieldPresentation) p).setDrawing(drawShapeFactory.getDrawing());
                        editorPanel.getDrawEditor().addDrawShape((EslLedFieldPresentation) p, null);
                    }
                }
            }
        }

        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, editorPanel, new JScrollPane(tablePanel));
        split.setResizeWeight(0.7);
        add(split, BorderLayout.CENTER);
        viewEntry = new ViewEntry(ipfView, editorPanel, tablePanel);
        editorPanel.notifyFieldModified();
    }

    private void removeLedField(ESLField f) {
        ESLView led = drawShapeFactory.getModelConf().getEslModel()
                .getLedView(ipfView.getIpf() == null ? null : ipfView.getIpf().getName());
        if (led != null) {
            led.removeField(f);
        }
    }

    private List<FieldPropertyPanelPair> pairs(List<ESLField> fields) {
        List<FieldPropertyPanelPair> pairs = new ArrayList<>();
        for (ESLField f : fields) {
            pairs.add(new FieldPropertyPanelPair(f, getShapePropertiesPanel(f)));
        }
        return pairs;
    }

    private DrawShape shapeOf(ESLField f) {
        if (f.getType() == FieldPresentationType.LED && !f.isPresentationsEmpty()) {
            return (EslLedFieldPresentation) f.getPresentation(0);
        }
        return drawShapeFactory.getDrawShape(f);
    }

    public JPanel getShapePropertiesPanel(ESLField f) {
        DrawShape s = shapeOf(f);
        return s == null ? null : editorPanel.getShapePropertyPanel(s);
    }

    public JPanel getAdvancedPropertiesPanel(ESLField f) {
        DrawShape s = shapeOf(f);
        return s == null ? null : editorPanel.getAdvancedPropertiesPanel(s);
    }

    public void notifyFieldModified(ESLField field) {
        editorPanel.notifyFieldModified();
        tablePanel.notifyFieldModified(field);
    }

    public DrawEditorPanel getDrawEditorPanel() {
        return editorPanel;
    }

    @Override
    public ViewType getViewType() {
        return ipfView.getView().getType();
    }

    @Override
    public ViewEntry getViewEntry() {
        return viewEntry;
    }

    @Override
    public EslFieldsTable getEslFieldsTable() {
        return tablePanel;
    }

    @Override
    public EslIpfView getIpfView() {
        return ipfView;
    }

    @Override
    public void refresh() {
        editorPanel.notifyFieldModified();
    }

    @Override
    public void destroyImage() {
    }

    @Override
    public void selectAll(boolean includeSelection) {
        editorPanel.selectAll(includeSelection);
    }
}
