/*
 * Extends the default settings with a colour-scheme selection and combo box models that pair each
 * strategy selection with its registry's list of choices. writeXml turns the current state into
 * two XOM elements appended to a given parent: Configuration, holding the variable selections and
 * colour scheme, and Layout, holding the strategy names and the labeling and rendering attributes.
 * Strategies are written by toString, numbers with Double.toString, colours through
 * ColorMath.toHexString and fonts through FontUtils.describeFont. The inherited model fields are
 * read directly, so writeXml reflects whatever was last put into them.
 */
package com.daltevex.aggregation;

import com.daltevex.aggregation.functions.Aggregator;
import com.daltevex.aggregation.functions.ExtendedAggregatorRegistry;
import com.daltevex.selection.swing.ListComboBoxModel;
import com.daltevex.layout2.LayoutAlgorithm;
import com.daltevex.treemap.aggregation.layout.LayoutAlgorithmRegistry;
import com.daltevex.depth.DepthLimit;
import com.daltevex.depth.DepthLimits;
import com.daltevex.label.LabelRenderer;
import com.daltevex.label.LabelRenderers;
import com.daltevex.treemap.render.inset.InsetStrategies;
import com.daltevex.treemap.render.inset.InsetStrategy;
import com.daltevex.treemap.render.order.OrderStrategies;
import com.daltevex.treemap.render.order.OrderStrategy;
import com.daltevex.treemap.render.scheme.ColorSchemeItem;
import com.daltevex.treemap.render.scheme.ColorSchemes;
import com.daltevex.ui.font.FontUtils;
import com.daltevex.render.TableViewModel;
import com.daltevex.render.Variable;
import com.daltevex.render.style.CellStyle;
import com.daltevex.render.style.StyleRegistry;
import com.daltevex.render.transform.TransformRegistry;
import com.daltevex.render.transform.ValueTransform;
import com.daltevex.selection.MutableSingleSelectionModel;
import com.daltevex.selection.impl.DefaultSingleSelectionModel;
import com.daltevex.ui.ColorMath;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;

import javax.swing.ComboBoxModel;

import nu.xom.Attribute;
import nu.xom.Element;

public class XmlSettings extends DefaultSettings {
    /**
     * Colour-scheme selection starting at ColorSchemes.getDefault(); writeXml stores it by
     * toString under Configuration.
     */
    protected final MutableSingleSelectionModel colormapModel;
    /**
     * Built once in the constructor over the inherited selection models; the getters return these
     * same instances.
     */
    private final ComboBoxModel algorithmComboModel;
    private final ComboBoxModel aggregationComboModel;
    private final ComboBoxModel scaleComboModel;
    private final ComboBoxModel nestingComboModel;
    private final ComboBoxModel orderingComboModel;
    private final ComboBoxModel depthComboModel;
    private final ComboBoxModel labelingComboModel;
    private final ComboBoxModel renderingComboModel;

    public MutableSingleSelectionModel getColormapModel() {
        return this.colormapModel;
    }

    public ComboBoxModel getAlgorithmComboModel() {
        return this.algorithmComboModel;
    }

    public ComboBoxModel getAggregationComboModel() {
        return this.aggregationComboModel;
    }

    public ComboBoxModel getScaleComboModel() {
        return this.scaleComboModel;
    }

    public ComboBoxModel getNestingComboModel() {
        return this.nestingComboModel;
    }

    public ComboBoxModel getOrderingComboModel() {
        return this.orderingComboModel;
    }

    public ComboBoxModel getDepthComboModel() {
        return this.depthComboModel;
    }

    public ComboBoxModel getLabelingComboModel() {
        return this.labelingComboModel;
    }

    public ComboBoxModel getRenderingComboModel() {
        return this.renderingComboModel;
    }

    /**
     * super(model) runs first, so the inherited models and their listeners exist before the combo
     * models wrap them.
     */
    public XmlSettings(TableViewModel model) {
        super(model);
        this.colormapModel = new DefaultSingleSelectionModel(ColorSchemes.getDefault());
        this.algorithmComboModel = new ListComboBoxModel(this.getAlgorithmModel(), LayoutAlgorithmRegistry.getInstance().getAlgorithms());
        // The aggregation choices come from ExtendedAggregatorRegistry, while the starting
        // selection set by DefaultSettings comes from AggregatorRegistry.getSum().
        this.aggregationComboModel = new ListComboBoxModel(this.getAggregationModel(), ExtendedAggregatorRegistry.getDefault().getAggregators());
        this.scaleComboModel = new ListComboBoxModel(this.getScaleModel(), TransformRegistry.getInstance().getTransforms());
        this.nestingComboModel = new ListComboBoxModel(this.getNestingModel(), InsetStrategies.getInstance().getInsets());
        this.orderingComboModel = new ListComboBoxModel(this.getOrderingModel(), OrderStrategies.getInstance().getOrders());
        this.depthComboModel = new ListComboBoxModel(this.getDepthModel(), DepthLimits.getAll().getLimits());
        this.labelingComboModel = new ListComboBoxModel(this.getLabelingModel(), LabelRenderers.getInstance().getRenderers());
        this.renderingComboModel = new ListComboBoxModel(this.getRenderingModel(), StyleRegistry.getInstance().getStyles());
    }

