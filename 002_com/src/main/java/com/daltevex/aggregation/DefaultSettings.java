/*
 * Holds the view settings as observable selection and interval models and turns changes in them
 * into SettingsEvents for SettingsListeners. The constructor creates each model with its starting
 * value, puts in the two fonts, then registers one listener per model. The listener classes shown
 * call one of four fire methods, which differ only in the three flags of the event. Typed getters
 * and setters work on the same models, so a setter and a direct model change reach listeners the
 * same way. applyDefaults pushes the starting values back through those models.
 */
package com.daltevex.aggregation;

import com.daltevex.aggregation.functions.Aggregator;
import com.daltevex.aggregation.functions.AggregatorRegistry;
import com.daltevex.interval.twoended.WritableTwoEndedInterval;
import com.daltevex.interval.twoended.impl.TwoEndedIntervalImpl;
import com.daltevex.layout2.LayoutAlgorithm;
import com.daltevex.treemap.aggregation.layout.LayoutAlgorithmRegistry;
import com.daltevex.depth.DepthLimit;
import com.daltevex.depth.DepthLimits;
import com.daltevex.label.LabelRenderer;
import com.daltevex.label.LabelRenderers;
import com.daltevex.treemap.render.inset.InsetStrategy;
import com.daltevex.treemap.render.inset.InsetStrategies;
import com.daltevex.treemap.render.order.OrderStrategy;
import com.daltevex.treemap.render.order.OrderStrategies;
import com.daltevex.render.BlankItem;
import com.daltevex.render.TableViewModel;
import com.daltevex.render.style.CellStyle;
import com.daltevex.render.style.StyleRegistry;
import com.daltevex.render.transform.TransformRegistry;
import com.daltevex.render.transform.ValueTransform;
import com.daltevex.selection.MutableSelectionModel;
import com.daltevex.selection.MutableSingleSelectionModel;
import com.daltevex.selection.impl.DefaultMutableSelectionModel;
import com.daltevex.selection.impl.DefaultSingleSelectionModel;

import java.awt.Color;
import java.awt.Font;
import java.util.StringTokenizer;

import javax.swing.JLabel;

public class DefaultSettings extends AbstractSettingsModel {
    private TableViewModel model;
    /**
     * Multi-selection of variables; a change here fires the event with all three flags set.
     */
    protected final MutableSelectionModel groupByVariables;
    /**
     * Single selections of one variable each; the four non-label ones start at a BlankItem
     * placeholder rather than a variable.
     */
    protected final MutableSingleSelectionModel sizeVariable;
    protected final MutableSingleSelectionModel colorVariable;
    protected final MutableSelectionModel labelVariables;
    protected final MutableSingleSelectionModel backgroundVariable;
    protected final MutableSingleSelectionModel heightVariable;
    protected final MutableSingleSelectionModel algorithmModel;
    protected final MutableSingleSelectionModel aggregationModel;
    protected final MutableSingleSelectionModel scaleModel;
    protected final MutableSingleSelectionModel nestingModel;
    protected final MutableSingleSelectionModel orderingModel;
    protected final MutableSingleSelectionModel depthModel;
    protected final MutableSingleSelectionModel labelingModel;
    protected final MutableSingleSelectionModel renderingModel;
    /**
     * Interval models whose start value is the setting; this class reads and writes only the
     * start, in the typed accessors, in applyDefaults and in writeXml of subclasses.
     */
    protected final WritableTwoEndedInterval maxHeight;
    protected final WritableTwoEndedInterval lightSourceHeight;
    protected final WritableTwoEndedInterval lightSourceAmbient;
    protected final WritableTwoEndedInterval lightSourceX;
    protected final WritableTwoEndedInterval lightSourceY;
    protected final WritableTwoEndedInterval lightSourceZ;
    protected final MutableSingleSelectionModel labelingFont;
    protected final MutableSingleSelectionModel labelingForegroundColor;
    protected final MutableSingleSelectionModel labelingBackgroundColor;
    protected final MutableSingleSelectionModel headerFont;
    protected final MutableSingleSelectionModel headerForegroundColor;
    protected final MutableSingleSelectionModel headerBackgroundColor;
    private final MutableSingleSelectionModel labelingEnabled;
    private final MutableSingleSelectionModel headerEnabled;
    protected final WritableTwoEndedInterval borderThickness;
    protected final MutableSingleSelectionModel borderColor;
    /**
     * Boolean switches set at field initialisation, before the constructor body runs; this class
     * registers no listener on them, and applyDefaults leaves them unchanged.
     */
    protected final MutableSingleSelectionModel columnFilter = new DefaultSingleSelectionModel(Boolean.FALSE);
    protected final MutableSingleSelectionModel sortFilter = new DefaultSingleSelectionModel(Boolean.FALSE);
    protected final MutableSingleSelectionModel showFiltered = new DefaultSingleSelectionModel(Boolean.FALSE);

