/*
 * Runs a four-page wizard that loads a stored display template, adapts it to the label driver of
 * the model being configured, and inserts it as a view. The pages collect the template, item
 * property replacements, scaling options and the target. They keep a reference back to this dialog
 * and reach the template store through its templateService field. Finish calls doImport. It parses
 * the template bytes, optionally rescales geometry and fonts, and always maps colours to the new
 * palette. It then replaces the selected view or adds a new price or info view, and redraws the
 * preview on that view's tab.
 */
package se.tortevio.esl.confclient.templates.templatewizard;

import com.jidesoft.action.DefaultDockableBarDockableHolder;
import com.jidesoft.dialog.PageList;
import com.jidesoft.wizard.WizardDialog;

import java.awt.Frame;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import se.tortevio.basesupport.file.EslFileService;
import se.tortevio.basesupport.pojo.file.FileContentWrapper;
import se.tortevio.basesupport.pojo.file.FileType;
import se.tortevio.commons.image.ImageUtil;
import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.Main;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.modelpanels.EslModelConfigurationPanelImpl;
import se.tortevio.esl.confclient.templates.TemplateService;
import se.tortevio.esl.dmtemplates.Template;
import se.tortevio.esl.dmtemplates.factory.ClientEslMultiItemPropertyFactory;
import se.tortevio.esl.dmtemplates.factory.ClientImageStore;
import se.tortevio.esl.dmtemplates.importtemplate.ImportReader;
import se.tortevio.esl.image.shapes.DrawShapeBarcode;
import se.tortevio.esl.image.shapes.DrawShapeImage;
import se.tortevio.esl.image.shapes.DrawShapeLine;
import se.tortevio.esl.image.shapes.DrawShapeRectangle;
import se.tortevio.esl.image.shapes.DrawShapeTextBox;
import se.tortevio.esl.type.DeviceCapabilityReaderInternal;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLModel;
import se.tortevio.eslconfig.configpojo.ESLType;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.serverapi.enums.ViewType;

public class TemplateDialog extends WizardDialog {
    private final static Logger log = LogManager.getLogger(TemplateDialog.class);

    private final EslModelConfigurationPanelImpl eslModelConfigurationPanel;

    private TemplateSelectPage templateSelectPage;
    private ItemPropertyPage itemPropertyPage;
    private ScalingPage scalingPage;
    private SelectTargetPage selectTargetPage;

    /**
     * Package-private so the wizard pages can list, delete, import and export templates through
     * the dialog.
     */
    TemplateService templateService;

    public TemplateDialog(EslModelConfigurationPanelImpl eslModelConfigurationPanel, TemplateService templateService) {
        // The dialog has no owner frame. Its position is set at the end of the constructor,
        // relative to the dock holder taken from the injector.
        super((Frame)null, "Load Template");

        this.eslModelConfigurationPanel = eslModelConfigurationPanel;
        this.templateService = templateService;

        Image im = Toolkit.getDefaultToolkit().getImage(Main.class.getResource("/images/pricer-icon-32.png"));
        setIconImage(im);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Append order is the page order the user steps through: template choice, item properties,
        // scaling, then target.
        PageList model = new PageList();
        templateSelectPage = new TemplateSelectPage(this);
        itemPropertyPage = new ItemPropertyPage(this);
        scalingPage = new ScalingPage(this);
        selectTargetPage = new SelectTargetPage(this);
        model.append(templateSelectPage);
        model.append(itemPropertyPage);
        model.append(scalingPage);
        model.append(selectTargetPage);
        this.setPageList(model);

        // doImport reads the choices still held by the pages, so it must run before dispose. If
        // the template fails to load, nothing is added, but the dialog still closes.
        setFinishAction(new AbstractAction("Finish") {
            @Override
            public void actionPerformed(ActionEvent e) {

                doImport();
                dispose();
            }
        });

        // Packing first gives the dialog its final size, so the placement below works from the
        // real bounds.
        pack();

        setLocationRelativeTo(ClientState.getSingleton().getConfClientInjector().getInstance(DefaultDockableBarDockableHolder.class));
    }

