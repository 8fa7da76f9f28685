/*
 * Swing panel for editing an ESL label view as a drawing: a tool bar sits on top and a scrollable
 * editor canvas below. The constructor connects the editor's selection, deletion and shape-update
 * events to the outer Listener, turning shapes into ESLFields through the DrawShapeFactory. It
 * also connects tool-panel events to tool switching, scale and the inverted flag. Each add tool
 * converts what the user drew back from screen scale and creates an overlay field through
 * createGfxField. updateDynamicData builds a copy of the view, generates field data for it and
 * pushes each field's data into its draw component. It runs at construction, in
 * notifyFieldModified and on every repaint.
 */
package se.tortevio.esl.confclient.drawingeditor.editor;

import com.jidesoft.icons.IconsFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.basesupport.pojo.iteminfo.Item;
import se.tortevio.basesupport.pojo.labelinfo.LinkProperties;
import se.tortevio.basesupport.pojo.transmission.TransmissionPriority;
import se.tortevio.basesupport.util.ScaleUtil;
import se.tortevio.commons.enums.EslDisplayType;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.EslAlertServiceIgnoreAllAlerts;
import se.tortevio.esl.confclient.EslLicenseServiceAllSupported;
import se.tortevio.esl.confclient.FlashLedKeepAliveServiceNoOpImpl;
import se.tortevio.esl.confclient.base.ConfigOrItemDataUpdateListener;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.base.ItemDataReader;
import se.tortevio.esl.confclient.base.PrintExportListener;
import se.tortevio.esl.confclient.controller.CopyPasteManager;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponent;
import se.tortevio.esl.confclient.drawingeditor.components.DrawComponentImage;
import se.tortevio.esl.confclient.drawingeditor.tools.DrawTool;
import se.tortevio.esl.confclient.drawingeditor.tools.ToolAddLine;
import se.tortevio.esl.confclient.drawingeditor.tools.ToolAddRectangleShape;
import se.tortevio.esl.confclient.drawingeditor.tools.ToolSelectionPointer;
import se.tortevio.esl.confclient.modelpanels.DrawShapeFactory;
import se.tortevio.esl.confclient.modelpanels.EslPreviewComponent;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.image.shapes.BarcodeType;
import se.tortevio.esl.image.shapes.DrawShape;
import se.tortevio.esl.image.shapes.DrawShapeBarcode;
import se.tortevio.esl.image.shapes.DrawShapeImage;
import se.tortevio.esl.image.shapes.DrawShapeLine;
import se.tortevio.esl.image.shapes.DrawShapeRectangle;
import se.tortevio.esl.image.shapes.DrawShapeTextBox;
import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.esl.image.util.EslImageUtil;
import se.tortevio.eslconfig.DefaultLinkProperties;
import se.tortevio.eslconfig.ESLFieldGenerator;
import se.tortevio.eslconfig.ESLProperties;
import se.tortevio.eslconfig.configpojo.DataSourceAccess;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldData;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLFieldUtils;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;
import se.tortevio.eslconfig.rnc.excpetion.FailedLabelException;
import se.tortevio.pricerlabel.driver.SegmentFieldName;
import se.tortevio.pricerlabel.service.PLRequestWaitererNoOp;
import se.tortevio.serverapi.ec.IPFEntry;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.RuleAggregation;
import se.tortevio.serverapi.enums.ViewType;

/**
 * Besides editing, the class reacts to SCALE, MODEL and UNDO data changes and to copy-paste
 * selection events. It registers itself for these at the end of its constructor.
 */
public class DrawEditorPanel extends JPanel implements EslPreviewComponent, ConfigOrItemDataUpdateListener,CopyPasteManager.CopyListener {
	
	private static final Logger log = LogManager.getLogger(DrawEditorPanel.class);
	
