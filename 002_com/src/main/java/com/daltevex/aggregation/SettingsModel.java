/*
 * Contract for a settings object: observable selection models for the data variables, typed access
 * to the chosen layout and rendering strategies, lighting values as doubles, fonts and colours,
 * and registration of SettingsListeners. DefaultSettings implements it over live models, so values
 * read through it are the current selections.
 */
package com.daltevex.aggregation;

import com.daltevex.aggregation.functions.Aggregator;
import com.daltevex.interval.twoended.WritableTwoEndedInterval;
import com.daltevex.layout2.LayoutAlgorithm;
import com.daltevex.depth.DepthLimit;
import com.daltevex.label.LabelRenderer;
import com.daltevex.treemap.render.inset.InsetStrategy;
import com.daltevex.treemap.render.order.OrderStrategy;
import com.daltevex.render.style.CellStyle;
import com.daltevex.render.transform.ValueTransform;
import com.daltevex.selection.MutableSelectionModel;
import com.daltevex.selection.MutableSingleSelectionModel;

import java.awt.Color;
import java.awt.Font;

public interface SettingsModel {
    /**
     * Live models; a caller can change them directly and so change the settings.
     */
    MutableSelectionModel getGroupByVariables();

    MutableSingleSelectionModel getSizeVariable();

    MutableSingleSelectionModel getColorVariable();

    MutableSelectionModel getLabelVariables();

    MutableSingleSelectionModel getHeightVariable();

    MutableSingleSelectionModel getBackgroundVariable();

    /**
     * In DefaultSettings these hold a Boolean that starts as FALSE.
     */
    MutableSingleSelectionModel getHeaderEnabled();

    MutableSingleSelectionModel getLabelingEnabled();

    /**
     * In DefaultSettings the value is the interval's start, 0.03 at first.
     */
    WritableTwoEndedInterval getMaxHeight();

    MutableSingleSelectionModel getLabelingModel();

    /**
     * Boolean switches of the filters: whether items in the view model's filter model, or in its
     * sort model, get no area, and whether filtered items keep their own colour.
     */
    MutableSingleSelectionModel getColumnFilterProperty();

    MutableSingleSelectionModel getSortFilterProperty();

    MutableSingleSelectionModel getShowFilteredProperty();

    /**
     * Typed views of single-selection models; in DefaultSettings a setter goes through the model,
     * so its listeners can fire a SettingsEvent.
     */
    LayoutAlgorithm getSelectedAlgorithm();

    void setSelectedAlgorithm(LayoutAlgorithm algorithm);

    Aggregator getSelectedAggregation();

    void setSelectedAggregation(Aggregator aggregator);

    ValueTransform getSelectedScale();

    void setSelectedScale(ValueTransform scale);

    InsetStrategy getSelectedNesting();

    void setSelectedNesting(InsetStrategy nesting);

    OrderStrategy getSelectedOrdering();

    void setSelectedOrdering(OrderStrategy ordering);

    DepthLimit getSelectedDepth();

    void setSelectedDepth(DepthLimit depth);

    /**
     * A getter alone here; DefaultSettings adds setSelectedLabeling.
     */
    LabelRenderer getSelectedLabeling();

    CellStyle getSelectedRendering();

    void setSelectedRendering(CellStyle rendering);

    /**
     * DefaultSettings keeps each lighting value as the start of an interval model.
     */
    double getLightSourceHeight();

    void setLightSourceHeight(double value);

    double getLightSourceAmbient();

    void setLightSourceAmbient(double value);

    double getLightSourceX();

    void setLightSourceX(double value);

    double getLightSourceY();

    void setLightSourceY(double value);

    double getLightSourceZ();

    void setLightSourceZ(double value);

    Font getLabelingFont();

    void setLabelingFont(Font font);

    Color getLabelingForegroundColor();

    void setLabelingForegroundColor(Color color);

    Color getLabelingBackgroundColor();

    void setLabelingBackgroundColor(Color color);

    Font getHeaderFont();

    void setHeaderFont(Font font);

    Color getHeaderForegroundColor();

    void setHeaderForegroundColor(Color color);

    Color getHeaderBackgroundColor();

    void setHeaderBackgroundColor(Color color);

    /**
     * DefaultSettings adds setBorderColor and setBorderThickness for these.
     */
    Color getBorderColor();

    double getBorderThickness();

    /**
     * The listener receives each SettingsEvent the implementation fires after registration.
     */
    void addSettingsListener(SettingsListener listener);
}
