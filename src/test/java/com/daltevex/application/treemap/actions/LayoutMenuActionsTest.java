package com.daltevex.application.treemap.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.data.source.TabDelimitedLoader;
import com.daltevex.depth.DepthLimit;
import com.daltevex.depth.DepthLimits;
import com.daltevex.label.LabelRenderer;
import com.daltevex.label.LabelRenderers;
import com.daltevex.layout2.LayoutAlgorithm;
import com.daltevex.render.TreeRenderer;
import com.daltevex.treemap.aggregation.layout.LayoutAlgorithmRegistry;
import com.daltevex.treemap.render.inset.InsetStrategies;
import com.daltevex.treemap.render.inset.InsetStrategy;
import com.daltevex.treemap.render.order.OrderStrategies;
import com.daltevex.treemap.render.order.OrderStrategy;

import java.awt.event.ActionEvent;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Layout menu's Algorithm, Nesting, Labeling, Ordering and Depth choices set the treemap's
 * settings, and the choice that was checked before is unchecked.
 */
class LayoutMenuActionsTest {

    @TempDir
    Path dir;

    @Test
    void choicesSetTheTreeMapLayoutSettings() throws Exception {
        Path path = dir.resolve("sales.txt");
        Files.write(path, ("Region\tSales\nString\tDouble\nEast\t30\nWest\t40\n").getBytes(StandardCharsets.ISO_8859_1));
        TabDelimitedLoader source = new TabDelimitedLoader(path.toFile());
        TreeRenderer treeMap = new TreeRenderer(source, source.createTableModel(null), null);
        ActionEvent click = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);

        LayoutAlgorithm algorithm = (LayoutAlgorithm) LayoutAlgorithmRegistry.getInstance().getAlgorithms().get(0);
        ValueAction algorithmAction = new ValueAction(algorithm);
        algorithmAction.setContext(treeMap);
        assertTrue(algorithmAction.isSelected());
        assertSame(algorithm, treeMap.getSettings().getSelectedAlgorithm());
        LayoutAlgorithm tagCloud = LayoutAlgorithmRegistry.getInstance().findByName("Tag Cloud");
        assertEquals("Tag Cloud", tagCloud.toString());
        ValueAction tagCloudAction = new ValueAction(tagCloud);
        tagCloudAction.setContext(treeMap);
        tagCloudAction.actionPerformed(click);
        assertSame(tagCloud, treeMap.getSettings().getSelectedAlgorithm());
        assertTrue(tagCloudAction.isSelected());

        InsetStrategy nesting = (InsetStrategy) InsetStrategies.getInstance().getInsets().get(2);
        NestingOption nestingAction = new NestingOption(nesting);
        NestingOption currentNesting = new NestingOption(treeMap.getSettings().getSelectedNesting());
        nestingAction.setProject(treeMap);
        currentNesting.setProject(treeMap);
        assertTrue(currentNesting.isSelected());
        nestingAction.actionPerformed(click);
        assertSame(nesting, treeMap.getSettings().getSelectedNesting());
        assertTrue(nestingAction.isSelected());
        assertFalse(currentNesting.isSelected());

        LabelRenderer labeling = (LabelRenderer) LabelRenderers.getInstance().getRenderers().get(3);
        LabelingOption labelingAction = new LabelingOption(labeling);
        labelingAction.setProject(treeMap);
        labelingAction.actionPerformed(click);
        assertSame(labeling, treeMap.getSettings().getSelectedLabeling());

        OrderStrategy ordering = (OrderStrategy) OrderStrategies.getInstance().getOrders().get(1);
        ViewChoiceAction orderingAction = new ViewChoiceAction(ordering);
        orderingAction.setProject(treeMap);
        orderingAction.actionPerformed(click);
        assertSame(ordering, treeMap.getSettings().getSelectedOrdering());

        DepthLimit depth = (DepthLimit) DepthLimits.getAll().getLimits().get(2);
        ViewModeAction depthAction = new ViewModeAction(depth);
        depthAction.setContext(treeMap);
        depthAction.actionPerformed(click);
        assertSame(depth, treeMap.getSettings().getSelectedDepth());
        assertTrue(depthAction.isSelected());
    }
}