	/**
	 * Taken from the storage once at construction; it supplies the currently selected item for
	 * preview data.
	 */
	private final ItemDataReader dataReader;
	/**
	 * Assigned in the constructor after the JPanel super constructor has run, so repaint must
	 * handle it being null.
	 */
	private DrawEditorComponentWithBorders drawEditor;
	/**
	 * Maps between ESLFields and their DrawShapes in both directions; every field lookup in this
	 * panel goes through it.
	 */
	private DrawShapeFactory drawShapeFactory;
	private Listener listener;
	private StorageFactory storageFactory;
	private EslModelConfiguration modelConf;
	private JScrollPane editorScrollPane;
	/**
	 * The factory's drawing; its scale is used to convert drawn coordinates, and its palette is
	 * given to every new shape.
	 */
	private Drawing drawing;
	private EslIpfView ipfView;
	
	/**
	 * Receives field-level events; the panel resolves the editor's shapes and components to
	 * ESLFields before calling it.
	 */
	public interface Listener {
		public void fieldSelectionChanged(List<ESLField> fields);
		public void fieldCreated(ESLField field);
		public void drawShapeUpdated(ESLField field, boolean undoable);
		public void fieldsDeleted(List<ESLField> fields);
	}
	
	/**
	 * Steps depend on each other: the drawing is fetched before the editor is built, the pointer
	 * tool is set before any other tool exists, and the data fill runs before the panel registers
	 * for updates.
	 */
	public DrawEditorPanel(final DrawShapeFactory drawShapeFactory, EslModelConfiguration modelConf, final StorageFactory storageFactory, JComboBox<IPFEntry> ipfComboBox, EslIpfView ipfView, final Listener listener) {
		super(new BorderLayout());
		
		this.drawShapeFactory = drawShapeFactory;
		this.dataReader = storageFactory.getStorage().getItemDataReader();
		this.storageFactory = storageFactory;
		PrintExportListener printExportListener = storageFactory.getPrintExportListener();
		this.listener = listener;
		this.modelConf = modelConf;
		this.ipfView = ipfView;		
		
		// Adapts editor events, which carry components or shapes, into field events for the outer
		// listener.
		DrawEditorComponent.Listener selectionListener = new DrawEditorComponent.Listener() {

			@Override
			public void drawComponentsSelected(List<DrawComponent<?>> components) {				
				listener.fieldSelectionChanged(getFields(components));
			}

			@Override
			public void drawComponentsDeleted(List<DrawComponent<?>> components) {
				listener.fieldsDeleted(getFields(components));
			}

			@Override
			public void drawShapeUpdated(DrawShape shape, boolean undoable) {
				listener.drawShapeUpdated(drawShapeFactory.getField(shape), undoable);
			}

		};
	
		drawing = drawShapeFactory.getDrawing();
		drawEditor =  new DrawEditorComponentWithBorders(drawing, selectionListener, storageFactory, this, ipfView);
		
		// Create a default pointer tool we use when no other drawing tool is in use. 
		final ToolSelectionPointer toolPointer = new ToolSelectionPointer(drawEditor.getDrawEditorComponent(), this);
		drawEditor.setTool(toolPointer);
		
		ToolSelectionPanel.Listener toolSelectionListener = new ToolSelectionPanel.Listener() {

			@Override
			public void toolSelected(DrawTool tool) {
				drawEditor.setTool(tool);
			}

			@Override
			public void toolDeselected(DrawTool tool) {
				drawEditor.setTool(toolPointer);				
			}

			@Override
			public void setScale(double scale) {
				// Only a real change updates the drawing scale, stores it in ClientState and fires
				// a SCALE state change; repeating the current value does nothing.
				if(scale != ClientState.getSingleton().getScale()) {
					drawing.setScale(scale);
					ClientState.getSingleton().setScale(scale);
					ClientState.getSingleton().getDataModificationListener().stateChange(Scope.SCALE);
				} 
			}

			@Override
			public void setInverted(boolean inverted) {
				// Writes the flag on ClientState's current view rather than on the factory's view,
				// then reports a VIEW data modification.
				ClientState.getSingleton().getView().getView().setInverted(inverted);
				ClientState.getSingleton().getDataModificationListener().dataModified(Scope.VIEW);
			}
		};

		ToolSelectionPanel toolPanel = new ToolSelectionPanel(drawShapeFactory, toolSelectionListener, ipfComboBox);
		
		// Create actual tools
		AbstractAddRectangleShapeListener addTextToolListener = new AbstractAddRectangleShapeListener(drawEditor.getDrawEditorComponent(), toolPanel) {
			@Override
			protected void drawEditorApply(Rectangle boundingBox) {
				boundingBox = ScaleUtil.revertScale(boundingBox, drawing.getScale());
				createGfxField(new DrawShapeTextBox(boundingBox, RuleAggregation.All, RuleAggregation.All, drawing.getPalette()), null);
			}
		};
		
		AbstractAddRectangleShapeListener addImageToolListener = new AbstractAddRectangleShapeListener(drawEditor.getDrawEditorComponent(), toolPanel) {

			@Override
			protected void drawEditorApply(Rectangle boundingBox) {
				boundingBox = ScaleUtil.revertScale(boundingBox, drawing.getScale());
				createGfxField(new DrawShapeImage(boundingBox, RuleAggregation.All, RuleAggregation.All, drawing.getPalette()), null);
			}
		};
		
		AbstractAddRectangleShapeListener addBarcodeToolListener = new AbstractAddRectangleShapeListener(drawEditor.getDrawEditorComponent(), toolPanel) {

			@Override
			protected void drawEditorApply(Rectangle boundingBox) {
				boundingBox = ScaleUtil.revertScale(boundingBox, drawing.getScale());
				createGfxField(new DrawShapeBarcode(BarcodeType.Code128, boundingBox, RuleAggregation.All, RuleAggregation.All, drawing.getPalette()), null);
			}
		};
		
		// A line has no bounding box, so each endpoint is reverted separately.
		ToolAddLine.Listener addLineToolListener = new ToolAddLine.Listener() {

			@Override
			public void lineAdded(DrawTool tool, Point p1, Point p2) {				
				Point np1 = ScaleUtil.revertScale(p1, drawing.getScale());
				Point np2 = ScaleUtil.revertScale(p2, drawing.getScale());
				createGfxField(new DrawShapeLine(np1, np2, RuleAggregation.All, RuleAggregation.All, drawing.getPalette()), null);
			}

			@Override
			public void deactivated(DrawTool tool) {
				// Deselection is handed to the tool panel rather than changing the editor's tool
				// here.
				toolPanel.deselectTool(tool);				
			}
		};

		AbstractAddRectangleShapeListener addRectangleToolListener = new AbstractAddRectangleShapeListener(drawEditor.getDrawEditorComponent(), toolPanel) {
			@Override
			protected void drawEditorApply(Rectangle boundingBox) {
				boundingBox = ScaleUtil.revertScale(boundingBox, drawing.getScale());
				createGfxField(new DrawShapeRectangle(boundingBox, RuleAggregation.All, RuleAggregation.All, drawing.getPalette()), null);
			}
		};
		
		// Each tool is registered with a label, a tooltip and up and down icons loaded from the
		// classpath.
		toolPanel.addDrawingTool(new ToolAddRectangleShape(addTextToolListener),
				"Text", "Insert text box",
				IconsFactory.getImageIcon(getClass(), "/images/24px/insert_text_up_gr.png"),
				IconsFactory.getImageIcon(getClass(), "/images/24px/insert_text_down_gr.png"));

		toolPanel.addDrawingTool(new ToolAddRectangleShape(addImageToolListener),
				"Image", "Insert image",
				IconsFactory.getImageIcon(getClass(), "/images/24px/add_img_up.png"),
				IconsFactory.getImageIcon(getClass(), "/images/24px/add_img_down.png"));

		toolPanel.addDrawingTool(new ToolAddRectangleShape(addBarcodeToolListener),
				"Barcode", "Insert barcode",
				IconsFactory.getImageIcon(getClass(), "/images/24px/insert_barcode_up_gr.png"),
				IconsFactory.getImageIcon(getClass(), "/images/24px/insert_barcode_down_gr.png"));

		toolPanel.addDrawingTool(new ToolAddLine(addLineToolListener),
				"Line", "Insert line",
				IconsFactory.getImageIcon(getClass(), "/images/24px/insert_line_up_gr.png"),
				IconsFactory.getImageIcon(getClass(), "/images/24px/insert_line_down_gr.png"));

		toolPanel.addDrawingTool(new ToolAddRectangleShape(addRectangleToolListener), 
				"rectangle", "Insert rectangle",
				IconsFactory.getImageIcon(getClass(), "/images/24px/insert_rect_up_gr.png"),
				IconsFactory.getImageIcon(getClass(), "/images/24px/insert_rect_down_gr.png"));

		// The print button is only offered when the default driver's display type is not DM.
		if(modelConf.getDeviceCapabilities().getDefaultDriver().getDisplayType() != EslDisplayType.DM){
			toolPanel.addPrintButton(printExportListener);
		}
		
		JPanel topPanel = new JPanel(new BorderLayout());
		topPanel.add(toolPanel, BorderLayout.NORTH);
		
		add(topPanel, BorderLayout.NORTH);
				
		// The canvas sits inside a light gray panel in the scroll pane; the scroll pane is kept in
		// a field so it can be validated after a scale change.
		JPanel editBackground = new JPanel();
		editBackground.setBackground(Color.LIGHT_GRAY);
		editBackground.add(drawEditor);
		editorScrollPane = new JScrollPane(editBackground);
		add(editorScrollPane);
		
		// Fills components with generated data before this panel starts listening for changes.
		updateDynamicData();
		ClientState.getSingleton().getDataModificationListener().addConfigOrItemDataUpdateListener(this);
		ClientState.getSingleton().getCopyPasteManager().addListener(this);
	}
	
