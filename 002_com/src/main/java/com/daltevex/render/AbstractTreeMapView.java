/*
 * Joins a table model to tree map settings: the constructor wraps each settings selection in a
 * filtered combo box model and wires listeners. It then loads configuration from the element
 * passed in and from the data source's document. Color ranges are created lazily per variable and
 * cached in ranges. selectedRange follows the color variable through VariableSelectionListener,
 * and edits to that range reach invalidateStyle through rangeListener. A row filter hides table
 * rows by updating the filter model and is reapplied after every structure change.
 * saveConfiguration writes the data source, per-column Variables entries and the settings XML,
 * which loadConfiguration reads back section by section.
 */
package com.daltevex.render;

import com.daltevex.application.Version;
import com.daltevex.ui.ColorMath;
import com.daltevex.filing.Predicate;
import com.daltevex.error.ErrorReporter;
import com.daltevex.ui.font.FontUtils;
import com.daltevex.aggregation.DefaultSettings;
import com.daltevex.aggregation.XmlSettings;
import com.daltevex.treemap.aggregation.layout.LayoutAlgorithmRegistry;
import com.daltevex.treemap.render.scheme.ColorSchemes;
import com.daltevex.depth.DepthLimits;
import com.daltevex.aggregation.functions.Aggregator;
import com.daltevex.aggregation.functions.ExtendedAggregatorRegistry;
import com.daltevex.label.LabelRenderers;
import com.daltevex.treemap.render.inset.InsetStrategies;
import com.daltevex.treemap.render.order.OrderStrategies;
import com.daltevex.render.style.StyleRegistry;
import com.daltevex.render.transform.TransformRegistry;
import com.daltevex.ui.label.TableColumnComboModel;

import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.ComboBoxModel;
import javax.swing.table.TableModel;

import nu.xom.Attribute;
import nu.xom.Element;
import nu.xom.Elements;

/**
 * A tree map view over a table model.
 * <p/>
 * Besides the table data, it holds the models for labels, background, size, height and color,
 * the color ranges of the variables and an optional row filter, and it reads and writes its
 * configuration as XML.
 */
public abstract class AbstractTreeMapView extends TableViewModel implements TreeDataModel {

    /** Caches all column data */
    protected com.daltevex.data.table.TableModelCache dataTable;

    /** The ranges for each of the columns. */
    private final Map ranges = new HashMap();

    /** A filter for rows. Only rows with a matching value are kept. */
    private Predicate rowFilter = null;

    /**
     * Identifies this view's entries in the filter model: applyRowFilter passes it to every
     * update, and to removeValue when the filter is cleared.
     */
    private final Object lock = new Object();

    /**
     * May be null; the constructor and saveConfiguration check for that, while loadData needs it
     * to be non-null.
     */
    protected final com.daltevex.data.source.DataSource dataSource;

    protected final ColorPalette palette;

    /**
     * Range of the current color variable, or null when that variable is not groupable or is
     * neither colorable nor sizable; getActiveRange returns it and VariableSelectionListener
     * replaces it.
     */
    protected com.daltevex.range.RangeModel selectedRange;

    protected final ComboBoxModel groupByModel;
    protected final ComboBoxModel labelModel;
    protected final ComboBoxModel backgroundModel;
    protected final ComboBoxModel sizeModel;
    protected final ComboBoxModel heightModel;
    protected final ComboBoxModel colorModel;

    /**
     * One shared instance, so the same object can be detached from the old range and attached to
     * the new one when the color variable changes.
     */
    protected final com.daltevex.range.RangeListener rangeListener = new PanelListener(this);