    /**
     * Changes parent in place and returns nothing; each call appends one new Configuration and one
     * new Layout element, so calling it twice on one parent leaves two of each.
     */
    public void writeXml(Element parent) {
        Element element2 = new Element("Configuration");
        Element element3 = new Element("GroupBy");
        // The group-by model is cast to Iterable and its items to Variable; a model or item of
        // another type throws ClassCastException here.
        Iterator iterator = ((Iterable) this.groupByVariables).iterator();

        while (iterator.hasNext()) {
            Variable element4 = (Variable) iterator.next();
            // Variables that are not groupable are left out; e.g. a groupable variable named
            // Region at table index 3 becomes a Variable element with name Region and index 3.
            if (element4.isGroupable()) {
                Element element5 = new Element("Variable");
                element5.addAttribute(new Attribute("name", element4.getName()));
                element5.addAttribute(new Attribute("index", Integer.toString(element4.getIndexInTable())));
                element3.appendChild(element5);
            }
        }

        element2.appendChild(element3);
        // The Size element is appended even when the selection is null or not groupable, so a
        // reader then finds an empty Size element.
        Element element6 = new Element("Size");
        // getSelectedItem is read several times; the item must be a Variable, or the cast throws
        // ClassCastException.
        if (this.sizeVariable.getSelectedItem() != null && ((Variable) this.sizeVariable.getSelectedItem()).isGroupable()) {
            element6.addAttribute(new Attribute("variableName", ((Variable) this.sizeVariable.getSelectedItem()).getName()));
            element6.addAttribute(new Attribute("variableIndex", Integer.toString(((Variable) this.sizeVariable.getSelectedItem()).getIndexInTable())));
        }

        element2.appendChild(element6);
        Element element7 = new Element("Color");
        if (this.colorVariable.getSelectedItem() != null && ((Variable) this.colorVariable.getSelectedItem()).isGroupable()) {
            element7.addAttribute(new Attribute("variableName", ((Variable) this.colorVariable.getSelectedItem()).getName()));
            element7.addAttribute(new Attribute("variableIndex", Integer.toString(((Variable) this.colorVariable.getSelectedItem()).getIndexInTable())));
        }

        element2.appendChild(element7);
        // Height and Background follow the same pattern as Size: the element is appended whether
        // or not it gets attributes.
        Element element8 = new Element("Height");
        if (this.heightVariable.getSelectedItem() != null && ((Variable) this.heightVariable.getSelectedItem()).isGroupable()) {
            element8.addAttribute(new Attribute("variableName", ((Variable) this.heightVariable.getSelectedItem()).getName()));
            element8.addAttribute(new Attribute("variableIndex", Integer.toString(((Variable) this.heightVariable.getSelectedItem()).getIndexInTable())));
        }

        element2.appendChild(element8);
        Element element9 = new Element("Label");
        // Label variables are written like group-by variables, skipping those that are not
        // groupable.
        Iterator iterator2 = ((Iterable) this.labelVariables).iterator();

        while (iterator2.hasNext()) {
            Variable element10 = (Variable) iterator2.next();
            if (element10.isGroupable()) {
                Element element11 = new Element("Variable");
                element11.addAttribute(new Attribute("name", element10.getName()));
                element11.addAttribute(new Attribute("index", Integer.toString(element10.getIndexInTable())));
                element9.appendChild(element11);
            }
        }

        element2.appendChild(element9);
        Element element12 = new Element("Background");
        if (this.backgroundVariable.getSelectedItem() != null && ((Variable) this.backgroundVariable.getSelectedItem()).isGroupable()) {
            element12.addAttribute(new Attribute("variableName", ((Variable) this.backgroundVariable.getSelectedItem()).getName()));
            element12.addAttribute(new Attribute("variableIndex", Integer.toString(((Variable) this.backgroundVariable.getSelectedItem()).getIndexInTable())));
        }

        element2.appendChild(element12);
        // Unlike Size, Colormap is left out entirely when nothing is selected.
        if (this.colormapModel.getSelectedItem() != null) {
            Element element13 = new Element("Colormap");
            element13.addAttribute(new Attribute("name", ((ColorSchemeItem) this.colormapModel.getSelectedItem()).toString()));
            element2.appendChild(element13);
        }

        // Appended before Layout is built, so Configuration precedes Layout among parent's
        // children.
        parent.appendChild(element2);
        Element element14 = new Element("Layout");
        // Each Layout child is added only when its selection is non-null, in the fixed order
        // algorithm, aggregation, scale, nesting, ordering, depth, labeling, rendering.
        if (this.algorithmModel.getSelectedItem() != null) {
            Element element15 = new Element("Algorithm");
            element15.addAttribute(new Attribute("name", ((LayoutAlgorithm) this.algorithmModel.getSelectedItem()).toString()));
            element14.appendChild(element15);
        }

        if (this.aggregationModel.getSelectedItem() != null) {
            Element element16 = new Element("Aggregation");
            element16.addAttribute(new Attribute("name", ((Aggregator) this.aggregationModel.getSelectedItem()).toString()));
            element14.appendChild(element16);
        }

        if (this.scaleModel.getSelectedItem() != null) {
            Element element17 = new Element("Scale");
            element17.addAttribute(new Attribute("name", ((ValueTransform) this.scaleModel.getSelectedItem()).toString()));
            element14.appendChild(element17);
        }

        if (this.nestingModel.getSelectedItem() != null) {
            Element element18 = new Element("Nesting");
            element18.addAttribute(new Attribute("name", ((InsetStrategy) this.nestingModel.getSelectedItem()).toString()));
            element14.appendChild(element18);
        }

        if (this.orderingModel.getSelectedItem() != null) {
            Element element19 = new Element("Ordering");
            element19.addAttribute(new Attribute("name", ((OrderStrategy) this.orderingModel.getSelectedItem()).toString()));
            element14.appendChild(element19);
        }

        if (this.depthModel.getSelectedItem() != null) {
            Element element20 = new Element("Depth");
            element20.addAttribute(new Attribute("name", ((DepthLimit) this.depthModel.getSelectedItem()).toString()));
            element14.appendChild(element20);
        }

        if (this.labelingModel.getSelectedItem() != null) {
            Element element21 = new Element("Labeling");
            element21.addAttribute(new Attribute("name", ((LabelRenderer) this.labelingModel.getSelectedItem()).toString()));
            // The element is appended before its extra attributes; XOM elements stay live, so
            // attributes added afterwards still appear in the tree.
            element14.appendChild(element21);
            // Labeling and header fonts and colours are stored on the Labeling element, so they
            // are written only when a labeling renderer is selected; the labeling background
            // starts as null.
            element21.addAttribute(new Attribute("labelingFont", FontUtils.describeFont((Font) this.labelingFont.getSelectedItem())));
            element21.addAttribute(new Attribute("labelingForegroundColor", ColorMath.toHexString((Color) this.labelingForegroundColor.getSelectedItem())));
            element21.addAttribute(new Attribute("labelingBackgroundColor", ColorMath.toHexString((Color) this.labelingBackgroundColor.getSelectedItem())));
            element21.addAttribute(new Attribute("headerFont", FontUtils.describeFont((Font) this.headerFont.getSelectedItem())));
            element21.addAttribute(new Attribute("headerForegroundColor", ColorMath.toHexString((Color) this.headerForegroundColor.getSelectedItem())));
            element21.addAttribute(new Attribute("headerBackgroundColor", ColorMath.toHexString((Color) this.headerBackgroundColor.getSelectedItem())));
        }

        if (this.renderingModel.getSelectedItem() != null) {
            Element element22 = new Element("Rendering");
            element22.addAttribute(new Attribute("name", ((CellStyle) this.renderingModel.getSelectedItem()).toString()));
            element14.appendChild(element22);
            // The numeric values are the interval starts, e.g. defaults give maximumHeight "0.03",
            // lightSourceX "-1.0" and lightSourceZ "10.0".
            element22.addAttribute(new Attribute("maximumHeight", Double.toString(this.maxHeight.getStart())));
            element22.addAttribute(new Attribute("lightSourceHeight", Double.toString(this.lightSourceHeight.getStart())));
            element22.addAttribute(new Attribute("lightSourceAmbient", Double.toString(this.lightSourceAmbient.getStart())));
            element22.addAttribute(new Attribute("lightSourceX", Double.toString(this.lightSourceX.getStart())));
            element22.addAttribute(new Attribute("lightSourceY", Double.toString(this.lightSourceY.getStart())));
            element22.addAttribute(new Attribute("lightSourceZ", Double.toString(this.lightSourceZ.getStart())));
            // Border colour and thickness are stored under Rendering and so are written only when
            // a rendering style is selected.
            element22.addAttribute(new Attribute("borderColor", ColorMath.toHexString((Color) this.borderColor.getSelectedItem())));
            element22.addAttribute(new Attribute("borderThickness", Double.toString(this.borderThickness.getStart())));
        }

        // Layout is appended even when none of its children were added.
        parent.appendChild(element14);
    }
}