	/**
	 * Resolves each component's shape to its field in list order; the assert is only checked when
	 * assertions are enabled.
	 */
	private List<ESLField> getFields(List<DrawComponent<?>> components) {
		List<ESLField> fields = new ArrayList<ESLField>();
		
		for(DrawComponent<?> c : components) {
			ESLField f = drawShapeFactory.getField(c.getDrawShape());
			assert(f != null);
			fields.add(f);
		}
		
		return fields;
	}
	
	public ESLField getField(DrawComponent<?> component) {
		return drawShapeFactory.getField(component.getDrawShape());
	}
	
	/**
	 * LED fields come from the factory's LED path, not the overlay path. The shape is attached to
	 * the drawing before the editor adds it, and the listener is told last.
	 */
	public ESLField createLedField(EslLedFieldPresentation shape) {
		ESLField field = drawShapeFactory.createLedField(shape);
		shape.setDrawing(drawing);
		drawEditor.addDrawShape(shape, null);
		listener.fieldCreated(field);
		return field;
	}
	
	/**
	 * Creates the overlay field first, then accepts the shape only if it is also an
	 * ESLFieldPresentation. Any other shape is logged and throws IllegalArgumentException. Every
	 * caller in this panel passes null data.
	 */
	private void createGfxField(DrawShape shape, Object data) {
		ESLField field = drawShapeFactory.createOverlayField(shape);		
		if(shape instanceof ESLFieldPresentation) {
			field.addPresentation((ESLFieldPresentation)shape);
			shape.setDrawing(drawing);
			drawEditor.addDrawShape(shape, data);
			listener.fieldCreated(field);	
		} else {
			log.error("L65125 : Internal error. Trying to register non presentation as a field presentation: {}", shape.getClass().toString());
			throw new IllegalArgumentException("Internal error. Trying to register non presentation as a field presentation");
		}
	}
	