    /**
     * Bold at 13 points. The JLabel font is used only as the fallback.
     */
    public static Font createHeaderFont() {
        // Builds a new JLabel and a new Font on every call; applyDefaults calls this again instead
        // of reusing the constructor's font.
        return deriveFontFromList("Trebuchet MS, Verdana, Tahoma, Arial, Helvetica, sans-serif", Font.BOLD, 13.0F, (new JLabel()).getFont());
    }

    /**
     * Plain at 12 points. The JLabel font is used only as the fallback.
     */
    public static Font createLabelFont() {
        return deriveFontFromList("Trebuchet MS, Verdana, Tahoma, Arial, Helvetica, sans-serif", Font.PLAIN, 12.0F, (new JLabel()).getFont());
    }

    /**
     * Order matters: every model is created first, the fonts are put in next, and listeners are
     * attached last, so construction itself raises no settings events.
     */
    public DefaultSettings(TableViewModel model) {
        super();
        // Variable selections start empty (the two multi-selections) or at a fresh BlankItem.
        this.groupByVariables = new DefaultMutableSelectionModel();
        this.sizeVariable = new DefaultSingleSelectionModel(new BlankItem());
        this.colorVariable = new DefaultSingleSelectionModel(new BlankItem());
        this.labelVariables = new DefaultMutableSelectionModel();
        this.backgroundVariable = new DefaultSingleSelectionModel(new BlankItem());
        this.heightVariable = new DefaultSingleSelectionModel(new BlankItem());
        // Starting strategies come from the registries; applyDefaults repeats these exact calls,
        // so a change to a default belongs in both places.
        this.algorithmModel = new DefaultSingleSelectionModel(LayoutAlgorithmRegistry.getInstance().getDefault());
        this.aggregationModel = new DefaultSingleSelectionModel(AggregatorRegistry.getDefault().getSum());
        this.scaleModel = new DefaultSingleSelectionModel(TransformRegistry.getInstance().getDefault());
        this.nestingModel = new DefaultSingleSelectionModel(InsetStrategies.getInstance().getNone());
        this.orderingModel = new DefaultSingleSelectionModel(OrderStrategies.getInstance().getDefault());
        this.depthModel = new DefaultSingleSelectionModel(DepthLimits.getAll().getUnlimited());
        this.labelingModel = new DefaultSingleSelectionModel(LabelRenderers.getInstance().getDefault());
        this.renderingModel = new DefaultSingleSelectionModel(StyleRegistry.getInstance().getDefault());
        // The first argument is the start value that getStart later returns, e.g. 0.03 for the
        // maximum height; applyDefaults resets to the same numbers.
        this.maxHeight = new TwoEndedIntervalImpl(0.03, 0.0, 0.5);
        this.lightSourceHeight = new TwoEndedIntervalImpl(0.25, 0.0, 2.0);
        this.lightSourceAmbient = new TwoEndedIntervalImpl(0.5, 0.0, 1.0);
        this.lightSourceX = new TwoEndedIntervalImpl(-1.0, -4.0, 4.0);
        this.lightSourceY = new TwoEndedIntervalImpl(-1.0, -4.0, 4.0);
        this.lightSourceZ = new TwoEndedIntervalImpl(10.0, 0.0, 100.0);
        // Created without a starting item; the font is put in at the end of the constructor.
        this.labelingFont = new DefaultSingleSelectionModel();
        this.labelingForegroundColor = new DefaultSingleSelectionModel(new Color(32, 32, 32));
        // The labeling background starts as null, so getLabelingBackgroundColor returns null until
        // set; the cast makes the compiler pick the constructor taking an Object.
        this.labelingBackgroundColor = new DefaultSingleSelectionModel((Object)null);
        this.headerFont = new DefaultSingleSelectionModel();
        this.headerForegroundColor = new DefaultSingleSelectionModel(new Color(64, 64, 64));
        this.headerBackgroundColor = new DefaultSingleSelectionModel(new Color(128, 128, 128));
        this.labelingEnabled = new DefaultSingleSelectionModel(Boolean.FALSE);
        this.headerEnabled = new DefaultSingleSelectionModel(Boolean.FALSE);
        this.borderThickness = new TwoEndedIntervalImpl(0.5, 0.0, 5.0);
        this.borderColor = new DefaultSingleSelectionModel(new Color(96, 96, 96));
        this.model = model;
        // Toggled before any listener below is added, so these first selections reach no settings
        // listener.
        this.headerFont.toggle(createHeaderFont());
        this.labelingFont.toggle(createLabelFont());
        // Group-by changes fire the event with all three flags set.
        this.getGroupByVariables().addListener(new FullRefreshListener(this));
        this.getSizeVariable().addListener(new ForwardingListener1(this));
        this.getColorVariable().addListener(new ForwardingListener2(this));
        // The background, label and height variables and the algorithm, aggregation and scale
        // models use listener classes that all call fireLayoutChanged, whatever their class names
        // say.
        this.getBackgroundVariable().addListener(new LayoutChangeListener(this));
        this.getLabelVariables().addListener(new ValueChangeListener(this));
        this.getHeightVariable().addListener(new ScaleChangeListener(this));
        this.getBackgroundVariable().addListener(new NestingChangeListener(this));
        this.getAlgorithmModel().addListener(new OrderingChangeListener(this));
        this.getAggregationModel().addListener(new DepthChangeListener(this));
        this.getScaleModel().addListener(new LayoutRefreshListener(this));
        this.getNestingModel().addListener(new ForwardingListener3(this));
        this.getOrderingModel().addListener(new ForwardingListener4(this));
        this.getLabelingModel().addListener(new ForwardingListener5(this));
        this.getDepthModel().addListener(new ForwardingListener10(this));
        this.getRenderingModel().addListener(new ForwardingListener13(this));
        // Interval models take listeners through addIntervalListener rather than addListener.
        this.getMaxHeight().addIntervalListener(new ForwardingListener6(this));
        this.getLightSourceHeightModel().addIntervalListener(new ForwardingListener7(this));
        this.getLightSourceAmbientModel().addIntervalListener(new ForwardingListener8(this));
        this.getLightSourceXModel().addIntervalListener(new ForwardingListener9(this));
        this.getLightSourceYModel().addIntervalListener(new ForwardingListener11(this));
        this.getLightSourceZModel().addIntervalListener(new ForwardingListener12(this));
        this.getHeaderFontModel().addListener(new ForwardingListener14(this));
        this.getHeaderForegroundModel().addListener(new ForwardingListener15(this));
        this.getHeaderBackgroundModel().addListener(new ForwardingListener16(this));
        this.getLabelingFontModel().addListener(new ForwardingListener17(this));
        this.getLabelingForegroundModel().addListener(new ForwardingListener18(this));
        this.getLabelingBackgroundModel().addListener(new ForwardingListener19(this));
        this.getHeaderEnabled().addListener(new ForwardingListener20(this));
        this.getLabelingEnabled().addListener(new ForwardingListener21(this));
        this.getBorderColorModel().addListener(new ForwardingListener22(this));
        // Border-thickness changes fire an event whose three flags are all false.
        this.getBorderThicknessModel().addIntervalListener(new ResetFlagsListener(this));
    }