    /**
     * The view type used for parsing starts as the type of the currently selected view. It becomes
     * INFO or PRICE when the target page asks for a new page of that kind.
     */
    private void doImport() {
        EslIpfView ipfView = eslModelConfigurationPanel.getSelectedIpfView().getIpfView();
        ESLView view = ipfView.getView();
        ViewType viewType = view.getType();
        if( selectTargetPage.newInfoPage() ) {
            viewType = ViewType.INFO;
        } else if( selectTargetPage.newPricePage() ) {
            viewType = ViewType.PRICE;
        }
        // loadTemplate returns null when the bytes cannot be read, and in that case the model is
        // left unchanged.
        Template template = loadTemplate(viewType);
        if( template != null) {

            ESLView templateView = template.getView();
            // The template records the driver it was made for. The target driver is the default
            // driver of the current model's device capabilities.
            ESLModel m = ClientState.getSingleton().getModelConf().getEslModel();
            EslDriverType newDriverType = ClientState.getSingleton().getModelConf().getDeviceCapabilities().getDefaultDriver();
            EslDriverType originalDriverType = template.getDriverType();

            // Both scaling steps return at once when the two driver types are the same object.
            // When both options are on, text box fonts are changed twice: once by the
            // resolution-per-DPI ratio in scaleView, and again by the DPI ratio in scaleFonts.
            if( scalingPage.fitToView()) {
                scaleView(templateView, newDriverType, originalDriverType);
            }

            if( scalingPage.resizeFonts()) {
                scaleFonts(templateView, newDriverType, originalDriverType);
            }
            //Set nearest colors here.
            findNearestColors(templateView, newDriverType);
            String ipf = null;
            String viewName =  null;
            // There are three targets. For the selected view, the old view is removed from its ipf
            // first, and the template takes over its name and config register. For a new price
            // page, the view is named after the chosen ipf and reuses the selected view's
            // register. For a new info page, ipf stays null and the view gets a free name and
            // register.
            if( selectTargetPage.selectedView() ) {
                ipf = ipfView.getIpf().getName();
                m.removeView(ipf, view);
                viewName = view.getName();
                templateView.setName(viewName);
                templateView.setConfigRegister(view.getConfigRegister());
            } else if( selectTargetPage.newPricePage() ) {
                ipf = selectTargetPage.getSelectedIpf();
                templateView.setName(ipf);
                viewName = ipf;
                templateView.setConfigRegister(view.getConfigRegister());
            } else if( selectTargetPage.newInfoPage() ) {
                viewName = getNewInfoViewName(m);
                templateView.setName(viewName);
                templateView.setConfigRegister(getRegisterId(m));
            }
            m.addView(ipf, templateView);

            // The tab is found by viewName, so the name set above must match the one added to the
            // model.
            eslModelConfigurationPanel.getPreviewPanel().getImageComponentPanel().redrawAndSelectTab(viewName);
        }

    }

    /**
     * Scans upward from the type's first info page register and returns the first number that no
     * INFO view uses. The values tried run from the first register through first plus
     * noOfInfoPages inclusive. Example: first 10 and count 3, with info views on 10 and 11,
     * returns 12. If 10 through 13 are all taken, it throws IllegalStateException.
     */
    private int getRegisterId(ESLModel model)  {
        ESLType type = model.getEslTypeForModel();
        int registerId = type.getFirstInfoPage();
        boolean free;
        do {
            free = true;
            for( ESLView view : model.getAllViews() ) {
                if(view.getType() == ViewType.INFO) {
                    if( view.getConfigRegister().intValue() == registerId) {
                        free = false;
                    }
                }
            }
            if( free ) {
                return registerId;
            }
            registerId++;
        } while(!free && (registerId <= type.getFirstInfoPage() + type.getNoOfInfoPages()));
        throw new IllegalStateException("Illegal state, we cannot create new view register number when for more than maximum number of info views (" +
        type.getNoOfInfoPages() + ")");
    }

    /**
     * Only the names of INFO views are collected, so a view of another type with the same name
     * does not block a name. Example: if Info and Info1 exist, the loop returns Info2.
     */
    private String getNewInfoViewName(ESLModel model) {
        Set<String> viewSet = new HashSet<>();
        for( ESLView view : model.getAllViews() ) {
            if( view.getType() == ViewType.INFO) {
                viewSet.add(view.getName());
            }
        }
        String viewName = "Info";
        if( ! viewSet.contains(viewName)) {
            return viewName;
        }
        for( int i = 1; true; i++ ) {
            viewName = "Info" + i;
            if( ! viewSet.contains(viewName)) {
                return viewName;
            }
        }
    }