	public JPanel getShapePropertyPanel(DrawShape shape) {		
		return drawEditor.getShapePropertyPanel(shape);
	}
	
	public JPanel getAdvancedPropertiesPanel(DrawShape shape) {
		return drawEditor.getDrawEditorComponent().getAdvancedPropertiesPanel(shape);
	}
	
	/**
	 * An LED field is selected through its first presentation and is skipped if it has none; other
	 * fields resolve through the factory. Clearing first makes the call replace the selection
	 * rather than extend it.
	 */
	public void selectFields(List<ESLField> fields) {
		List<DrawShape> shapes = new ArrayList<DrawShape>();
		for(ESLField f : fields) {
			if(f.getType() == FieldPresentationType.LED){
				if(!f.isPresentationsEmpty())
					shapes.add((EslLedFieldPresentation) f.getPresentation(0));
			} else {
				DrawShape s = drawShapeFactory.getDrawShape(f);
				assert(s != null);
				shapes.add(s);
			}	
		}
		drawEditor.selectAll(false);
		drawEditor.selectShapes(shapes);		
	}
	
	/**
	 * Calls super.repaint rather than this class's repaint, which would run updateDynamicData a
	 * second time.
	 */
	public void notifyFieldModified() {
		updateDynamicData();
		super.repaint();
	}
	