    /**
     * Creates a tree map view using the specified table model as its data source.
     */
    public AbstractTreeMapView(final TableModel dataModel, final com.daltevex.data.source.DataSource dataSource, final Element configuration) {
        super(dataModel);
        // Caches the column data of the same table model the superclass wraps; loadData replaces
        // both together.
        dataTable = new com.daltevex.data.table.TableModelCache(dataModel);

        this.dataSource = dataSource;
        palette = new ColorPalette();

        // Each combo model offers one settings selection narrowed by a filter. Group-by and label
        // drop hidden variables. Background takes variables that are neither labelable nor
        // colorable. Size and height take colorable or sizable ones, and color takes non-labelable
        // ones.
        groupByModel = new TableColumnComboModel(this, getSettings().getGroupByVariables(), false, new NonHiddenFilter(this));
        labelModel = new TableColumnComboModel(this, getSettings().getLabelVariables(), true, new NonHiddenFilter(this));
        backgroundModel = new TableColumnComboModel(this, getSettings().getBackgroundVariable(), true, new PlainVariableFilter(this));
        sizeModel = new TableColumnComboModel(this, getSettings().getSizeVariable(), true, new ColorVariableFilter(this));
        heightModel = new TableColumnComboModel(this, getSettings().getHeightVariable(), true, new MappedVariableFilter(this));
        colorModel = new TableColumnComboModel(this, getSettings().getColorVariable(), true, new NonLabelFilter(this));

        // The listener reacts to later selection changes, so the selection already present is
        // handled just below with the same rule the listener applies.
        getSettings().getColorVariable().addListener(new VariableSelectionListener(this));
        Variable var = (Variable) getSettings().getColorVariable().getSelectedItem();
        // Example: a groupable, sizable but not colorable variable gets its range, while a
        // colorable variable that is not groupable leaves selectedRange null.
        if (var != null && var.isGroupable() && (var.isColorable() || var.isSizable())) {
            selectedRange = getRange(var.getIndexInTable());
            selectedRange.addRangeListener(rangeListener);
        } else {
            selectedRange = null;
        }

        getSettings().getColormapModel().addListener(new DataChangeListener(this));
        // After each structure-changing event the row filter is applied again to the current
        // items.
        addListener(new RefreshOnChangeListener(this));

        if (configuration != null) {
            loadConfiguration(configuration);
        }
        // The data source's document is loaded after the configuration argument, so it is applied
        // on top of whatever that element set.
        if (dataSource != null && dataSource.getDocument() != null) {
            loadConfiguration(dataSource.getDocument().getRootElement());
        }
    }

    /**
     * Returns the cached range for the column's variable, creating and caching one on first use
     * from the column's minimum and maximum. Unknown bounds give a zero-width range at 0.
     * Otherwise the start is the minimum and the extent is max minus min, so 3 and 7 give start 3
     * and extent 4. Ranges are kept per Variable object, so later setValueAndExtent edits persist
     * across calls.
     */
    public com.daltevex.range.RangeModel getRange(final int column) {
        final Variable variable = getVariable(column);
        if (ranges.containsKey(variable)) {
            return (com.daltevex.range.RangeModel) ranges.get(variable);
        } else {
            Double min = getMinValue(variable);
            Double max = getMaxValue(variable);
            if (min == null || max == null) {
                min = 0.0;
                max = 0.0;
            } else if (min < 0 && max > 0) {
                // a range crossing zero is made symmetric around zero
                final double bound = Math.max(-min, max);
                min = -bound;
                max = bound;
            }
            final double extent = max - min;
            final com.daltevex.range.DefaultRangeModel range = new com.daltevex.range.DefaultRangeModel(min, extent, -Double.MAX_VALUE, Double.MAX_VALUE);
            ranges.put(variable, range);
            return range;
        }
    }

    /**
     * Null whenever the color variable has no eligible range, so callers need to check.
     */
    public com.daltevex.range.RangeModel getActiveRange() {
        return selectedRange;
    }

    /** Sets a filter for rows. Only rows with a matching value are kept. */
    public void setRowFilter(final Predicate filter) {
        // The filter takes effect at once and is applied again on every structure change; passing
        // null clears the filtered state.
        rowFilter = filter;
        applyRowFilter();
    }

    /** Filters out every item whose row has no value accepted by the row filter. */
    void applyRowFilter() {
        // Without a filter no items are tested; the entries this view recorded under lock are
        // removed instead.
        if (rowFilter != null) {
            // Only the siblings of the root are examined, and items whose getRow is negative are
            // skipped, so they keep their previous filter state.
            final Iterable siblings = getSiblings(getRoot());
            final Iterator i = siblings.iterator();
            while (i.hasNext()) {
                final Object item = i.next();
                final int index = getRow(item);
                if (index >= 0) {
                    boolean visible = true;
                    // A row is visible as soon as one column value passes: with values a and b and
                    // a filter accepting only b, the loop stops at column 1 with visible true. A
                    // table with no columns leaves visible at true.
                    for (int k = 0; k < tableModel.getColumnCount(); k++) {
                        final Object obj = getTableModel().getValueAt(index, k);
                        visible = rowFilter.test(obj);

                        if (visible) {
                            break;
                        }
                    }
                    // Records the inverse of visible for the item, tagged with lock.
                    getFilterModel().update(item, !visible, lock);
                }
            }
        } else {
            getFilterModel().removeValue(lock);
        }
    }

