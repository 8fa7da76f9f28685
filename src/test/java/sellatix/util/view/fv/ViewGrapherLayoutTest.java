package sellatix.util.view.fv;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ilog.views.IlvRect;
import ilog.views.graphic.IlvRectangle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import sellatix.util.DebugManager;

import sellatix.util.view.fv.ViewGrapherLayout.GraphPos;
import sellatix.util.view.fv.helper.FunctDebug;
import sellatix.util.view.fv.helper.SvgParams;

/** The functional view places the sides of a node on its grid: left column, centre, right column. */
class ViewGrapherLayoutTest {

    @BeforeAll
    static void debugRoot() {
        // as the program's start (Bootstrap) and FunctionalNetworkDialog do
        DebugManager.init(false);
        FunctDebug.instance().init(DebugManager.instance().getRoot());
    }

    private static ViewGeneralCompositeGraphic side(String key) {
        ViewGraphicSet shape = new ViewGraphicSet();
        shape.addObject(new IlvRectangle(new IlvRect(0, 0, 80, 50)), false);
        return new ViewGeneralCompositeGraphic(new SvgParams(null, null, 0, key), shape);
    }

    @Test
    void sidesAreLaidOutInTheColumnsOfTheirGridPositions() throws Exception {
        ViewGeneralGrapher node = new ViewGeneralGrapher(new SvgParams(null, null, 0, "NODE"));
        ViewGeneralCompositeGraphic right = side("SIDE_B");
        ViewGeneralCompositeGraphic center = side("SIDE_C");
        ViewGeneralCompositeGraphic left = side("SIDE_A");
        node.addGraphNode(right, false, IViewGraph.Layers.Side);
        node.addGraphNode(center, false, IViewGraph.Layers.Side);
        node.addGraphNode(left, false, IViewGraph.Layers.Side);
        ViewGrapherLayout layout = new ViewGrapherLayout(node) {
            @Override
            public void doAutoLayout() {
            }

            @Override
            public GraphPos getPosition(ViewDomainGrapher dg) {
                return null;
            }
        };
        layout.attach(node);

        layout.ViewGraphMove(right, GraphPos.RIGHT_2);
        layout.ViewGraphMove(center, GraphPos.CENTER);
        layout.ViewGraphMove(left, GraphPos.LEFT_2);
        layout.performLayout(true, false, false);

        IlvRect l = left.boundingBox(), c = center.boundingBox(), r = right.boundingBox();
        assertTrue(l.getMaxX() <= c.x, "left side before the centre: " + l + " " + c);
        assertTrue(c.getMaxX() <= r.x, "centre before the right side: " + c + " " + r);
        assertTrue(!node.isObjectsIntersected(left, right));
    }
}
