/*
 * Sets up flexdock dockbars on the left, right and bottom edges of a window whose content pane
 * uses BorderLayout. When the class loads it registers its own dockbar layout manager. The
 * constructor builds the layout, the three dockbars and the view pane. install puts the view pane
 * in the layered pane and wraps each edge component of the content pane in a DockbarContainer
 * together with its dockbar. Static flags, set through setDockbarConstraint, decide whether each
 * dockbar sits on the outer or the inner side of its wrapper.
 */
package de.javasoft.synthetica.addons.flexdock.dockbar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.SwingConstants;

import org.flexdock.dockbar.Dockbar;
import org.flexdock.dockbar.DockbarManager;
import org.flexdock.dockbar.ViewPane;
import org.flexdock.dockbar.layout.DockbarLayoutManager;
import org.flexdock.util.RootWindow;

public class SimpleDockbarManager extends DockbarManager {

    /**
     * These flags are read during install, so changing them affects only windows installed
     * afterwards; the bottom bar is inner by default.
     */
    private static boolean leftBarInner   = false;
    private static boolean rightBarInner  = false;
    private static boolean bottomBarInner = true;

    static {
        DockbarLayoutManager.setManager(new SimpleDockbarLayoutManager());
    }

    public SimpleDockbarManager(RootWindow w) {
        super(w);
        dockbarLayout = new SimpleDockbarLayout(this);

        leftBar  = new Dockbar(this, SwingConstants.LEFT);
        rightBar = new Dockbar(this, SwingConstants.RIGHT);
        bottomBar = new Dockbar(this, SwingConstants.BOTTOM);

        viewPane = new ViewPane(this);
    }

    /**
     * @param position: SwingConstants.LEFT, SwingConstants.RIGHT, SwingConstants.BOTTOM
     * @param inner
     */
    public static void setDockbarConstraint(int position, boolean inner){
        // Any position other than LEFT, RIGHT or BOTTOM is ignored.
        if(position==SwingConstants.LEFT) leftBarInner = inner;
        else if(position==SwingConstants.RIGHT) rightBarInner = inner;
        else if(position==SwingConstants.BOTTOM) bottomBarInner = inner;
    }

    @Override
    public void validate() {
        dockbarLayout.layout();
        viewPane.revalidate();
    }

    /**
     * Adds <code>viewPane</code> to the <code>RootWindow</code>'s <code>LayeredPane</code>.
     */
    @Override
    protected void install() {
        RootWindow w = getWindow();
        if(w==null) return;
        // Modal dialogs and content panes without BorderLayout get no dockbars.
        if(w.getRootContainer() instanceof JDialog && ((JDialog)w.getRootContainer()).isModal()) return;
        if(w.getContentPane().getLayout() instanceof BorderLayout){
            w.getLayeredPane().add(viewPane, DOCKBAR_LAYER);
            installDockbar(leftBar, BorderLayout.WEST, leftBarInner);
            installDockbar(bottomBar, BorderLayout.SOUTH, bottomBarInner);
            installDockbar(rightBar, BorderLayout.EAST, rightBarInner);
        }
    }

    /**
     * Returns false when the edge already holds a DockbarContainer, so a repeated install leaves
     * the edge as it is.
     */
    private boolean installDockbar(Dockbar db, String position, boolean inner){
        Container c = getWindow().getContentPane();
        LayoutManager lm = c.getLayout();
        if(!(lm instanceof BorderLayout)) throw new IllegalStateException("Only BorderLayout for ContentPane is supported!");
        Component comp = ((BorderLayout)lm).getLayoutComponent(position);

        // are we already installed?
        if(comp instanceof DockbarContainer) return false;

        if(comp!=null) c.remove(comp);

        String p=position;
        // An inner dockbar goes on the side of the wrapper that faces the window centre. For
        // example, an inner left bar is placed at EAST of its wrapper, between the original west
        // component and the centre.
        if(position.equals(BorderLayout.NORTH) && inner) p = BorderLayout.SOUTH;
        else if(position.equals(BorderLayout.SOUTH) && inner) p = BorderLayout.NORTH;
        else if(position.equals(BorderLayout.WEST) && inner) p = BorderLayout.EAST;
        else if(position.equals(BorderLayout.EAST) && inner) p = BorderLayout.WEST;

        DockbarContainer dbc = new DockbarContainer();
        // The component that held the edge moves into the centre of the wrapper.
        if(comp!=null) dbc.add(comp, BorderLayout.CENTER);
        dbc.add(db, p);
        c.add(dbc, position);
        return true;
    }

    /**
     * Returns the component that held the dockbar's edge before install, now in the centre of its
     * wrapper, or null if that edge was empty. Before install the dockbar's parent is no such
     * wrapper, so the call fails.
     */
    public JComponent getLayoutComponent(int position){
        return (JComponent)((BorderLayout)getDockbar(position).getParent().getLayout()).getLayoutComponent(BorderLayout.CENTER);
    }

}