    /**
     * Fetches the DmTemplate file whose uuid is selected on the first page and parses it as the
     * given view type. The ImportReader's property factory applies the replacement map from the
     * item property page. It also gets a fresh ClientImageStore and the storage's device
     * capability reader. The stream is closed by the try block. An IOException is logged and
     * yields null.
     */
    Template loadTemplate( ViewType viewType ) {
        EslIpfView ipfView = eslModelConfigurationPanel.getSelectedIpfView().getIpfView();
        ipfView.getView();
        EslFileService fileService = ClientState.getSingleton().getEslFileService();
        FileContentWrapper fileContent = fileService.getFile(FileType.DmTemplate, templateSelectPage.getSelectedTemplateUuid());
        try (InputStream is = new ByteArrayInputStream(fileContent.getData())) {

            DeviceCapabilityReaderInternal dcr = ClientState.getSingleton().getStorageFactory().getStorage().getDeviceCapabilityReader();
            ImportReader importReader = new ImportReader(new ClientEslMultiItemPropertyFactory(itemPropertyPage.getReplacementMap()), new ClientImageStore(), dcr);
            return importReader.readView(viewType, is);

        } catch (IOException ex) {
            log.error("E110051 : Failed to load template.", ex);
            return null;
        }
    }

    TemplateSelectPage getTemplateSelectPage() {
        return templateSelectPage;
    }

    /**
     * Multiplies the size by the original Y DPI, divides by the new Y DPI and floors the result.
     * Example: size 20, original 100 dpi, new 200 dpi gives floor(20*100/200) = 10. Only the first
     * presentation of each field is checked, and only text boxes change.
     */
    private void scaleFonts(ESLView view, EslDriverType newType, EslDriverType originalType) {
        if( newType == originalType ) {
            return;
        }
        for( ESLField field : view.getAllFieldsImmutable() ) {
            ESLFieldPresentation fp = field.getPresentation(0);
            if( fp instanceof DrawShapeTextBox ) {
                DrawShapeTextBox text = (DrawShapeTextBox)fp;

                int fontSize = text.getFontSize();

                //only resize y dpi
                fontSize = (int)Math.floor((double)(fontSize * originalType.getYScreenDPI().intValue()) / newType.getYScreenDPI().intValue());
                text.setFontSize(fontSize);
            }
        }
    }

    /**
     * Moves and resizes every supported shape by the ratio of label pixel resolutions: x by width
     * and y by height, rounded. Only presentation 0 of each field is handled, and other
     * presentation types are left as they are.
     */
    private void scaleView(ESLView view, EslDriverType newType, EslDriverType originalType) {
        if( newType == originalType ) {
            return;
        }
        for( ESLField field : view.getAllFieldsImmutable() ) {
            ESLFieldPresentation fp = field.getPresentation(0);
            if( fp instanceof DrawShapeBarcode) {
                DrawShapeBarcode shape = (DrawShapeBarcode)fp;
                // Rect
                Rectangle newRect = scaleRect(shape.getRect(), originalType, newType);
                shape.setRect(newRect);
            } else if( fp instanceof DrawShapeImage) {
                DrawShapeImage shape = (DrawShapeImage)fp;
                Rectangle newRect = scaleRect(shape.getRect(), originalType, newType);
                shape.setRect(newRect);
            } else if( fp instanceof DrawShapeLine ) {
                DrawShapeLine shape = (DrawShapeLine)fp;

                Point p1 = shape.getP1();
                Point p2 = shape.getP2();
                // Line end points use the same width and height ratios as scaleRect. Example: x 15
                // on a label whose width goes from 200 to 400 becomes round(15*400/200) = 30.
                int x1 = (int)Math.round((double)(p1.x * newType.getDmLabelScreenResolution().width) / originalType.getDmLabelScreenResolution().width);
                int y1 = (int)Math.round((double)(p1.y * newType.getDmLabelScreenResolution().height) / originalType.getDmLabelScreenResolution().height);
                int x2 = (int)Math.round((double)(p2.x * newType.getDmLabelScreenResolution().width) / originalType.getDmLabelScreenResolution().width);
                int y2 = (int)Math.round((double)(p2.y * newType.getDmLabelScreenResolution().height) / originalType.getDmLabelScreenResolution().height);

                shape.setP1(new Point(x1, y1));
                shape.setP2(new Point(x2, y2));
            } else if( fp instanceof DrawShapeRectangle ) {
                DrawShapeRectangle shape = (DrawShapeRectangle)fp;
                Rectangle newRect = scaleRect(shape.getRect(), originalType, newType);
                shape.setRect(newRect);
            } else if( fp instanceof DrawShapeTextBox ) {
                DrawShapeTextBox shape = (DrawShapeTextBox)fp;
                Rectangle newRect = scaleRect(shape.getRect(), originalType, newType);
                int fontSize = shape.getFontSize();

                // Scales the font by (new height / new Y DPI) divided by (original height /
                // original Y DPI), floored. Example: original 100 px at 100 dpi and new 200 px at
                // 100 dpi give a factor of 2, so size 12 becomes 24.
                fontSize = (int)Math.floor( fontSize *
                        ( (double)newType.getDmLabelScreenResolution().height / (double)newType.getYScreenDPI()) /
                                ((double)originalType.getDmLabelScreenResolution().height / (double)originalType.getYScreenDPI()));

                shape.setFontSize(fontSize);
                shape.setRect(newRect);
            }

        }
    }