    /**
     * The flags step down from all three set here, through the last two in fireLayoutChanged and
     * the last one in fireColorChanged, to none in fireNoChange; each call builds a new event and
     * delivers it synchronously through fireSettingsChanged.
     */
    void fireAllChanged() {
        this.fireSettingsChanged(new SettingsEvent(true, true, true));
    }

    void fireLayoutChanged() {
        this.fireSettingsChanged(new SettingsEvent(false, true, true));
    }

    void fireColorChanged() {
        this.fireSettingsChanged(new SettingsEvent(false, false, true));
    }

    /**
     * Listeners are still called, so they learn that something changed even though every flag is
     * false.
     */
    void fireNoChange() {
        this.fireSettingsChanged(new SettingsEvent(false, false, false));
    }

    /**
     * Getters return the live model fields, so a caller that changes a returned model notifies the
     * listeners registered in the constructor just as the typed setters below do.
     */
    public MutableSelectionModel getGroupByVariables() {
        return this.groupByVariables;
    }

    public MutableSingleSelectionModel getSizeVariable() {
        return this.sizeVariable;
    }

    public MutableSingleSelectionModel getColorVariable() {
        return this.colorVariable;
    }

    public MutableSelectionModel getLabelVariables() {
        return this.labelVariables;
    }

    public MutableSingleSelectionModel getHeightVariable() {
        return this.heightVariable;
    }