    @Override
    public com.daltevex.aggregation.SettingsModel getTreeModel() {
        // Exposes the settings as the tree model, narrowed to XmlSettings through getSettings.
        return getSettings();
    }

    public XmlSettings getSettings() {
        // The superclass tree model must be an XmlSettings; otherwise this cast throws
        // ClassCastException, already during construction.
        return (XmlSettings) super.getTreeModel();
    }

    public ComboBoxModel getGroupByModel() {
        return groupByModel;
    }

    public ComboBoxModel getLabelModel() {
        return labelModel;
    }

    public ComboBoxModel getBackgroundModel() {
        return backgroundModel;
    }

    public ComboBoxModel getSizeModel() {
        return sizeModel;
    }

    public ComboBoxModel getHeightModel() {
        return heightModel;
    }

    public ComboBoxModel getColorModel() {
        return colorModel;
    }

    /** Creates Variable object and initialize its state. */
    @Override
    protected Variable createColumn(final int index) {
        // Each column index is wrapped over the current tableModel.
        return new SeriesColumnWrapper(tableModel, index);
    }

    /**
     * Reads a root named TreeMap; any other root name is ignored, apart from the closing
     * invalidateLayout. Its Variables, Configuration and Layout sections are handled child by
     * child in document order, so a repeated setter-based element leaves its last value. Unknown
     * section or child names are skipped.
     */
    public void loadConfiguration(final Element configuration) {
        boolean layout = true;
        if (configuration.getLocalName().equals("TreeMap")) {
            final Attribute versionAttribute = configuration.getAttribute("version");
            final Version version;
            if (versionAttribute != null) {
                // A missing version attribute is taken as 1.0.0.0.
                version = new Version(versionAttribute.getValue());
            } else {
                version = new Version(1, 0, 0, 0);
            }
            final Elements elements = configuration.getChildElements();
            for (int k = 0; k < elements.size(); k++) {
                final Element section = elements.get(k);

                if (section.getLocalName().equals("Variables")) {
                    final Elements elements2 = section.getChildElements();
                    for (int l = 0; l < elements2.size(); l++) {
                        final Element element = elements2.get(l);
                        if (element.getLocalName().equals("Variable")) {
                            // The index attribute is required here: parseInt throws
                            // NumberFormatException on a missing or non-numeric value, which ends
                            // the load at that point.
                            final int index = Integer.parseInt(element.getAttributeValue("index"));
                            final String pattern = element.getAttributeValue("pattern");
                            if (pattern != null) {
                                setPattern(index, pattern);
                            }
                            final String aggregationString = element.getAttributeValue("aggregation");
                            if (aggregationString != null) {
                                final Aggregator a = ExtendedAggregatorRegistry.getDefault().find(aggregationString);
                                setAggregation(index, a);
                            }
                            final String showPopupString = element.getAttributeValue("showPopup");
                            if (showPopupString != null) {
                                setShowPopup(getVariable(index), Boolean.parseBoolean(showPopupString));
                            }
                            final String showLabelString = element.getAttributeValue("showLabel");
                            if (showLabelString != null) {
                                setShowLabel(getVariable(index), Boolean.parseBoolean(showLabelString));
                            }
                            final String colorMin = element.getAttributeValue("colorMin");
                            final String colorMax = element.getAttributeValue("colorMax");
                            // A color range is restored only when both bounds are present and max
                            // exceeds min. Bounds of 2 and 10 set start 2 and extent 8, while
                            // equal or reversed bounds leave the existing range untouched.
                            if (colorMin != null && colorMax != null) {
                                final double min = Double.parseDouble(colorMin);
                                final double range = Double.parseDouble(colorMax) - min;
                                if (range > 0) {
                                    getRange(index).setValueAndExtent(this, min, range);
                                }
                            }
                        }
                    }
                }

                if (section.getLocalName().equals("Configuration")) {
                    final Elements elements2 = section.getChildElements();
                    for (int l = 0; l < elements2.size(); l++) {
                        final Element element = elements2.get(l);
                        if (element.getLocalName().equals("GroupBy")) {
                            final Elements variableElements = element.getChildElements();
                            final List elms = new ArrayList();
                            for (int i = 0; i < variableElements.size(); i++) {
                                final Element e = variableElements.get(i);
                                if (e.getLocalName().equals("Variable")) {
                                    // findVariable matches by name, so an entry still resolves
                                    // after columns are reordered. Only groupable variables are
                                    // kept, and the whole list is applied in one toggleAll call.
                                    final Variable v = findVariable(parseIndex(e.getAttributeValue("index")), e.getAttributeValue("name"));
                                    if (v.isGroupable()) {
                                        elms.add(v);
                                    }
                                }
                            }
                            getSettings().getGroupByVariables().toggleAll(elms);
                            // A GroupBy element cancels the closing invalidateLayout for the whole
                            // call, whatever sections follow.
                            layout = false;
                        } else if (element.getLocalName().equals("Size")) {
                            // A missing variableIndex becomes -1, which findVariable treats as out
                            // of range and resolves by variableName alone.
                            final int elementIndex = parseIndex(element.getAttributeValue("variableIndex"));
                            final String elementName = element.getAttributeValue("variableName");
                            getSettings().getSizeVariable().toggle(findVariable(elementIndex, elementName));
                        } else if (element.getLocalName().equals("Height")) {
                            final int elementIndex = parseIndex(element.getAttributeValue("variableIndex"));
                            final String elementName = element.getAttributeValue("variableName");
                            getSettings().getHeightVariable().toggle(findVariable(elementIndex, elementName));
                        } else if (element.getLocalName().equals("Color")) {
                            final int elementIndex = parseIndex(element.getAttributeValue("variableIndex"));
                            final String elementName = element.getAttributeValue("variableName");
                            getSettings().getColorVariable().toggle(findVariable(elementIndex, elementName));
                        } else if (element.getLocalName().equals("Label")) {
                            final Elements variableElements = element.getChildElements();
                            final List elms = new ArrayList();
                            for (int i = 0; i < variableElements.size(); i++) {
                                final Element e = variableElements.get(i);
                                if (e.getLocalName().equals("Variable")) {
                                    final Variable v = findVariable(parseIndex(e.getAttributeValue("index")), e.getAttributeValue("name"));
                                    // Label entries pass the same groupable test as GroupBy
                                    // entries.
                                    if (v.isGroupable()) {
                                        elms.add(v);
                                    }
                                }
                            }
                            getSettings().getLabelVariables().toggleAll(elms);
                        } else if (element.getLocalName().equals("Background")) {
                            final int elementIndex = parseIndex(element.getAttributeValue("variableIndex"));
                            final String elementName = element.getAttributeValue("variableName");
                            getSettings().getBackgroundVariable().toggle(findVariable(elementIndex, elementName));
                        } else if (element.getLocalName().equals("Colormap")) {
                            final String colormapName = element.getAttributeValue("name");
                            getSettings().getColormapModel().toggle(ColorSchemes.byName(colormapName));
                        }
                    }
                }
                if (section.getLocalName().equals("Layout")) {
                    final Elements elements2 = section.getChildElements();
                    for (int l = 0; l < elements2.size(); l++) {
                        final Element element = elements2.get(l);
                        if (element.getLocalName().equals("Algorithm")) {
                            final String name = element.getAttributeValue("name");
                            // Each Layout child resolves its name attribute through a registry;
                            // only Aggregation goes through findOrDefault.
                            getSettings().setSelectedAlgorithm(LayoutAlgorithmRegistry.getInstance().findByName(name));
                        } else if (element.getLocalName().equals("Aggregation")) {
                            final String name = element.getAttributeValue("name");
                            getSettings().setSelectedAggregation(ExtendedAggregatorRegistry.getDefault().findOrDefault(name));
                        } else if (element.getLocalName().equals("Scale")) {
                            final String name = element.getAttributeValue("name");
                            getSettings().setSelectedScale(TransformRegistry.getInstance().findByName(name));
                        } else if (element.getLocalName().equals("Nesting")) {
                            final String name = element.getAttributeValue("name");
                            getSettings().setSelectedNesting(InsetStrategies.getInstance().byName(name));
                        } else if (element.getLocalName().equals("Ordering")) {
                            final String name = element.getAttributeValue("name");
                            getSettings().setSelectedOrdering(OrderStrategies.getInstance().byName(name));
                        } else if (element.getLocalName().equals("Depth")) {
                            final String name = element.getAttributeValue("name");
                            getSettings().setSelectedDepth(DepthLimits.getAll().findByName(name));
                        } else if (element.getLocalName().equals("Labeling")) {
                            final String name = element.getAttributeValue("name");
                            getSettings().getLabelingModel().toggle(LabelRenderers.getInstance().findByName(name));
                            final String labelingFontString = element.getAttributeValue("labelingFont");
                            if (labelingFontString != null) {
                                final Font def = DefaultSettings.createLabelFont();
                                final Font f = FontUtils.decodeFont(labelingFontString, def);
                                getSettings().setLabelingFont(f);
                            }
                            final String labelingForegroundColorString = element.getAttributeValue("labelingForegroundColor");
                            if (labelingForegroundColorString != null) {
                                getSettings().setLabelingForegroundColor(ColorMath.parse(labelingForegroundColorString));
                            }
                            final String labelingBackgroundColorString = element.getAttributeValue("labelingBackgroundColor");
                            if (labelingBackgroundColorString != null) {
                                getSettings().setLabelingBackgroundColor(ColorMath.parse(labelingBackgroundColorString));
                            }
                            final String headerFontString = element.getAttributeValue("headerFont");
                            if (headerFontString != null) {
                                final Font def = DefaultSettings.createHeaderFont();
                                final Font f = FontUtils.decodeFont(headerFontString, def);
                                getSettings().setHeaderFont(f);
                            }
                            final String headerForegroundColorString = element.getAttributeValue("headerForegroundColor");
                            if (headerForegroundColorString != null) {
                                getSettings().setHeaderForegroundColor(ColorMath.parse(headerForegroundColorString));
                            }
                            final String headerBackgroundColorString = element.getAttributeValue("headerBackgroundColor");
                            if (headerBackgroundColorString != null) {
                                getSettings().setHeaderBackgroundColor(ColorMath.parse(headerBackgroundColorString));
                            }
                        } else if (element.getLocalName().equals("Rendering")) {
                            final String name = element.getAttributeValue("name");
                            getSettings().setSelectedRendering(StyleRegistry.getInstance().findByName(name));
                            // Numeric rendering attributes go through Double.parseDouble, so a
                            // malformed value throws NumberFormatException and stops the load.
                            final String maximumHeightString = element.getAttributeValue("maximumHeight");
                            if (maximumHeightString != null) {
                                getSettings().getMaxHeight().setStart(Double.parseDouble(maximumHeightString));
                            }
                            final String lightSourceHeightString = element.getAttributeValue("lightSourceHeight");
                            if (lightSourceHeightString != null) {
                                getSettings().setLightSourceHeight(Double.parseDouble(lightSourceHeightString));
                            }
                            final String lightSourceAmbientString = element.getAttributeValue("lightSourceAmbient");
                            if (lightSourceAmbientString != null) {
                                getSettings().setLightSourceAmbient(Double.parseDouble(lightSourceAmbientString));
                            }
                            final String lightSourceXString = element.getAttributeValue("lightSourceX");
                            if (lightSourceXString != null) {
                                getSettings().setLightSourceX(Double.parseDouble(lightSourceXString));
                            }
                            final String lightSourceYString = element.getAttributeValue("lightSourceY");
                            if (lightSourceYString != null) {
                                getSettings().setLightSourceY(Double.parseDouble(lightSourceYString));
                            }
                            final String lightSourceZString = element.getAttributeValue("lightSourceZ");
                            if (lightSourceZString != null) {
                                getSettings().setLightSourceZ(Double.parseDouble(lightSourceZString));
                            }
                            final String borderColorString = element.getAttributeValue("borderColor");
                            if (borderColorString != null) {
                                getSettings().setBorderColor(ColorMath.parse(borderColorString));
                            }
                            final String borderThicknessString = element.getAttributeValue("borderThickness");
                            if (borderThicknessString != null) {
                                getSettings().setBorderThickness(Double.parseDouble(borderThicknessString));
                            }
                        }
                    }
                }
            }
        }
        // a configuration without grouping needs a fresh layout
        if (layout) {
            invalidateLayout();
        }
    }