	private void updateDynamicData() {
		// The generator gets no-op LED keep-alive, all-licensed and ignore-alerts services, so it
		// is used here only to compute preview data.
		ESLFieldGenerator efg = new ESLFieldGenerator(ClientState.getSingleton().getRulesFactory(), ClientState.getSingleton().getConversionFactory(), ClientState.getSingleton().getGlobalParameterFactory(), new FlashLedKeepAliveServiceNoOpImpl(), new EslLicenseServiceAllSupported(), new EslAlertServiceIgnoreAllAlerts());
		Item item = null;
		// Uses an item only when the selected index lies within the item count. With 3 items,
		// index 2 passes (3 >= 3) but index 3 fails (3 >= 4), and item stays null.
		if(dataReader.getNumItems() >= dataReader.getSelectedIndex()+1 && dataReader.getItemData() != null){
			item = dataReader.getItemData();
		}
		ESLFieldData ofd = null;
		try{
			ESLProperties eslProp = new ESLProperties();
			eslProp.loadDefaultESLProperties();
			Map<Integer, LinkProperties> linkProp = null;
			// Link properties are loaded only when there is an item; otherwise null goes to the
			// generator.
			if(item != null){
				linkProp =  new DefaultLinkProperties().getDefaultLinkProperties();
			}
			ESLView view_orig = drawShapeFactory.getView().getView();
			// Builds a separate view with the same id, name, type, inverted flag, register, pages
			// and fields, so the LED field added below never lands in the factory's view.
			ESLView view = new ESLView(view_orig.getId(),view_orig.getName(),view_orig.getType(),view_orig.isInverted());
			view.setConfigRegister(view_orig.getConfigRegister());
			view.setActualPages(view_orig.getActualPages());		
			view_orig.getAllFieldsImmutable().forEach(view::addField);

			//Get LED field presentation and add it to view before generating field data			
			if(modelConf.getEslModel().containsViewForIPF(ViewType.LED, ipfView.getIpf().getName()) && !modelConf.getEslModel().getLedView(ipfView.getIpf().getName()).isFieldListEmpty()){
				ESLField ledField = modelConf.getEslModel().getLedView(ipfView.getIpf().getName()).getField(0);
				view.addField(ledField);
			}else{
				ESLField ledField = new ESLField(FieldPresentationType.LED);
				view.addField(ledField);
			}
			// Generation uses NeverTransmit priority and a no-op request waiter.
			ofd = efg.generateESLData(null, modelConf.getEslModel(), view,ESLFieldGenerator.LinkOrderMapBuilder.build(item), linkProp, eslProp, TransmissionPriority.NeverTransmit, false, new PLRequestWaitererNoOp(), false);			
		}catch(FailedLabelException fle){
			log.warn("L110181 : Label is failed due to: " +fle.getMessage());
			ofd = fle.getFieldData();
		}
		if(ofd != null) {
			// The registers are copied into a list so the first one can be picked. Only that
			// register's data is applied; with no registers, nothing is updated and the drawing
			// keeps its previous data.
			List<Integer> regs = new ArrayList<Integer>(ofd.getRegisters());
			if(!regs.isEmpty()) {
				Map<ESLField, ESLFieldData.EslFieldPresentationInfo> fieldData = ofd.getFieldData(regs.get(0));
				for(DrawComponent<?> c : drawEditor.getDrawComponents()) {
					ESLField f = drawShapeFactory.getField(c.getDrawShape());
					// Only components whose field has an overlay data source receive data. Image
					// components get an image from the image service, or null when there is no
					// entry; others receive the raw presentation info.
					if(f != null) {						
						DataSourceAccess dsa = ESLFieldUtils.getOverlayFieldDataSource(f);
						if(dsa != null) {
							ESLFieldData.EslFieldPresentationInfo data = fieldData.get(f);
							if(c instanceof DrawComponentImage) {
								if(data == null) {
									((DrawComponentImage)c).setImage(null);
								} else {
									BufferedImage img = storageFactory.getEslImageClientService().getImage(data);								
									((DrawComponentImage)c).setImage(img);
								}
							} else {
								c.setData(data);
							}
						}
					} 
				}				
				// The drawing gets the full generated data and the canvas is repainted.
				drawing.setFd(ofd);
				drawEditor.repaint();			
			}
		}
	}