    public MutableSingleSelectionModel getBackgroundVariable() {
        return this.backgroundVariable;
    }

    public MutableSingleSelectionModel getAlgorithmModel() {
        return this.algorithmModel;
    }

    public MutableSingleSelectionModel getAggregationModel() {
        return this.aggregationModel;
    }

    public MutableSingleSelectionModel getScaleModel() {
        return this.scaleModel;
    }

    public MutableSingleSelectionModel getNestingModel() {
        return this.nestingModel;
    }

    public MutableSingleSelectionModel getOrderingModel() {
        return this.orderingModel;
    }

    public MutableSingleSelectionModel getDepthModel() {
        return this.depthModel;
    }

    public MutableSingleSelectionModel getLabelingModel() {
        return this.labelingModel;
    }

    public MutableSingleSelectionModel getRenderingModel() {
        return this.renderingModel;
    }

    public WritableTwoEndedInterval getMaxHeight() {
        return this.maxHeight;
    }

    public WritableTwoEndedInterval getLightSourceHeightModel() {
        return this.lightSourceHeight;
    }

    public WritableTwoEndedInterval getLightSourceAmbientModel() {
        return this.lightSourceAmbient;
    }

    public WritableTwoEndedInterval getLightSourceXModel() {
        return this.lightSourceX;
    }

    public WritableTwoEndedInterval getLightSourceYModel() {
        return this.lightSourceY;
    }

    public WritableTwoEndedInterval getLightSourceZModel() {
        return this.lightSourceZ;
    }

    public MutableSingleSelectionModel getLabelingFontModel() {
        return this.labelingFont;
    }

    public MutableSingleSelectionModel getLabelingForegroundModel() {
        return this.labelingForegroundColor;
    }

    public MutableSingleSelectionModel getLabelingBackgroundModel() {
        return this.labelingBackgroundColor;
    }

    public MutableSingleSelectionModel getHeaderFontModel() {
        return this.headerFont;
    }

    public MutableSingleSelectionModel getHeaderForegroundModel() {
        return this.headerForegroundColor;
    }

    public MutableSingleSelectionModel getHeaderBackgroundModel() {
        return this.headerBackgroundColor;
    }

    public WritableTwoEndedInterval getBorderThicknessModel() {
        return this.borderThickness;
    }

    public MutableSingleSelectionModel getBorderColorModel() {
        return this.borderColor;
    }

    public MutableSingleSelectionModel getColumnFilterProperty() {
        return this.columnFilter;
    }

    public MutableSingleSelectionModel getSortFilterProperty() {
        return this.sortFilter;
    }

    public MutableSingleSelectionModel getShowFilteredProperty() {
        return this.showFiltered;
    }

    public MutableSingleSelectionModel getHeaderEnabled() {
        return this.headerEnabled;
    }

    public MutableSingleSelectionModel getLabelingEnabled() {
        return this.labelingEnabled;
    }