    /**
     * Writes the data source settings first when a data source exists, then a Variables element
     * with one entry per column, then the settings' own XML. loadConfiguration reads only an
     * element named TreeMap, so the element passed here needs that name for the output to be read
     * back.
     */
    public void saveConfiguration(final Element configuration) {
        if (dataSource != null) {
            dataSource.writeTo(configuration);
        }


        final Element variablesElement = new Element("Variables");
        for (int i = 0; i < tableModel.getColumnCount(); i++) {
            final Element columnElement = new Element("Variable");
            columnElement.addAttribute(new Attribute("index", Integer.toString(i)));
            columnElement.addAttribute(new Attribute("name", tableModel.getColumnName(i)));
            final String pattern = getPattern(i);
            if (pattern != null) {
                columnElement.addAttribute(new Attribute("pattern", pattern));
            }
            final Variable variable = getVariable(i);
            // The aggregation comes from the renderers map and is written with toString. Loading
            // looks that text up with ExtendedAggregatorRegistry find, so the two must agree for
            // the aggregation to come back.
            final Aggregator a = (Aggregator) renderers.get(variable);
            if (a != null) {
                columnElement.addAttribute(new Attribute("aggregation", a.toString()));
            }
            columnElement.addAttribute(new Attribute("showPopup", Boolean.toString(isShowPopup(variable))));
            columnElement.addAttribute(new Attribute("showLabel", Boolean.toString(isShowLabel(variable))));
            // Only colorable columns store a range. getRange creates one if none is cached yet,
            // and colorMax is start plus extent, so start -5 with extent 10 is written as colorMin
            // -5.0 and colorMax 5.0.
            if (getVariable(i).isColorable()) {
                columnElement.addAttribute(new Attribute("colorMin", Double.toString(getRange(i).getValue())));
                columnElement.addAttribute(new Attribute("colorMax", Double.toString(getRange(i).getValue() + getRange(i).getExtent())));
            }
            variablesElement.appendChild(columnElement);
        }
        configuration.appendChild(variablesElement);

        getSettings().writeXml(configuration);
    }