	@Override
	public void repaint() {
		// Every repaint regenerates the data. The null check covers repaints requested before the
		// constructor has built the editor.
		if (drawEditor != null) {
			updateDynamicData();			
		}
		super.repaint();
	}

	@Override
	public BufferedImage getViewPreview() {
		// Renders the factory's view with the current item through the image service, not the
		// LED-augmented copy used in updateDynamicData.
		return storageFactory.getEslImageClientService().getDrawingImage(modelConf.getDeviceCapabilities(), modelConf.getEslModel(), drawShapeFactory.getView().getView(), dataReader.getItemData());
	}

	@Override
	public BufferedImage getViewThumbnail(EslIpfView ipfView, int maxHeight, int maxWidth) {
		// Builds the same rendered image as getViewPreview, then resizes it to fit within
		// maxHeight and maxWidth.
		BufferedImage img = storageFactory.getEslImageClientService().getDrawingImage(modelConf.getDeviceCapabilities(), modelConf.getEslModel(), drawShapeFactory.getView().getView(), dataReader.getItemData());
		return EslImageUtil.resizeImage(img, maxHeight, maxWidth);
	}
	
	public void rotateDrawing() {		
		// Delegates to the editor's resize; dataModified calls this for MODEL and UNDO changes.
		drawEditor.resize();	
	}


	/**
	 * Deletes by replacing the selection with the fields' shapes and then using the editor's
	 * delete-selected path; any earlier selection is lost.
	 */
	public void removeFields(List<ESLField> fields) {
		List<DrawShape> shapes = new ArrayList<DrawShape>();
		for(ESLField f : fields) {
			DrawShape s = drawShapeFactory.getDrawShape(f);
			assert(s != null);
			shapes.add(s);
		}
		drawEditor.selectAll(false);
		drawEditor.selectShapes(shapes);
		drawEditor.deleteSelected();
	}

	@Override
	public void dataModified(Scope scope, boolean stateChange) {
		// Ignored while ClientState has no model configuration. SCALE reads the stored scale,
		// applies it to the editor and validates the scroll pane so its viewport matches the new
		// size. MODEL or UNDO resizes the drawing, and other scopes do nothing.
		if(ClientState.getSingleton().getModelConf() != null) {
			if(scope == Scope.SCALE) {
				double scale = ClientState.getSingleton().getScale();
				drawEditor.setScale(scale);
				editorScrollPane.validate();
			} else if(scope == Scope.MODEL || scope == Scope.UNDO) {
				rotateDrawing();
			}
		}
	}
	public void selectAll(boolean select) {
		drawEditor.selectAll(select);		
	}

	/**
	 * Segment selection and the copy and paste enable notifications are ignored by this panel.
	 */
	@Override
	public void setSelectedSegmentFields(List<SegmentFieldName> selectedFieldNames) {
	}

	@Override
	public void setCopyEnable(boolean enabled) {
	}

	@Override
	public void setPasteEnable(boolean enabled) {
	}

	@Override
	public void setPasteViewEnable(boolean enabled) {
	}

	@Override
	public void setSelected(List<ESLField> newFields) {
		this.selectFields(newFields);
	}
	public DrawEditorComponentWithBorders getDrawEditor() {
		return drawEditor;
	}
	
	public EslModelConfiguration getModelConf(){
		return modelConf;
	}
}