    /**
     * Typed reads cast the model's current item; if another type was put into the model through
     * its raw getter, the cast throws ClassCastException, and a null selection comes back as null.
     */
    public LayoutAlgorithm getSelectedAlgorithm() {
        return (LayoutAlgorithm)this.getAlgorithmModel().getSelectedItem();
    }

    public Aggregator getSelectedAggregation() {
        return (Aggregator)this.getAggregationModel().getSelectedItem();
    }

    public ValueTransform getSelectedScale() {
        return (ValueTransform)this.getScaleModel().getSelectedItem();
    }

    public InsetStrategy getSelectedNesting() {
        return (InsetStrategy)this.getNestingModel().getSelectedItem();
    }

    public OrderStrategy getSelectedOrdering() {
        return (OrderStrategy)this.getOrderingModel().getSelectedItem();
    }

    public DepthLimit getSelectedDepth() {
        return (DepthLimit)this.getDepthModel().getSelectedItem();
    }

    public CellStyle getSelectedRendering() {
        return (CellStyle)this.getRenderingModel().getSelectedItem();
    }

    public LabelRenderer getSelectedLabeling() {
        return (LabelRenderer)this.getLabelingModel().getSelectedItem();
    }

    /**
     * Setters call toggle on the same model, so the listener registered for that model reacts as
     * it would to a change made directly on the model.
     */
    public void setSelectedAlgorithm(LayoutAlgorithm algorithm) {
        this.getAlgorithmModel().toggle(algorithm);
    }

    public void setSelectedAggregation(Aggregator aggregator) {
        this.getAggregationModel().toggle(aggregator);
    }

    public void setSelectedScale(ValueTransform scale) {
        this.getScaleModel().toggle(scale);
    }

    public void setSelectedNesting(InsetStrategy nesting) {
        this.getNestingModel().toggle(nesting);
    }

    public void setSelectedOrdering(OrderStrategy ordering) {
        this.getOrderingModel().toggle(ordering);
    }

    public void setSelectedDepth(DepthLimit depth) {
        this.getDepthModel().toggle(depth);
    }

    public void setSelectedRendering(CellStyle rendering) {
        this.getRenderingModel().toggle(rendering);
    }

    public void setSelectedLabeling(LabelRenderer labeling) {
        this.getLabelingModel().toggle(labeling);
    }

    /**
     * Each lighting value is the start of its interval model; setters write through setStart,
     * where the interval listeners registered in the constructor are attached.
     */
    public double getLightSourceHeight() {
        return this.getLightSourceHeightModel().getStart();
    }

    public void setLightSourceHeight(double value) {
        this.getLightSourceHeightModel().setStart(value);
    }

    public double getLightSourceAmbient() {
        return this.getLightSourceAmbientModel().getStart();
    }

    public void setLightSourceAmbient(double value) {
        this.getLightSourceAmbientModel().setStart(value);
    }

    public double getLightSourceX() {
        return this.getLightSourceXModel().getStart();
    }

    public void setLightSourceX(double value) {
        this.getLightSourceXModel().setStart(value);
    }

    public double getLightSourceY() {
        return this.getLightSourceYModel().getStart();
    }

    public void setLightSourceY(double value) {
        this.getLightSourceYModel().setStart(value);
    }

    public double getLightSourceZ() {
        return this.getLightSourceZModel().getStart();
    }

    public void setLightSourceZ(double value) {
        this.getLightSourceZModel().setStart(value);
    }

    /**
     * Font and colour accessors cast and toggle like the strategy accessors; the labeling
     * background reads null until a colour is set.
     */
    public Font getLabelingFont() {
        return (Font)this.getLabelingFontModel().getSelectedItem();
    }

    public void setLabelingFont(Font font) {
        this.getLabelingFontModel().toggle(font);
    }

    public Color getLabelingForegroundColor() {
        return (Color)this.getLabelingForegroundModel().getSelectedItem();
    }

    public void setLabelingForegroundColor(Color color) {
        this.getLabelingForegroundModel().toggle(color);
    }

    public Color getLabelingBackgroundColor() {
        return (Color)this.getLabelingBackgroundModel().getSelectedItem();
    }