    /**
     * Finds the variable for a stored index and name. The name decides; the index is only
     * tried first. Returns a blank variable if no column has the name.
     */
    protected Variable findVariable(final int index, final String name) {
        // A null name returns a BlankItem even when the index is valid. An out-of-range index,
        // such as the -1 from parseIndex, falls through to a search by name.
        if (index < 0 || index >= getTableModel().getColumnCount() || name == null) {
            if (name != null) {
                for (int i = 0; i < getTableModel().getColumnCount(); i++) {
                    if (name.equals(getTableModel().getColumnName(i))) {
                        return getVariable(i);
                    }
                }
            }
            return new BlankItem();
        }
        // Example: index 2 with name Sales returns column 2 if it is still called Sales; if Sales
        // has moved to column 5, the search below returns column 5.
        if (name.equals(getTableModel().getColumnName(index))) {
            return getVariable(index);
        }
        for (int i = 0; i < getTableModel().getColumnCount(); i++) {
            if (name.equals(getTableModel().getColumnName(i))) {
                return getVariable(i);
            }
        }
        return new BlankItem();
    }

    /**
     * Null yields -1; a non-numeric value throws NumberFormatException.
     */
    protected int parseIndex(final String attribute) {
        if (attribute != null) {
            return Integer.parseInt(attribute);
        } else {
            return -1;
        }
    }

    /**
     * Replaces the table model and its cache with fresh ones from the data source and reapplies
     * the data source's document. It then invalidates the layout even when that document held a
     * GroupBy section.
     */
    public void loadData(final Component dialogParent) {
        try {
            tableModel = dataSource.createTableModel(dialogParent);
            dataTable = new com.daltevex.data.table.TableModelCache(tableModel);
            if (dataSource.getDocument() != null) {
                loadConfiguration(dataSource.getDocument().getRootElement());
            }
            invalidateLayout();

        } catch (IOException e) {
            ErrorReporter.getInstance().report(e);
        } catch (SQLException e) {
            ErrorReporter.getInstance().report(e);
        }
    }
}
