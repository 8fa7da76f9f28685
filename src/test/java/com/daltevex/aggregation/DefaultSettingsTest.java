package com.daltevex.aggregation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.aggregation.functions.Aggregator;
import com.daltevex.aggregation.functions.AggregatorRegistry;
import com.daltevex.aggregation.functions.ExtendedAggregatorRegistry;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Treemap settings: a changed option tells the view what to redo, and reset restores the defaults. */
class DefaultSettingsTest {

    @Test
    void changesAreReportedAndResetRestoresDefaults() {
        DefaultSettings settings = new DefaultSettings(null);
        List<SettingsEvent> events = new ArrayList<>();
        settings.addSettingsListener(events::add);

        Aggregator median = ExtendedAggregatorRegistry.getDefault().find("Median");
        settings.setSelectedAggregation(median);
        assertTrue(events.get(events.size() - 1).isLayoutChanged());
        assertEquals(2.5, median.aggregate(new double[]{4, 1, 2, 3}));

        settings.setLabelingFont(new Font("Serif", Font.BOLD, 30));
        SettingsEvent styleOnly = events.get(events.size() - 1);
        assertFalse(styleOnly.isLayoutChanged());
        assertTrue(styleOnly.isStyleChanged());

        settings.setLightSourceZ(50.0);
        settings.applyDefaults();
        assertEquals(AggregatorRegistry.getDefault().getSum(), settings.getSelectedAggregation());
        assertEquals(DefaultSettings.createLabelFont(), settings.getLabelingFont());
        assertEquals(10.0, settings.getLightSourceZ());
    }
}
