package se.tortevio.esl.confclient.modelpanels;

import java.awt.Dimension;

import se.tortevio.esl.confclient.ClientState;
import se.tortevio.esl.confclient.base.EslIpfView;
import se.tortevio.esl.confclient.base.EslModelConfiguration;
import se.tortevio.esl.confclient.serverconn.StorageFactory;
import se.tortevio.esl.image.shapes.DmDrawing;
import se.tortevio.esl.image.shapes.DrawShape;
import se.tortevio.esl.image.shapes.Drawing;
import se.tortevio.esl.image.shapes.OverlayDrawing;
import se.tortevio.esl.type.EslDriverType;
import se.tortevio.eslconfig.configpojo.ESLField;
import se.tortevio.eslconfig.configpojo.ESLFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLGfxFieldPresentation;
import se.tortevio.eslconfig.configpojo.ESLView;
import se.tortevio.eslconfig.configpojo.EslLedFieldPresentation;
import se.tortevio.serverapi.ec.ConfigId;
import se.tortevio.serverapi.enums.FieldPresentationType;
import se.tortevio.serverapi.enums.ViewType;

/**
 * Ties the shapes of a dot-matrix (or overlay) view to its fields: makes the drawing the shapes
 * are drawn on, finds the field of a shape, and adds new graphics and LED fields to the views.
 */
public class DrawShapeFactory {
    private final EslIpfView view;
    private final EslModelConfiguration modelConf;
    private final StorageFactory storageFactory;
    private Drawing drawing;

    public DrawShapeFactory(EslIpfView view, EslModelConfiguration modelConf, StorageFactory storageFactory) {
        this.view = view;
        this.modelConf = modelConf;
        this.storageFactory = storageFactory;
    }

    public EslModelConfiguration getModelConf() {
        return modelConf;
    }

    public EslIpfView getView() {
        return view;
    }

    /**
     * The drawing of the view (made once): the label screen for dot-matrix views, the sticker for
     * overlay views; every shape of the view is put on it.
     */
    public Drawing getDrawing() {
        if (drawing == null) {
            EslDriverType driver = modelConf.getDeviceCapabilities().getDefaultDriver();
            if (view.getView().getType() == ViewType.OVERLAY) {
                drawing = new OverlayDrawing(driver.getSegmentLabelOverlaySize(), null,
                        ClientState.getSingleton().getEslFileService());
            } else {
                Dimension res = driver.getDmLabelScreenResolution();
                drawing = new DmDrawing(res, null, ClientState.getSingleton().getEslFileService(), driver);
                drawing.setScale(ClientState.getSingleton().getScale());
            }
            for (ESLField f : view.getView().getAllFieldsImmutable()) {
                for (ESLFieldPresentation p : f.getAllFieldPresentationsImmutable()) {
                    if (p instanceof ESLGfxFieldPresentation) {
                        ((ESLGfxFieldPresentation) p).setDrawing(drawing);
                    } else if (p instanceof EslLedFieldPresentation) {
                        ((EslLedFieldPresentation) p).setDrawing(drawing);
                    }
                }
            }
        }
        return drawing;
    }

    /** The shape a field shows (its first drawing shape), or null. */
    public DrawShape getDrawShape(ESLField field) {
        for (ESLFieldPresentation p : field.getAllFieldPresentationsImmutable()) {
            if (p instanceof DrawShape) {
                return (DrawShape) p;
            }
        }
        return null;
    }

    /** The field of the view (or of the IPF's LED view) that holds the presentation, or null. */
    public ESLField getField(Object presentation) {
        ESLField f = find(view.getView(), presentation);
        if (f == null && view.getIpf() != null && modelConf.getEslModel().containsViewForIPF(ViewType.LED, view.getIpf().getName())) {
            f = find(modelConf.getEslModel().getLedView(view.getIpf().getName()), presentation);
        }
        return f;
    }

    private static ESLField find(ESLView v, Object presentation) {
        for (ESLField f : v.getAllFieldsImmutable()) {
            for (ESLFieldPresentation p : f.getAllFieldPresentationsImmutable()) {
                if (p == presentation) {
                    return f;
                }
            }
        }
        return null;
    }

    /**
     * A new graphics field above the view's fields; the caller adds the shape to it and the field
     * to the view.
     */
    public ESLField createOverlayField(DrawShape shape) {
        ESLField field = new ESLField(new ConfigId(EslModelConfiguration.getNewTempId()), FieldPresentationType.Gfx, 0);
        int zOrder = 0;
        for (ESLField f : view.getView().getAllFieldsImmutable()) {
            zOrder = Math.max(zOrder, f.getServerSideZorder() + 1);
        }
        field.setServerSideZorder(zOrder);
        return field;
    }

    /** A new LED field showing the presentation; the caller puts it into an LED view. */
    public ESLField createLedField(EslLedFieldPresentation presentation) {
        ESLField field = new ESLField(new ConfigId(EslModelConfiguration.getNewTempId()), FieldPresentationType.LED, 0);
        field.addPresentation(presentation);
        return field;
    }
}