    public void setLabelingBackgroundColor(Color color) {
        this.getLabelingBackgroundModel().toggle(color);
    }

    public Font getHeaderFont() {
        return (Font)this.getHeaderFontModel().getSelectedItem();
    }

    public void setHeaderFont(Font font) {
        this.getHeaderFontModel().toggle(font);
    }

    public Color getHeaderForegroundColor() {
        return (Color)this.getHeaderForegroundModel().getSelectedItem();
    }

    public void setHeaderForegroundColor(Color color) {
        this.getHeaderForegroundModel().toggle(color);
    }

    public Color getHeaderBackgroundColor() {
        return (Color)this.getHeaderBackgroundModel().getSelectedItem();
    }

    public void setHeaderBackgroundColor(Color color) {
        this.getHeaderBackgroundModel().toggle(color);
    }

    public Color getBorderColor() {
        return (Color)this.getBorderColorModel().getSelectedItem();
    }

    public void setBorderColor(Color color) {
        this.getBorderColorModel().toggle(color);
    }

    /**
     * Reads the start of the border-thickness interval, 0.5 unless changed; changes through
     * setBorderThickness lead to an all-false event.
     */
    public double getBorderThickness() {
        return this.getBorderThicknessModel().getStart();
    }

    public void setBorderThickness(double value) {
        this.getBorderThicknessModel().setStart(value);
    }

    // Uses the first decodable font of the comma-separated list, otherwise the fallback font.
    private static Font deriveFontFromList(String fontNames, int style, float size, Font fallback) {
        // Splits the list on commas only; each token is tried in list order.
        StringTokenizer stringTokenizer = new StringTokenizer(fontNames, ",");

        while(stringTokenizer.hasMoreElements()) {
            // The first token whose decode result is non-null wins; deriveFont sets both style and
            // point size, e.g. BOLD at 13.0 for headers.
            Font font = Font.decode(stringTokenizer.nextToken());

            if (font != null) {
                return font.deriveFont(style, size);
            }
        }

        // Reached when no token gave a font; the fallback gets the same style and size as a listed
        // font would.
        return fallback.deriveFont(style, size);
    }

    /**
     * Restores the starting values of the strategy models, intervals, fonts, colours and the two
     * enabled flags through toggle and setStart, so the listeners registered in the constructor
     * see these changes and several SettingsEvents can follow, one per changed model. The variable
     * selections and the three filter switches are not touched.
     */
    public void applyDefaults() {
        this.algorithmModel.toggle(LayoutAlgorithmRegistry.getInstance().getDefault());
        this.aggregationModel.toggle(AggregatorRegistry.getDefault().getSum());
        this.scaleModel.toggle(TransformRegistry.getInstance().getDefault());
        this.nestingModel.toggle(InsetStrategies.getInstance().getNone());
        this.orderingModel.toggle(OrderStrategies.getInstance().getDefault());
        this.depthModel.toggle(DepthLimits.getAll().getUnlimited());
        this.labelingModel.toggle(LabelRenderers.getInstance().getDefault());
        this.renderingModel.toggle(StyleRegistry.getInstance().getDefault());
        this.maxHeight.setStart(0.03);
        this.lightSourceHeight.setStart(0.25);
        this.lightSourceAmbient.setStart(0.5);
        this.lightSourceX.setStart(-1.0);
        this.lightSourceY.setStart(-1.0);
        this.lightSourceZ.setStart(10.0);
        // Fresh fonts are built again with the same names, styles and sizes as in the constructor.
        this.labelingFont.toggle(createLabelFont());
        this.labelingForegroundColor.toggle(new Color(32, 32, 32));
        // Labeling background goes back to null, as at construction.
        this.labelingBackgroundColor.toggle((Object)null);
        this.headerFont.toggle(createHeaderFont());
        this.headerForegroundColor.toggle(new Color(64, 64, 64));
        this.headerBackgroundColor.toggle(new Color(128, 128, 128));
        this.labelingEnabled.toggle(Boolean.FALSE);
        this.headerEnabled.toggle(Boolean.FALSE);
        this.borderColor.toggle(new Color(96, 96, 96));
        this.borderThickness.setStart(0.5);
    }
}