    /**
     * Takes originalType before newType, the reverse of the caller's parameter order. Example:
     * rect 10,20,50,30 going from 200x100 to 300x150 gives x 15, y 30, w 75, h 45.
     */
    private Rectangle scaleRect(Rectangle r, EslDriverType originalType, EslDriverType newType) {
        int x = (int)Math.round((double)(r.x * newType.getDmLabelScreenResolution().width) / originalType.getDmLabelScreenResolution().width);
        int y = (int)Math.round((double)(r.y * newType.getDmLabelScreenResolution().height) / originalType.getDmLabelScreenResolution().height);
        int w = (int)Math.round((double)(r.width * newType.getDmLabelScreenResolution().width) / originalType.getDmLabelScreenResolution().width);
        int h = (int)Math.round((double)(r.height * newType.getDmLabelScreenResolution().height) / originalType.getDmLabelScreenResolution().height);
        return new Rectangle(x, y, w, h);
    }

    /**
     * Replaces each colour of every supported shape with the nearest entry in the new driver's
     * palette. This runs even when the driver is unchanged. Only presentation 0 of each field is
     * changed.
     */
    private void findNearestColors(ESLView view, EslDriverType newDriverType) {
        for( ESLField field : view.getAllFieldsImmutable() ) {
            ESLFieldPresentation fp = field.getPresentation(0);
            if (fp instanceof DrawShapeBarcode) {
                DrawShapeBarcode barcode = (DrawShapeBarcode)fp;
                barcode.setForegroundColor(ImageUtil.findNearestColor(barcode.getFgColor(), newDriverType.getColorPalette()));
                barcode.setBackgroundColor(ImageUtil.findNearestColor(barcode.getBgColor(), newDriverType.getColorPalette()));
            } else if (fp instanceof DrawShapeImage) {
                DrawShapeImage image = (DrawShapeImage)fp;
                image.setFillColor(ImageUtil.findNearestColor(image.getFillColor(), newDriverType.getColorPalette()));
            } else if( fp instanceof DrawShapeLine ) {
                DrawShapeLine line = (DrawShapeLine)fp;
                line.setColor(ImageUtil.findNearestColor(line.getColor(), newDriverType.getColorPalette()));

            } else if( fp instanceof DrawShapeRectangle ) {
                DrawShapeRectangle rectangle = (DrawShapeRectangle)fp;
                rectangle.setForegroundColor(ImageUtil.findNearestColor(rectangle.getFgColor(), newDriverType.getColorPalette()));
                rectangle.setBackgroundColor(ImageUtil.findNearestColor(rectangle.getBgColor(), newDriverType.getColorPalette()));
            } else if( fp instanceof DrawShapeTextBox) {
                DrawShapeTextBox textBox = (DrawShapeTextBox)fp;
                textBox.setForegroundColor(ImageUtil.findNearestColor(textBox.getFgColor(), newDriverType.getColorPalette()));
                textBox.setBackgroundColor(ImageUtil.findNearestColor(textBox.getBgColor(), newDriverType.getColorPalette()));
            }
        }
    }
}
